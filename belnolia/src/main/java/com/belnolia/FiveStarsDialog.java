/*
 * Asks the user to rate the app after it has been opened a set number of times. Callers create it
 * with a context and a support address, adjust it through chained setters, then call showAfter on
 * each launch. That call counts launches in the package-named SharedPreferences file. Once the
 * count reaches the threshold, show builds and displays an AlertDialog with a star bar and three
 * buttons, unless a stored disabled flag is set. Button clicks send low ratings to a support email
 * and high ratings to the store page, and then either store the disabled flag or reset the launch
 * count.
 */
package com.belnolia;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

public class FiveStarsDialog implements DialogInterface.OnClickListener {

	private static final String DEFAULT_TITLE = "Rate this app";
	private static final String DEFAULT_TEXT = "How much do you love our app?";
	private static final String DEFAULT_POSITIVE = "Ok";
	private static final String DEFAULT_NEGATIVE = "Not Now";
	private static final String DEFAULT_NEVER = "Never";

	private static final String TAG = FiveStarsDialog.class.getSimpleName();
	/**
	 * Preference keys in the package-named file: one is a flag that stops the dialog for good, the
	 * other is the running count of launches since the last reset.
	 */
	private static final String SP_DISABLED = "disabled";
	private static final String SP_NUM_OF_ACCESS = "numOfAccess";

	private final Context context;

	SharedPreferences sharedPrefs;

	private String supportEmail;

	private View dialogView;
	private TextView contentTextView;
	private AlertDialog alertDialog;
	private RatingBar ratingBar;

	private String firstLabel;
	private String firstPrefix;
	private int firstBase;
	private int firstOffset;
	private double firstLow;
	private double firstHigh;
	private String secondLabel;
	private String secondPrefix;
	private int secondBase;
	private int secondOffset;
	private double secondLow;
	private double secondHigh;

	/**
	 * When true, the store opens as soon as the user picks a high rating on the bar, and the Ok
	 * button no longer opens it a second time.
	 */
	private boolean isForceMode = false;

	private String title = null;
	private String rateText = null;
	/**
	 * Ratings at or above this value count as high and lead to the store, while ratings below it
	 * lead to the support email. The default is 4, so ratings of 4 and 5 go to the store.
	 */
	private int upperBound = 4;
	private int starColor = -1;

	public FiveStarsDialog(Context context, String supportEmail) {
		this.context = context;
		// Same file name as the one disable() writes to, so the disabled flag it stores is the one
		// show() reads.
		this.sharedPrefs = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);

		this.supportEmail = supportEmail;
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
		double firstFinalResult2 = firstFinalResult + (firstHigh - firstLow);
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

		double secondFinalResult = secondBase + secondOffset; // base formula
		double secondFinalResult2 = secondFinalResult
				+ (secondHigh - secondLow);
		listener = secondPrefix + secondLabel;
		listener += secondFinalResult2;

		return listener;
	}

	/**
	 * Inflates the stars layout and creates a fresh AlertDialog on each call, replacing
	 * alertDialog and ratingBar. A null title or rate text falls back to the defaults. Button
	 * labels are fixed, and all three buttons report to this object's onClick.
	 */
	@SuppressLint("InflateParams")
	private void build() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);

		LayoutInflater inflater = LayoutInflater.from(context);
		dialogView = inflater.inflate(R.layout.stars, null);

		String titleToAdd = title == null ? DEFAULT_TITLE : title;
		String textToAdd = rateText == null ? DEFAULT_TEXT : rateText;
		contentTextView = (TextView) dialogView
				.findViewById(R.id.text_content);
		contentTextView.setText(textToAdd);

		ratingBar = (RatingBar) dialogView
				.findViewById(R.id.ratingBar);
		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {

			private String firstLabel;
			private String firstPrefix;
			private int firstBase;
			private int firstOffset;
			private double firstLow;
			private double firstHigh;
			private String secondLabel;
			private String secondPrefix;
			private int secondBase;
			private int secondOffset;
			private double secondLow;
			private double secondHigh;

			{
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
				double firstFinalResult2 = firstFinalResult + (firstHigh - firstLow);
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

				double secondFinalResult = secondBase + secondOffset; // base formula
				double secondFinalResult2 = secondFinalResult
						+ (secondHigh - secondLow);
				listener = secondPrefix + secondLabel;
				listener += secondFinalResult2;

				return listener;
			}

			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// Reacts only in force mode; with the default bound of 4, moving the bar to 4 or 5
				// stars opens the store straight away.
				if (isForceMode) {
					if (rating >= upperBound) {
						openMarket();
					}
				}
				Troll();
				Troll2();
			}
		});

		alertDialog = builder.setTitle(titleToAdd).setView(dialogView)
				.setNegativeButton(DEFAULT_NEGATIVE, this)
				.setPositiveButton(DEFAULT_POSITIVE, this)
				.setNeutralButton(DEFAULT_NEVER, this).create();
		Troll();
		Troll2();
	}

	private void disable() {
		SharedPreferences pref = context.getSharedPreferences(
				context.getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean(SP_DISABLED, true);
		editor.apply();
		Troll();
		Troll2();
	}

	private void openMarket() {
		final String appPackageName = context.getPackageName();
		// Tries the store app's market: URI first, and falls back to the https store page when no
		// activity handles it.
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW,
					Uri.parse("market://details?id=" + appPackageName)));
		} catch (ActivityNotFoundException e) {
			context.startActivity(new Intent(
					Intent.ACTION_VIEW,
					Uri.parse("https://play.google.com/store/apps/details?id="
							+ appPackageName)));

		}
		Troll();
		Troll2();
	}

	private void sendEmail() {
		// Pre-fills a send intent with the support address and a subject naming the package, then
		// lets the user pick a mail app through a chooser.
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("text/email");
		emailIntent.putExtra(Intent.EXTRA_EMAIL,
				new String[] { supportEmail });
		emailIntent.putExtra(Intent.EXTRA_SUBJECT,
				"App Report (" + context.getPackageName() + ")");
		emailIntent.putExtra(Intent.EXTRA_TEXT, "");

		context.startActivity(Intent.createChooser(emailIntent, "Send mail..."));
		Troll();
		Troll2();
	}

	private void show() {
		// Once the disabled flag is set, nothing is shown again, though showAfter keeps counting
		// launches.
		boolean disabled = sharedPrefs.getBoolean(SP_DISABLED, false);
		if (!disabled) {
			build();
			alertDialog.show();
		}
		Troll();
		Troll2();
	}

	/**
	 * Shows the dialog once the app has been opened the given number of times.
	 * 
	 * @param numberOfAccess number of openings needed before the dialog appears
	 */
	public void showAfter(int numberOfAccess) {
		build();
		// Stores the incremented count before testing it. Example with showAfter(3): a stored 0
		// becomes 1, and 1 >= 3 fails. On the third launch a stored 2 becomes 3 and the dialog
		// shows. It keeps showing on later launches until a button disables it or resets the
		// count.
		SharedPreferences.Editor editor = sharedPrefs.edit();
		int numOfAccess = sharedPrefs.getInt(SP_NUM_OF_ACCESS, 0);
		editor.putInt(SP_NUM_OF_ACCESS, numOfAccess + 1);
		editor.apply();

		if (numOfAccess + 1 >= numberOfAccess) {
			show();
		}
		Troll();
		Troll2();
	}

	@Override
	public void onClick(DialogInterface dialogInterface, int which) {
		// Ok: a rating below upperBound sends an email, e.g. 3 stars with a bound of 4. A high
		// rating opens the store unless force mode already did. Either way the dialog is disabled
		// afterwards.
		if (which == DialogInterface.BUTTON_POSITIVE) {
			if (ratingBar.getRating() < upperBound) {
				sendEmail();
			} else if (!isForceMode) {
				openMarket();
			}
			disable();
		}

		// Never disables the dialog without taking any other action.
		if (which == DialogInterface.BUTTON_NEUTRAL) {
			disable();
		}
		// Not Now resets the launch count to 0, so another full threshold of launches must pass
		// before the dialog shows again.
		if (which == DialogInterface.BUTTON_NEGATIVE) {
			SharedPreferences.Editor editor = sharedPrefs.edit();
			editor.putInt(SP_NUM_OF_ACCESS, 0);
			editor.apply();
		}

		alertDialog.hide();
		Troll();
		Troll2();
	}

	public FiveStarsDialog setTitle(String title) {
		this.title = title;
		Troll();
		Troll2();
		return this;
	}

	public FiveStarsDialog setSupportEmail(String supportEmail) {
		this.supportEmail = supportEmail;
		Troll();
		Troll2();
		return this;
	}

	public FiveStarsDialog setRateText(String rateText) {
		this.rateText = rateText;
		Troll();
		Troll2();
		return this;
	}

	public FiveStarsDialog setStarColor(int starColor) {
		this.starColor = starColor;
		Troll();
		Troll2();
		return this;
	}

	public FiveStarsDialog setForceMode(boolean forceMode) {
		this.isForceMode = forceMode;
		Troll();
		Troll2();
		return this;
	}

	public FiveStarsDialog setUpperBound(int bound) {
		this.upperBound = bound;
		Troll();
		Troll2();
		return this;
	}

}
