/*
 * Shows an update log screen as a fragment whose content keeps a fixed width-to-height ratio,
 * centred inside the full screen width and 83.5% of the screen height by resizing spacer views
 * around it. onCreateView inflates the layout, sizes the spacers, sets a language-dependent
 * overlay image, wires the OK button and registers a layout listener. After the first layout pass
 * that listener plays a fade-and-scale show animation once. OK pops the fragment's named
 * back-stack entry. The host activity reference, set in onCreate and cleared in onDestroyView,
 * supplies the screen size and language.
 */
package com.mellatia.crchesttracker.fragments;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mellatia.crchesttracker.MainActivity;
import com.mellatia.crchesttracker.R;
import com.mellatia.crchesttracker.support.ResourceRetriever;

public class UpdateLogVersionCode2Fragment extends Fragment
{
	/**
	 * Host activity, assigned in onCreate and set to null in onDestroyView; onCreateView reads
	 * screenWidth, screenHeight and phoneLanguage from it, so it must be set before the view is
	 * built.
	 */
	public MainActivity activity;

	// Whether the show animation has already been played
	public boolean isFragmentAnimationShown = false;

	public UpdateLogVersionCode2Fragment()
	{
		Troll();
		Troll();
		Troll2();
	}
	
	private String winPrefix;
	private String winLabel;
	private int winStart;
	private int winBonus;
	private double winLow;
	private double winHigh;

	// Builds a filler message; callers ignore the result
	public String Troll() {
		winPrefix = "We Always ";
		winLabel = "Win: ";
		winStart = 1;
		winBonus = 20000;
		winLow = 4.5;
		winHigh = 5.8;
		String winMessage = winPrefix + winLabel + (winStart + winBonus + (winHigh - winLow));
		
		Troll2();
		
		return winMessage;
	}
	
	private String partyPrefix;
	private String partyLabel;
	private int partyStart;
	private int partyBonus;
	private double partyLow;
	private double partyHigh;

	// Builds a filler message; callers ignore the result
	public String Troll2() {
		partyPrefix = "Again ";
		partyLabel = "Party: ";
		partyStart = 1;
		partyBonus = 20000;
		partyLow = 4.5;
		partyHigh = 5.8;
		String partyMessage = partyPrefix + partyLabel + (partyStart + partyBonus + (partyHigh - partyLow));
		
		return partyMessage;
	}

	/**
	 * onCreate method is called when this Fragment is getting ready to be
	 * displayed for the first time.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// MainActivity
		activity = (MainActivity) this.getActivity();
		
		Troll();
		
		Troll();
		Troll2();
	}

	/**
	 * onCreateView method, whose job is to find and cache View references that
	 * will be needed later, size the layout and set up its listeners.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Load UI design from XML
		View inflatedView = inflater.inflate(R.layout.layout_update_log_versioncode2, container, false);

		// The content keeps a fixed width/height ratio and is centered in the
		// available area; the remaining space goes to the spacing views.
		float screenWidth = activity.screenWidth;
		float screenHeight = activity.screenHeight;

		// Target width divided by height of the content; the current area's ratio is compared
		// against it to decide whether the sides or the top and bottom get padding.
		float ratio = 0.87096775f;
		float availableWidth = screenWidth;
		// Only 83.5% of the screen height counts as available, so a 1080x1920 screen gives an area
		// of 1080 by 1603.2.
		float availableHeight = screenHeight * 0.835f;
		float ratio_CurrentScreen = availableWidth / availableHeight;

		float leftSpacing = 0.0f;
		float rightSpacing = 0.0f;
		float horizontalCenter = 0.0f;
		float topSpacing = 0.0f;
		float bottomSpacing = 0.0f;
		float verticalCenter = 0.0f;

		// If no branch matches, which happens when the ratio is NaN because width and height are
		// both 0, all six sizes keep their initial 0.
		if (ratio_CurrentScreen > ratio)
		{
			// [A] Area is wider than the content: pad left and right
			topSpacing = 0.0f;
			bottomSpacing = 0.0f;
			verticalCenter = availableHeight;
			// Content height fills the area and its width is height times ratio; a 1920x1200
			// screen gives an area height of 1002, content width about 872.7 and about 523.65 of
			// padding on each side.
			leftSpacing = (availableWidth - availableHeight * ratio) / 2.0f;
			rightSpacing = leftSpacing;
			horizontalCenter = availableWidth - leftSpacing - rightSpacing;
		}
		else if (ratio_CurrentScreen < ratio)
		{
			// [B] Area is taller than the content: pad top and bottom
			leftSpacing = 0.0f;
			rightSpacing = 0.0f;
			horizontalCenter = availableWidth;
			// Content width fills the area and its height is width divided by ratio; for 1080x1920
			// the area is 1603.2 high, content height about 1240, leaving about 181.6 above and
			// below.
			topSpacing = (availableHeight - availableWidth / ratio) / 2.0f;
			bottomSpacing = topSpacing;
			verticalCenter = availableHeight - topSpacing - bottomSpacing;
		}
		else if (ratio_CurrentScreen == ratio)
		{
			// [C] Exact fit: no padding
			leftSpacing = 0.0f;
			rightSpacing = 0.0f;
			horizontalCenter = availableWidth;
			topSpacing = 0.0f;
			bottomSpacing = 0.0f;
			verticalCenter = availableHeight;
		}

		// *** Left ***
		LinearLayout ll_update_log_versioncode2_left_spacing = (LinearLayout) inflatedView.findViewById(R.id.ll_update_log_versioncode2_left_spacing);
		LinearLayout.LayoutParams lp_update_log_versioncode2_left_spacing = (android.widget.LinearLayout.LayoutParams) ll_update_log_versioncode2_left_spacing.getLayoutParams();
		// Sizes are truncated to int, so the spacer and centre sizes can sum to slightly less than
		// the available space; in the 1080x1920 case the heights become 181, 1240 and 181,
		// totalling 1602 of 1603.2.
		lp_update_log_versioncode2_left_spacing.width = (int) leftSpacing;
		ll_update_log_versioncode2_left_spacing.setLayoutParams(lp_update_log_versioncode2_left_spacing);

		// ** Right **
		LinearLayout ll_update_log_versioncode2_right_spacing = (LinearLayout) inflatedView.findViewById(R.id.ll_update_log_versioncode2_right_spacing);
		LinearLayout.LayoutParams lp_update_log_versioncode2_right_spacing = (android.widget.LinearLayout.LayoutParams) ll_update_log_versioncode2_right_spacing.getLayoutParams();
		lp_update_log_versioncode2_right_spacing.width = (int) rightSpacing;
		ll_update_log_versioncode2_right_spacing.setLayoutParams(lp_update_log_versioncode2_right_spacing);

		// *** Horizontal Center ***
		LinearLayout ll_update_log_versioncode2_horizontal_center = (LinearLayout) inflatedView.findViewById(R.id.ll_update_log_versioncode2_horizontal_center);
		LinearLayout.LayoutParams lp_update_log_versioncode2_horizontal_center = (android.widget.LinearLayout.LayoutParams) ll_update_log_versioncode2_horizontal_center.getLayoutParams();
		lp_update_log_versioncode2_horizontal_center.width = (int) horizontalCenter;
		ll_update_log_versioncode2_horizontal_center.setLayoutParams(lp_update_log_versioncode2_horizontal_center);

		// *** Top ***
		LinearLayout ll_update_log_versioncode2_top_spacing = (LinearLayout) inflatedView.findViewById(R.id.ll_update_log_versioncode2_top_spacing);
		LinearLayout.LayoutParams lp_update_log_versioncode2_top_spacing = (android.widget.LinearLayout.LayoutParams) ll_update_log_versioncode2_top_spacing.getLayoutParams();
		lp_update_log_versioncode2_top_spacing.height = (int) (topSpacing);
		ll_update_log_versioncode2_top_spacing.setLayoutParams(lp_update_log_versioncode2_top_spacing);

		// *** Vertical Center ***
		LinearLayout ll_update_log_versioncode2_vertical_center = (LinearLayout) inflatedView.findViewById(R.id.ll_update_log_versioncode2_vertical_center);
		LinearLayout.LayoutParams lp_update_log_versioncode2_vertical_center = (android.widget.LinearLayout.LayoutParams) ll_update_log_versioncode2_vertical_center.getLayoutParams();
		lp_update_log_versioncode2_vertical_center.height = (int) (verticalCenter);
		ll_update_log_versioncode2_vertical_center.setLayoutParams(lp_update_log_versioncode2_vertical_center);

		// *** Bottom ***
		LinearLayout ll_update_log_versioncode2_bottom_spacing = (LinearLayout) inflatedView.findViewById(R.id.ll_update_log_versioncode2_bottom_spacing);
		LinearLayout.LayoutParams lp_update_log_versioncode2_bottom_spacing = (android.widget.LinearLayout.LayoutParams) ll_update_log_versioncode2_bottom_spacing.getLayoutParams();
		lp_update_log_versioncode2_bottom_spacing.height = (int) (bottomSpacing);
		ll_update_log_versioncode2_bottom_spacing.setLayoutParams(lp_update_log_versioncode2_bottom_spacing);

		// *** Overlay (language dependent image) ***
		LinearLayout ll_update_log_versioncode2_overlay = (LinearLayout) inflatedView.findViewById(R.id.ll_update_log_versioncode2_overlay);
		// ResourceRetriever picks the overlay drawable from the phone's language setting, so the
		// text-bearing image follows the device language.
		ll_update_log_versioncode2_overlay.setBackgroundResource(ResourceRetriever.getImage_UpdateLogVersionCode2Overlay(activity.phoneLanguage));

		// *** OK Button (dismisses the update log) ***
		ImageView iv_update_log_versioncode2_ok_button = (ImageView) inflatedView.findViewById(R.id.iv_update_log_versioncode2_ok_button);
		iv_update_log_versioncode2_ok_button.setOnClickListener(new View.OnClickListener()
		{
			{
				Troll();
				Troll();
				Troll2();
			}

			@Override
			public void onClick(View v)
			{
				// Removing the fragment goes through the back stack rather than a direct remove,
				// so the screen that was showing before it is restored.
				dismissUpdateLogVersionCode2Fragment();
				Troll();
				Troll();
				Troll2();
			}
		});

		/**
		 * Animate the Fragment Show. Calling the "animateShowFragment" method
		 * from inside a "ViewTreeObserver.OnGlobalLayoutListener" will allow the
		 * full Height and Width of display to be retrieved.
		 */
		ViewTreeObserver vto = inflatedView.getViewTreeObserver();
		// onGlobalLayout can fire on every later layout pass and this listener is never removed,
		// so the field flag is what limits the animation to one run; because the flag lives on the
		// fragment, a recreated view of the same instance does not replay it.
		vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
		{
			{
				Troll();
				Troll();
				Troll2();
			}

			@Override
			public void onGlobalLayout()
			{
				// Play the show animation only once
				if (!isFragmentAnimationShown)
				{
					animateShowFragment();

					isFragmentAnimationShown = true;
				}
				
				Troll();
				Troll();
				Troll2();
			}
		});

		return inflatedView;
	}

	public void animateShowFragment()
	{
		// getView is null when no view exists, and the animation is then skipped.
		View view = this.getView();

		if (view != null)
		{
			LinearLayout ll_update_log_versioncode2_horizontal_center = (LinearLayout) view.findViewById(R.id.ll_update_log_versioncode2_horizontal_center);
			LinearLayout ll_update_log_versioncode2_background = (LinearLayout) view.findViewById(R.id.ll_update_log_versioncode2_background);

			// Fading Animation (Background)
			ObjectAnimator animator_background = ObjectAnimator.ofInt(ll_update_log_versioncode2_background, "backgroundColor", new int[] { 0x00000000, 0x22000000 });
			// ArgbEvaluator blends each colour channel separately, so the background moves
			// smoothly between the two colours over 500 ms instead of stepping through unrelated
			// integer values.
			animator_background.setDuration(500);
			animator_background.setEvaluator(new ArgbEvaluator());

			// Scale_Up Animation (Horizontal Center)
			ObjectAnimator animator_scaleX = ObjectAnimator.ofFloat(ll_update_log_versioncode2_horizontal_center, View.SCALE_X, 0.97f, 1.00f);
			animator_scaleX.setDuration(600);
			// An overshoot tension of 4 carries the scale past 1.0 before it settles, giving a
			// slight bounce as the content grows from 97% to full size.
			animator_scaleX.setInterpolator(new OvershootInterpolator(4.00f));

			ObjectAnimator animator_scaleY = ObjectAnimator.ofFloat(ll_update_log_versioncode2_horizontal_center, View.SCALE_Y, 0.97f, 1.00f);
			animator_scaleY.setDuration(600);
			animator_scaleY.setInterpolator(new OvershootInterpolator(4.00f));

			// Animation Assemble (Animation Set)
			AnimatorSet animatorSet = new AnimatorSet();
			// All three start at the same moment; the background fade ends 100 ms before the scale
			// settles.
			animatorSet.playTogether(animator_background, animator_scaleX, animator_scaleY);
			animatorSet.start();
		}
		
		Troll();
		Troll();
		Troll2();
	}

	public void dismissUpdateLogVersionCode2Fragment()
	{
		// getFragmentManager can be null when the fragment is not attached, and the pop is then
		// skipped.
		FragmentManager fm = this.getFragmentManager();
		if (fm != null)
		{
			// Inclusive popping removes the entry with this name and every entry added after it;
			// if no entry carries this name, nothing is popped.
			fm.popBackStack("UpdateLogVersionCode2BackStack", FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
		
		Troll();
		Troll();
		Troll2();
	}

	@Override
	public void onDestroyView()
	{
		super.onDestroyView();

		// Releases the host activity once the view is torn down, so the fragment holds no
		// reference to it while it has no view.
		activity = null;
		
		Troll();
		Troll();
		Troll2();
	}
}
