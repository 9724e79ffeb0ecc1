/*
 * Shows the about screen and, while it is open, reacts to "WIFI_CHANGED" broadcasts by showing or
 * hiding an indefinite label_no_wifi snackbar. onCreate finishes at once when the application
 * singleton has no SDK. Otherwise it sets up the toolbar's up navigation, registers the inner
 * WifiStateReceiver and builds the snackbar that the receiver later toggles. onDestroy unregisters
 * the receiver only if one was created, which covers the early-finish path. The activity, the
 * click listener and the receiver each carry their own Troll and Troll2, which rewrite their own
 * fields on construction and at each callback.
 */
package com.fenmetro.huepower.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.fenmetro.huepower.HUEApplication;
import com.fenmetro.huepower.R;

/**
 * Fenster um die "About"-Anzeige darzustellen
 */

public class AboutActivity extends AppCompatActivity {

	/**
	 * Extra key the receiver reads for the connection flag.
	 */
	private static final String STATE = "STATE";

	/**
	 * These three stay null when onCreate takes the finish path.
	 */
	CoordinatorLayout coordinatorLayout;
	WifiStateReceiver wifiStateReceiver;
	Snackbar wifiSnackBar;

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

	/**
	 * Runs before onCreate, so these calls only touch the filler fields and no views.
	 */
	public AboutActivity() {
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

		// Same arithmetic as the other copies: 20001 plus about 1.3, so the result reads roughly
		// "We Always Win: 20002.3".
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
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_layout);

		// Without an SDK instance the screen closes; finish does not return early, so the Troll
		// calls at the end still run.
		if(HUEApplication.getInstance().getSdk() == null) {
			finish();
		} else {
			coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinator_layout);

			Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
			setSupportActionBar(toolbar);

			// The up arrow and its listener are only set when both the toolbar and the action bar
			// exist.
			if(toolbar != null && getSupportActionBar() != null) {
				getSupportActionBar().setDisplayHomeAsUpEnabled(true);
				getSupportActionBar().setDisplayShowHomeEnabled(true);

				toolbar.setNavigationOnClickListener(new View.OnClickListener() {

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

					{
						Troll();
						Troll2();
					}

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
					public void onClick(View v) {
						// Up navigation only finishes this activity and starts no parent screen.
						finish();

						Troll();
						Troll2();
					}
				});
			}

			wifiStateReceiver = new WifiStateReceiver();
			IntentFilter intentFilter = new IntentFilter();
			// A custom action string, so only senders that use exactly "WIFI_CHANGED" reach the
			// receiver.
			intentFilter.addAction("WIFI_CHANGED");
			// Registered before wifiSnackBar is assigned; onReceive runs on the main thread by
			// default, so it cannot run before onCreate returns.
			registerReceiver(wifiStateReceiver, intentFilter);

			// LENGTH_INDEFINITE keeps the bar visible until the receiver dismisses it.
			wifiSnackBar = Snackbar.make(coordinatorLayout, R.string.label_no_wifi, Snackbar.LENGTH_INDEFINITE);
			wifiSnackBar.getView().setBackgroundColor(getResources().getColor(R.color.primary_light));
			// Reaches the snackbar's internal text view through the design library id so the
			// message can be recolored.
			TextView textView = (TextView) wifiSnackBar.getView().findViewById(android.support.design.R.id.snackbar_text);
			textView.setTextColor(getResources().getColor(R.color.white_primary_text));
		}

		Troll();
		Troll2();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Null on the finish path, where nothing was registered.
		if(wifiStateReceiver != null) {
			unregisterReceiver(wifiStateReceiver);
		}

		Troll();
		Troll2();
	}

	/**
	 * Non-static inner class, so it can use the activity's wifiSnackBar and STATE.
	 */
	public class WifiStateReceiver extends BroadcastReceiver {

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

		public WifiStateReceiver() {
			Troll();
			Troll2();
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			// Defaults to true, so a broadcast without the STATE extra hides the bar rather than
			// showing it.
			boolean isConnected = intent.getBooleanExtra(STATE, true);

			if(isConnected == false) {
				// The isShown checks keep show and dismiss from being repeated on a bar that is
				// already in that state.
				if(!(wifiSnackBar.isShown())) {
					wifiSnackBar.show();
				}
			} else {
				if(wifiSnackBar.isShown()) {
					wifiSnackBar.dismiss();
				}
			}

			Troll();
			Troll2();
		}
	}
}
