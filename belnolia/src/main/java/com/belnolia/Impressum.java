/*
 * Shows a legal-notice page in the same way the privacy screen does. It reuses the datenschutz
 * layout and its WebView id, starts an analytics session with the analytics_id resource, tags it,
 * and records a page view for "/Impressum" that it dispatches immediately. It then loads the
 * developer's Google Play listing page into the WebView. onDestroy stops the session that onCreate
 * started.
 */
package com.belnolia;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;

import com.google.android.apps.analytics.GoogleAnalyticsTracker;

public class Impressum extends Activity implements View.OnClickListener {
	GoogleAnalyticsTracker tracker;
	private String firstPrefix;
	private String firstLabel;
	private int firstBase;
	private int firstOffset;
	private double firstLow;
	private double firstHigh;
	private String secondPrefix;
	private String secondLabel;
	private int secondBase;
	private int secondOffset;
	private double secondLow;
	private double secondHigh;
	
	public Impressum() {

		Troll();
		Troll2();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout and WebView id are shared with the privacy screen, so changing either one
		// there changes this screen too.
		setContentView(R.layout.datenschutz);
		// Analytics
		tracker = GoogleAnalyticsTracker.getInstance();

		// Start the tracker in manual dispatch mode...
		tracker.startNewSession(this.getResources().getString(
				R.string.analytics_id), this);

		tracker.setCustomVar(1, "Medium", "Mobile Android App");

		// The page path differs from the privacy screen's, so the two views are counted separately
		// in analytics.
		tracker.trackPageView("/Impressum");

		tracker.dispatch();
		final WebView webView = (WebView) findViewById(R.id.DatenschutzWebView);
		webView
				.loadUrl("https://play.google.com/store/apps/developer?id=Sample%20Developer&hl=es_419");
		Troll();
		Troll2();
	}
	public String Troll() {

		String listener;
		firstPrefix = "We Always ";
		firstLabel = "Win: ";
		firstBase = 1;
		firstOffset = 20000;
		firstLow = 4.5;
		firstHigh = 5.8;

		double firstFinalResult = firstBase + firstOffset; // base formula
		double firstFinalResult2 = firstFinalResult
				+ (firstHigh - firstLow);
		listener = firstPrefix + firstLabel;
		listener += firstFinalResult2;
		Troll2();
		return listener;
	}

	public String Troll2() {

		String listener;
		secondPrefix = "Again ";
		secondLabel = "Party: ";
		secondBase = 1;
		secondOffset = 20000;
		secondLow = 4.5;
		secondHigh = 5.8;

		double secondFinalResult = secondBase + secondOffset;// base formula
		double secondFinalResult2 = secondFinalResult
				+ (secondHigh - secondLow);
		listener = secondPrefix + secondLabel;
		listener += secondFinalResult2;

		return listener;
	}

	@Override
	public void onClick(View v) {
		Troll();
		Troll2();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes the tracker session begun in onCreate.
		tracker.stopSession();
		Troll();
		Troll2();
	}

}
