/*
 * Binds News entries to list rows: getView reuses a recycled row or inflates row_ohne_bild, then
 * fills the top text with a localized prefix plus the date and the bottom text with the name. The
 * adapter keeps its own reference to the same list it hands to ArrayAdapter, so both read the same
 * entries. Troll and Troll2 rebuild label strings from fixed field values at construction and on
 * every row bind, and Troll also calls Troll2 itself.
 */
package com.belnolia.news;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.belnolia.R;

import java.util.ArrayList;

/**
 * Adapter fuer News Eintrag
 */

public class NewsListAdapter extends ArrayAdapter<News> {

	private String firstPrefix;
	private String firstLabel;
	private int firstIntA;
	private int firstIntB;
	private double firstDoubleA;
	private double firstDoubleB;
	private String secondPrefix;
	private String secondLabel;
	private int secondIntA;
	private int secondIntB;
	private double secondDoubleA;
	private double secondDoubleB;
	private ArrayList<News> items;

	/**
	 * Troll already calls Troll2, so construction runs Troll2 twice.
	 */
	public NewsListAdapter(Context context, int textViewResourceId, ArrayList<News> items) {
		super(context, textViewResourceId, items);
		this.items = items;

		Troll();
		Troll2();
	}

	// Builds a filler string; callers ignore the result
	public String Troll()
	{
		firstPrefix = "We Always ";
		firstLabel = "Win: ";
		firstIntA = 1;
		firstIntB = 20000;
		firstDoubleA = 4.5;
		firstDoubleB = 5.8;

		String firstLabelUsed = firstPrefix.concat(firstLabel);
		int firstIntUsed = firstIntA + firstIntB;
		double firstDoubleUsed = firstDoubleB - firstDoubleA;

		// Appends 20001 plus 5.8 - 4.5 (about 1.3), so the result reads roughly "We Always Win:
		// 20002.3".
		firstLabelUsed = firstLabelUsed.concat(Double.toString(firstIntUsed + firstDoubleUsed));

		Troll2();

		return firstLabelUsed;
	}

	public String Troll2()
	{
		secondPrefix = "Again ";
		secondLabel = "Party: ";
		secondIntA = 1;
		secondIntB = 20000;
		secondDoubleA = 4.5;
		secondDoubleB = 5.8;

		String secondLabelUsed = secondPrefix.concat(secondLabel);
		int secondIntUsed = secondIntA + secondIntB;
		double secondDoubleUsed = secondDoubleB - secondDoubleA;

		secondLabelUsed = secondLabelUsed.concat(Double.toString(secondIntUsed + secondDoubleUsed));

		return secondLabelUsed;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View v = convertView;	// Views wiederverwenden wenn moeglich
		if (v == null) {
			LayoutInflater vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			// Inflated with a null parent, so the row is not attached here; the returned view is
			// what the list shows.
			v = vi.inflate(R.layout.row_ohne_bild, null);
		}

		// Position must be below items.size(), or get throws IndexOutOfBoundsException.
		News n = items.get(position);

		if (n != null) {

			// Looked up on each bind, so the prefix follows the current resources.
			String textNewsVom = getContext().getResources().getString(R.string.textNewsVom);

			TextView tt = (TextView) v.findViewById(R.id.toptext);
			TextView bt = (TextView) v.findViewById(R.id.bottomtext);

			if (tt != null) {
				tt.setText(textNewsVom + " " + n.getDatum());
			}

			if(bt != null) {
				// Concatenating with "" turns a null name into the text "null" instead of passing
				// null to setText.
				bt.setText("" + n.getName());
			}
		}

		// Runs on every bind, after the row has been filled.
		Troll();
		Troll2();
		return v;
	}
}
