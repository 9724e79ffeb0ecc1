/*
 * Shows a confirmation screen whose centered content keeps a fixed 1.125 width-to-height ratio
 * inside a box as wide as the screen and 83.5% as tall. Spacer layouts on each side absorb the
 * leftover room, and the overlay images are picked by the host's language. onCreate caches the
 * host MainActivity, and both onCreateView and the three click handlers read it. Each handler
 * first pops this fragment's back stack entry, then asks the activity for the next screen. A
 * global layout listener plays the entry animation once, guarded by isFragmentAnimationShown, and
 * onDestroyView clears the activity reference.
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
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mellatia.crchesttracker.MainActivity;
import com.mellatia.crchesttracker.R;
import com.mellatia.crchesttracker.support.ResourceRetriever;

public class ConfirmationFragment extends Fragment {

    /**
     * Set in onCreate and set to null in onDestroyView; onCreateView and the click handlers
     * dereference it, so they depend on running between those two callbacks.
     */
    public MainActivity activity;

    /**
     * Stays true for the life of this instance and is never reset, so if the same instance builds
     * a new view, the entry animation does not play again.
     */
    public boolean isFragmentAnimationShown = false;

    public ConfirmationFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast assumes the host is a MainActivity; any other host throws ClassCastException
        // here.
        this.activity = (MainActivity) this.getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_confirmation, container, false);

        // Do Measuring Work #Measuring
        float activityWidth = activity.screenWidth;
        float activityHeight = activity.screenHeight;
        float imageRatio = 1.125f;

        float padding;
        float paddingLeft = 0f;
        float paddingRight = 0f;
        float paddingTop = 0f;
        float paddingBottom = 0f;

        float viewWidth = activityWidth;
        // The available box is the full screen width by 83.5% of the screen height, and its
        // width/height ratio picks the case below.
        float viewHeight = activityHeight * .835f;
        float viewRatio = viewWidth / viewHeight;

        float ll_confirmation_horizontal_center_width = 0f;
        float ll_confirmation_vertical_center_height = 0f;

        // Portrait example, 1080x1920: viewHeight 1603.2 and ratio about 0.674 go to case 2,
        // giving width 1080, content height 1080/1.125 = 960 and top/bottom padding (1603.2-960)/2
        // = 321.6. Landscape 1920x1080: viewHeight 901.8 goes to case 1, giving content width
        // 901.8*1.125 = 1014.525 and side padding about 452.74.
        if (viewRatio > imageRatio) {
            // Case 1: viewRatio is Too Wide
            ll_confirmation_vertical_center_height = viewHeight;
            padding = (viewWidth - ll_confirmation_vertical_center_height * imageRatio) / 2;
            paddingLeft = padding;
            paddingRight = padding;
            ll_confirmation_horizontal_center_width = viewWidth - paddingLeft - paddingRight;

        } else if (viewRatio < imageRatio) {
            // Case 2: viewRatio is Tall Enough
            ll_confirmation_horizontal_center_width = viewWidth;
            padding = (viewHeight - (ll_confirmation_horizontal_center_width / imageRatio)) / 2;
            paddingTop = padding;
            paddingBottom = padding;
            ll_confirmation_vertical_center_height = viewHeight - paddingTop - paddingBottom;

        } else if (viewRatio == imageRatio) {
            // Case 3: Wow. They are Just Plain Equal.
            ll_confirmation_horizontal_center_width = viewWidth;
            ll_confirmation_vertical_center_height = viewHeight;
        }

        // Find & Arrange Spacing #Spacing
        LinearLayout ll_confirmation_left_spacing = (LinearLayout) view.findViewById(R.id.ll_confirmation_left_spacing);
        LinearLayout.LayoutParams lp_confirmation_left_spacing =
            (LinearLayout.LayoutParams) ll_confirmation_left_spacing.getLayoutParams();
        // Casting to int truncates, so 321.6 becomes 321; paddings plus center can come out a
        // pixel or two short of the box.
        lp_confirmation_left_spacing.width = (int) paddingLeft;
        ll_confirmation_left_spacing.setLayoutParams(lp_confirmation_left_spacing);

        LinearLayout ll_confirmation_right_spacing = (LinearLayout) view.findViewById(R.id.ll_confirmation_right_spacing);
        LinearLayout.LayoutParams lp_confirmation_right_spacing =
            (LinearLayout.LayoutParams) ll_confirmation_right_spacing.getLayoutParams();
        lp_confirmation_right_spacing.width = (int) paddingRight;
        ll_confirmation_right_spacing.setLayoutParams(lp_confirmation_right_spacing);

        LinearLayout ll_confirmation_horizontal_center = (LinearLayout) view.findViewById(R.id.ll_confirmation_horizontal_center);
        LinearLayout.LayoutParams ll_confirmation_horizontal_center_params =
            (LinearLayout.LayoutParams) ll_confirmation_horizontal_center.getLayoutParams();
        ll_confirmation_horizontal_center_params.width = (int) ll_confirmation_horizontal_center_width;
        ll_confirmation_horizontal_center.setLayoutParams(ll_confirmation_horizontal_center_params);

        LinearLayout ll_confirmation_top_spacing = (LinearLayout) view.findViewById(R.id.ll_confirmation_top_spacing);
        LinearLayout.LayoutParams lp_confirmation_top_spacing =
            (LinearLayout.LayoutParams) ll_confirmation_top_spacing.getLayoutParams();
        lp_confirmation_top_spacing.height = (int) paddingTop;
        ll_confirmation_top_spacing.setLayoutParams(lp_confirmation_top_spacing);

        LinearLayout ll_confirmation_bottom_spacing = (LinearLayout) view.findViewById(R.id.ll_confirmation_bottom_spacing);
        LinearLayout.LayoutParams lp_confirmation_bottom_spacing =
            (LinearLayout.LayoutParams) ll_confirmation_bottom_spacing.getLayoutParams();
        lp_confirmation_bottom_spacing.height = (int) paddingBottom;
        ll_confirmation_bottom_spacing.setLayoutParams(lp_confirmation_bottom_spacing);

        LinearLayout ll_confirmation_vertical_center = (LinearLayout) view.findViewById(R.id.ll_confirmation_vertical_center);
        LinearLayout.LayoutParams lp_confirmation_vertical_center =
            (LinearLayout.LayoutParams) ll_confirmation_vertical_center.getLayoutParams();
        lp_confirmation_vertical_center.height = (int) ll_confirmation_vertical_center_height;
        ll_confirmation_vertical_center.setLayoutParams(lp_confirmation_vertical_center);

        // The overlay and the yes/no button images are chosen per activity.language, so this runs
        // after onCreate has set activity.
        LinearLayout ll_confirmation_overlay = (LinearLayout) view.findViewById(R.id.ll_confirmation_overlay);
        ll_confirmation_overlay.setBackgroundResource(ResourceRetriever.getImage_ConfirmationOverlay(activity.language));
        ImageView iv_confirmation_yes_button_overlay = (ImageView) view.findViewById(R.id.iv_confirmation_yes_button_overlay);
        iv_confirmation_yes_button_overlay.setImageResource(ResourceRetriever.getImage_ConfirmationLayoutYesButtonOverlay(activity.language));
        ImageView iv_confirmation_no_button_overlay = (ImageView) view.findViewById(R.id.iv_confirmation_no_button_overlay);
        iv_confirmation_no_button_overlay.setImageResource(ResourceRetriever.getImage_ConfirmationLayoutNoButtonOverlay(activity.language));

        // Find & Arrange UI Interaction #Interaction
        ImageView iv_confirmation_close_button = (ImageView) view.findViewById(R.id.iv_confirmation_close_button);
        // Each handler pops this fragment before showing the next one, so the confirmation entry
        // is not left under the new screen.
        iv_confirmation_close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissConfirmationFragment();
                activity.showIntroductionFragment();
            }
        });

        FrameLayout fl_confirmation_yes_button = (FrameLayout) view.findViewById(R.id.fl_confirmation_yes_button);
        fl_confirmation_yes_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissConfirmationFragment();
                activity.showSelectionFragment("Setup", 0);
            }
        });

        FrameLayout fl_confirmation_no_button = (FrameLayout) view.findViewById(R.id.fl_confirmation_no_button);
        fl_confirmation_no_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissConfirmationFragment();
                activity.showPositionFinderFragment();
            }
        });

        ViewTreeObserver vto = view.getViewTreeObserver();
        // The listener is never removed and fires on every layout pass; the flag limits the
        // animation to the first pass, when the view has been laid out.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (!isFragmentAnimationShown){
                    animateShowFragment();
                    isFragmentAnimationShown = true;
                }
            }
        });

        return view;
    }

    /**
     * Fades the background from transparent to black at alpha 0x77 over 500 ms. At the same time
     * it scales the center layout from 97% to full size over 300 ms with an overshoot of tension
     * 4. Does nothing when the fragment has no view.
     */
    public void animateShowFragment(){

        View view = this.getView();
        if (view != null) {
            LinearLayout ll_confirmation_horizontal_center = (LinearLayout) view.findViewById(R.id.ll_confirmation_horizontal_center);
            LinearLayout ll_confirmation_background = (LinearLayout) view.findViewById(R.id.ll_confirmation_background);
            ObjectAnimator animator_background = ObjectAnimator.ofInt(ll_confirmation_background,
                    "backgroundColor", 0x00000000, 0x77000000);
            animator_background.setDuration(500);
            // Without ArgbEvaluator, ofInt would interpolate the packed color as a plain integer,
            // giving wrong colors between the two endpoints.
            animator_background.setEvaluator(new ArgbEvaluator());
            ObjectAnimator animator_scaleX = ObjectAnimator.ofFloat(ll_confirmation_horizontal_center,
                    View.SCALE_X, .97f, 1.0f);
            animator_scaleX.setDuration(300);
            // Tension 4 makes the scale pass 1.0 and settle back, giving a small bounce.
            animator_scaleX.setInterpolator(new OvershootInterpolator(4));
            ObjectAnimator animator_scaleY = ObjectAnimator.ofFloat(ll_confirmation_horizontal_center,
                    View.SCALE_Y, .97f, 1.0f);
            animator_scaleY.setDuration(300);
            animator_scaleY.setInterpolator(new OvershootInterpolator(4));

            AnimatorSet animatorSet = new AnimatorSet();
            // All three animators start together, so the scale bounce finishes within the first
            // 300 ms of the 500 ms fade.
            animatorSet.playTogether(animator_background, animator_scaleX, animator_scaleY);
            animatorSet.start();
        }

    }

    /**
     * Pops every back stack entry down to and including the one named "ConfirmationBackStack", so
     * this fragment must have been added under that name. The null check skips the pop once the
     * fragment is detached.
     */
    public void dismissConfirmationFragment(){
        FragmentManager fm = this.getFragmentManager();
        if (fm != null){
            fm.popBackStack("ConfirmationBackStack", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // After this, activity is null and only a new onCreate sets it again; a click handler or
        // onCreateView running later on this instance would throw NullPointerException.
        this.activity = null;
    }
}
