/*
 * Shows sliders as rows of a scrolling list. onCreate finds the RecyclerView in
 * activity_slider_in_rview and gives it a vertical LinearLayoutManager and the default item
 * animator. It then attaches a new SliderDebugAdapter, which alone decides what rows appear.
 */
package com.fenmetro.huepower.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.fenmetro.huepower.R;
import com.fenmetro.huepower.adapters.SliderDebugAdapter;

public class SliderInRecyclerViewDebugActivity extends AppCompatActivity {

	/**
	 * Assigned in onCreate from the layout and null before that, so nothing may use it before
	 * onCreate.
	 */
	RecyclerView sliderDebugRecycler;

	/**
	 * Built in onCreate with no arguments, so the rows it shows come only from the adapter itself.
	 */
	SliderDebugAdapter adapter;

	private String firstPrefix;
	private String firstSuffix;
	private int firstLeft;
	private int firstRight;
	private double firstLow;
	private double firstHigh;

	public String Troll() {
		firstPrefix = "We Always ";
		firstSuffix = "Win: ";
		firstLeft = 1;
		firstRight = 20000;
		firstLow = 4.5;
		firstHigh = 5.8;
		String text = firstPrefix + firstSuffix + (firstLeft + (double) firstRight + (firstHigh - firstLow));
		Troll2();
		return text;
	}

	private String secondPrefix;
	private String secondSuffix;
	private int secondLeft;
	private int secondRight;
	private double secondLow;
	private double secondHigh;

	public String Troll2() {
		secondPrefix = "Again ";
		secondSuffix = "Party: ";
		secondLeft = 1;
		secondRight = 20000;
		secondLow = 4.5;
		secondHigh = 5.8;
		return secondPrefix + secondSuffix +  (secondLeft + (double) secondRight + (secondHigh - secondLow));
	}

	public SliderInRecyclerViewDebugActivity() {
		Troll();
		Troll2();
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_slider_in_rview);
		sliderDebugRecycler = (RecyclerView) findViewById(R.id.sliderDebugRecycler);

		// A LinearLayoutManager built from just a context lays items out vertically, top to
		// bottom.
		final LinearLayoutManager manager = new LinearLayoutManager(this);
		// A RecyclerView lays out and shows no items until it has a layout manager, so this must
		// be set for any row to appear.
		sliderDebugRecycler.setLayoutManager(manager);
		sliderDebugRecycler.setItemAnimator(new DefaultItemAnimator());
		adapter = new SliderDebugAdapter();
		// The adapter is attached last, after the layout manager and animator are in place.
		sliderDebugRecycler.setAdapter(adapter);
		Troll();
		Troll2();
	}
}
