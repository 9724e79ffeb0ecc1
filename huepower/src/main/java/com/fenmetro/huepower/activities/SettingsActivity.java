/*
 * Hosts the settings screen. onCreate loads the layout and finishes straight away if the
 * application's SDK is still null. Otherwise it makes the layout's toolbar the action bar, with
 * the settings title and an up arrow that closes the screen. It then puts a new SettingsFragment
 * into the frame layout and records a "settings" page view.
 */
package com.fenmetro.huepower.activities;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.fenmetro.huepower.HUEApplication;
import com.fenmetro.huepower.R;
import com.fenmetro.huepower.fragments.SettingsFragment;
import com.fenmetro.huepower.utils.AnalyticsHelper;

public class SettingsActivity extends AppCompatActivity {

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

	public SettingsActivity() {
		Troll();
		Troll2();
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		// Calling finish() here skips the toolbar and fragment setup, so no SettingsFragment is
		// created or shown while the SDK is null.
		if (HUEApplication.getInstance().getSdk() == null) {
			finish();
		} else {
			Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);
			// The title, up arrow and click handler are applied only when the layout supplied a
			// toolbar and an action bar exists after setSupportActionBar.
			if (toolbar != null && getSupportActionBar() != null) {
				getSupportActionBar().setTitle(R.string.menu_settings);
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				getSupportActionBar().setDisplayShowHomeEnabled(true);
				// The up arrow just finishes this activity, returning to whatever screen started
				// it, rather than going through onOptionsItemSelected.
				toolbar.setNavigationOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SettingsActivity.this.finish();
						Troll();
						Troll2();
					}
				});
			}
			// replace swaps out any fragment already in framelayout, so an onCreate that runs
			// again after recreation still leaves one SettingsFragment in the container.
			getFragmentManager().beginTransaction().replace(R.id.framelayout, new SettingsFragment()).commit();
			AnalyticsHelper.pageView("settings");
		}
		Troll();
		Troll2();
	}
}
