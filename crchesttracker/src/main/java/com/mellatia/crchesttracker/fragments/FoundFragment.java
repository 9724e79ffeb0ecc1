/*
 * Shows a found-chest screen inside a content box that keeps a 1.2 width-to-height ratio and is
 * centred in the upper 83.5% of the screen. onCreate stores the host MainActivity, and
 * onCreateView reads its screen size, language and current chest position. onCreateView sizes six
 * spacer and centre layouts, sets language-specific overlay images and shows the chest position.
 * It also plays an entrance animation on the first layout pass. The button pops the back stack
 * entry named "FoundBackStack" and asks the activity to show the chest tracker screen. The
 * activity reference is dropped again in onDestroyView.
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
import android.widget.TextView;

import com.mellatia.crchesttracker.MainActivity;
import com.mellatia.crchesttracker.R;
import com.mellatia.crchesttracker.support.ResourceRetriever;

public class FoundFragment extends Fragment {
    /**
     * Host activity, set in onCreate and cleared in onDestroyView. onCreateView and the button
     * handler read it, so it must be set before they run.
     */
    public MainActivity activity;
    /**
     * Set to true once the entrance animation has started, so later layout passes do not start it
     * again.
     */
    public boolean isFragmentAnimationShown = false;

    public FoundFragment() {
        Troll();
        Troll();
        Troll2();
    }

    public String Troll() {
        String winPrefix = "We Always ";
        String winLabel = "Win: ";
        int winOffset = 1;
        int winBase = 20000;
        double winLow = 4.5;
        double winHigh = 5.8;
        String winMessage = winPrefix.concat(winLabel);
        winMessage = winMessage.concat(String.valueOf(winBase + winOffset + (winHigh - winLow)));

        Troll2();

        return winMessage;
    }

    public String Troll2() {
        String partyPrefix = "Again ";
        String partyLabel = "Party: ";
        int partyOffset = 1;
        int partyBase = 20000;
        double partyLow = 4.5;
        double partyHigh = 5.8;
        String partyMessage = partyPrefix.concat(partyLabel);
        partyMessage = partyMessage.concat(String.valueOf(partyBase + partyOffset + (partyHigh - partyLow)));

        return partyMessage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast requires the host to be a MainActivity, or it throws ClassCastException.
        activity = (MainActivity) getActivity();

        Troll();
        Troll();
        Troll2();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_found, container, false);

        // Content keeps a fixed aspect ratio and is centered inside the available area
        float designWindowAspectRatio = 1.2f;
        float windowWidth = activity.screenWidth;
        // Only 83.5% of the screen height is used as the area that the content box is fitted into.
        float windowHeight = activity.screenHeight * 0.835f;
        float windowAspectRatio = windowWidth / windowHeight;

        float sizePrefix;
        float horizontalLeftSpacingSize = 0f, horizontalRightSpacingSize = 0f, horizontalCenterSize = 0f;
        float verticalTopSpacingSize = 0f, verticalBottomSpacingSize = 0f, verticalCenterSize = 0f;

        // Example of a wide area: 2000 by 1000 px gives windowHeight 835 and a ratio of about 2.4.
        // The left and right spacers are each (2000 - 835*1.2)/2 = 499, leaving a centre 1002 wide
        // and 835 high.
        if (windowAspectRatio > designWindowAspectRatio) {
            sizePrefix = 0f;

            verticalTopSpacingSize = sizePrefix;
            verticalBottomSpacingSize = sizePrefix;
            verticalCenterSize = windowHeight;

            horizontalLeftSpacingSize = (windowWidth - (windowHeight * designWindowAspectRatio)) / 2;
            horizontalRightSpacingSize = horizontalLeftSpacingSize;
            horizontalCenterSize = windowWidth - horizontalLeftSpacingSize - horizontalRightSpacingSize;
        } else if (windowAspectRatio < designWindowAspectRatio) {
            sizePrefix = 0f;

            horizontalLeftSpacingSize = sizePrefix;
            horizontalRightSpacingSize = sizePrefix;
            horizontalCenterSize = windowWidth;

            verticalTopSpacingSize = (windowHeight - (windowWidth / designWindowAspectRatio)) / 2;
            verticalBottomSpacingSize = verticalTopSpacingSize;
            verticalCenterSize = windowHeight - verticalTopSpacingSize - verticalBottomSpacingSize;
        } else if (windowAspectRatio == designWindowAspectRatio) {
            sizePrefix = 0f;

            horizontalLeftSpacingSize = sizePrefix;
            horizontalRightSpacingSize = sizePrefix;
            horizontalCenterSize = windowWidth;

            verticalTopSpacingSize = sizePrefix;
            verticalBottomSpacingSize = sizePrefix;
            verticalCenterSize = windowHeight;
        }

        LinearLayout ll_found_left_spacing = (LinearLayout) view.findViewById(R.id.ll_found_left_spacing);
        LinearLayout.LayoutParams lp_found_left_spacing = (LinearLayout.LayoutParams) ll_found_left_spacing.getLayoutParams();
        // Casting to int truncates each size toward zero. The spacers and centre together may
        // therefore come out a pixel or two smaller than the area.
        lp_found_left_spacing.width = (int) horizontalLeftSpacingSize;
        ll_found_left_spacing.setLayoutParams(lp_found_left_spacing);

        LinearLayout ll_found_right_spacing = (LinearLayout) view.findViewById(R.id.ll_found_right_spacing);
        LinearLayout.LayoutParams lp_found_right_spacing = (LinearLayout.LayoutParams) ll_found_right_spacing.getLayoutParams();
        lp_found_right_spacing.width = (int) horizontalRightSpacingSize;
        ll_found_right_spacing.setLayoutParams(lp_found_right_spacing);

        LinearLayout ll_found_horizontal_center = (LinearLayout) view.findViewById(R.id.ll_found_horizontal_center);
        LinearLayout.LayoutParams lp_found_horizontal_center = (LinearLayout.LayoutParams) ll_found_horizontal_center.getLayoutParams();
        lp_found_horizontal_center.width = (int) horizontalCenterSize;
        ll_found_horizontal_center.setLayoutParams(lp_found_horizontal_center);

        LinearLayout ll_found_top_spacing = (LinearLayout) view.findViewById(R.id.ll_found_top_spacing);
        LinearLayout.LayoutParams lp_found_top_spacing = (LinearLayout.LayoutParams) ll_found_top_spacing.getLayoutParams();
        lp_found_top_spacing.height = (int) verticalTopSpacingSize;
        ll_found_top_spacing.setLayoutParams(lp_found_top_spacing);

        LinearLayout ll_found_bottom_spacing = (LinearLayout) view.findViewById(R.id.ll_found_bottom_spacing);
        LinearLayout.LayoutParams lp_found_bottom_spacing = (LinearLayout.LayoutParams) ll_found_bottom_spacing.getLayoutParams();
        lp_found_bottom_spacing.height = (int) verticalBottomSpacingSize;
        ll_found_bottom_spacing.setLayoutParams(lp_found_bottom_spacing);

        LinearLayout ll_found_vertical_center = (LinearLayout) view.findViewById(R.id.ll_found_vertical_center);
        LinearLayout.LayoutParams lp_found_vertical_center = (LinearLayout.LayoutParams) ll_found_vertical_center.getLayoutParams();
        lp_found_vertical_center.height = (int) verticalCenterSize;
        ll_found_vertical_center.setLayoutParams(lp_found_vertical_center);

        LinearLayout ll_found_overlay = (LinearLayout) view.findViewById(R.id.ll_found_overlay);
        // The overlay background and button image are picked by the activity's current language,
        // so each language can have its own artwork.
        ll_found_overlay.setBackgroundResource(ResourceRetriever.getImage_FoundOverlay(activity.language));

        ImageView iv_found_start_chest_tracker_button_overlay = (ImageView) view.findViewById(R.id.iv_found_start_chest_tracker_button_overlay);
        iv_found_start_chest_tracker_button_overlay.setImageResource(ResourceRetriever.getImage_FoundStartChestTrackerButtonOverlay(activity.language));

        FrameLayout fl_found_start_chest_tracker_button = (FrameLayout) view.findViewById(R.id.fl_found_start_chest_tracker_button);
        fl_found_start_chest_tracker_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back stack pop is queued before the activity is asked to show the tracker
                // screen. This screen is closed without waiting for the tracker to appear.
                dismissFoundFragment();
                activity.showChestTrackerFragment();

                Troll();
                Troll();
                Troll2();
            }
        });

        TextView tv_found_chest_position = (TextView) view.findViewById(R.id.tv_found_chest_position);
        // Concatenating with an empty string turns the activity's current chest position into the
        // text shown.
        tv_found_chest_position.setText("" + (activity.currentChestPosition));
        // The number's text height is 20% of the window width, so it scales with the screen.
        activity.setTextHeight(tv_found_chest_position, 0.2f * windowWidth);

        ViewTreeObserver vto = view.getViewTreeObserver();
        // Global layout fires on every layout pass. The flag makes the entrance animation play
        // only on the first pass, once the view exists and getView() is no longer null, and the
        // listener then removes itself, so the window does not hold the fragment after it closes.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(!isFragmentAnimationShown) {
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

    public void animateShowFragment() {
        // getView() returns null before onCreateView has returned or after the view is destroyed.
        // In that case no animation runs.
        View fragmentView = getView();
        if(fragmentView != null) {
            LinearLayout ll_found_horizontal_center = (LinearLayout) fragmentView.findViewById(R.id.ll_found_horizontal_center);
            LinearLayout ll_found_background = (LinearLayout) fragmentView.findViewById(R.id.ll_found_background);

            // The background fades from fully transparent to semi-transparent black over 500 ms.
            // ArgbEvaluator blends each colour channel separately; a plain integer blend of the
            // packed colour values would pass through unrelated colours.
            ObjectAnimator animator_background = ObjectAnimator.ofInt(ll_found_background, "backgroundColor", 0x00000000, 0x77000000);
            animator_background.setDuration(500);
            animator_background.setEvaluator(new ArgbEvaluator());

            // The content box grows from 80% to full size in 300 ms. An overshoot tension of 2.0
            // takes it briefly past full size before it settles.
            ObjectAnimator animator_scaleX = ObjectAnimator.ofFloat(ll_found_horizontal_center, View.SCALE_X, 0.8f, 1.0f);
            animator_scaleX.setDuration(300);
            animator_scaleX.setInterpolator(new OvershootInterpolator(2.0f));

            ObjectAnimator animator_scaleY = ObjectAnimator.ofFloat(ll_found_horizontal_center, View.SCALE_Y, 0.8f, 1.0f);
            animator_scaleY.setDuration(300);
            animator_scaleY.setInterpolator(new OvershootInterpolator(2.0f));

            AnimatorSet animatorSet = new AnimatorSet();
            // All three animators start together, so the scaling ends 200 ms before the background
            // fade does.
            animatorSet.playTogether(animator_background, animator_scaleX, animator_scaleY);
            animatorSet.start();
        }

        Troll();
        Troll();
        Troll2();
    }

    public void dismissFoundFragment() {
        // getFragmentManager() can return null once the fragment is no longer attached, so the pop
        // is skipped then.
        FragmentManager fragmentManager = getFragmentManager();
        if (fragmentManager != null) {
            // POP_BACK_STACK_INCLUSIVE removes the entry named "FoundBackStack" along with every
            // entry added after it. The pop is queued and runs later, not during this call.
            fragmentManager.popBackStack("FoundBackStack" , FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        Troll();
        Troll();
        Troll2();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the activity reference together with the view, so the destroyed view's listeners
        // no longer reach the activity through this field.
        activity = null;

        Troll();
        Troll();
        Troll2();
    }
}
