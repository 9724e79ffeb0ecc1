/*
 * Shows an exit confirmation overlay whose content box keeps a 3:2 ratio and is centered in an
 * area as wide as the screen and three quarters of its height, using spacer views on either side.
 * Images for the overlay and both buttons are picked by the activity's language through
 * ResourceRetriever. On the first global layout pass the background fades in while the content
 * scales in, and only when that animation ends does the yes button become active. Yes marks the
 * activity as exiting and finishes it, while tapping cancel or the dimmed background pops the
 * "ExitConfirmationBackStack" entry.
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

public class ExitConfirmationFragment extends Fragment {

    /**
     * Set in onCreate and cleared in onDestroyView, so onCreateView and the click handlers rely on
     * it being set between those two callbacks.
     */
    public MainActivity activity;
    /**
     * Stays false until the show animation's AnimatorSet reports its end, so yes taps made during
     * the intro are ignored.
     */
    public boolean completeLoading = false;
    /**
     * Global layout callbacks fire on every layout pass and the listener is never removed, so this
     * flag keeps the show animation to a single run.
     */
    public boolean isFragmentAnimationShown = false;

    public ExitConfirmationFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = ((MainActivity) this.getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_exit_confirmation, container, false);

        // The available area is the full screen width by 75% of the screen height, and the content
        // is fitted inside it at a 3:2 width to height ratio.
        float width = activity.screenWidth;
        float height = activity.screenHeight * 0.75f;
        float ideal_ratio = 3.0f/2.0f;
        float given_ratio = width/height;

        // initialize spacing and view-size variables.
        float spacing_left = 0.0f, spacing_right = 0.0f, horizontal_center_width = 0.0f;
        float spacing_top = 0.0f, spacing_bottom = 0.0f, vertical_center_height = 0.0f;

        // Calculate and get attributes of the child views.
        if(given_ratio > ideal_ratio){ // available area is wider than the content ratio
            vertical_center_height = height;
            spacing_left = (width - height * ideal_ratio)/2.0f;
            spacing_right = spacing_left;
            horizontal_center_width = width - spacing_left - spacing_right;
        }
        else if(given_ratio < ideal_ratio){ // available area is narrower than the content ratio
            horizontal_center_width = width;
            spacing_top = (height - width/ideal_ratio)/2.0f;
            spacing_bottom = spacing_top;
            vertical_center_height = height - spacing_top - spacing_bottom;
        }
        else if(given_ratio == ideal_ratio){
            horizontal_center_width = width;
            vertical_center_height = height;
        }

        // 1. Get the "left spacing" child, and set its width with spacing_left
        LinearLayout ll_exit_confirmation_content_left_spacing = (LinearLayout)view.findViewById(R.id.ll_exit_confirmation_content_left_spacing);
        LinearLayout.LayoutParams lp_exit_confirmation_content_left_spacing = (LinearLayout.LayoutParams) ll_exit_confirmation_content_left_spacing.getLayoutParams();
        // The int cast truncates, so 352.5 becomes 352 on each side and the three widths can sum
        // to a pixel or so less than the screen width.
        lp_exit_confirmation_content_left_spacing.width = (int)spacing_left;
        ll_exit_confirmation_content_left_spacing.setLayoutParams(lp_exit_confirmation_content_left_spacing);

        // 2. Get the "right spacing" child, and set its width with spacing_right
        LinearLayout ll_exit_confirmation_content_right_spacing = (LinearLayout)view.findViewById(R.id.ll_exit_confirmation_content_right_spacing);
        LinearLayout.LayoutParams lp_exit_confirmation_content_right_spacing = (LinearLayout.LayoutParams) ll_exit_confirmation_content_right_spacing.getLayoutParams();
        lp_exit_confirmation_content_right_spacing.width = (int)spacing_right;
        ll_exit_confirmation_content_right_spacing.setLayoutParams(lp_exit_confirmation_content_right_spacing);

        // 3. Get the "horizontal center" child, and set its width with horizontal_center_width
        LinearLayout ll_exit_confirmation_content_horizontal_center = (LinearLayout)view.findViewById(R.id.ll_exit_confirmation_content_horizontal_center);
        LinearLayout.LayoutParams lp_exit_confirmation_content_horizontal_center = (LinearLayout.LayoutParams) ll_exit_confirmation_content_horizontal_center.getLayoutParams();
        lp_exit_confirmation_content_horizontal_center.width = (int)horizontal_center_width;
        ll_exit_confirmation_content_horizontal_center.setLayoutParams(lp_exit_confirmation_content_horizontal_center);

        // 4. Get the "top spacing" child, and set its height with spacing_top
        LinearLayout ll_exit_confirmation_content_top_spacing = (LinearLayout)view.findViewById(R.id.ll_exit_confirmation_content_top_spacing);
        LinearLayout.LayoutParams lp_exit_confirmation_content_top_spacing = (LinearLayout.LayoutParams) ll_exit_confirmation_content_top_spacing.getLayoutParams();
        // Only one pair of spacers is ever non-zero: the top and bottom heights stay 0 in the wide
        // case, just as the left and right widths do in the narrow one.
        lp_exit_confirmation_content_top_spacing.height = (int)spacing_top;
        ll_exit_confirmation_content_top_spacing.setLayoutParams(lp_exit_confirmation_content_top_spacing);

        // 5. Get the "bottom spacing" child, and set its height with spacing_bottom
        LinearLayout ll_exit_confirmation_content_bottom_spacing = (LinearLayout)view.findViewById(R.id.ll_exit_confirmation_content_bottom_spacing);
        LinearLayout.LayoutParams lp_exit_confirmation_content_bottom_spacing = (LinearLayout.LayoutParams) ll_exit_confirmation_content_bottom_spacing.getLayoutParams();
        lp_exit_confirmation_content_bottom_spacing.height = (int)spacing_bottom;
        ll_exit_confirmation_content_bottom_spacing.setLayoutParams(lp_exit_confirmation_content_bottom_spacing);

        // 6. Get the "vertical center" child, and set its height with vertical_center_height
        LinearLayout ll_exit_confirmation_content_vertical_center = (LinearLayout)view.findViewById(R.id.ll_exit_confirmation_content_vertical_center);
        LinearLayout.LayoutParams lp_exit_confirmation_content_vertical_center = (LinearLayout.LayoutParams) ll_exit_confirmation_content_vertical_center.getLayoutParams();
        lp_exit_confirmation_content_vertical_center.height = (int)vertical_center_height;
        ll_exit_confirmation_content_vertical_center.setLayoutParams(lp_exit_confirmation_content_vertical_center);

        // 7. Change the overlay with correct image
        LinearLayout ll_exit_confirmation_overlay = (LinearLayout)view.findViewById(R.id.ll_exit_confirmation_overlay);
        // Each language has its own overlay image, so the text drawn in it follows
        // activity.language without a layout change.
        ll_exit_confirmation_overlay.setBackgroundResource(ResourceRetriever.getImage_ExitConfirmationOverlay(activity.language));

        LinearLayout ll_exit_confirmation_background = (LinearLayout)view.findViewById(R.id.ll_exit_confirmation_background);
        // A tap on the dimmed backdrop behaves like cancel.
        ll_exit_confirmation_background.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view){
                dismissExitConfirmationFragment();
            }
        });

        ImageView iv_exit_confirmation_cancel_button_overlay = (ImageView)view.findViewById(R.id.iv_exit_confirmation_cancel_button_overlay);
        // Both button overlays come from the same language so they match the overlay image set
        // above.
        iv_exit_confirmation_cancel_button_overlay.setImageResource(ResourceRetriever.getImage_ConfirmationCancelButtonOverlay(activity.language));

        ImageView iv_exit_confirmation_yes_button_overlay = (ImageView)view.findViewById(R.id.iv_exit_confirmation_yes_button_overlay);
        iv_exit_confirmation_yes_button_overlay.setImageResource(ResourceRetriever.getImage_ConfirmationYesButtonOverlay(activity.language));

        FrameLayout fl_exit_confirmation_cancel_button = (FrameLayout)view.findViewById(R.id.fl_exit_confirmation_cancel_button);
        fl_exit_confirmation_cancel_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismissExitConfirmationFragment();
            }
        });

        FrameLayout fl_exit_confirmation_yes_button = (FrameLayout)view.findViewById(R.id.fl_exit_confirmation_yes_button);
        fl_exit_confirmation_yes_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Taps during the intro animation do nothing, so the dialog cannot close the app
                // before it is fully shown.
                if(completeLoading){
                    // The flag is set before finish() so it already holds true when the activity's
                    // teardown callbacks run.
                    activity.isExiting = true;
                    activity.finish();
                }
            }
        });

        ViewTreeObserver vto = view.getViewTreeObserver();
        // Waiting for global layout means onCreateView has returned, so getView() inside
        // animateShowFragment is non-null and the views are attached when the animators start.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                if(!isFragmentAnimationShown){
                    animateShowFragment();
                    isFragmentAnimationShown = true;
                }
            }
        });
        return view;
    }

    public void animateShowFragment(){

        View view = getView();
        // getView() is null once the view is destroyed, in which case no animation runs and
        // completeLoading stays false.
        if(view != null) {
            /*
             * Animator Definitions
             */
            // get the child views from the inflated fragment view
            LinearLayout ll_exit_confirmation_content_horizontal_center = (LinearLayout) view.findViewById(R.id.ll_exit_confirmation_content_horizontal_center);
            LinearLayout ll_exit_confirmation_background = (LinearLayout) view.findViewById(R.id.ll_exit_confirmation_background);

            // define the background color animation from transparent to translucent dark
            ObjectAnimator animator_background = ObjectAnimator.ofInt(ll_exit_confirmation_background, "backgroundColor", 0x00000000, 0x77000000);
            animator_background.setDuration(800);
            animator_background.setEvaluator(new ArgbEvaluator()); // as we're setting color not float/int, we need ArgbEvaluator

            // define the background alpha animation from 0.0 to 1.0
            ObjectAnimator animator_alpha = ObjectAnimator.ofFloat(ll_exit_confirmation_background, View.ALPHA, 0.0f, 1.0f);
            animator_alpha.setDuration(800);

            // define X and Y scale animations
            ObjectAnimator animator_scaleX = ObjectAnimator.ofFloat(ll_exit_confirmation_content_horizontal_center, View.SCALE_X, 0.95f, 1.0f);
            animator_scaleX.setDuration(750);
            animator_scaleX.setInterpolator(new OvershootInterpolator(4.0f));

            ObjectAnimator animator_scaleY = ObjectAnimator.ofFloat(ll_exit_confirmation_content_horizontal_center, View.SCALE_Y, 0.95f, 1.0f);
            animator_scaleY.setDuration(750);
            animator_scaleY.setInterpolator(new OvershootInterpolator(4.0f));

            // define the animator set, which contains ALL the animators defined above, and add a listener to it.
            AnimatorSet animatorSet = new AnimatorSet();
            // Played together, the set ends when its longest child ends, so completeLoading turns
            // true about 800 ms after start.
            animatorSet.playTogether(animator_background, animator_alpha, animator_scaleX, animator_scaleY);
            animatorSet.addListener(new Animator.AnimatorListener() {

                @Override
                public void onAnimationStart(Animator animator) {

                }

                @Override
                public void onAnimationEnd(Animator animator) {

                    // AnimatorSet also calls onAnimationEnd after a cancel, so a cancelled intro
                    // still enables the yes button.
                    completeLoading = true;
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animatorSet.start();
        }
    }

    public void dismissExitConfirmationFragment(){

        // getFragmentManager() returns null once the fragment is detached, which the check below
        // guards against.
        FragmentManager fm = this.getFragmentManager();
        // Inclusive popping removes the named entry and every entry above it; if no entry has that
        // name nothing is popped, and the pop itself runs asynchronously.
        if(fm != null){ fm.popBackStack("ExitConfirmationBackStack", FragmentManager.POP_BACK_STACK_INCLUSIVE); }
    }

    @Override
    public void onDestroyView(){
        super.onDestroyView();
        // Drops the activity reference when the view goes away, matching the view-scoped use of it
        // in the click handlers.
        activity = null;
    }
}
