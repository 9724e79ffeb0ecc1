/*
 * Shows a right-side pop-up menu over MainActivity with three entries that switch the activity to
 * its chest tracker, position finder or chest rotation screen. onCreateView inflates the layout,
 * sets overlay images picked by the activity's language and wires the click handlers. A one-shot
 * layout listener then slides the menu background and its three entries in from the right, one
 * after another. Any entry click, or a click on the background, calls animateHideFragment, which
 * slides the pieces back out in reverse order and removes the fragment through
 * dismissRightMenuFragment once the animation set ends.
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

public class RightMenuFragment extends Fragment {
    
    /**
     * Set in onCreate and cleared in onDestroyView, so it is only usable while the fragment has a
     * view; the click handlers and both animations read mode, chest position, language and screen
     * size from it.
     */
    MainActivity activity;
    
    /**
     * Set once the slide-in has run so later layout passes don't replay it.
     */
    public boolean isFragmentAnimationShown = false;
    /**
     * Guards animateHideFragment against a second click starting another hide animation and a
     * second removal; it is never reset, since the fragment is removed afterwards.
     */
    public boolean isFragmentDismissing = false;
    
    public RightMenuFragment() {
        super();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast fails if the fragment is attached to any other activity type.
        activity = (MainActivity) getActivity();

    }

    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_right_menu, container, false);

        //Set images
        ImageView iv_right_menu_chest_tracker_overlay = view.findViewById(R.id.iv_right_menu_chest_tracker_overlay);
        // Each overlay image is resolved from the activity's current language, so the menu text
        // matches the rest of the app.
        iv_right_menu_chest_tracker_overlay.setImageResource(ResourceRetriever.getImage_RightMenuChestTrackerOverlay(activity.language));

        ImageView iv_right_menu_position_finder_overlay = view.findViewById(R.id.iv_right_menu_position_finder_overlay);
        iv_right_menu_position_finder_overlay.setImageResource(ResourceRetriever.getImage_RightMenuPositionFinderOverlay(activity.language));

        ImageView iv_right_menu_chest_rotation_overlay = view.findViewById(R.id.iv_right_menu_chest_rotation_overlay);
        iv_right_menu_chest_rotation_overlay.setImageResource(ResourceRetriever.getImage_RightMenuChestRotationOverlay(activity.language));

        //Background view click
        LinearLayout ll_right_menu_background = view.findViewById(R.id.ll_right_menu_background);
        // The background covers the area outside the menu, so tapping outside closes it without
        // changing screens.
        ll_right_menu_background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //Hide Fragment
                animateHideFragment();

            }
        });

        //Chest tracker view click
        FrameLayout fl_right_menu_chest_tracker = view.findViewById(R.id.fl_right_menu_chest_tracker);
        fl_right_menu_chest_tracker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //If opened fragment is not ChestTracker fragment, open it
                if (!activity.mode.equals("ChestTracker")) {
                    //If chest position is not set
                    if (activity.currentChestPosition == 0) {
                        // With no chest position chosen yet (0), the user is sent to the selection
                        // screen first instead of straight to the tracker.
                        activity.showSelectionFragment("Switch",0);
                    }
                    else {
                        activity.showChestTrackerFragment();
                    }
                }

                // Runs whether or not the screen changed, so tapping the entry for the current
                // mode just closes the menu.
                animateHideFragment();

            }
        });

        //Position finder view click
        FrameLayout fl_right_menu_position_finder = view.findViewById(R.id.fl_right_menu_position_finder);
        fl_right_menu_position_finder.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //If opened fragment is not PositionFinder fragment, open it
                if (!activity.mode.equals("PositionFinder")) {
                    activity.showPositionFinderFragment();
                }

                //Hide Fragment
                animateHideFragment();

            }
        });

        //Chest rotation view click
        FrameLayout fl_right_menu_chest_rotation = view.findViewById(R.id.fl_right_menu_chest_rotation);
        fl_right_menu_chest_rotation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Unlike the other two entries there is no mode check here, so this screen is
                // shown again even if it is already open.
                activity.showChestRotationFragment();

                //Hide Fragment
                animateHideFragment();

            }
        });

        //Add listener on when Fragment view is ready
        ViewTreeObserver vto = view.getViewTreeObserver();
        // Global layout fires on every layout pass, not just the first. The flag keeps the
        // slide-in to a single run, and the listener removes itself then: the window's observer
        // would otherwise hold it, and the fragment with it, after the menu is gone.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //Show animation if not yet shown
                if (!isFragmentAnimationShown) {
                    // The animation runs here rather than in onCreateView because getView() only
                    // returns the view after onCreateView has returned, and animateShowFragment
                    // looks the view up through it.
                    animateShowFragment();
                    isFragmentAnimationShown = true;
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }

            }
        });

        return view;
    }

    public void animateShowFragment() {
        //Find animation target view
        View view = getView();
        // Null once the view is destroyed, in which case nothing is animated.
        if (view != null) {

            float screenWidth = activity.screenWidth;
            float screenHeight = activity.screenHeight;

            //Set position of items based off layout parameters set in fragment xml. Ratios kept the same as original size. Different screen sizes might look different
            int menuHeight = (int) (0.5516*screenHeight);
            int menuWidth = (menuHeight*272/1059);

            //Find view elements
            ImageView iv_right_menu_popup_background = view.findViewById(R.id.iv_right_menu_popup_background);

            final FrameLayout fl_right_menu_chest_tracker = view.findViewById(R.id.fl_right_menu_chest_tracker);
            final FrameLayout fl_right_menu_position_finder = view.findViewById(R.id.fl_right_menu_position_finder);
            final FrameLayout fl_right_menu_chest_rotation = view.findViewById(R.id.fl_right_menu_chest_rotation);

            //Set view elements to initial states for correct translation sequence
            fl_right_menu_chest_tracker.setTranslationX(menuWidth);
            fl_right_menu_position_finder.setTranslationX(menuWidth);
            fl_right_menu_chest_rotation.setTranslationX(menuWidth);

            //Create translation animation for each element
            ObjectAnimator animator_background_translation = ObjectAnimator.ofFloat(iv_right_menu_popup_background, "translationX", menuWidth, 0);
            // The background slides in over 0–200 ms.
            animator_background_translation.setDuration(200);

            ObjectAnimator animator_chest_tracker_translation = ObjectAnimator.ofFloat(fl_right_menu_chest_tracker, "translationX", menuWidth, 0);
            // The three entries follow at 150–250, 200–300 and 250–350 ms, so they land one by one
            // top to bottom as the background finishes.
            animator_chest_tracker_translation.setDuration(100);
            animator_chest_tracker_translation.setStartDelay(150);

            ObjectAnimator animator_position_finder_translation = ObjectAnimator.ofFloat(fl_right_menu_position_finder, "translationX", menuWidth, 0);
            animator_position_finder_translation.setDuration(100);
            animator_position_finder_translation.setStartDelay(200);

            ObjectAnimator animator_chest_rotation_translation = ObjectAnimator.ofFloat(fl_right_menu_chest_rotation, "translationX", menuWidth, 0);
            animator_chest_rotation_translation.setDuration(100);
            animator_chest_rotation_translation.setStartDelay(250);

            //Set translation animations together to create a sequence
            AnimatorSet animatorSet = new AnimatorSet();
            // Playing them together with different start delays produces the staggered order; the
            // whole set lasts 350 ms.
            animatorSet.playTogether(animator_background_translation,animator_chest_tracker_translation,animator_position_finder_translation,animator_chest_rotation_translation);
            animatorSet.start();
        }
    }

    public void animateHideFragment() {
        View view = getView();
        if (view != null) {
            if (!isFragmentDismissing) {
                isFragmentDismissing = true;

                float screenWidth = activity.screenWidth;
                float screenHeight = activity.screenHeight;

                //Set position of items based off layout parameters set in fragment xml. Ratios kept the same as original size. Different screen sizes might look different
                int menuHeight = (int) (0.5516*screenHeight);
                // Uses the same width as animateShowFragment, so everything ends exactly where the
                // slide-in began.
                int menuWidth = (menuHeight*272/1059);

                //Find view elements
                ImageView iv_right_menu_popup_background = view.findViewById(R.id.iv_right_menu_popup_background);

                FrameLayout fl_right_menu_chest_tracker = view.findViewById(R.id.fl_right_menu_chest_tracker);
                FrameLayout fl_right_menu_position_finder = view.findViewById(R.id.fl_right_menu_position_finder);
                FrameLayout fl_right_menu_chest_rotation = view.findViewById(R.id.fl_right_menu_chest_rotation);

                ObjectAnimator animator_background_translation = ObjectAnimator.ofFloat(iv_right_menu_popup_background, "translationX", 0, menuWidth);
                // The hide order is the reverse of the show: entries leave at 0–150, 50–200 and
                // 100–250 ms, and the background last at 200–350 ms, so it stays behind the
                // entries until they are gone.
                animator_background_translation.setDuration(150);
                animator_background_translation.setStartDelay(200);

                ObjectAnimator animator_chest_tracker_translation = ObjectAnimator.ofFloat(fl_right_menu_chest_tracker, "translationX", 0, menuWidth);
                animator_chest_tracker_translation.setDuration(150);
                animator_chest_tracker_translation.setStartDelay(0);

                ObjectAnimator animator_position_finder_translation = ObjectAnimator.ofFloat(fl_right_menu_position_finder, "translationX", 0, menuWidth);
                animator_position_finder_translation.setDuration(150);
                animator_position_finder_translation.setStartDelay(50);

                ObjectAnimator animator_chest_rotation_translation = ObjectAnimator.ofFloat(fl_right_menu_chest_rotation, "translationX", 0, menuWidth);
                animator_chest_rotation_translation.setDuration(150);
                animator_chest_rotation_translation.setStartDelay(100);

                AnimatorSet animatorSet = new AnimatorSet();
                animatorSet.playTogether(animator_chest_tracker_translation,animator_position_finder_translation,animator_chest_rotation_translation,animator_background_translation);
                // Only onAnimationEnd does anything. The framework also calls it after a cancel,
                // so the fragment is removed in both cases.
                animatorSet.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        //Dismiss Fragment after animation finishes
                        dismissRightMenuFragment();
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                animatorSet.start();
            }
        }
    }

    public void dismissRightMenuFragment() {
        // Null when the fragment is no longer attached, in which case there is nothing to remove.
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            String tag = "RightMenuFragment";
            // Finds the fragment by the tag it must have been added under. If it was added with
            // another tag, or none, the lookup returns null and the menu stays.
            RightMenuFragment fragment = (RightMenuFragment) fm.findFragmentByTag(tag);
            if (fragment != null) {
                FragmentTransaction ft = fm.beginTransaction();
                ft.remove(fragment);
                // commit() schedules the removal rather than running it at once, and it throws if
                // called after the activity has saved its state.
                ft.commit();
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Drops the activity reference when the view goes, so the fragment doesn't hold the
        // activity past its view's lifetime.
        activity = null;
    }

}
