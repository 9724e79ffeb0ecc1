/*
 * Shows a full-screen instruction overlay whose image depends on the activity's language, splits
 * the screen into three bands and closes through an OK button. onCreate caches the hosting
 * MainActivity. onCreateView then reads that activity's screen size, language and ad flag to work
 * out the band heights and the padding around a fixed-ratio content box, and writes these into the
 * inflated layout's LinearLayout params. A global layout listener fades the background in on the
 * first layout pass, and the OK button pops the fragment's named back stack entry. onDestroyView
 * clears the cached activity, so the layout code depends on onCreate having set it first.
 */
package com.mellatia.crchesttracker.fragments;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mellatia.crchesttracker.MainActivity;
import com.mellatia.crchesttracker.R;
import com.mellatia.crchesttracker.support.ResourceRetriever;

public class InstructionPositionFinderFragment extends Fragment
{
    /**
     * Host activity set in onCreate and nulled in onDestroyView; onCreateView reads the screen
     * size, language and ad flag from it, so it must be non-null while the view is built.
     */
    public MainActivity activity;

    /**
     * Guards the fade-in so it runs once per fragment instance, even though the global layout
     * listener fires on every layout pass; it is never reset, so a rebuilt view is not animated
     * again.
     */
    public boolean isFragmentAnimationShown = false;

    public int localRegisterCount = 0;

    public InstructionPositionFinderFragment()
    {
        Troll();
        Troll();
        Troll2();
    }

    private String trollvar1;
    private String trollvar2;
    private int     trollvar3;
    private int     trollvar4;
    private double  trollvar5;
    private double  trollvar6;

    public String Troll()
    {
        trollvar1 = "We Always ";
        trollvar2 = "Win: ";
        trollvar3 = 1;
        trollvar4 = 20000;
        trollvar5 = 4.5;
        trollvar6 = 5.8;

        String varmethod1 = trollvar1 + trollvar2;
        int varmethod2 = (trollvar3 + trollvar4);
        double varmethod3 = (trollvar6 - trollvar5);
        double sum = (varmethod2 + varmethod3);

        varmethod1 = varmethod1 + String.valueOf(sum);

        Troll2();

        return varmethod1;
    }

    private String trollvar7;
    private String trollvar8;
    private int     trollvar9;
    private int     trollvara;
    private double  trollvarb;
    private double  trollvarc;

    public String Troll2()
    {
        trollvar7 = "Again ";
        trollvar8 = "Party: ";
        trollvar9 = 1;
        trollvara = 20000;
        trollvarb = 4.5;
        trollvarc = 5.8;

        String varmethod1 = trollvar7 + trollvar8;
        int varmethod2 = (trollvar9 + trollvara);
        double varmethod3 = (trollvarc - trollvarb);
        double sum = (varmethod2 + varmethod3);

        varmethod1 = varmethod1 + String.valueOf(sum);

        return varmethod1;
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The cast throws ClassCastException if the fragment is hosted by any activity other than
        // MainActivity.
        activity = (MainActivity) getActivity();

        Troll();
        Troll();
        Troll2();

    }

    @SuppressLint("ClickableViewAccessibility")
    @SuppressWarnings("deprecation")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        View view = inflater.inflate(R.layout.fragment_instruction_position_finder, container, false);

        // ----------------------------------------------- Start Setting Layout Parameters ------------------------------------------------

        final LinearLayout ll_instruction_position_finder_overlay = (LinearLayout) view.findViewById(R.id.ll_instruction_position_finder_overlay);

        // The overlay image comes from the activity's current language, so the instruction art
        // matches the UI language.
        ll_instruction_position_finder_overlay.setBackgroundResource(ResourceRetriever.getImage_InstructionPositionFinderOverlay(activity.language));

        final int screenWidth = activity.screenWidth;
        final int screenHeight = activity.screenHeight;

        // Bands are fractions of the screen height truncated to int; e.g. a 1920 px screen gives
        // top (int)(1920*0.0771) = 148 and center (int)(1920*0.8187) = 1571.
        final int mainTopDefaultHeight = (int)(screenHeight * 0.07710f);
        int mainCenterDefaultHeight = (int)(screenHeight * 0.81870f);

        int mainTopHeight = mainTopDefaultHeight;
        int mainCenterHeight = mainCenterDefaultHeight;
        // Bottom takes the remainder, so the three bands always add up to screenHeight exactly
        // despite truncation; 1920 - 148 - 1571 = 201.
        int mainBottomHeight = screenHeight - mainTopHeight - mainCenterHeight;

        // Without an ad the center may grow, up to the height that keeps the 1080x1530 proportion
        if(activity.isAdDisplay == false)
        {
            final int maxCenterHeight = 1530;
            final int maxCenterWidth = 1080;

            // Height the 1080x1530 content would need at full screen width; on a 1080 px wide
            // screen this is 1080*1530/1080 = 1530. Multiplying before dividing keeps integer
            // precision.
            final int maxCenterHeightScaled = (screenWidth * maxCenterHeight / maxCenterWidth);

            // With no ad the center may use about 87.2% of the height instead of 81.9%; on 1920 px
            // that is 1674.
            final int availableCenterHeight = (int)(0.87189996f * screenHeight);

            // The center gets the smaller of the two heights, so it never exceeds the content's
            // natural height. For 1080x1920, 1674 > 1530 gives center 1530 and bottom 1920 - 148 -
            // 1530 = 242.
            if (availableCenterHeight > maxCenterHeightScaled) {
                mainCenterHeight = maxCenterHeightScaled;
                mainBottomHeight = screenHeight - mainTopHeight - mainCenterHeight;
            } else {
                mainCenterHeight = availableCenterHeight;
                mainBottomHeight = screenHeight - mainTopHeight - mainCenterHeight;
            }
        }

        // Main Center Height

        final float desiredPercentageWidth = 0.7058824f;

        final int mainCenterAvailableWidth = screenWidth;
        final int mainCenterAvailableHeight = mainCenterHeight;

        // Calculate the width to height ratio of the available center area
        final float percentageDisplay = ((float)mainCenterAvailableWidth / mainCenterAvailableHeight);

        // Top spacing is never changed below, so the content always starts at the top of the
        // center band.
        int contentTopSpacing = 0;
        int contentBottomSpacing = 0;
        int contentLeftSpacing = 0;
        int contentRightSpacing = 0;
        int contentHorizontalCenter = 0;
        int contentVerticalCenter = 0;

        // If the available area is wider than the content ratio, pad left and right
        if(percentageDisplay > desiredPercentageWidth) {
            // Splits the spare width evenly. E.g. 1600x2560 with an ad gives center 2095, ratio
            // 1600/2095 ≈ 0.764 > 0.706, so each side is (int)((1600 - 0.7058824*2095)/2) = 60.
            contentLeftSpacing = (int)((mainCenterAvailableWidth - (desiredPercentageWidth * mainCenterAvailableHeight)) / 2);
            contentRightSpacing = (int)((mainCenterAvailableWidth - (desiredPercentageWidth * mainCenterAvailableHeight)) / 2);
            // Derived from the truncated margins rather than from the ratio, so left + center +
            // right equals the full width (60 + 1480 + 60 = 1600).
            contentHorizontalCenter = mainCenterAvailableWidth - contentLeftSpacing - contentRightSpacing;
            contentVerticalCenter = mainCenterAvailableHeight;
        }
        // If the available area is narrower than the content ratio, leave the remaining height at the bottom
        else if(percentageDisplay < desiredPercentageWidth)
        {
            contentHorizontalCenter = mainCenterAvailableWidth;
            // Full width is used and the height comes from the ratio. On 1080x1920 with an ad,
            // 1080/1571 ≈ 0.687 is too narrow, so the content is about 1530 tall and about 41 px
            // of bottom spacing is left.
            contentVerticalCenter = (int)((float) mainCenterAvailableWidth / desiredPercentageWidth);
            contentBottomSpacing = mainCenterAvailableHeight - contentVerticalCenter;
        }
        // If the available area matches the content ratio
        else if(percentageDisplay == desiredPercentageWidth)
        {
            contentHorizontalCenter = mainCenterAvailableWidth;
            contentVerticalCenter = mainCenterAvailableHeight;
        }

        // ----------------------------------------------- Start Setting References Layout Parameters  ------------------------------------------------

        LinearLayout ll_instruction_position_finder_main_top = (LinearLayout) view.findViewById(R.id.ll_instruction_position_finder_main_top);
        LinearLayout.LayoutParams lp_instruction_position_finder_main_top = (LinearLayout.LayoutParams) ll_instruction_position_finder_main_top.getLayoutParams();
        // Each band's computed height is written back into its existing LayoutParams;
        // setLayoutParams is needed so the view re-lays itself out with the new value.
        lp_instruction_position_finder_main_top.height = mainTopHeight;
        ll_instruction_position_finder_main_top.setLayoutParams(lp_instruction_position_finder_main_top);

        LinearLayout ll_instruction_position_finder_main_center = (LinearLayout) view.findViewById(R.id.ll_instruction_position_finder_main_center);
        LinearLayout.LayoutParams lp_instruction_position_finder_main_center = (LinearLayout.LayoutParams) ll_instruction_position_finder_main_center.getLayoutParams();
        lp_instruction_position_finder_main_center.height = mainCenterHeight;
        ll_instruction_position_finder_main_center.setLayoutParams(lp_instruction_position_finder_main_center);

        LinearLayout ll_instruction_position_finder_main_bottom = (LinearLayout) view.findViewById(R.id.ll_instruction_position_finder_main_bottom);
        LinearLayout.LayoutParams lp_instruction_position_finder_main_bottom = (LinearLayout.LayoutParams) ll_instruction_position_finder_main_bottom.getLayoutParams();
        lp_instruction_position_finder_main_bottom.height = mainBottomHeight;
        ll_instruction_position_finder_main_bottom.setLayoutParams(lp_instruction_position_finder_main_bottom);

        // Set the content left spacing width
        LinearLayout ll_instruction_position_finder_content_left_spacing = (LinearLayout) view.findViewById(R.id.ll_instruction_position_finder_content_left_spacing);
        LinearLayout.LayoutParams lp_instruction_position_finder_content_left_spacing = (LinearLayout.LayoutParams) ll_instruction_position_finder_content_left_spacing.getLayoutParams();
        // Left and right spacers are 0 unless the wider-than-content branch ran.
        lp_instruction_position_finder_content_left_spacing.width = contentLeftSpacing;
        ll_instruction_position_finder_content_left_spacing.setLayoutParams(lp_instruction_position_finder_content_left_spacing);

        // Set the content right spacing width
        LinearLayout ll_instruction_position_finder_content_right_spacing = (LinearLayout) view.findViewById(R.id.ll_instruction_position_finder_content_right_spacing);
        LinearLayout.LayoutParams lp_instruction_position_finder_content_right_spacing = (LinearLayout.LayoutParams) ll_instruction_position_finder_content_right_spacing.getLayoutParams();
        lp_instruction_position_finder_content_right_spacing.width = contentRightSpacing;
        ll_instruction_position_finder_content_right_spacing.setLayoutParams(lp_instruction_position_finder_content_right_spacing);

        // Setup content horizontal centering (aka horizontal center)
        LinearLayout ll_instruction_position_finder_content_horizontal_center = (LinearLayout) view.findViewById(R.id.ll_instruction_position_finder_content_horizontal_center);
        LinearLayout.LayoutParams lp_instruction_position_finder_content_horizontal_center = (LinearLayout.LayoutParams) ll_instruction_position_finder_content_horizontal_center.getLayoutParams();
        lp_instruction_position_finder_content_horizontal_center.width = contentHorizontalCenter;
        ll_instruction_position_finder_content_horizontal_center.setLayoutParams(lp_instruction_position_finder_content_horizontal_center);

        // Set the content top spacing height
        LinearLayout ll_instruction_position_finder_content_top_spacing = (LinearLayout) view.findViewById(R.id.ll_instruction_position_finder_content_top_spacing);
        LinearLayout.LayoutParams lp_instruction_position_finder_content_top_spacing = (LinearLayout.LayoutParams) ll_instruction_position_finder_content_top_spacing.getLayoutParams();
        lp_instruction_position_finder_content_top_spacing.height = contentTopSpacing;
        ll_instruction_position_finder_content_top_spacing.setLayoutParams(lp_instruction_position_finder_content_top_spacing);

        // Set the content bottom spacing height
        LinearLayout ll_instruction_position_finder_content_bottom_spacing = (LinearLayout) view.findViewById(R.id.ll_instruction_position_finder_content_bottom_spacing);
        LinearLayout.LayoutParams lp_instruction_position_finder_content_bottom_spacing = (LinearLayout.LayoutParams) ll_instruction_position_finder_content_bottom_spacing.getLayoutParams();
        // Non-zero only in the narrower-than-content branch, where it holds the height left under
        // the content.
        lp_instruction_position_finder_content_bottom_spacing.height = contentBottomSpacing;
        ll_instruction_position_finder_content_bottom_spacing.setLayoutParams(lp_instruction_position_finder_content_bottom_spacing);

        // Setup content vertical centering (aka vertical center)
        LinearLayout ll_instruction_position_finder_content_vertical_center = (LinearLayout) view.findViewById(R.id.ll_instruction_position_finder_content_vertical_center);
        LinearLayout.LayoutParams lp_instruction_position_finder_content_vertical_center = (LinearLayout.LayoutParams) ll_instruction_position_finder_content_vertical_center.getLayoutParams();
        lp_instruction_position_finder_content_vertical_center.height = contentVerticalCenter;
        ll_instruction_position_finder_content_vertical_center.setLayoutParams(lp_instruction_position_finder_content_vertical_center);

        // ----------------------------------------------- Start Setup OK Button ------------------------------------------------

        final ImageView iv_instruction_position_finder_ok_button = (ImageView) view.findViewById(R.id.iv_instruction_position_finder_ok_button);

        // The only way out of the overlay shown here is this OK button, which pops the fragment's
        // back stack entry.
        iv_instruction_position_finder_ok_button.setOnClickListener(new View.OnClickListener()
        {
            private String trollvar1;
            private String trollvar2;
            private int     trollvar3;
            private int     trollvar4;
            private double  trollvar5;
            private double  trollvar6;
            private String trollvar7;
            private String trollvar8;
            private int     trollvar9;
            private int     trollvara;
            private double  trollvarb;
            private double  trollvarc;

            {
                Troll();
                Troll();
                Troll2();
            }

            public String Troll()
            {
                trollvar1 = "We Always ";
                trollvar2 = "Win: ";
                trollvar3 = 1;
                trollvar4 = 20000;
                trollvar5 = 4.5;
                trollvar6 = 5.8;

                String varmethod1 = trollvar1 + trollvar2;
                int varmethod2 = (trollvar3 + trollvar4);
                double varmethod3 = (trollvar6 - trollvar5);
                double sum = (varmethod2 + varmethod3);

                varmethod1 = varmethod1 + String.valueOf(sum);

                Troll2();

                return varmethod1;
            }

            public String Troll2()
            {
                trollvar7 = "Again ";
                trollvar8 = "Party: ";
                trollvar9 = 1;
                trollvara = 20000;
                trollvarb = 4.5;
                trollvarc = 5.8;

                String varmethod1 = trollvar7 + trollvar8;
                int varmethod2 = (trollvar9 + trollvara);
                double varmethod3 = (trollvarc - trollvarb);
                double sum = (varmethod2 + varmethod3);

                return varmethod1 + String.valueOf(sum);
            }

            @Override
            public void onClick(View v)
            {
                dismissInstructionPositionFinderFragment();

                Troll();
                Troll();
                Troll2();
            }
        });

        // ----------------------------------------------- Add ViewTreeObserver ------------------------------------------------

        ViewTreeObserver vto = view.getViewTreeObserver();
        // The listener is added and never removed, so onGlobalLayout runs on every layout pass of
        // this view tree; the flag check inside limits the animation to the first pass.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private String trollvar1;
            private String trollvar2;
            private int     trollvar3;
            private int     trollvar4;
            private double  trollvar5;
            private double  trollvar6;
            private String trollvar7;
            private String trollvar8;
            private int     trollvar9;
            private int     trollvara;
            private double  trollvarb;
            private double  trollvarc;

            {
                Troll();
                Troll();
                Troll2();
            }

            public String Troll()
            {
                trollvar1 = "We Always ";
                trollvar2 = "Win: ";
                trollvar3 = 1;
                trollvar4 = 20000;
                trollvar5 = 4.5;
                trollvar6 = 5.8;

                String varmethod1 = trollvar1 + trollvar2;
                int varmethod2 = (trollvar3 + trollvar4);
                double varmethod3 = (trollvar6 - trollvar5);
                double sum = (varmethod2 + varmethod3);

                varmethod1 = varmethod1 + String.valueOf(sum);

                Troll2();

                return varmethod1;
            }

            public String Troll2()
            {
                trollvar7 = "Again ";
                trollvar8 = "Party: ";
                trollvar9 = 1;
                trollvara = 20000;
                trollvarb = 4.5;
                trollvarc = 5.8;

                String varmethod1 = trollvar7 + trollvar8;
                int varmethod2 = (trollvar9 + trollvara);
                double varmethod3 = (trollvarc - trollvarb);
                double sum = (varmethod2 + varmethod3);

                return varmethod1 + String.valueOf(sum);
            }

            @SuppressWarnings("deprecation")
            @Override
            public void onGlobalLayout()
            {
                // ----------------------------------------------- Start Fragment Animation at the Beginning of the Fragment Display ------------------------------------------------

                if (isFragmentAnimationShown == false)
                {
                    // Runs after onCreateView has returned, so getView() inside
                    // animateShowFragment already returns this view. The flag is set right after
                    // so that later layout passes skip the animation.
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

    public void animateShowFragment()
    {
        // Null before onCreateView returns or after the view is destroyed; in that case no
        // animation runs.
        final View view = getView();

        if(view != null)
        {
            final LinearLayout ll_instruction_position_finder_background = (LinearLayout) view.findViewById(R.id.ll_instruction_position_finder_background);

            // Alpha jumps to 0 as the animator starts, then reaches 1 over 400 ms, so the
            // background fades in.
            final ObjectAnimator animator_alpha = ObjectAnimator.ofFloat(ll_instruction_position_finder_background, View.ALPHA, 0, 1);
            animator_alpha.setDuration(400);
            animator_alpha.start();
        }

        Troll();
        Troll();
        Troll2();
    }

    public void dismissInstructionPositionFinderFragment()
    {
        // Null when the fragment is not attached, in which case nothing is popped.
        FragmentManager fm = getFragmentManager();
        if(fm != null)
        {
            // POP_BACK_STACK_INCLUSIVE pops every entry down to and including the one with this
            // name, so the entry this fragment was added under is removed as well. If no entry has
            // this name, nothing is popped. The pop is queued and runs asynchronously.
            fm.popBackStack("InstructionPositionFinderBackStack", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        Troll();
        Troll();
        Troll2();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();

        // Clears the activity reference once the view is gone; code that uses activity after this
        // point has to cope with null.
        activity = null;

        Troll();
        Troll();
        Troll2();
    }

}
