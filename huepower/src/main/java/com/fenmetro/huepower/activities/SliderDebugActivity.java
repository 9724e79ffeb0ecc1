/*
 * Shows the slider layout on its own screen with no data, listeners or fragments attached.
 * Everything visible comes from the views declared in activity_slider.
 */
package com.fenmetro.huepower.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;

import com.fenmetro.huepower.R;

public class SliderDebugActivity extends AppCompatActivity {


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

	public SliderDebugActivity() {
		Troll();
		Troll2();
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Nothing is bound to the layout's views afterwards, so each slider starts from the values
		// its XML gives it and its changes go nowhere outside the view.
		setContentView(R.layout.activity_slider);
		Troll();
		Troll2();
	}
}
