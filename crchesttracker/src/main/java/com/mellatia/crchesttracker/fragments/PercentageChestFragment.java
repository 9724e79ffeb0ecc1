/*
 * Shows a full-screen overlay with four chest percentages passed in through the fragment's
 * arguments bundle, each printed as a whole number followed by a percent sign. The content is kept
 * in a centered square sized from the host activity's screen size, with spacer layouts taking up
 * the remaining width or height. After the first layout pass, the background fades in and the
 * content scales up with a slight overshoot, once per view. Tapping the OK image shows an
 * interstitial ad through the activity and then removes the fragment found under the tag
 * "PercentageChestFragment". The Troll methods rewrite a set of string and number fields each time
 * and return text that nothing here uses.
 */
package com.mellatia.crchesttracker.fragments;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellatia.crchesttracker.MainActivity;
import com.mellatia.crchesttracker.R;
import com.mellatia.crchesttracker.support.ResourceRetriever;

/**
 * Dialog fragment showing the percentages of the next silver, golden, giant and magical chests.
 */

public class PercentageChestFragment extends Fragment {
    /**
     * Written only by Troll and Troll2, which reset them to the same constants on every call, and
     * read back only inside those two methods.
     */
    private String alwaysText;
    private String winText;
    private String againText;
    private String partyText;

    private int winCount;
    private int partyCount;

    private int winLimit;
    private int partyLimit;

    private double winLow;
    private double partyLow;

    private double winHigh;
    private double partyHigh;

    /**
     * These four percentages are filled from the arguments in onCreateView, so their zero defaults
     * only remain if the bundle lacks the key.
     */
    public int nextSilverPercentage = 0; //The percentage value of the NextSilver chest.
    public int nextGoldenPercentage = 0; //The percentage value of the NextGolden chest.
    public int nextGiantPercentage = 0; //The percentage value of the NextGiant chest.
    public int nextMagicalPercentage = 0; //The percentage value of the NextMagical chest.

    /**
     * Guards the global-layout listener, which can fire on every layout pass, so the entry
     * animation plays only the first time.
     */
    public boolean isFragmentAnimationShown = false;

    /**
     * Set in onCreate and cleared in onDestroyView, so code that uses it between those points
     * depends on that order.
     */
    public MainActivity activity;

    /**
     * The framework recreates fragments through a public no-argument constructor, so per-instance
     * data must come through the arguments bundle, not constructor parameters.
     */
    public PercentageChestFragment() {
        Troll();
        Troll();
        Troll2();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (MainActivity) getActivity();

        Troll();
        Troll();
        Troll2();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() is used without a null check, so whoever adds this fragment must call
        // setArguments; missing keys fall back to 0.
        nextSilverPercentage = getArguments().getInt("NextSilverPercentage", 0);
        nextGoldenPercentage = getArguments().getInt("NextGoldenPercentage", 0);
        nextGiantPercentage = getArguments().getInt("NextGiantPercentage", 0);
        nextMagicalPercentage = getArguments().getInt("NextMagicalPercentage", 0);

        View view = inflater.inflate(R.layout.fragment_percentage_chest_layout, container, false);

        float width = activity.screenWidth;
        float height = activity.screenHeight;

        float dialogContainerViewWidth = width;
        // Only 83.5% of the screen height is used as the dialog area.
        float dialogContainerViewHeight = height * 0.835f;

        // A ratio above 1 means the area is wider than tall. Either way, the content becomes a
        // square whose side is the shorter dimension, and the spare length is split evenly into
        // two spacers.
        float currentDialogRatio = dialogContainerViewWidth/dialogContainerViewHeight;
        float standardOkButtonRatio = 1.00f;

        float dialogContainerViewLeftSpacingWidth = 0.00f; //This LinearLayout container is used as the left spacing of the base LinearLayout container.
        float dialogContainerViewRightSpacingWidth = 0.00f; //This LinearLayout container is used as the right spacing of the base LinearLayout container.
        float dialogContainerViewHorizontalCenterWidth = 0.00f; //This LinearLayout container is used as the horizontal center of the base LinearLayout container.

        float dialogContainerViewTopSpacingHeight = 0.00f; //This LinearLayout container is used as the top spacing of the base LinearLayout container.
        float dialogContainerViewBottomSpacingHeight = 0.00f; //This LinearLayout container is used as the bottom spacing of the base LinearLayout container.
        float dialogContainerViewVerticalCenterHeight = 0.00f; //This LinearLayout container is used as the vertical center of the base LinearLayout container.

        // Landscape example: a 1920x1080 screen gives an area of 1920x901.8 and a ratio of about
        // 2.13, so each side spacer is (1920-901.8)/2 = 509.1 and the center is 901.8 wide.
        if (currentDialogRatio > standardOkButtonRatio) {
            dialogContainerViewVerticalCenterHeight = dialogContainerViewHeight;
            dialogContainerViewLeftSpacingWidth = (dialogContainerViewWidth - dialogContainerViewHeight * standardOkButtonRatio) / 2.00f;
            dialogContainerViewRightSpacingWidth = (dialogContainerViewWidth - dialogContainerViewHeight * standardOkButtonRatio) / 2.00f;
            dialogContainerViewHorizontalCenterWidth = dialogContainerViewWidth - dialogContainerViewLeftSpacingWidth - dialogContainerViewRightSpacingWidth;
        }

        else if (currentDialogRatio < standardOkButtonRatio) {
            dialogContainerViewHorizontalCenterWidth = dialogContainerViewWidth;
            dialogContainerViewTopSpacingHeight = (dialogContainerViewHeight - dialogContainerViewWidth / standardOkButtonRatio) / 2.00f;
            dialogContainerViewBottomSpacingHeight = (dialogContainerViewHeight - dialogContainerViewWidth / standardOkButtonRatio) / 2.00f;
            dialogContainerViewVerticalCenterHeight = dialogContainerViewHeight - dialogContainerViewTopSpacingHeight - dialogContainerViewBottomSpacingHeight;
        }

        else if (currentDialogRatio == standardOkButtonRatio) {
            dialogContainerViewHorizontalCenterWidth = dialogContainerViewWidth;
            dialogContainerViewVerticalCenterHeight = dialogContainerViewHeight;
        }

        LinearLayout ll_percentage_chest_left_spacing = (LinearLayout) view.findViewById(R.id.ll_percentage_chest_left_spacing);
        LinearLayout.LayoutParams lp_percentage_chest_left_spacing = (LinearLayout.LayoutParams) ll_percentage_chest_left_spacing.getLayoutParams();
        // The int cast truncates, so 509.1 becomes 509 and the truncated spacer and center widths
        // can add up to a pixel or two less than the screen width.
        lp_percentage_chest_left_spacing.width = (int) dialogContainerViewLeftSpacingWidth;


        ll_percentage_chest_left_spacing.setLayoutParams(lp_percentage_chest_left_spacing);

        LinearLayout ll_percentage_chest_right_spacing = (LinearLayout) view.findViewById(R.id.ll_percentage_chest_right_spacing);
        LinearLayout.LayoutParams lp_percentage_chest_right_spacing = (LinearLayout.LayoutParams) ll_percentage_chest_right_spacing.getLayoutParams();
        lp_percentage_chest_right_spacing.width = (int) dialogContainerViewRightSpacingWidth;


        ll_percentage_chest_right_spacing.setLayoutParams(lp_percentage_chest_right_spacing);

        LinearLayout ll_percentage_chest_horizontal_center = (LinearLayout) view.findViewById(R.id.ll_percentage_chest_horizontal_center);
        LinearLayout.LayoutParams lp_percentage_chest_horizontal_center = (LinearLayout.LayoutParams) ll_percentage_chest_horizontal_center.getLayoutParams();
        lp_percentage_chest_horizontal_center.width = (int) dialogContainerViewHorizontalCenterWidth;


        ll_percentage_chest_horizontal_center.setLayoutParams(lp_percentage_chest_horizontal_center);

        LinearLayout ll_percentage_chest_top_spacing = (LinearLayout) view.findViewById(R.id.ll_percentage_chest_top_spacing);
        LinearLayout.LayoutParams lp_percentage_chest_top_spacing = (LinearLayout.LayoutParams) ll_percentage_chest_top_spacing.getLayoutParams();
        lp_percentage_chest_top_spacing.height = (int) dialogContainerViewTopSpacingHeight;


        ll_percentage_chest_top_spacing.setLayoutParams(lp_percentage_chest_top_spacing);

        LinearLayout ll_percentage_chest_bottom_spacing = (LinearLayout) view.findViewById(R.id.ll_percentage_chest_bottom_spacing);
        LinearLayout.LayoutParams lp_percentage_chest_bottom_spacing = (LinearLayout.LayoutParams) ll_percentage_chest_bottom_spacing.getLayoutParams();
        lp_percentage_chest_bottom_spacing.height = (int) dialogContainerViewBottomSpacingHeight;


        ll_percentage_chest_bottom_spacing.setLayoutParams(lp_percentage_chest_bottom_spacing);

        LinearLayout ll_percentage_chest_vertical_center = (LinearLayout) view.findViewById(R.id.ll_percentage_chest_vertical_center);
        LinearLayout.LayoutParams lp_percentage_chest_vertical_center = (LinearLayout.LayoutParams) ll_percentage_chest_vertical_center.getLayoutParams();
        lp_percentage_chest_vertical_center.height = (int) dialogContainerViewVerticalCenterHeight;


        ll_percentage_chest_vertical_center.setLayoutParams(lp_percentage_chest_vertical_center);

        ImageView iv_percentage_chest_title_overlay = (ImageView) view.findViewById(R.id.iv_percentage_chest_title_overlay);
        // The title overlay image is chosen by the activity's current language.
        iv_percentage_chest_title_overlay.setImageResource(ResourceRetriever.getImage_NextChestTitleOverlay(activity.language));

        TextView tv_next_silver_percentage = (TextView) view.findViewById(R.id.tv_next_silver_percentage);
        tv_next_silver_percentage.setText(nextSilverPercentage + "%");

        // Each percentage label gets the same text height of 7% of the screen width, for example
        // 75.6 pixels on a 1080-pixel-wide screen.
        activity.setTextHeight(tv_next_silver_percentage, width * 0.07f);

        TextView tv_next_golden_percentage = (TextView) view.findViewById(R.id.tv_next_golden_percentage);
        tv_next_golden_percentage.setText(nextGoldenPercentage + "%");

        activity.setTextHeight(tv_next_golden_percentage, width * 0.07f);

        TextView tv_next_giant_percentage = (TextView) view.findViewById(R.id.tv_next_giant_percentage);
        tv_next_giant_percentage.setText(nextGiantPercentage + "%");

        activity.setTextHeight(tv_next_giant_percentage, width * 0.07f);

        TextView tv_next_magical_percentage = (TextView) view.findViewById(R.id.tv_next_magical_percentage);
        tv_next_magical_percentage.setText(nextMagicalPercentage + "%");

        activity.setTextHeight(tv_next_magical_percentage, width * 0.07f);

        ImageView iv_percentage_chest_ok_button = (ImageView) view.findViewById(R.id.iv_percentage_chest_ok_button);
        iv_percentage_chest_ok_button.setOnClickListener(new View.OnClickListener() {
            {
                Troll();
                Troll();
                Troll2();
            }

            @Override
            public void onClick(View view) {
                // Dismissal goes through the fragment manager by tag rather than using this
                // instance directly.
                dismissPercentageChestFragment();

                Troll();
                Troll();
                Troll2();
            }
        });

        // The animation waits for a layout pass so that it starts only once the view is attached
        // and measured.
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            {
                Troll();
                Troll();
                Troll2();
            }

            @Override
            public void onGlobalLayout() {
                // The flag is set after the call, so it stays false if animateShowFragment throws,
                // and the next layout pass would try again.
                if (!isFragmentAnimationShown) {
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

    public void animateShowFragment() {
        // getView() is null until onCreateView has returned and again after the view is destroyed;
        // in those cases no animation is built.
        View view = getView();
        if (view != null) {
            LinearLayout ll_percentage_chest_horizontal_center = (LinearLayout) view.findViewById(R.id.ll_percentage_chest_horizontal_center);

            LinearLayout ll_percentage_chest_background = (LinearLayout) view.findViewById(R.id.ll_percentage_chest_background);
            // ofInt on "backgroundColor" would interpolate the packed int as a plain number, so
            // the ArgbEvaluator below blends each channel instead, going from fully transparent to
            // black with alpha 0x77.
            ObjectAnimator animator_background = ObjectAnimator.ofInt(ll_percentage_chest_background, "backgroundColor", 0x00000000, 0x77000000);
            animator_background.setDuration(800);
            animator_background.setEvaluator(new ArgbEvaluator());

            // The alpha fade runs over the same 800 ms as the color change and on the same view,
            // so both effects stack.
            ObjectAnimator animator_alpha = ObjectAnimator.ofFloat(ll_percentage_chest_background, View.ALPHA, 0.00f, 1.00f);
            animator_alpha.setDuration(800);

            // Scaling from 97% to full size with an overshoot tension of 4 makes the content
            // briefly grow past 100% before settling; 750 ms keeps it finishing slightly ahead of
            // the fade.
            ObjectAnimator animator_scaleX = ObjectAnimator.ofFloat(ll_percentage_chest_horizontal_center, View.SCALE_X, 0.97f, 1.00f);
            animator_scaleX.setDuration(750);
            animator_scaleX.setInterpolator(new OvershootInterpolator(4.00f));

            ObjectAnimator animator_scaleY = ObjectAnimator.ofFloat(ll_percentage_chest_horizontal_center, View.SCALE_Y, 0.97f, 1.00f);
            animator_scaleY.setDuration(750);
            animator_scaleY.setInterpolator(new OvershootInterpolator(4.00f));

            AnimatorSet animatorSet = new AnimatorSet();
            // playTogether starts all four animators at once, and the set finishes when the 800 ms
            // ones end.
            animatorSet.playTogether(animator_background, animator_alpha, animator_scaleX, animator_scaleY);
            animatorSet.start();
        }

        Troll();
        Troll();
        Troll2();
    }

    public void dismissPercentageChestFragment() {
        // getFragmentManager() can be null when the fragment is no longer attached, and then
        // neither the ad nor the removal happens.
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            // The ad request is made before the lookup, so it happens even if no fragment is
            // registered under the tag.
            activity.showInterstitialAd();
            // The tag must match the one used when this fragment was added; any other tag finds
            // nothing and leaves the overlay on screen.
            PercentageChestFragment percentageChestFragment = (PercentageChestFragment) fm.findFragmentByTag("PercentageChestFragment");

            if (percentageChestFragment != null) {
                FragmentTransaction ft = fm.beginTransaction();
                ft.remove(percentageChestFragment);
                // commit() schedules the removal asynchronously instead of running it immediately.
                ft.commit();
            }
        }

        Troll();
        Troll();
        Troll2();
    }

    //Builds a filler message; callers ignore the result.
    public String Troll() {
        alwaysText = "We Always ";
        winText = "Win: ";

        winCount = 1;

        winLimit = 20000;

        winLow = 4.5;
        winHigh = 5.8;

        String topMessage = alwaysText.concat(winText);
        topMessage = topMessage.concat(String.valueOf(winCount + winLimit + (winHigh - winLow)));

        Troll2();

        return topMessage;
    }

    //Builds a filler message; callers ignore the result.
    public String Troll2() {
        againText = "Again ";
        partyText = "Party: ";

        partyCount = 1;

        partyLimit = 20000;

        partyLow = 4.5;
        partyHigh = 5.8;

        String bottomMessage = againText.concat(partyText);
        bottomMessage = bottomMessage.concat(String.valueOf(partyCount + partyLimit + (partyHigh - partyLow)));

        return bottomMessage;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dropping the activity reference here means any later use of activity before onCreate
        // runs again will find null.
        activity = null;

        Troll();
        Troll();
        Troll2();
    }
}
