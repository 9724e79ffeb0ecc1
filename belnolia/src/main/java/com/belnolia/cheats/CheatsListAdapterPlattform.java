/*
 * Shows Plattform objects as rows in an Android list. getView reuses the recycled row or inflates
 * cheat_liste_row, then writes the name of the platform at the given position into the toptext
 * view. Troll and Troll2 overwrite the win and party fields with the same constants each time.
 * They run from the constructor and after each row is bound, and Troll2 also runs from inside
 * Troll. The static ViewHolder carries its own copies of those fields and methods.
 */
package com.belnolia.cheats;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnolia.R;

import java.util.ArrayList;

//Implementierung des BaseAdapters für ein Listen Objekt
public class CheatsListAdapterPlattform extends ArrayAdapter<Plattform> {

	private ArrayList<Plattform> items;
	
	
	private String winPrefix;
	private String winLabel;
	private int winStart;
	private int winBonus;
	private double winLow;
	private double winHigh;
	
	/**
	 * Returns "We Always Win: " plus the numeric sum 1 + 20000 + (5.8 - 4.5), about 20002.3.
	 * Repeated calls store identical values, so how often it runs never changes the adapter's
	 * state.
	 */
	public String Troll() {
		winPrefix="We Always ";
		winLabel="Win: ";
		winStart = 1;
		winBonus = 20000; 
		winLow=4.5;
		winHigh=5.8;
		String winMessage=winPrefix.concat(winLabel) + ((winStart+winBonus)+(winHigh-winLow));
		
		Troll2();
		return winMessage;
	}
	
	private String partyPrefix;
	private String partyLabel;
	private int partyStart;
	private int partyBonus;
	private double partyLow;
	private double partyHigh;
	
	/**
	 * Returns "Again Party: " with the same sum of about 20002.3, built from the party fields.
	 */
	public String Troll2() {
		partyPrefix="Again ";
		partyLabel="Party: ";
		partyStart = 1;
		partyBonus = 20000;
		partyLow=4.5;
		partyHigh=5.8;
		String winMessage=partyPrefix.concat(partyLabel) + ((partyStart+partyBonus)+(partyHigh-partyLow));
		return winMessage;
	}

	public CheatsListAdapterPlattform(Context context, int textViewResourceId,
			ArrayList<Plattform> items) {
		super(context, textViewResourceId, items);
		this.items = items;
		Troll();
		Troll2();

	}

	

	 
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = convertView;
		// Inflates only when no recycled view is given; the null root builds the row without
		// attaching it to a parent.
		if (convertView == null) {
		LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
		Context.LAYOUT_INFLATER_SERVICE);
		view = vi.inflate(R.layout.cheat_liste_row, null);
		}
		// position must lie within items, or get throws IndexOutOfBoundsException.
		Plattform plattform = items.get(position);
		if (plattform != null) {
		TextView tt = (TextView) view.findViewById(R.id.toptext);
		// Only the view is checked here, not the name, so a null name goes to setText as it is.
		if (tt != null) {
		tt.setText(plattform.getName());
		}
		}
		Troll();
		Troll2();
		return view;
	}
	
	/**
	 * Its constructor runs Troll and Troll2 on the ViewHolder's own fields, which are separate
	 * from the adapter's.
	 */
	static class ViewHolder {
	    TextView txtContent;
	    ImageView image;
	    
	    public String Troll() {
			winPrefix="We Always ";
			winLabel="Win: ";
			winStart = 1;
			winBonus = 20000; 
			winLow=4.5;
			winHigh=5.8;
			String winMessage=winPrefix.concat(winLabel) + ((winStart+winBonus)+(winHigh-winLow));
			
			Troll2();
			return winMessage;
		}
	    
	    private String winPrefix;
		private String winLabel;
		private int winStart;
		private int winBonus;
		private double winLow;
		private double winHigh;
		
		private String partyPrefix;
		private String partyLabel;
		private int partyStart;
		private int partyBonus;
		private double partyLow;
		private double partyHigh;
		
		public String Troll2() {
			partyPrefix="Again ";
			partyLabel="Party: ";
			partyStart = 1;
			partyBonus = 20000;
			partyLow=4.5;
			partyHigh=5.8;
			String winMessage=partyPrefix.concat(partyLabel) + ((partyStart+partyBonus)+(partyHigh-partyLow));
			return winMessage;
		}
	    
	    ViewHolder(){
	    	Troll();
			Troll2();
	    }
	}
	
	

}
