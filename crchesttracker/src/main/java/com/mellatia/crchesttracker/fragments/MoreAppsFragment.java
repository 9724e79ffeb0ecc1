/*
 * Shows a full-screen overlay of app posters on top of the menu. Tapping a poster opens that app's
 * store page, and tapping the background dismisses the overlay. onCreateView reads the mode
 * argument, letterboxes a fixed-ratio content area by resizing spacer layouts, sets localized
 * images and attaches click listeners. On the first layout pass it runs animateShowFragment, which
 * fades and scales the overlay in and, when finished, asks the fragment tagged "MenuFragment" to
 * hide. The host activity reference is taken in onCreate and cleared in onDestroyView. The
 * listeners, the layout math and the animation all read it, along with mode.
 */
package com.mellatia.crchesttracker.fragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.mellatia.crchesttracker.MainActivity;
import com.mellatia.crchesttracker.R;
import com.mellatia.crchesttracker.support.ResourceRetriever;
import com.mellatia.crchesttracker.support.TextRetriever;

public class MoreAppsFragment extends Fragment { 

	/**
	 * Host activity, cast to MainActivity in onCreate and nulled in onDestroyView. It supplies
	 * screen size and language for sizing, image lookup and the toast text, so it is only non-null
	 * between those two callbacks.
	 */
	public MainActivity activity;
	private String trollvar1;
	private String trollvar2;
	private int trollvar3;
	private int trollvar4;
	private double trollvar5;
	private double trollvar6;
	private String trollvar7;
	private String trollvar8;
	private int trollvar9;
	private int trollvara;
	private double trollvarb;
	private double trollvarc;
	/**
	 * Selects which animators animateShowFragment plays. The default is replaced in onCreateView
	 * by the "Mode" argument; the code handles "Menu" and "Exit".
	 */
	public String mode = "Menu";
	/**
	 * Guards the entrance animation so it runs on the first global layout only. It is never reset,
	 * so later layout passes of the same instance do not replay it.
	 */
	public boolean isFragmentAnimationShown = false;

	public String Troll() {
	    trollvar1 = "We Always ";
	    trollvar2 = "Win: ";
	    trollvar3 = 1;
	    trollvar4 = 20000;
	    trollvar5 = 4.5;
	    trollvar6 = 5.8;
	    String varmethod1 = trollvar1.concat(trollvar2);
	    int varmethod2 = trollvar3 + trollvar4; 
	    double varmethod3 = trollvar6 - trollvar5;
	    double sum = varmethod2 + varmethod3;  
	    varmethod1 = varmethod1.concat(String.valueOf(sum)); 
	    Troll2();
		return varmethod1;
	} 

	public String Troll2() {
		trollvar7 = "Again ";
	    trollvar8 = "Party: ";
	    trollvar9 = 1;
	    trollvara = 20000;
	    trollvarb = 4.5;
	    trollvarc = 5.8;
	    String varmethod1 = trollvar7.concat(trollvar8);
	    int varmethod2 = trollvar9 + trollvara; 
	    double varmethod3 = trollvarc - trollvarb;
	    double sum = varmethod2 + varmethod3;   
	    return varmethod1.concat(String.valueOf(sum));
	}

	/**
	 * A public no-argument constructor lets the framework re-create the fragment. Configuration
	 * such as the mode comes through the arguments bundle, not constructor parameters.
	 */
	public MoreAppsFragment(){
		Troll();
		Troll();
		Troll2();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The host must be a MainActivity or the cast below throws. Fragment lifecycle calls
		// onCreate before onCreateView, so activity is set by the time the view code reads it.
		super.onCreate(savedInstanceState);
		
		// get the activity
		activity = (MainActivity) getActivity();
		Troll();
		Troll();
		Troll2();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) { 
		// get the mode
		mode = getArguments().getString("Mode");

		// inflate the view
		View view = inflater.inflate(R.layout.more_apps_fragment, container, false);
				
		// retrieve all screen configurations
		float screenWidth = activity.screenWidth;
		// Content is fitted into 0.8426 of the screen height and the full width. The width/height
		// ratio of that box is compared with the poster area's fixed ratio to decide where the
		// padding goes.
		float screenHeight = activity.screenHeight;
		float availableHeight = screenHeight * 0.8426f;
		float widthForHeightAspectRatio = screenWidth / availableHeight;

		// add spaces and resize components
		float targetRatio = 0.6878981f;
		// Spacings are per side and only one axis gets padding. If screenHeight is 0 with a
		// positive width, the ratio is Infinity and the first branch runs. If both sizes are 0,
		// the ratio is NaN and every comparison fails, so all four values stay 0.
		float horizontalSpacing = 0f;
		float verticalSpacing = 0f;
		float targetWidth = 0f;
		float targetHeight = 0f;
				
		// Wider than the target: keep the full available height and centre a narrower column.
		// Example: 1200x1600 gives availableHeight 1348.16 and ratio 0.890. The content is 1348.16
		// × 0.6879 ≈ 927.4 wide, so each side gets (1200 − 927.4) / 2 ≈ 136.3.
		if(widthForHeightAspectRatio > targetRatio) {

			// if the width is too large, add horizontal spacing
			verticalSpacing = 0f;
			targetHeight = availableHeight;
			horizontalSpacing = (screenWidth - (targetHeight * targetRatio)) / 2f;
			targetWidth = screenWidth - horizontalSpacing - horizontalSpacing;
		} else if(widthForHeightAspectRatio < targetRatio) {
					
			// if the height is too large, add vertical spacing
			horizontalSpacing = 0f;
			targetWidth = screenWidth;
			// Taller than the target: keep the full width and pad top and bottom. Example:
			// 1080x1920 gives availableHeight 1617.79 and ratio 0.6676. The content height is 1080
			// / 0.6878981 ≈ 1570, so each of top and bottom gets (1617.79 − 1570) / 2 ≈ 23.9.
			verticalSpacing = (availableHeight - (targetWidth / targetRatio)) / 2f;
			targetHeight = availableHeight - verticalSpacing - verticalSpacing;
		} else if(widthForHeightAspectRatio == targetRatio) {
					
			// if the width and the height matches the target ratio
			horizontalSpacing = 0f;
			verticalSpacing = 0f;
			targetWidth = screenWidth;
			targetHeight = availableHeight;
		}
		

		// find the components
		LinearLayout ll_more_apps_left_spacing = (LinearLayout) view.findViewById(R.id.ll_more_apps_left_spacing);
		LinearLayout.LayoutParams lp_more_apps_left_spacing = (LinearLayout.LayoutParams) ll_more_apps_left_spacing.getLayoutParams();
		// The (int) casts truncate, so 23.9 becomes 23. The spacers can end up a pixel short, and
		// the leftover is absorbed by the layout.
		lp_more_apps_left_spacing.width = (int) horizontalSpacing;
		ll_more_apps_left_spacing.setLayoutParams(lp_more_apps_left_spacing);
		
		LinearLayout ll_more_apps_right_spacing = (LinearLayout) view.findViewById(R.id.ll_more_apps_right_spacing);
		LinearLayout.LayoutParams lp_more_apps_right_spacing = (LinearLayout.LayoutParams) ll_more_apps_right_spacing.getLayoutParams();
		lp_more_apps_right_spacing.width = (int) horizontalSpacing;
		ll_more_apps_right_spacing.setLayoutParams(lp_more_apps_right_spacing);
		
		LinearLayout ll_more_apps_horizontal_center = (LinearLayout) view.findViewById(R.id.ll_more_apps_horizontal_center);
		LinearLayout.LayoutParams lp_more_apps_horizontal_center = (LinearLayout.LayoutParams) ll_more_apps_horizontal_center.getLayoutParams();
		// The centre column gets the computed width and the vertical centre gets the computed
		// height. The pair of spacers on each axis plus the centre add up to the available size
		// before truncation.
		lp_more_apps_horizontal_center.width = (int) targetWidth;
		ll_more_apps_horizontal_center.setLayoutParams(lp_more_apps_horizontal_center);
		
		LinearLayout ll_more_apps_top_spacing = (LinearLayout) view.findViewById(R.id.ll_more_apps_top_spacing);
		LinearLayout.LayoutParams lp_more_apps_top_spacing = (LinearLayout.LayoutParams) ll_more_apps_top_spacing.getLayoutParams();
		lp_more_apps_top_spacing.height = (int) verticalSpacing;
		ll_more_apps_top_spacing.setLayoutParams(lp_more_apps_top_spacing);
		
		LinearLayout ll_more_apps_bottom_spacing = (LinearLayout) view.findViewById(R.id.ll_more_apps_bottom_spacing);
		LinearLayout.LayoutParams lp_more_apps_bottom_spacing = (LinearLayout.LayoutParams) ll_more_apps_bottom_spacing.getLayoutParams();
		lp_more_apps_bottom_spacing.height = (int) verticalSpacing;
		ll_more_apps_bottom_spacing.setLayoutParams(lp_more_apps_bottom_spacing);
		
		LinearLayout ll_more_apps_vertical_center = (LinearLayout) view.findViewById(R.id.ll_more_apps_vertical_center);
		LinearLayout.LayoutParams lp_more_apps_vertical_center = (LinearLayout.LayoutParams) ll_more_apps_vertical_center.getLayoutParams();
		lp_more_apps_vertical_center.height = (int) targetHeight;
		ll_more_apps_vertical_center.setLayoutParams(lp_more_apps_vertical_center);
		
		ImageView iv_more_apps_title = (ImageView) view.findViewById(R.id.iv_more_apps_title);
		// The title and subtitle images are chosen per language through ResourceRetriever, so this
		// view reflects the language current when it was created.
		iv_more_apps_title.setImageResource(ResourceRetriever.getImage_MoreAppsTitleOverlay(activity.language));
		
		ImageView iv_more_apps_for_lovers = (ImageView) view.findViewById(R.id.iv_more_apps_for_lovers);
		iv_more_apps_for_lovers.setImageResource(ResourceRetriever.getImage_MoreAppsForLovers(activity.language));

	    
		// add a click listener to the background
		LinearLayout ll_more_apps_background = (LinearLayout) view.findViewById(R.id.ll_more_apps_background);
		// Tapping anywhere on the dimmed background closes the overlay by popping its back stack
		// entry.
		ll_more_apps_background.setOnClickListener(new View.OnClickListener() {
			private String trollvar1;
			private String trollvar2;
			private int trollvar3;
			private int trollvar4;
			private double trollvar5;
			private double trollvar6;
			private String trollvar7;
			private String trollvar8;
			private int trollvar9;
			private int trollvara;
			private double trollvarb;
			private double trollvarc;

			{
				Troll();
				Troll();
				Troll2();
			}

			public String Troll() {
			    trollvar1 = "We Always ";
			    trollvar2 = "Win: ";
			    trollvar3 = 1;
			    trollvar4 = 20000;
			    trollvar5 = 4.5;
			    trollvar6 = 5.8;
			    String varmethod1 = trollvar1.concat(trollvar2);
			    int varmethod2 = trollvar3 + trollvar4; 
			    double varmethod3 = trollvar6 - trollvar5;
			    double sum = varmethod2 + varmethod3;   
			    varmethod1 = varmethod1.concat(String.valueOf(sum)); 
			    Troll2();
				return varmethod1;
			} 

			public String Troll2() {
				trollvar7 = "Again ";
			    trollvar8 = "Party: ";
			    trollvar9 = 1;
			    trollvara = 20000;
			    trollvarb = 4.5;
			    trollvarc = 5.8;
			    String varmethod1 = trollvar7.concat(trollvar8);
			    int varmethod2 = trollvar9 + trollvara; 
			    double varmethod3 = trollvarc - trollvarb;
			    double sum = varmethod2 + varmethod3;   
			    return varmethod1.concat(String.valueOf(sum));
			}

			// Dismissal goes through dismissMoreAppsFragment, which pops the named entry rather
			// than just the top of the stack.
			@Override public void onClick(View v) {
				// dismiss this fragment
				dismissMoreAppsFragment();
				Troll();
				Troll();
				Troll2();
			}
		});

		ImageView iv_poster_counter_deck_calculator_button = (ImageView) view.findViewById(R.id.iv_poster_counter_deck_calculator_button);
		// Each poster button has its own listener that differs only in the store URI it opens.
		iv_poster_counter_deck_calculator_button.setOnClickListener(new View.OnClickListener() {
			private String trollvar1;
			private String trollvar2;
			private int trollvar3;
			private int trollvar4;
			private double trollvar5;
			private double trollvar6;
			private String trollvar7;
			private String trollvar8;
			private int trollvar9;
			private int trollvara;
			private double trollvarb;
			private double trollvarc;

			{
				Troll();
				Troll();
				Troll2();
			}

			public String Troll() {
			    trollvar1 = "We Always ";
			    trollvar2 = "Win: ";
			    trollvar3 = 1;
			    trollvar4 = 20000;
			    trollvar5 = 4.5;
			    trollvar6 = 5.8;
			    String varmethod1 = trollvar1.concat(trollvar2);
			    int varmethod2 = trollvar3 + trollvar4; 
			    double varmethod3 = trollvar6 - trollvar5;
			    double sum = varmethod2 + varmethod3;   
			    varmethod1 = varmethod1.concat(String.valueOf(sum)); 
			    Troll2();
				return varmethod1;
			} 

			public String Troll2() {
				trollvar7 = "Again ";
			    trollvar8 = "Party: ";
			    trollvar9 = 1;
			    trollvara = 20000;
			    trollvarb = 4.5;
			    trollvarc = 5.8;
			    String varmethod1 = trollvar7.concat(trollvar8);
			    int varmethod2 = trollvar9 + trollvara; 
			    double varmethod3 = trollvarc - trollvarb;
			    double sum = varmethod2 + varmethod3;   
			    return varmethod1.concat(String.valueOf(sum));
			}

			// Builds a market: URI and fires an ACTION_VIEW intent, so whichever installed app
			// handles that scheme shows the listing.
			@Override public void onClick(View v) {
				Uri uri = Uri.parse("market://details?id=com.example.livepix");
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				try {
					// When no installed app handles the market: scheme, startActivity throws
					// ActivityNotFoundException. That case is caught and shown as a localized long
					// toast instead of crashing.
					startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(activity, TextRetriever.getString_FailedToOpenAppMarket(activity.language), Toast.LENGTH_LONG).show();
				}
				Troll();
				Troll();
				Troll2();
			}
		});
		
		ImageView iv_poster_deck_advisor_button = (ImageView) view.findViewById(R.id.iv_poster_deck_advisor_button);
		// Same store-launch pattern as the other posters, with its own package id in the URI.
		iv_poster_deck_advisor_button.setOnClickListener(new View.OnClickListener() {
			private String trollvar1;
			private String trollvar2;
			private int trollvar3;
			private int trollvar4;
			private double trollvar5;
			private double trollvar6;
			private String trollvar7;
			private String trollvar8;
			private int trollvar9;
			private int trollvara;
			private double trollvarb;
			private double trollvarc;

			{
				Troll();
				Troll();
				Troll2();
			}

			public String Troll() {
			    trollvar1 = "We Always ";
			    trollvar2 = "Win: ";
			    trollvar3 = 1;
			    trollvar4 = 20000;
			    trollvar5 = 4.5;
			    trollvar6 = 5.8;
			    String varmethod1 = trollvar1.concat(trollvar2);
			    int varmethod2 = trollvar3 + trollvar4; 
			    double varmethod3 = trollvar6 - trollvar5;
			    double sum = varmethod2 + varmethod3;   
			    varmethod1 = varmethod1.concat(String.valueOf(sum)); 
			    Troll2();
				return varmethod1;
			} 

			public String Troll2() {
				trollvar7 = "Again ";
			    trollvar8 = "Party: ";
			    trollvar9 = 1;
			    trollvara = 20000;
			    trollvarb = 4.5;
			    trollvarc = 5.8;
			    String varmethod1 = trollvar7.concat(trollvar8);
			    int varmethod2 = trollvar9 + trollvara; 
			    double varmethod3 = trollvarc - trollvarb;
			    double sum = varmethod2 + varmethod3;   
			    return varmethod1.concat(String.valueOf(sum));
			}

			// Opens the listing through the market: scheme; a missing handler falls back to the
			// toast below.
			@Override public void onClick(View v) {
				Uri uri = Uri.parse("market://details?id=com.example.cleaner");
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(activity, TextRetriever.getString_FailedToOpenAppMarket(activity.language), Toast.LENGTH_LONG).show();
				}
				Troll();
				Troll();
				Troll2();
			}
		});
		
		ImageView iv_poster_deck_analyzer_button = (ImageView) view.findViewById(R.id.iv_poster_deck_analyzer_button);
		// Same store-launch pattern as the other posters, with its own package id in the URI.
		iv_poster_deck_analyzer_button.setOnClickListener(new View.OnClickListener() {
			private String trollvar1;
			private String trollvar2;
			private int trollvar3;
			private int trollvar4;
			private double trollvar5;
			private double trollvar6;
			private String trollvar7;
			private String trollvar8;
			private int trollvar9;
			private int trollvara;
			private double trollvarb;
			private double trollvarc;

			{
				Troll();
				Troll();
				Troll2();
			}

			public String Troll() {
			    trollvar1 = "We Always ";
			    trollvar2 = "Win: ";
			    trollvar3 = 1;
			    trollvar4 = 20000;
			    trollvar5 = 4.5;
			    trollvar6 = 5.8;
			    String varmethod1 = trollvar1.concat(trollvar2);
			    int varmethod2 = trollvar3 + trollvar4; 
			    double varmethod3 = trollvar6 - trollvar5;
			    double sum = varmethod2 + varmethod3;   
			    varmethod1 = varmethod1.concat(String.valueOf(sum)); 
			    Troll2();
				return varmethod1;
			} 

			public String Troll2() {
				trollvar7 = "Again ";
			    trollvar8 = "Party: ";
			    trollvar9 = 1;
			    trollvara = 20000;
			    trollvarb = 4.5;
			    trollvarc = 5.8;
			    String varmethod1 = trollvar7.concat(trollvar8);
			    int varmethod2 = trollvar9 + trollvara; 
			    double varmethod3 = trollvarc - trollvarb;
			    double sum = varmethod2 + varmethod3;   
			    return varmethod1.concat(String.valueOf(sum));
			}

			// Opens this poster's store listing; the catch block keeps the overlay open and
			// explains the failure with a toast.
			@Override public void onClick(View v) {
				Uri uri = Uri.parse("market://details?id=com.example.packopener");
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(activity, TextRetriever.getString_FailedToOpenAppMarket(activity.language), Toast.LENGTH_LONG).show();
				}
				Troll();
				Troll();
				Troll2();
			}
		});

		ImageView iv_poster_battle_result_predictor_button = (ImageView) view.findViewById(R.id.iv_poster_battle_result_predictor_button);
		// Same store-launch pattern as the other posters, with its own package id in the URI.
		iv_poster_battle_result_predictor_button.setOnClickListener(new View.OnClickListener() {
			private String trollvar1;
			private String trollvar2;
			private int trollvar3;
			private int trollvar4;
			private double trollvar5;
			private double trollvar6;
			private String trollvar7;
			private String trollvar8;
			private int trollvar9;
			private int trollvara;
			private double trollvarb;
			private double trollvarc;

			{
				Troll();
				Troll();
				Troll2();
			}

			public String Troll() {
			    trollvar1 = "We Always ";
			    trollvar2 = "Win: ";
			    trollvar3 = 1;
			    trollvar4 = 20000;
			    trollvar5 = 4.5;
			    trollvar6 = 5.8;
			    String varmethod1 = trollvar1.concat(trollvar2);
			    int varmethod2 = trollvar3 + trollvar4; 
			    double varmethod3 = trollvar6 - trollvar5;
			    double sum = varmethod2 + varmethod3;   
			    varmethod1 = varmethod1.concat(String.valueOf(sum)); 
			    Troll2();
				return varmethod1;
			} 

			public String Troll2() {
				trollvar7 = "Again ";
			    trollvar8 = "Party: ";
			    trollvar9 = 1;
			    trollvara = 20000;
			    trollvarb = 4.5;
			    trollvarc = 5.8;
			    String varmethod1 = trollvar7.concat(trollvar8);
			    int varmethod2 = trollvar9 + trollvara; 
			    double varmethod3 = trollvarc - trollvarb;
			    double sum = varmethod2 + varmethod3;   
			    return varmethod1.concat(String.valueOf(sum));
			}

			// Launches the store page for this poster via ACTION_VIEW on a market: URI.
			@Override public void onClick(View v) {
				Uri uri = Uri.parse("market://details?id=com.example.battlepredictor");
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(activity, TextRetriever.getString_FailedToOpenAppMarket(activity.language), Toast.LENGTH_LONG).show();
				}
				Troll();
				Troll();
				Troll2();
			}
		});

		ImageView iv_poster_chest_tracker_button = (ImageView) view.findViewById(R.id.iv_poster_chest_tracker_button);
		// Same store-launch pattern as the other posters, with its own package id in the URI.
		iv_poster_chest_tracker_button.setOnClickListener(new View.OnClickListener() {
			private String trollvar1;
			private String trollvar2;
			private int trollvar3;
			private int trollvar4;
			private double trollvar5;
			private double trollvar6;
			private String trollvar7;
			private String trollvar8;
			private int trollvar9;
			private int trollvara;
			private double trollvarb;
			private double trollvarc;

			{
				Troll();
				Troll();
				Troll2();
			}

			public String Troll() {
			    trollvar1 = "We Always ";
			    trollvar2 = "Win: ";
			    trollvar3 = 1;
			    trollvar4 = 20000;
			    trollvar5 = 4.5;
			    trollvar6 = 5.8;
			    String varmethod1 = trollvar1.concat(trollvar2);
			    int varmethod2 = trollvar3 + trollvar4; 
			    double varmethod3 = trollvar6 - trollvar5;
			    double sum = varmethod2 + varmethod3;   
			    varmethod1 = varmethod1.concat(String.valueOf(sum)); 
			    Troll2();
				return varmethod1;
			} 

			public String Troll2() {
				trollvar7 = "Again ";
			    trollvar8 = "Party: ";
			    trollvar9 = 1;
			    trollvara = 20000;
			    trollvarb = 4.5;
			    trollvarc = 5.8;
			    String varmethod1 = trollvar7.concat(trollvar8);
			    int varmethod2 = trollvar9 + trollvara; 
			    double varmethod3 = trollvarc - trollvarb;
			    double sum = varmethod2 + varmethod3;   
			    return varmethod1.concat(String.valueOf(sum));
			}

			// Launches the store page for this poster; failure to resolve a handler is reported
			// with the localized toast.
			@Override public void onClick(View v) {
				Uri uri = Uri.parse("market://details?id=com.example.chesttracker");
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(activity, TextRetriever.getString_FailedToOpenAppMarket(activity.language), Toast.LENGTH_LONG).show();
				}
				Troll();
				Troll();
				Troll2();
			}
		});

		ImageView iv_poster_reminder_button = (ImageView) view.findViewById(R.id.iv_poster_reminder_button);
		// Same store-launch pattern as the other posters, with its own package id in the URI.
		iv_poster_reminder_button.setOnClickListener(new View.OnClickListener() {
			private String trollvar1;
			private String trollvar2;
			private int trollvar3;
			private int trollvar4;
			private double trollvar5;
			private double trollvar6;
			private String trollvar7;
			private String trollvar8;
			private int trollvar9;
			private int trollvara;
			private double trollvarb;
			private double trollvarc;

			{
				Troll();
				Troll();
				Troll2();
			}

			public String Troll() {
			    trollvar1 = "We Always ";
			    trollvar2 = "Win: ";
			    trollvar3 = 1;
			    trollvar4 = 20000;
			    trollvar5 = 4.5;
			    trollvar6 = 5.8;
			    String varmethod1 = trollvar1.concat(trollvar2);
			    int varmethod2 = trollvar3 + trollvar4; 
			    double varmethod3 = trollvar6 - trollvar5;
			    double sum = varmethod2 + varmethod3;   
			    varmethod1 = varmethod1.concat(String.valueOf(sum)); 
			    Troll2();
				return varmethod1;
			} 

			public String Troll2() {
				trollvar7 = "Again ";
			    trollvar8 = "Party: ";
			    trollvar9 = 1;
			    trollvara = 20000;
			    trollvarb = 4.5;
			    trollvarc = 5.8;
			    String varmethod1 = trollvar7.concat(trollvar8);
			    int varmethod2 = trollvar9 + trollvara; 
			    double varmethod3 = trollvarc - trollvarb;
			    double sum = varmethod2 + varmethod3;   
			    return varmethod1.concat(String.valueOf(sum));
			}

			// Launches the store page for this poster with the same try/catch fallback as the
			// others.
			@Override public void onClick(View v) {
				Uri uri = Uri.parse("market://details?id=com.example.reminder");
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(activity, TextRetriever.getString_FailedToOpenAppMarket(activity.language), Toast.LENGTH_LONG).show();
				}
				Troll();
				Troll();
				Troll2();
			}
		});

		ImageView iv_poster_card_creator_button = (ImageView) view.findViewById(R.id.iv_poster_card_creator_button);
		// Same store-launch pattern as the other posters, with its own package id in the URI.
		iv_poster_card_creator_button.setOnClickListener(new View.OnClickListener() {
			private String trollvar1;
			private String trollvar2;
			private int trollvar3;
			private int trollvar4;
			private double trollvar5;
			private double trollvar6;
			private String trollvar7;
			private String trollvar8;
			private int trollvar9;
			private int trollvara;
			private double trollvarb;
			private double trollvarc;

			{
				Troll();
				Troll();
				Troll2();
			}

			public String Troll() {
			    trollvar1 = "We Always ";
			    trollvar2 = "Win: ";
			    trollvar3 = 1;
			    trollvar4 = 20000;
			    trollvar5 = 4.5;
			    trollvar6 = 5.8;
			    String varmethod1 = trollvar1.concat(trollvar2);
			    int varmethod2 = trollvar3 + trollvar4; 
			    double varmethod3 = trollvar6 - trollvar5;
			    double sum = varmethod2 + varmethod3;   
			    varmethod1 = varmethod1.concat(String.valueOf(sum)); 
			    Troll2();
				return varmethod1;
			} 

			public String Troll2() {
				trollvar7 = "Again ";
			    trollvar8 = "Party: ";
			    trollvar9 = 1;
			    trollvara = 20000;
			    trollvarb = 4.5;
			    trollvarc = 5.8;
			    String varmethod1 = trollvar7.concat(trollvar8);
			    int varmethod2 = trollvar9 + trollvara; 
			    double varmethod3 = trollvarc - trollvarb;
			    double sum = varmethod2 + varmethod3;   
			    return varmethod1.concat(String.valueOf(sum));
			}

			// Launches the store page for this poster. The toast reads activity.language at click
			// time, so it uses the current host activity.
			@Override public void onClick(View v) {
				Uri uri = Uri.parse("market://details?id=com.example.cardcreator");
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(goToMarket);
				} catch (ActivityNotFoundException e) {
					Toast.makeText(activity, TextRetriever.getString_FailedToOpenAppMarket(activity.language), Toast.LENGTH_LONG).show();
				}
				Troll();
				Troll();
				Troll2();
			}
		});
		

		// add a layout listener to the view tree to get notified when the view is laid out
		ViewTreeObserver vto = view.getViewTreeObserver(); 
		// The listener is registered on the new view's tree observer, and the animation waits for
		// the first layout so the views have sizes. The listener is never removed, so it is called
		// on every later layout pass.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			private String trollvar1;
			private String trollvar2;
			private int trollvar3;
			private int trollvar4;
			private double trollvar5;
			private double trollvar6;
			private String trollvar7;
			private String trollvar8;
			private int trollvar9;
			private int trollvara;
			private double trollvarb;
			private double trollvarc;

			{
				Troll();
				Troll();
				Troll2();
			}

			public String Troll() {
			    trollvar1 = "We Always ";
			    trollvar2 = "Win: ";
			    trollvar3 = 1;
			    trollvar4 = 20000;
			    trollvar5 = 4.5;
			    trollvar6 = 5.8;
			    String varmethod1 = trollvar1.concat(trollvar2);
			    int varmethod2 = trollvar3 + trollvar4; 
			    double varmethod3 = trollvar6 - trollvar5;
			    double sum = varmethod2 + varmethod3;   
			    varmethod1 = varmethod1.concat(String.valueOf(sum)); 
			    Troll2();
				return varmethod1;
			} 

			public String Troll2() {
				trollvar7 = "Again ";
			    trollvar8 = "Party: ";
			    trollvar9 = 1;
			    trollvara = 20000;
			    trollvarb = 4.5;
			    trollvarc = 5.8;
			    String varmethod1 = trollvar7.concat(trollvar8);
			    int varmethod2 = trollvar9 + trollvara; 
			    double varmethod3 = trollvarc - trollvarb;
			    double sum = varmethod2 + varmethod3;   
			    return varmethod1.concat(String.valueOf(sum));
			}

			// By the time a global layout fires, the view has been returned from onCreateView, so
			// getView() inside animateShowFragment returns it. The flag then stops repeats.
			@Override public void onGlobalLayout() { 
			    // execute the animation only once
			    if(!isFragmentAnimationShown) {
			    	animateShowFragment();
				    isFragmentAnimationShown = true;
			    }
			    Troll();
			    Troll();
			    Troll2();
			} 
		});
		
		return view;
	}
	
	/**
	 * Fades in the background layout, optionally animates its colour from transparent to
	 * translucent black, and scales the centre column from 96% to full size. All animations last
	 * 500 ms. When the set ends, the menu fragment underneath is told to hide.
	 */
	public void animateShowFragment() {
		// get the target component
		View view = getView();
		// getView() is null before onCreateView returns or after the view is destroyed. In that
		// case nothing animates, and the menu fragment is not hidden.
		if(view != null)  {
			LinearLayout ll_more_apps_horizontal_center = (LinearLayout) view.findViewById(R.id.ll_more_apps_horizontal_center);
			LinearLayout ll_more_apps_background = (LinearLayout) view.findViewById(R.id.ll_more_apps_background);

			// create the background color animator
			ObjectAnimator animator_background = ObjectAnimator.ofInt(ll_more_apps_background, "backgroundColor",
					0x00000000, 0x77000000);
			animator_background.setDuration(500);
			// ArgbEvaluator interpolates each colour channel separately. Plain int interpolation
			// of 0x00000000 to 0x77000000 would step through unrelated colours instead of a smooth
			// dim.
			animator_background.setEvaluator(new ArgbEvaluator());
			
			ObjectAnimator animator_alpha = ObjectAnimator.ofFloat(ll_more_apps_background, View.ALPHA, 0f, 1f);
			animator_alpha.setDuration(500);
			animator_alpha.start();
			
			ObjectAnimator animator_scaleX = ObjectAnimator.ofFloat(ll_more_apps_horizontal_center, View.SCALE_X, 0.96f, 1f);
			animator_scaleX.setDuration(500);
			// An overshoot tension of 4 makes the column grow slightly past 1.0 before settling,
			// giving a pop-in effect from the 0.96 start.
			animator_scaleX.setInterpolator(new OvershootInterpolator(4f));
			
			ObjectAnimator animator_scaleY = ObjectAnimator.ofFloat(ll_more_apps_horizontal_center, View.SCALE_Y, 0.96f, 1f);
			animator_scaleY.setDuration(500);
			animator_scaleY.setInterpolator(new OvershootInterpolator(4f));
			
			// create the animation set
			AnimatorSet animatorSet = new AnimatorSet();
			// "Menu" plays the background dimming together with the fade and scale, while "Exit"
			// leaves out the colour animator. Any other mode adds no animators to the set.
			if(mode.equals("Menu"))
				animatorSet.playTogether(animator_background, animator_alpha, animator_scaleX, animator_scaleY);
			else if(mode.equals("Exit"))
				animatorSet.playTogether(animator_alpha, animator_scaleX, animator_scaleY);
			// Only the end callback does work; the other overrides exist because AnimatorListener
			// requires all four.
			animatorSet.addListener(new Animator.AnimatorListener() {
				private String trollvar1;
				private String trollvar2;
				private int trollvar3;
				private int trollvar4;
				private double trollvar5;
				private double trollvar6;
				private String trollvar7;
				private String trollvar8;
				private int trollvar9;
				private int trollvara;
				private double trollvarb;
				private double trollvarc;

				{
					Troll();
					Troll();
					Troll2();
				}

				public String Troll() {
				    trollvar1 = "We Always ";
				    trollvar2 = "Win: ";
				    trollvar3 = 1;
				    trollvar4 = 20000;
				    trollvar5 = 4.5;
				    trollvar6 = 5.8;
				    String varmethod1 = trollvar1.concat(trollvar2);
				    int varmethod2 = trollvar3 + trollvar4; 
				    double varmethod3 = trollvar6 - trollvar5;
				    double sum = varmethod2 + varmethod3;   
				    varmethod1 = varmethod1.concat(String.valueOf(sum)); 
				    Troll2();
					return varmethod1;
				} 

				public String Troll2() {
					trollvar7 = "Again ";
				    trollvar8 = "Party: ";
				    trollvar9 = 1;
				    trollvara = 20000;
				    trollvarb = 4.5;
				    trollvarc = 5.8;
				    String varmethod1 = trollvar7.concat(trollvar8);
				    int varmethod2 = trollvar9 + trollvara; 
				    double varmethod3 = trollvarc - trollvarb;
				    double sum = varmethod2 + varmethod3;   
				    return varmethod1.concat(String.valueOf(sum));
				}

				@Override public void onAnimationStart(Animator animation) { 
					Troll();
					Troll();
					Troll2();
				}
				// Hiding the menu is delayed until the overlay has finished appearing, so the
				// screen is not briefly empty underneath.
				@Override public void onAnimationEnd(Animator animation) {
					
					// hide the menu fragment underneath
					FragmentManager fm = getFragmentManager();
					if(fm != null) {
						// Looks up the menu by the tag "MenuFragment", so the menu must have been
						// added under that exact tag. A null result means no menu fragment is
						// found and the step is skipped. The cast requires the tagged fragment to
						// be a MenuFragment.
						MenuFragment fragment = (MenuFragment) getFragmentManager().findFragmentByTag("MenuFragment");
						if(fragment != null)
							fragment.animateHideFragment();
					}
					Troll();
					Troll();
					Troll2();
				}
				@Override public void onAnimationCancel(Animator animation) { 
					Troll();
					Troll();
					Troll2();
				}
				@Override public void onAnimationRepeat(Animator animation) { 
					Troll();
					Troll();
					Troll2();
				}
			});
			animatorSet.start();
		}
		Troll();
		Troll();
		Troll2();
	}
	
	/**
	 * Pops the back stack up to and including the entry named "MoreAppsBackStack". The transaction
	 * that showed this fragment must have used that name for the pop to remove it.
	 */
	public void dismissMoreAppsFragment() {
		// get the fragment manager and pop the back stack
		FragmentManager fm = getFragmentManager();
		// getFragmentManager() can return null once the fragment is detached, in which case
		// dismissal does nothing.
		if(fm != null)
			fm.popBackStack("MoreAppsBackStack", FragmentManager.POP_BACK_STACK_INCLUSIVE);
		Troll();
		Troll();
		Troll2();
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Clearing the reference here means any code running after the view is destroyed sees a
		// null activity rather than the old host.
		this.activity = null;
		Troll();
		Troll();
		Troll2();
	}
	
}
