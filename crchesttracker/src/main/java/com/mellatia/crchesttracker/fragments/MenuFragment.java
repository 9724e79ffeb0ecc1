/*
 * Builds a slide-in menu panel over the main screen that delegates each button to MainActivity and
 * removes itself after a slide-out animation. onCreate stores the host activity, onCreateView
 * inflates the layout, sets language-specific overlay images and wires the click handlers, and a
 * one-shot global layout listener starts the show animation once the view is attached. Tapping the
 * background runs the hide animation, whose end removes the fragment through the FragmentManager
 * by its tag. The two boolean flags keep the show animation from running twice and the hide
 * sequence from being restarted while it runs.
 */
package com.mellatia.crchesttracker.fragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mellatia.crchesttracker.MainActivity;
import com.mellatia.crchesttracker.R;
import com.mellatia.crchesttracker.support.ResourceRetriever;

public class MenuFragment extends Fragment {

	/**
	 * Host activity, set in onCreate and cleared in onDestroyView; onCreateView and both animation
	 * methods read its language and screen size, so they rely on it being non-null.
	 */
	MainActivity activity;

	/**
	 * Set by the layout listener after the first show animation; layout passes after that do not
	 * replay it.
	 */
	public boolean isFragmentAnimationShown = false;

	/**
	 * Set once a hide animation starts; it is never reset here, so each instance runs at most one
	 * hide sequence.
	 */
	public boolean isFragmentDismissing = false;

	/**
	 * Runs Troll twice and Troll2 once; no field is assigned, so both flags start false.
	 */
	public MenuFragment() {
		Troll();
		Troll();
		Troll2();
	}

	/**
	 * Concatenates the prefix, the label and a number; Troll2 is also called along the way.
	 */
	public String Troll(){
		String winPrefix = "We Always ";
		String winLabel = "Win: ";
		int winBase = 1;
		int winBonus = 20000;
		double winLow = 4.5;
		double winHigh = 5.8;
		// The int sum 1 + 20000 is widened to double when added to 5.8 - 4.5, so the text is that
		// double's string form, roughly 20002.3, with a decimal point.
		String winMessage = winPrefix.concat(winLabel).concat(String.valueOf(winBase+winBonus+(winHigh-winLow)));
		Troll2();
		return winMessage;
	}

	public String Troll2(){
		String partyPrefix = "Again ";
		String partyLabel = "Party: ";
		int partyBase = 1;
		int partyBonus = 20000;
		double partyLow = 4.5;
		double partyHigh = 5.8;
		// Same arithmetic as Troll, 1 + 20000 + (5.8 - 4.5) as a double, appended after the prefix
		// and label.
		return partyPrefix.concat(partyLabel).concat(String.valueOf(partyBase+partyBonus+(partyHigh-partyLow)));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast fails with ClassCastException if the fragment is attached to any other activity
		// type; onCreate runs before onCreateView, so activity is set before the overlays below
		// read its language.
		activity = (MainActivity)getActivity();
		Troll();
		Troll();
		Troll2();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu, container, false);
        
        // Acquire resources =============================================================================================================
        ImageView iv_menu_share_icon_overlay = (ImageView)view.findViewById(R.id.iv_menu_share_icon_overlay);
        // Each overlay image is chosen by the activity's current language through
        // ResourceRetriever.
        iv_menu_share_icon_overlay.setImageResource(ResourceRetriever.getImage_MenuShareIconOverlay(activity.language));
        
        ImageView iv_menu_help_icon_overlay = (ImageView)view.findViewById(R.id.iv_menu_help_icon_overlay);
        iv_menu_help_icon_overlay.setImageResource(ResourceRetriever.getImage_MenuHelpIconOverlay(activity.language));
        
        ImageView iv_menu_settings_icon_overlay = (ImageView)view.findViewById(R.id.iv_menu_settings_icon_overlay);
        iv_menu_settings_icon_overlay.setImageResource(ResourceRetriever.getImage_MenuSettingsIconOverlay(activity.language));
        
        ImageView iv_menu_about_icon_overlay = (ImageView)view.findViewById(R.id.iv_menu_about_icon_overlay);
        iv_menu_about_icon_overlay.setImageResource(ResourceRetriever.getImage_MenuAboutIconOverlay(activity.language));
        
        ImageView iv_menu_moreapps_icon_overlay = (ImageView)view.findViewById(R.id.iv_menu_moreapps_icon_overlay);
        iv_menu_moreapps_icon_overlay.setImageResource(ResourceRetriever.getImage_MenuMoreAppsIconOverlay(activity.language));
        
        
        // Tapping the background hides the menu =========================================================================================
        LinearLayout ll_menu_background = (LinearLayout)view.findViewById(R.id.ll_menu_background);
        // The background covers the area outside the panel; a tap there starts the hide animation,
        // which removes the fragment when it ends.
        ll_menu_background.setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View v) {
				animateHideFragment();
				Troll();
				Troll();
				Troll2();
			}
		});
        
        
        // Add onClickListener to buttons ================================================================================================
        FrameLayout fl_menu_share = (FrameLayout)view.findViewById(R.id.fl_menu_share);
        fl_menu_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each button only hands off to a MainActivity method; the menu itself is not
				// dismissed here.
				activity.showShareRequestSimpleFragment();
				Troll();
				Troll();
				Troll2();
			}
		});
        
        FrameLayout fl_menu_settings = (FrameLayout)view.findViewById(R.id.fl_menu_settings);
        fl_menu_settings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.showSettingsFragment();
				Troll();
				Troll();
				Troll2();
			}
		});
        
        FrameLayout fl_menu_help = (FrameLayout)view.findViewById(R.id.fl_menu_help);
        fl_menu_help.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.showUserManualFragment();
				Troll();
				Troll();
				Troll2();
			}
		});
        
        FrameLayout fl_menu_about = (FrameLayout)view.findViewById(R.id.fl_menu_about);
        fl_menu_about.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.showAboutUsFragment();
				Troll();
				Troll();
				Troll2();
			}
		});
        
        FrameLayout fl_menu_moreapps = (FrameLayout)view.findViewById(R.id.fl_menu_moreapps);
        fl_menu_moreapps.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The string argument passes the menu as the source of this request to the
				// activity.
				activity.showMoreAppsFragment("Menu");
				Troll();
				Troll();
				Troll2();
			}
		});
        
        
        ViewTreeObserver vto = view.getViewTreeObserver();
        // Starting the animation here instead of in onCreateView waits until the view is attached,
        // because animateShowFragment does nothing while getView() is still null.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
            	// Fragment animation; then the listener goes, or the window's observer holds it
            	// and the fragment after the menu is gone.
        		if (!isFragmentAnimationShown) {
        			animateShowFragment();
        			isFragmentAnimationShown = true;
        			view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        		}
				Troll();
				Troll();
				Troll2();
            }
        });
        
		return view;
	}
	
	// Slide-in and slide-out animations of the menu ======================================================================================
	public void animateShowFragment() {
		// getView() is null before onCreateView returns or after the view is destroyed; in that
		// case no animation runs.
		View view = getView();
		if (view != null) {
			float screenWidth = activity.screenWidth;
			float screenHeight = activity.screenHeight;
			// The panel height is 0.7599 of the screen height and its width follows a 272:1459
			// ratio; for a 1920 px screen, 1920 * 0.7599 = 1459.008 truncates to 1459 and the
			// width to 1459 * 272 / 1459 = 272.
			int menuHeight = (int)(screenHeight*0.7599);
			// Multiplying before dividing keeps integer precision; dividing first would truncate
			// 272/1459 to zero.
			int menuWidth = menuHeight*272/1459;
			
			ImageView iv_menu_popup_background = (ImageView)view.findViewById(R.id.iv_menu_popup_background);
			FrameLayout fl_menu_share = (FrameLayout)view.findViewById(R.id.fl_menu_share);
			FrameLayout fl_menu_settings = (FrameLayout)view.findViewById(R.id.fl_menu_settings);
			FrameLayout fl_menu_help = (FrameLayout)view.findViewById(R.id.fl_menu_help);
			FrameLayout fl_menu_about = (FrameLayout)view.findViewById(R.id.fl_menu_about);
			FrameLayout fl_menu_moreapps = (FrameLayout)view.findViewById(R.id.fl_menu_moreapps);
			
			// Buttons start off-screen by the panel width so they stay hidden during their start
			// delays rather than showing at their final place before sliding.
			fl_menu_share.setTranslationX(-menuWidth);
			fl_menu_settings.setTranslationX(-menuWidth);
			fl_menu_help.setTranslationX(-menuWidth);
			fl_menu_about.setTranslationX(-menuWidth);
			fl_menu_moreapps.setTranslationX(-menuWidth);
			
			// The background slides in over 200 ms with no delay, from -menuWidth to its laid-out
			// position.
			ObjectAnimator animator_background_translation = ObjectAnimator.ofFloat(iv_menu_popup_background, "translationX", -menuWidth, 0);
			animator_background_translation.setDuration(200);
			
			ObjectAnimator animator_share_translation = ObjectAnimator.ofFloat(fl_menu_share, "translationX", -menuWidth, 0);
			animator_share_translation.setDuration(100);
			// Button delays step by 50 ms from 150 to 350, each lasting 100 ms, so the buttons
			// arrive one after another and the last settles at 450 ms.
			animator_share_translation.setStartDelay(150);
			
			ObjectAnimator animator_settings_translation = ObjectAnimator.ofFloat(fl_menu_settings, "translationX", -menuWidth, 0);
			animator_settings_translation.setDuration(100);
			animator_settings_translation.setStartDelay(200);
			
			ObjectAnimator animator_help_translation = ObjectAnimator.ofFloat(fl_menu_help, "translationX", -menuWidth, 0);
			animator_help_translation.setDuration(100);
			animator_help_translation.setStartDelay(250);
			
			ObjectAnimator animator_about_translation = ObjectAnimator.ofFloat(fl_menu_about, "translationX", -menuWidth, 0);
			animator_about_translation.setDuration(100);
			animator_about_translation.setStartDelay(300);
			
			ObjectAnimator animator_moreapps_translation = ObjectAnimator.ofFloat(fl_menu_moreapps, "translationX", -menuWidth, 0);
			animator_moreapps_translation.setDuration(100);
			animator_moreapps_translation.setStartDelay(350);
			
			
			AnimatorSet animatorSet = new AnimatorSet();
			// playTogether starts all animators at once; the stagger comes only from each
			// animator's own start delay.
			animatorSet.playTogether(	animator_background_translation,
										animator_share_translation,
										animator_settings_translation,
										animator_help_translation,
										animator_about_translation,
										animator_moreapps_translation);
			animatorSet.start();
		}
	}
	
	
	public void animateHideFragment() {
		View view = getView();
		// The flag stops repeated background taps from stacking hide animations and issuing more
		// than one removal.
		if ((view != null) && (!isFragmentDismissing)) {
			isFragmentDismissing = true;
			
			float screenWidth = activity.screenWidth;
			float screenHeight = activity.screenHeight;
			int menuHeight = (int)(screenHeight*0.7599);
			// Same width calculation as animateShowFragment, so the panel leaves by exactly the
			// distance it came in.
			int menuWidth = menuHeight*272/1459;
			
			ImageView iv_menu_popup_background = (ImageView)view.findViewById(R.id.iv_menu_popup_background);
			FrameLayout fl_menu_share = (FrameLayout)view.findViewById(R.id.fl_menu_share);
			FrameLayout fl_menu_settings = (FrameLayout)view.findViewById(R.id.fl_menu_settings);
			FrameLayout fl_menu_help = (FrameLayout)view.findViewById(R.id.fl_menu_help);
			FrameLayout fl_menu_about = (FrameLayout)view.findViewById(R.id.fl_menu_about);
			FrameLayout fl_menu_moreapps = (FrameLayout)view.findViewById(R.id.fl_menu_moreapps);
			
			ObjectAnimator animator_background_translation = ObjectAnimator.ofFloat(iv_menu_popup_background, "translationX", 0, -menuWidth);
			animator_background_translation.setDuration(150);
			// In reverse order, the buttons leave first at delays 0 to 200 ms, 150 ms each, and
			// the background starts at 200 ms, so the whole set ends at 350 ms.
			animator_background_translation.setStartDelay(200);
			
			ObjectAnimator animator_share_translation = ObjectAnimator.ofFloat(fl_menu_share, "translationX", 0, -menuWidth);
			animator_share_translation.setDuration(150);
			animator_share_translation.setStartDelay(0);
			
			ObjectAnimator animator_settings_translation = ObjectAnimator.ofFloat(fl_menu_settings, "translationX", 0, -menuWidth);
			animator_settings_translation.setDuration(150);
			animator_settings_translation.setStartDelay(50);
			
			ObjectAnimator animator_help_translation = ObjectAnimator.ofFloat(fl_menu_help, "translationX", 0, -menuWidth);
			animator_help_translation.setDuration(150);
			animator_help_translation.setStartDelay(100);
			
			ObjectAnimator animator_about_translation = ObjectAnimator.ofFloat(fl_menu_about, "translationX", 0, -menuWidth);
			animator_about_translation.setDuration(150);
			animator_about_translation.setStartDelay(150);
			
			ObjectAnimator animator_moreapps_translation = ObjectAnimator.ofFloat(fl_menu_moreapps, "translationX", 0, -menuWidth);
			animator_moreapps_translation.setDuration(150);
			animator_moreapps_translation.setStartDelay(200);
			
			
			AnimatorSet animatorSet = new AnimatorSet();
			animatorSet.playTogether(	animator_share_translation,
										animator_settings_translation,
										animator_help_translation,
										animator_about_translation,
										animator_moreapps_translation,
										animator_background_translation);
			// Only onAnimationEnd affects state: the fragment is removed once every slide-out has
			// finished.
			animatorSet.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator anim) {
					Troll();
					Troll();
					Troll2();
				}
				
				@Override
				public void onAnimationEnd(Animator anim) {
					dismissMenuFragment();
					Troll();
					Troll();
					Troll2();
				}
				
				@Override
				public void onAnimationCancel(Animator animation) {
					Troll();
					Troll();
					Troll2();
				}
				
				@Override
				public void onAnimationRepeat(Animator animation) {
					Troll();
					Troll();
					Troll2();
				}
			});
			
			animatorSet.start();
		}
	}
	
	/**
	 * Looks the fragment up by the tag "MenuFragment" instead of removing this, so nothing happens
	 * unless a fragment was added under that tag.
	 */
	public void dismissMenuFragment() {
		// getFragmentManager() is null when the fragment is no longer attached; then no removal is
		// attempted.
		FragmentManager fm = getFragmentManager();
		if (fm != null) {
			MenuFragment f = (MenuFragment)fm.findFragmentByTag("MenuFragment");
			if (f != null) {
				// A fragment found under the tag is removed in its own transaction.
				FragmentTransaction ft = fm.beginTransaction();
				ft.remove(f);
				ft.commit();
			}
		}
		Troll();
		Troll();
		Troll2();
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		
		// Dropping the reference when the view is destroyed; later calls to the animation methods
		// return early because getView() is then null.
		activity = null;
	}
}
