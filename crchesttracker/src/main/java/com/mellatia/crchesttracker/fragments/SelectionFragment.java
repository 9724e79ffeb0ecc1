package com.mellatia.crchesttracker.fragments;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellatia.crchesttracker.MainActivity;
import com.mellatia.crchesttracker.R;
import com.mellatia.crchesttracker.support.ResourceRetriever;

public class SelectionFragment extends Fragment {

	public MainActivity activity;
	public String mode = "Setup"; // Setup, Switch, Edit
	public int selectedPosition = 0;

	public boolean isFragmentAnimationShown = false;

	public int screenWidth = 0;
	public int screenHeight = 0;

	public GridView gridView;

	public SelectionFragment() {
		// Required empty public constructor
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The host activity must be a MainActivity or this cast throws.
		activity = (MainActivity) getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The arguments must hold "Mode" (Setup, Switch or Edit) and "InitialPosition". A missing
		// position fails when it is unboxed.
		mode = (String) getArguments().get("Mode");

		selectedPosition = (Integer) getArguments().get("InitialPosition");

		View rootView = inflater.inflate(R.layout.fragment_selection, container, false);

		// Get the screen width and screen height
		screenWidth = activity.screenWidth;
		screenHeight = activity.screenHeight;

		// Width to height ratio of the selection content
		final float proportion = 0.7714286f;
		float selection_view_full_width = screenWidth;
		float selection_view_full_height = screenHeight * 0.835f;

		float current_proportion = selection_view_full_width / selection_view_full_height;

		float selection_left_spacing_width = 0;
		float selection_right_spacing_width = 0;
		float selection_horizontal_center_width = 0;

		float selection_top_spacing_height = 0;
		float selection_bottom_spacing_height = 0;
		float selection_vertical_center_height = 0;

		// The target ratio is width to height, so a wider area gets side spacing and a taller one
		// gets top and bottom spacing. For 2560x1440 the full height is 1202.4 and the ratio is
		// 2.13, so the center is 1202.4*0.7714286 = 927.6 wide and each side is (2560-927.6)/2 =
		// 816.2.
		if (current_proportion > proportion) { // Get height from full_height, then get width from proportion
			selection_top_spacing_height = 0;
			selection_bottom_spacing_height = 0;
			selection_vertical_center_height = selection_view_full_height;

			selection_left_spacing_width = (selection_view_full_width - (selection_view_full_height * proportion)) / 2;
			selection_right_spacing_width = selection_left_spacing_width;
			selection_horizontal_center_width = selection_view_full_width - selection_left_spacing_width - selection_right_spacing_width;
		} else if (current_proportion < proportion) { // Get width from full_width, then get height from proportion
			selection_left_spacing_width = 0;
			selection_right_spacing_width = 0;
			selection_horizontal_center_width = selection_view_full_width;

			selection_top_spacing_height = (selection_view_full_height - (selection_view_full_width / proportion)) / 2;
			selection_bottom_spacing_height = selection_top_spacing_height;
			selection_vertical_center_height = selection_view_full_height - selection_top_spacing_height - selection_bottom_spacing_height;
		} else if (current_proportion == proportion) { // Width and height fit
			selection_left_spacing_width = 0;
			selection_right_spacing_width = 0;
			selection_horizontal_center_width = selection_view_full_width;

			selection_top_spacing_height = 0;
			selection_bottom_spacing_height = 0;
			selection_vertical_center_height = selection_view_full_height;
		}

		// Define selection_left_spacing
		LinearLayout ll_selection_left_spacing = (LinearLayout) rootView.findViewById(R.id.ll_selection_left_spacing);
		LinearLayout.LayoutParams lp_selection_left_spacing = (LinearLayout.LayoutParams) ll_selection_left_spacing.getLayoutParams();
		// The int casts truncate, so the center and both spaces can add up to slightly less than
		// the full size.
		lp_selection_left_spacing.width = (int) selection_left_spacing_width;
		ll_selection_left_spacing.setLayoutParams(lp_selection_left_spacing);

		// Define selection_right_spacing
		LinearLayout ll_selection_right_spacing = (LinearLayout) rootView.findViewById(R.id.ll_selection_right_spacing);
		LinearLayout.LayoutParams lp_selection_right_spacing = (LinearLayout.LayoutParams) ll_selection_right_spacing.getLayoutParams();
		lp_selection_right_spacing.width = (int) selection_right_spacing_width;
		ll_selection_right_spacing.setLayoutParams(lp_selection_right_spacing);

		// Define selection_horizontal_center
		LinearLayout ll_selection_horizontal_center = (LinearLayout) rootView.findViewById(R.id.ll_selection_horizontal_center);
		LinearLayout.LayoutParams lp_selection_horizontal_center = (LinearLayout.LayoutParams) ll_selection_horizontal_center.getLayoutParams();
		lp_selection_horizontal_center.width = (int) selection_horizontal_center_width;
		ll_selection_horizontal_center.setLayoutParams(lp_selection_horizontal_center);

		// Define selection_top_spacing
		LinearLayout ll_selection_top_spacing = (LinearLayout) rootView.findViewById(R.id.ll_selection_top_spacing);
		LinearLayout.LayoutParams lp_selection_top_spacing = (LinearLayout.LayoutParams) ll_selection_top_spacing.getLayoutParams();
		lp_selection_top_spacing.height = (int) selection_top_spacing_height;
		ll_selection_top_spacing.setLayoutParams(lp_selection_top_spacing);

		// Define selection_bottom_spacing
		LinearLayout ll_selection_bottom_spacing = (LinearLayout) rootView.findViewById(R.id.ll_selection_bottom_spacing);
		LinearLayout.LayoutParams lp_selection_bottom_spacing = (LinearLayout.LayoutParams) ll_selection_bottom_spacing.getLayoutParams();
		lp_selection_bottom_spacing.height = (int) selection_bottom_spacing_height;
		ll_selection_bottom_spacing.setLayoutParams(lp_selection_bottom_spacing);

		// Define selection_vertical_center
		LinearLayout ll_selection_vertical_center = (LinearLayout) rootView.findViewById(R.id.ll_selection_vertical_center);
		LinearLayout.LayoutParams lp_selection_vertical_center = (LinearLayout.LayoutParams) ll_selection_vertical_center.getLayoutParams();
		lp_selection_vertical_center.height = (int) selection_vertical_center_height;
		ll_selection_vertical_center.setLayoutParams(lp_selection_vertical_center);

		// Get the selection_overlay window
		LinearLayout selection_overlay_window = (LinearLayout) rootView.findViewById(R.id.ll_selection_overlay);
		selection_overlay_window.setBackgroundResource(ResourceRetriever.getImage_SelectionOverlay(activity.language));

		// Get the back button
		ImageView iv_selection_back_button = (ImageView) rootView.findViewById(R.id.iv_selection_back_button);
		iv_selection_back_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismiss this fragment to ConfirmFragment
				dismissSelectionFragment();
				activity.showConfirmationFragment();
			}
		});

		// Check if it's in Edit mode or Switch mode, if so, hide this back button
		if (mode.equals("Edit") || mode.equals("Switch")) {
			// INVISIBLE keeps the button's space, so the layout stays the same in every mode.
			iv_selection_back_button.setVisibility(View.INVISIBLE);
		}

		// Set the image, check the language
		if (activity.language.equals("English") || activity.language.equals("Unknown")) {
			iv_selection_back_button.setImageResource(R.drawable.button_back_text);
		} else {
			iv_selection_back_button.setImageResource(R.drawable.button_back_icon);
		}

		// Get the next button
		ImageView iv_selection_next_button = (ImageView) rootView.findViewById(R.id.iv_selection_next_button);
		iv_selection_next_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Check if selectedPosition is not 0, if not, dismiss the Selection Fragment
				if (selectedPosition != 0) {
					// Record the value of selectedPosition into activity's chestPosition
					activity.currentChestPosition = selectedPosition;
					activity.saveCurrentChestPosition();
					// Dismiss this fragment to ChestTrackerFragment
					dismissSelectionFragment();
					activity.showChestTrackerFragment();
				}
			}
		});

		// Check if it's in Edit mode or Switch mode, if so, show the done button
		if (mode.equals("Edit") || mode.equals("Switch")) {
			// Only Setup mode picks the next button image from the selection, and the other modes
			// always show done.
			iv_selection_next_button.setImageResource(R.drawable.button_done);
		} else {
			updateNextButton(rootView);
		}

		// Get the close button
		ImageView iv_selection_close_button = (ImageView) rootView.findViewById(R.id.iv_selection_close_button);
		iv_selection_close_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Dismiss this fragment back to previous Fragment
				dismissSelectionFragment();
			}
		});

		// Check if it's in Setup mode, if so, hide the close button
		if (mode.equals("Setup")) {
			iv_selection_close_button.setVisibility(View.INVISIBLE);
		}

		// Get the grid view
		gridView = (GridView) rootView.findViewById(R.id.gv_selection_bars);

		// Create new ImageAdapter view
		ImageAdapter imageAdapter = new ImageAdapter();

		// Set the ImageAdapter to the gridView
		gridView.setAdapter(imageAdapter);

		// Add a ViewTreeObserver to run a code after this view's layout is done
		ViewTreeObserver vto = rootView.getViewTreeObserver();
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {
				// Global layout fires on every layout pass, and this flag keeps the entry
				// animation to the first one.
				if (isFragmentAnimationShown == false) {
					// Dim alpha and expand the fragments
					animateShowFragment();
					isFragmentAnimationShown = true;
				}
			}
		});

		return rootView;
	}

	public void updateNextButton(View myView) {
		if (mode.equals("Setup")) { // Only Setup mode changes the next button here
			View v = myView;
			if (v == null) {
				// With null the current fragment view is used. onCreateView passes its root
				// instead, because getView() returns null until onCreateView has returned.
				v = getView();
			}

			// Change the text or logo of next button based on selectedPosition
			ImageView iv_selection_next_button = (ImageView) v.findViewById(R.id.iv_selection_next_button);
			if (selectedPosition == 0) { // If chest position wasn't selected by user
				if (activity.language.equals("English") || activity.language.equals("Unknown")) { // Check the language
					iv_selection_next_button.setImageResource(R.drawable.button_pick_chest_position_text);
				} else {
					iv_selection_next_button.setImageResource(R.drawable.button_pick_chest_position_icon);
				}
			} else { // If chest position was selected by user
				if (activity.language.equals("English") || activity.language.equals("Unknown")) { // Check the language
					iv_selection_next_button.setImageResource(R.drawable.button_next_text);
				} else {
					iv_selection_next_button.setImageResource(R.drawable.button_next_icon);
				}
			}
		}
	}

	public class ImageAdapter extends BaseAdapter {

		// Number of items
		private final static int NUMBER_OF_ITEMS = 240;

		// Constructor method
		public ImageAdapter() {

		}

		@Override
		public int getCount() {
			return NUMBER_OF_ITEMS;
		}

		@Override
		public Object getItem(int position) {
			return NUMBER_OF_ITEMS;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Get the chest name at this position of the rotation
			final String chestName = activity.chestRotation.get(position + 1);

			// Get the layout inflater
			LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			RelativeLayout chest_bar_item = null;

			// If convertView is not null, which means that GridLayout is not creating new View, we will just reuse it
			// Otherwise, GridLayout is creating new item, and we let it create
			if (convertView != null){
				// A recycled item keeps its old images, so every image below is set again on each
				// bind.
				chest_bar_item = (RelativeLayout) convertView;
			} else {
				chest_bar_item = (RelativeLayout) layoutInflater.inflate(R.layout.ly_chest_bar_item, parent, false);
			}

			// Get back the background
			final ImageView iv_chest_bar_item_background = (ImageView) chest_bar_item.findViewById(R.id.iv_chest_bar_item_background);

			// Set on click listener to it
			iv_chest_bar_item_background.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Set on the selected background
					selectedPosition = (position + 1);

					// Update the logo and text of next button
					updateNextButton(null);

					// Invalidate the whole view of GridView to update changes
					gridView.invalidateViews();

				}
			});

			// Set the selected color for it
			if ((position + 1) == selectedPosition) { // If this item is selected, set the background with the selected color
				iv_chest_bar_item_background.setImageResource(ResourceRetriever.getChestBarSelectedImage(chestName));
			} else { // If it's not selected
				iv_chest_bar_item_background.setImageResource(ResourceRetriever.getChestBarImage(chestName));
			}

			// Get back the overlay, and set the text images
			ImageView iv_chest_bar_item_overlay = (ImageView) chest_bar_item.findViewById(R.id.iv_chest_bar_item_overlay);
			if (chestName.equals("Silver")) {
				iv_chest_bar_item_overlay.setImageResource(ResourceRetriever.getImage_ChestBarSilverOverlay(activity.language));
			} else if (chestName.equals("Golden")) {
				iv_chest_bar_item_overlay.setImageResource(ResourceRetriever.getImage_ChestBarGoldenOverlay(activity.language));
			} else if (chestName.equals("Giant")) {
				iv_chest_bar_item_overlay.setImageResource(ResourceRetriever.getImage_ChestBarGiantOverlay(activity.language));
			} else if (chestName.equals("Magical")) {
				iv_chest_bar_item_overlay.setImageResource(ResourceRetriever.getImage_ChestBarMagicalOverlay(activity.language));
			}

			// Get back the location label, and set the location text, based on the screen width
			TextView tv_chest_bar_item_location = (TextView) chest_bar_item.findViewById(R.id.tv_chest_bar_item_location);
			// The label height is 7.5% of the screen width, so 81px on a 1080-wide screen.
			setTextHeight(tv_chest_bar_item_location, screenWidth * 0.075f);
			tv_chest_bar_item_location.setText("" + (position + 1));

			return chest_bar_item;
		}
	}

	public void setTextHeight(TextView tv, float textHeight) {
		// Set the supercell_magic font
		Typeface tf = Typeface.createFromAsset(activity.getAssets(), "fonts/supercell_magic_0.ttf");
		tv.setTypeface(tf);

		// Set a test size
		tv.setTextSize(30);

		// Find the difference of the test size to the desired size
		float testTextSize = tv.getTextSize();
		// setTextSize takes sp but getTextSize returns px, so this finds the px-per-sp factor and
		// turns the wanted pixel height into sp. At a factor of 3, 30sp reads as 90px. A wanted
		// height of 81px then gives 30/90*81 = 27sp.
		float newTextSize = (30 / testTextSize) * textHeight;

		// Set it to the desired size
		tv.setTextSize(newTextSize);
	}

	public void animateShowFragment() {
		View rootView = getView();

		if (rootView != null) {
			LinearLayout selection_horizontal_center = (LinearLayout) rootView.findViewById(R.id.ll_selection_horizontal_center);
			LinearLayout selection_background = (LinearLayout) rootView.findViewById(R.id.ll_selection_background); // For background dim-in

			// Create background animation
			final ObjectAnimator animator_background = ObjectAnimator.ofInt(selection_background, "backgroundColor", 0x00000000, 0x77000000);
			animator_background.setDuration(500);
			// Without ArgbEvaluator, ofInt would blend the packed colors as plain integers and
			// give wrong middle colors. This one fades from clear to a partly transparent black.
			animator_background.setEvaluator(new ArgbEvaluator());

			// Create scale animation on x-axis
			final ObjectAnimator animator_scaleX = ObjectAnimator.ofFloat(selection_horizontal_center, View.SCALE_X, 0.97f, 1f);
			animator_scaleX.setDuration(300);
			// The overshoot lets the content grow from 97% past full size and then settle back to
			// 1.
			animator_scaleX.setInterpolator(new OvershootInterpolator(4f));

			// Create scale animation on y-axis
			final ObjectAnimator animator_scaleY = ObjectAnimator.ofFloat(selection_horizontal_center, View.SCALE_Y, 0.97f, 1f);
			animator_scaleY.setDuration(300);
			animator_scaleY.setInterpolator(new OvershootInterpolator(4f));

			// Create animation set
			final AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.playTogether(animator_background, animator_scaleX, animator_scaleY);

			// Start the animation
			animatorSet.start();

		}
	}

	public void dismissSelectionFragment() {
		FragmentManager fm = getFragmentManager();
		// The fragment manager is null once the fragment is detached.
		if (fm != null) {
			// This pops the entry named "SelectionBackStack" and every entry above it.
			fm.popBackStack("SelectionBackStack", FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();

		// These references are cleared when the view goes, so click handlers must not run after
		// this.
		gridView = null;
		activity = null;
	}
}
