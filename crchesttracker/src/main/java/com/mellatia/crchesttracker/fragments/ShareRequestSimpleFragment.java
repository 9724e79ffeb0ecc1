/*
 * Shows a share prompt as an overlay: a centre panel kept at a fixed aspect ratio inside the
 * screen width and 83.5% of the screen height, with spacer views filling the leftover room.
 * onCreate caches the host MainActivity, and onCreateView reads its screen size and language to
 * size the spacers and pick images. After the first layout pass the overlay fades in a dim
 * background and pops the panel, then asks any MenuFragment to hide. Tapping the background pops
 * the "ShareRequestSimpleBackStack" entry. Tapping share does so too, but only when no
 * MenuFragment is found, and first clears and saves the activity's share-request flag and shares.
 */
package com.mellatia.crchesttracker.fragments;

import android.animation.Animator;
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mellatia.crchesttracker.MainActivity;
import com.mellatia.crchesttracker.R;
import com.mellatia.crchesttracker.support.ResourceRetriever;

public class ShareRequestSimpleFragment extends Fragment
{
	
	/**
	 * Set in onCreate and set to null in onDestroyView, so it is only non-null between those two
	 * callbacks; onCreateView and the share click read it.
	 */
	public MainActivity activity;
	
	public ShareRequestSimpleFragment()
	{
		
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The cast throws ClassCastException if the host activity is not a MainActivity.
		activity = (MainActivity) getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.fragment_share_request_simple, container, false);
		
		/**** RELAYOUT COMPONENTS ****/
		
		//prepare image ratio
		float expectedRatio = 1.0485437f;
		float availableWidth = activity.screenWidth;
		// The panel area is the full screen width but only 83.5% of the screen height.
		float availableHeight = activity.screenHeight * 0.835f;
		float availableRatio = availableWidth / availableHeight;
		
		//prepare layout variables
		float leftSpacing = 0f;
		// All sizes start at 0, so if the ratio is NaN (for instance both screen sizes are 0) no
		// branch below runs and every spacer and centre size stays 0.
		float rightSpacing = 0f;
		float horizontalCenter = 0f;
		float topSpacing = 0f;
		float bottomSpacing = 0f;
		float verticalCenter = 0f;
		
		//calculate which side is longer
		if (availableRatio > expectedRatio)
		{
			//layout blank on left/right sides => Vertical image
			//calculate left/right spaces
			leftSpacing = (availableWidth - (availableHeight * expectedRatio)) / 2f;
			// Area wider than the panel: the panel takes the full height, and the leftover width
			// is split evenly between the left and right spacers.
			rightSpacing = leftSpacing;
			// This equals availableHeight * expectedRatio, the panel width at full height.
			horizontalCenter = availableWidth - leftSpacing - rightSpacing;
			//assign other space to 0
			topSpacing = 0f;
			bottomSpacing = topSpacing;
			verticalCenter = availableHeight;
		}
		else if (availableRatio < expectedRatio)
		{
			//layout blank on top/bottom sides => Horizontal image
			//calculate top/bottom spaces
			topSpacing = (availableHeight - (availableWidth / expectedRatio)) / 2;
			// Area taller than the panel: the panel takes the full width. For example, at 1080 x
			// 1920, availableHeight is 1603.2 and the ratio is about 0.674. The panel height is
			// 1080 / 1.0485437 ≈ 1030, so topSpacing and bottomSpacing are each about (1603.2 -
			// 1030) / 2 ≈ 286.6.
			bottomSpacing = topSpacing;
			verticalCenter = availableHeight - topSpacing - bottomSpacing;
			//assign other space to 0
			leftSpacing = 0f;
			rightSpacing = leftSpacing;
			horizontalCenter = availableWidth;
		}
		else if (availableRatio == expectedRatio)
		{
			//layout perfect
			//assign left/right space to 0
			leftSpacing = 0f;
			// Exact float equality only; the panel fills the area and no spacers are needed.
			rightSpacing = 0f;
			horizontalCenter = availableWidth;
			//assign top/bottom space to 0
			topSpacing = 0f;
			bottomSpacing = 0f;
			verticalCenter = availableHeight;
		}
		
		// Each size is truncated to int when assigned, so the spacers and centre can add up to
		// slightly less than the available area. Left, right and horizontal centre set widths;
		// top, bottom and vertical centre set heights.
		LinearLayout ll_share_request_simple_left_spacing = (LinearLayout) rootView.findViewById(R.id.ll_share_request_simple_left_spacing);
		LinearLayout.LayoutParams lp_share_request_simple_left_spacing = (LinearLayout.LayoutParams) ll_share_request_simple_left_spacing.getLayoutParams();
		lp_share_request_simple_left_spacing.width = (int) leftSpacing;
		ll_share_request_simple_left_spacing.setLayoutParams(lp_share_request_simple_left_spacing);
		
		LinearLayout ll_share_request_simple_right_spacing = (LinearLayout) rootView.findViewById(R.id.ll_share_request_simple_right_spacing);
		LinearLayout.LayoutParams lp_share_request_simple_right_spacing = (LinearLayout.LayoutParams) ll_share_request_simple_right_spacing.getLayoutParams();
		lp_share_request_simple_right_spacing.width = (int) rightSpacing;
		ll_share_request_simple_right_spacing.setLayoutParams(lp_share_request_simple_right_spacing);
		
		LinearLayout ll_share_request_simple_horizontal_center = (LinearLayout) rootView.findViewById(R.id.ll_share_request_simple_horizontal_center);
		LinearLayout.LayoutParams lp_share_request_simple_horizontal_center = (LinearLayout.LayoutParams) ll_share_request_simple_horizontal_center.getLayoutParams();
		lp_share_request_simple_horizontal_center.width = (int) horizontalCenter;
		ll_share_request_simple_horizontal_center.setLayoutParams(lp_share_request_simple_horizontal_center);
		
		LinearLayout ll_share_request_simple_top_spacing = (LinearLayout) rootView.findViewById(R.id.ll_share_request_simple_top_spacing);
		LinearLayout.LayoutParams lp_share_request_simple_top_spacing = (LinearLayout.LayoutParams) ll_share_request_simple_top_spacing.getLayoutParams();
		lp_share_request_simple_top_spacing.height = (int) topSpacing;
		ll_share_request_simple_top_spacing.setLayoutParams(lp_share_request_simple_top_spacing);
		
		LinearLayout ll_share_request_simple_bottom_spacing = (LinearLayout) rootView.findViewById(R.id.ll_share_request_simple_bottom_spacing);
		LinearLayout.LayoutParams lp_share_request_simple_bottom_spacing = (LinearLayout.LayoutParams) ll_share_request_simple_bottom_spacing.getLayoutParams();
		lp_share_request_simple_bottom_spacing.height = (int) bottomSpacing;
		ll_share_request_simple_bottom_spacing.setLayoutParams(lp_share_request_simple_bottom_spacing);
		
		LinearLayout ll_share_request_simple_vertical_center = (LinearLayout) rootView.findViewById(R.id.ll_share_request_simple_vertical_center);
		LinearLayout.LayoutParams lp_share_request_simple_vertical_center = (LinearLayout.LayoutParams) ll_share_request_simple_vertical_center.getLayoutParams();
		lp_share_request_simple_vertical_center.height = (int) verticalCenter;
		ll_share_request_simple_vertical_center.setLayoutParams(lp_share_request_simple_vertical_center);
		
		LinearLayout ll_share_request_simple_background = (LinearLayout) rootView.findViewById(R.id.ll_share_request_simple_background);
		// A tap anywhere on the dimmed background closes the overlay without sharing.
		ll_share_request_simple_background.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismissShareRequestSimpleFragment();
			}
		});
		
		// Share Request Simple
		ImageView iv_share_request_simple_share_button_overlay = (ImageView) rootView.findViewById(R.id.iv_share_request_simple_share_button_overlay);
		// Both images are chosen per activity.language through ResourceRetriever.
		iv_share_request_simple_share_button_overlay.setImageResource(ResourceRetriever.getImage_ShareButtonOverlay(activity.language));
		LinearLayout ll_share_request_simple_overlay = (LinearLayout) rootView.findViewById(R.id.ll_share_request_simple_overlay);
		ll_share_request_simple_overlay.setBackgroundResource(ResourceRetriever.getImage_ShareRequestSimpleOverlay(activity.language));
		FrameLayout fl_share_request_simple_share_button = (FrameLayout) rootView.findViewById(R.id.fl_share_request_simple_share_button);
		fl_share_request_simple_share_button.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The share action runs only when no fragment is registered under the
				// "MenuFragment" tag; otherwise the tap does nothing.
				MenuFragment menuFragment = (MenuFragment) getFragmentManager().findFragmentByTag("MenuFragment");
				if(menuFragment == null)
				{
					// The flag is cleared and persisted before shareToFriend(false) runs, then the
					// overlay is popped.
					activity.isShareRequestDisplayAvailable = false;
					activity.saveShareRequestDisplayAvailable();
					
					activity.shareToFriend(false);
					dismissShareRequestSimpleFragment();
				}
			}
		});
		
		// Check if first layout completed
	    ViewTreeObserver vto = rootView.getViewTreeObserver();
	    // This listener is never removed, so onGlobalLayout fires on every layout pass;
	    // isFragmentAnimationShown limits the entry animation to the first pass, when the resized
	    // views have been measured.
	    vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener()
	    {
	        @Override
	        public void onGlobalLayout()
	        {
	        	if(isFragmentAnimationShown == false)
	        	{
	        		animateShowFragment();
	        		isFragmentAnimationShown = true;
	        	}
	        }
	    });
		
		return rootView;
	}
	
	/**** ANIMATION CONTROLL ****/
	
	public boolean isFragmentAnimationShown = false;
	
	/**
	 * Does nothing when getView() is null, that is, before the view exists or after it has been
	 * destroyed.
	 */
	public void animateShowFragment()
	{
		//get root view
		View rootView = getView();
		
		if(rootView != null)
		{
			LinearLayout ll_share_request_simple_horizontal_center = (LinearLayout) rootView.findViewById(R.id.ll_share_request_simple_horizontal_center);
			LinearLayout ll_share_request_simple_background = (LinearLayout) rootView.findViewById(R.id.ll_share_request_simple_background);
			
				// ArgbEvaluator blends each colour channel separately, from fully transparent to
				// semi-transparent black; without it, ofInt would step through the raw integer and
				// produce stray colours.
				ObjectAnimator animator_background = ObjectAnimator.ofInt(ll_share_request_simple_background, "backgroundColor", 0, 0x77000000);
		            animator_background.setDuration(500);
			    animator_background.setEvaluator(new ArgbEvaluator());
				
				// The panel grows from 97% to full size. OvershootInterpolator(4f) pushes it
				// briefly past 1 before it settles, which gives a pop effect.
				ObjectAnimator animator_scaleX = ObjectAnimator.ofFloat(ll_share_request_simple_horizontal_center, ImageView.SCALE_X, 0.97f, 1f);
					animator_scaleX.setDuration(300);
					animator_scaleX.setInterpolator(new OvershootInterpolator(4f));
				
				ObjectAnimator animator_scaleY = ObjectAnimator.ofFloat(ll_share_request_simple_horizontal_center, ImageView.SCALE_Y, 0.97f, 1f);
					animator_scaleY.setDuration(300);
					animator_scaleY.setInterpolator(new OvershootInterpolator(4f));
				
			AnimatorSet animatorSet = new AnimatorSet();
				// All three animators start together, and the set ends when the longest one, the
				// 500 ms background fade, finishes.
				animatorSet.playTogether(animator_background, animator_scaleX, animator_scaleY);
				
				animatorSet.addListener(new Animator.AnimatorListener()
				{
					@Override
					public void onAnimationStart(Animator animation)
					{
						
					}

					@Override
					public void onAnimationEnd(Animator animation)
					{
						// The fragment may have been detached by the time the animation ends, so a
						// null manager skips hiding the menu.
						FragmentManager fm = getFragmentManager();
						if(fm != null)
						{
							MenuFragment fragment = (MenuFragment) getFragmentManager().findFragmentByTag("MenuFragment");
							if(fragment != null)	{	fragment.animateHideFragment();		}
						}
					}

					@Override
					public void onAnimationCancel(Animator animation)
					{
						
					}

					@Override
					public void onAnimationRepeat(Animator animation)
					{
						
					}
					
				});
				
				animatorSet.start();
		}
	}
	
	public void dismissShareRequestSimpleFragment()
	{
		FragmentManager fm = getFragmentManager();
		if(fm != null)
		{
			// POP_BACK_STACK_INCLUSIVE pops every entry above the named one and that entry as
			// well; if no entry has this name, nothing is popped.
			fm.popBackStack("ShareRequestSimpleBackStack", FragmentManager.POP_BACK_STACK_INCLUSIVE);
		}
	}
	
	/**** DISPOSE ****/
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		// The activity reference is dropped with the view; onCreate sets it again if the fragment
		// is created anew.
		activity = null;
	}
}
