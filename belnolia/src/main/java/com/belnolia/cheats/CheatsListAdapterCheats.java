/*
 * Binds Cheat objects to rows of an Android list. getView reuses the recycled row or inflates
 * cheat_liste_row2, then fills up to three TextViews from the Cheat at the given position. Troll
 * and Troll2 load fixed constants into the adapter's win and party fields and build a message from
 * them. Both run from the constructor and after each row is bound, and Troll also calls Troll2
 * itself. The static ViewHolder has its own copies of these fields and methods, separate from the
 * adapter's.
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

public class CheatsListAdapterCheats extends ArrayAdapter<Cheat> {

	private ArrayList<Cheat> items;
	
	private String winPrefix;
	private String winLabel;
	private int winStart;
	private int winBonus;
	private double winLow;
	private double winHigh;
	
	/**
	 * Sets the six win fields to fixed values and returns "We Always Win: " followed by a number.
	 * The inner parentheses make the int and double add as numbers first, so 1 + 20000 + (5.8 -
	 * 4.5) gives about 20002.3 rather than the text "20001" joined to "1.3". It also runs Troll2
	 * and drops that result.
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
	 * Same pattern as Troll over the party fields, giving "Again Party: " and about 20002.3. It
	 * calls nothing further, so the Troll to Troll2 chain stops here.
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

	public CheatsListAdapterCheats(Context context, int textViewResourceId,
			ArrayList<Cheat> items) {
		super(context, textViewResourceId, items);
		this.items = items;
		Troll();
		Troll2();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled row already has the layout, so inflation happens only when the list has none
		// to hand over.
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate((R.layout.cheat_liste_row2), null);
		}
		// position must lie within items, or get throws IndexOutOfBoundsException.
		Cheat c = items.get(position);
		if (c != null) {
			// Text "Cheat" aus den String-Ressourcen laden
	        
	    	String textCheat = getContext().getResources().getString(R.string.textCheat);
			
			TextView tt = (TextView) v.findViewById(R.id.toptext);
			TextView tt1 = (TextView) v.findViewById(R.id.toptextPlattformSpiel);
			TextView bt = (TextView) v.findViewById(R.id.bottomtext);
			// Each TextView is written only when both the value and the view exist; otherwise it
			// keeps its current text.
			if (c.getName() != null && tt!=null) {
				tt.setText(c.getName());
			} 
			// Platform "X" and game "Y" are shown as "X - Y".
			if (c.getPlattformName() != null && c.getSpielName() !=null && tt1!=null) {
				tt1.setText(c.getPlattformName() +  " - " + c.getSpielName() );
			}
			if (c.getCheat() != null  && bt!=null) {
				
				// The label comes from the textCheat string resource, so the row reads as that
				// label, a colon, then the cheat text.
				bt.setText(textCheat + ": " + c.getCheat());

			}
		}
		Troll();
		Troll2();
		return v;
	}
	
	/**
	 * Being static, it holds no reference to an adapter; its constructor runs its own Troll and
	 * Troll2 on its own fields.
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
