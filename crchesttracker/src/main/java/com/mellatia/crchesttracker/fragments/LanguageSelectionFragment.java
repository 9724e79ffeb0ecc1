/*
 * Shows a full-screen language picker over MainActivity and stores the user's choice back on that
 * activity. onCreate caches the host activity, and onCreateView sizes a centred content box,
 * localises the title and wires the ten language buttons and the close button. On the first global
 * layout pass it plays a fade-and-scale entry animation; when that ends, it may hand off to the
 * activity's update-log screen. A language tap writes activity.language, saves it, pops this
 * fragment's back-stack entry and asks the activity to refresh its text. onDestroyView clears the
 * activity reference, so callbacks that fire late must check it for null.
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
import android.widget.TextView;

import com.mellatia.crchesttracker.MainActivity;
import com.mellatia.crchesttracker.R;
import com.mellatia.crchesttracker.support.TextRetriever;

/**
 * The platform Fragment class from android.app drives this picker. Every lifecycle method here
 * assumes the host is a MainActivity exposing screen size, language fields and persistence
 * methods.
 */
public class LanguageSelectionFragment extends Fragment {
    /**
     * Host activity, cast once in onCreate and set back to null in onDestroyView. Code that can
     * run after the view is gone, such as the animation-end listener, checks it for null before
     * use.
     */
    public MainActivity activity;
    /**
     * Pixel width of the centred content box, written by onCreateView. It starts at 0 and keeps
     * its last value if none of the layout branches run. The title text size is derived from it.
     */
    public float contentWidth = 0;
    /**
     * Pixel height of the centred content box, filled in alongside contentWidth by the same branch
     * of onCreateView.
     */
    public float contentHeight = 0;
    /**
     * Set to true after the entry animation is started and never reset in this class. The
     * animation therefore plays at most once per fragment instance, even if the view is rebuilt.
     */
    public boolean isFragmentAnimationShown = false;

    private int winFirst;
    private int winSecond;
    private String winPrefix;
    private String winLabel;
    private double winLow;
    private double winHigh;

    private int partyFirst;
    private int partySecond;
    private String partyPrefix;
    private String partyLabel;
    private double partyLow;
    private double partyHigh;

    // Builds a throwaway message; the result is not used anywhere
    public String Troll() {
        winPrefix = "We Always ";
        winLabel = "Win: ";
        winFirst = 1;
        winSecond = 20000;
        winLow = 4.5;
        winHigh = 5.8;
        String winMessage = winPrefix.concat(winLabel);
        int winCount = winFirst + winSecond;
        double winSpread = winHigh - winLow;
        double winTotal = winCount + winSpread;
        winMessage = winMessage.concat(String.valueOf(winTotal));
        Troll2();
        return winMessage;
    }

    public String Troll2() {
        partyPrefix = "Again ";
        partyLabel = "Party: ";
        partyFirst = 1;
        partySecond = 20000;
        partyLow = 4.5;
        partyHigh = 5.8;
        String partyMessage = partyPrefix.concat(partyLabel);
        int partyCount = partyFirst + partySecond;
        double partySpread = partyHigh - partyLow;
        double partyTotal = partyCount + partySpread;
        return partyMessage.concat(String.valueOf(partyTotal));
    }

    /**
     * Android recreates fragments by reflection through a public no-argument constructor, so this
     * constructor must keep an empty parameter list. Per-instance setup belongs in the lifecycle
     * methods instead.
     */
    public LanguageSelectionFragment() {
        Troll();
        Troll();
        Troll2();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getActivity() is attached by the time onCreate runs. The cast throws ClassCastException
        // if the fragment is ever hosted by a different activity class.
        activity = (MainActivity) getActivity();
        Troll();
        Troll();
        Troll2();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the view
        View view = inflater.inflate(R.layout.fragment_language_selection, container, false);

        // Calculate the size of the content views if necessary
        float screenWidth = activity.screenWidth;
        // Both dimensions come from fields that MainActivity fills in. All the spacing values
        // below are in the same pixel units.
        float screenHeight = activity.screenHeight;

        // Target width-to-height shape of the content box: 0.72 wide per unit of height. The box
        // is fitted into a usable area that is 0.835 of the screen height, with the full screen
        // width.
        float mostExpandedContentWidthHeightRatio = 0.72f;
        // Compares the usable area's shape with the target shape. For a 1080x1920 screen the
        // usable height is 1603.2 and the ratio is 1080 / 1603.2 ≈ 0.674, which is narrower than
        // 0.72. For a 1200x1600 screen the usable height is 1336 and the ratio is ≈ 0.898, which
        // is wider.
        float contentWidthHeightRatio = screenWidth / (screenHeight * 0.835f);

        // All six sizes default to 0. If no branch matches, which happens when the ratio is NaN
        // (for example with both screen dimensions 0), every spacer and centre view is later set
        // to 0 and contentWidth/contentHeight keep their old values.
        float ll_language_selection_left_spacing_width = 0;
        float ll_language_selection_right_spacing_width = 0;
        float ll_language_selection_horizontal_center_width = 0;
        float ll_language_selection_top_spacing_height = 0;
        float ll_language_selection_bottom_spacing_height = 0;
        float ll_language_selection_vertical_center_height = 0;

        // Usable area is wider than the target shape, so the box takes the full usable height and
        // is pillarboxed with equal left and right spacers.
        if (contentWidthHeightRatio > mostExpandedContentWidthHeightRatio) {
            ll_language_selection_top_spacing_height = 0;
            ll_language_selection_bottom_spacing_height = 0;
            ll_language_selection_vertical_center_height = screenHeight * 0.835f;
            // Box width is usableHeight × 0.72, and the leftover width is split in half. For
            // 1200x1600: 1336 × 0.72 = 961.92, so each side gets (1200 − 961.92) / 2 = 119.04.
            ll_language_selection_left_spacing_width = (screenWidth - screenHeight * 0.835f * 0.72f) / 2.0f;
            ll_language_selection_right_spacing_width = ll_language_selection_left_spacing_width;
            // Centre width is recomputed from the spacers rather than taken directly as
            // usableHeight × 0.72, so the three widths sum to the screen width before the int
            // casts. In the 1200x1600 case this gives 961.92.
            ll_language_selection_horizontal_center_width =
                    screenWidth - ll_language_selection_left_spacing_width - ll_language_selection_right_spacing_width;
            // Publishes the box size for the title scaling below. In the wide case the height
            // equals the full usable height, for example 1336.
            contentWidth = ll_language_selection_horizontal_center_width;
            contentHeight = ll_language_selection_vertical_center_height;
        } else if (contentWidthHeightRatio < mostExpandedContentWidthHeightRatio) {
            ll_language_selection_left_spacing_width = 0;
            ll_language_selection_right_spacing_width = 0;
            ll_language_selection_horizontal_center_width = screenWidth;
            // Box height is screenWidth / 0.72, and the leftover usable height is split in half.
            // For 1080x1920: 1080 / 0.72 = 1500, so each spacer gets (1603.2 − 1500) / 2 = 51.6.
            ll_language_selection_top_spacing_height = (screenHeight * 0.835f - screenWidth / 0.72f) / 2.0f;
            ll_language_selection_bottom_spacing_height = ll_language_selection_top_spacing_height;
            // Centre height is the usable height minus both spacers, which comes to about 1500 in
            // the 1080x1920 example. This keeps spacers and centre summing to the usable height.
            ll_language_selection_vertical_center_height = screenHeight * 0.835f -
                    ll_language_selection_top_spacing_height - ll_language_selection_bottom_spacing_height;
            contentWidth = ll_language_selection_horizontal_center_width;
            contentHeight = ll_language_selection_vertical_center_height;
        } else if (contentWidthHeightRatio == mostExpandedContentWidthHeightRatio) {
            ll_language_selection_left_spacing_width = 0;
            ll_language_selection_right_spacing_width = 0;
            ll_language_selection_horizontal_center_width = screenWidth;
            ll_language_selection_top_spacing_height = 0;
            ll_language_selection_bottom_spacing_height = 0;
            ll_language_selection_vertical_center_height = screenHeight * 0.835f;
            contentWidth = ll_language_selection_horizontal_center_width;
            contentHeight = ll_language_selection_vertical_center_height;
        }

        // Apply the calculation result
        // HorizontalSpacing
        LinearLayout ll_language_selection_left_spacing
                = (LinearLayout) view.findViewById(R.id.ll_language_selection_left_spacing);
        // This cast requires each spacer's parent in the layout to be a LinearLayout. Otherwise
        // getLayoutParams returns another type and the cast throws.
        LinearLayout.LayoutParams lp_language_selection_left_spacing
                = (LinearLayout.LayoutParams) ll_language_selection_left_spacing.getLayoutParams();
        // The (int) cast truncates toward zero, so 119.04 becomes 119. The three widths can add up
        // to a pixel or two less than the screen width.
        lp_language_selection_left_spacing.width = (int) ll_language_selection_left_spacing_width;
        // Reassigning the params is what requests a new layout pass. Changing the width field
        // alone would not be picked up reliably.
        ll_language_selection_left_spacing.setLayoutParams(lp_language_selection_left_spacing);

        LinearLayout ll_language_selection_right_spacing
                = (LinearLayout) view.findViewById(R.id.ll_language_selection_right_spacing);
        LinearLayout.LayoutParams lp_language_selection_right_spacing
                = (LinearLayout.LayoutParams) ll_language_selection_right_spacing.getLayoutParams();
        // Right spacer mirrors the left one, so the box stays horizontally centred. A value of 0
        // collapses it.
        lp_language_selection_right_spacing.width = (int) ll_language_selection_right_spacing_width;
        ll_language_selection_right_spacing.setLayoutParams(lp_language_selection_right_spacing);

        LinearLayout ll_language_selection_horizontal_center
                = (LinearLayout) view.findViewById(R.id.ll_language_selection_horizontal_center);
        LinearLayout.LayoutParams lp_language_selection_horizontal_center
                = (LinearLayout.LayoutParams) ll_language_selection_horizontal_center.getLayoutParams();
        // Centre width after truncation, for example 961 for the 1200x1600 screen or the full 1080
        // for a tall screen.
        lp_language_selection_horizontal_center.width = (int) ll_language_selection_horizontal_center_width;
        ll_language_selection_horizontal_center.setLayoutParams(lp_language_selection_horizontal_center);

        // VerticalSpacing
        LinearLayout ll_language_selection_top_spacing
                = (LinearLayout) view.findViewById(R.id.ll_language_selection_top_spacing);
        LinearLayout.LayoutParams lp_language_selection_top_spacing
                = (LinearLayout.LayoutParams) ll_language_selection_top_spacing.getLayoutParams();
        // Top spacer height, truncated, so 51.6 becomes 51 in the 1080x1920 example. It stays 0 on
        // wide screens.
        lp_language_selection_top_spacing.height = (int) ll_language_selection_top_spacing_height;
        ll_language_selection_top_spacing.setLayoutParams(lp_language_selection_top_spacing);

        LinearLayout ll_language_selection_bottom_spacing
                = (LinearLayout) view.findViewById(R.id.ll_language_selection_bottom_spacing);
        LinearLayout.LayoutParams lp_language_selection_bottom_spacing
                = (LinearLayout.LayoutParams) ll_language_selection_bottom_spacing.getLayoutParams();
        // Bottom spacer matches the top one, so the box is vertically centred within the usable
        // height.
        lp_language_selection_bottom_spacing.height = (int) ll_language_selection_bottom_spacing_height;
        ll_language_selection_bottom_spacing.setLayoutParams(lp_language_selection_bottom_spacing);

        LinearLayout ll_language_selection_vertical_center
                = (LinearLayout) view.findViewById(R.id.ll_language_selection_vertical_center);
        LinearLayout.LayoutParams lp_language_selection_vertical_center
                = (LinearLayout.LayoutParams) ll_language_selection_vertical_center.getLayoutParams();
        // Centre height for the vertical axis. The content box's on-screen size is the
        // intersection of this height and the horizontal centre width.
        lp_language_selection_vertical_center.height = (int) ll_language_selection_vertical_center_height;
        ll_language_selection_vertical_center.setLayoutParams(lp_language_selection_vertical_center);

        // Locale
        String languageSelectionTitle = "";
        // A saved language takes priority for the title text. "Unknown" marks that no language has
        // been chosen yet, and in that case the phone's language is used instead.
        if (!activity.language.equals("Unknown")) {
            languageSelectionTitle = TextRetriever.getString_Langauge(activity.language);
        } else {
            // Each of the ten names checked here is one of the keys that the language buttons
            // below pass to changeLanguage. The title is therefore written in the same language
            // the user is most likely to pick.
            if (activity.phoneLanguage.equals("English")) {
                languageSelectionTitle = TextRetriever.getString_Langauge("English");
            } else if (activity.phoneLanguage.equals("Spanish")) {
                languageSelectionTitle = TextRetriever.getString_Langauge("Spanish");
            } else if (activity.phoneLanguage.equals("Italian")) {
                languageSelectionTitle = TextRetriever.getString_Langauge("Italian");
            } else if (activity.phoneLanguage.equals("French")) {
                languageSelectionTitle = TextRetriever.getString_Langauge("French");
            } else if (activity.phoneLanguage.equals("German")) {
                languageSelectionTitle = TextRetriever.getString_Langauge("German");
            } else if (activity.phoneLanguage.equals("Portuguese")) {
                languageSelectionTitle = TextRetriever.getString_Langauge("Portuguese");
            } else if (activity.phoneLanguage.equals("Russian")) {
                languageSelectionTitle = TextRetriever.getString_Langauge("Russian");
            } else if (activity.phoneLanguage.equals("ChineseSimplify")) {
                languageSelectionTitle = TextRetriever.getString_Langauge("ChineseSimplify");
            } else if (activity.phoneLanguage.equals("ChineseTraditional")) {
                languageSelectionTitle = TextRetriever.getString_Langauge("ChineseTraditional");
            } else if (activity.phoneLanguage.equals("Japanese")) {
                languageSelectionTitle = TextRetriever.getString_Langauge("Japanese");
            } else {
                // A phone language outside the ten supported keys falls back to the English title
                // rather than leaving the title empty.
                languageSelectionTitle = TextRetriever.getString_Langauge("English");
            }
        }

        // Content Title
        TextView tv_language_selection_title = (TextView) view.findViewById(R.id.tv_language_selection_title);
        // Title size scales with the content box width rather than the screen. For a
        // 1080-pixel-wide box the requested height is 1080 × 0.07 = 75.6.
        activity.setTextHeight(tv_language_selection_title, contentWidth * 0.07f);
        // The text is set after sizing. Both use the view from this inflation, so the sizing must
        // happen here in onCreateView, not earlier.
        tv_language_selection_title.setText(languageSelectionTitle);

        ImageView iv_langauge_selection_close_button = (ImageView) view.findViewById(R.id.iv_langauge_selection_close_button);
        // The close button dismisses the picker without changing the language. It only pops the
        // back stack, so activity.language and the saved value stay as they were.
        iv_langauge_selection_close_button.setOnClickListener(new View.OnClickListener() {
            private int winFirst;
            private int winSecond;
            private String winPrefix;
            private String winLabel;
            private double winLow;
            private double winHigh;

            private int partyFirst;
            private int partySecond;
            private String partyPrefix;
            private String partyLabel;
            private double partyLow;
            private double partyHigh;

            {
                Troll();
                Troll();
                Troll2();
            }

            public String Troll() {
                winPrefix = "We Always ";
                winLabel = "Win: ";
                winFirst = 1;
                winSecond = 20000;
                winLow = 4.5;
                winHigh = 5.8;
                String winMessage = winPrefix.concat(winLabel);
                int winCount = winFirst + winSecond;
                double winSpread = winHigh - winLow;
                double winTotal = winCount + winSpread;
                winMessage = winMessage.concat(String.valueOf(winTotal));
                Troll2();
                return winMessage;
            }

            public String Troll2() {
                partyPrefix = "Again ";
                partyLabel = "Party: ";
                partyFirst = 1;
                partySecond = 20000;
                partyLow = 4.5;
                partyHigh = 5.8;
                String partyMessage = partyPrefix.concat(partyLabel);
                int partyCount = partyFirst + partySecond;
                double partySpread = partyHigh - partyLow;
                double partyTotal = partyCount + partySpread;
                return partyMessage.concat(String.valueOf(partyTotal));
            }

            @Override
            public void onClick(View v) {
                // Pops this fragment's back-stack entry. No language is saved on this path.
                dismissLanguageSelectionFragment();
                Troll();
                Troll();
                Troll2();
            }
        });
        // With no language chosen yet, the close button is hidden, so the way out shown on screen
        // is to pick a language. INVISIBLE keeps its space, so the title layout does not shift.
        if (activity.language.equals("Unknown")) {
            iv_langauge_selection_close_button.setVisibility(View.INVISIBLE);
        }


        FrameLayout fl_language_selection_language_button_english
                = (FrameLayout) view.findViewById(R.id.fl_language_selection_language_button_english);
        // Each language button passes a fixed key to changeLanguage. These keys must match the
        // strings compared in the title lookup and the highlight chain, or the highlight and title
        // will not follow the choice.
        fl_language_selection_language_button_english.setOnClickListener(new View.OnClickListener() {
            private int winFirst;
            private int winSecond;
            private String winPrefix;
            private String winLabel;
            private double winLow;
            private double winHigh;

            private int partyFirst;
            private int partySecond;
            private String partyPrefix;
            private String partyLabel;
            private double partyLow;
            private double partyHigh;

            {
                Troll();
                Troll();
                Troll2();
            }

            public String Troll() {
                winPrefix = "We Always ";
                winLabel = "Win: ";
                winFirst = 1;
                winSecond = 20000;
                winLow = 4.5;
                winHigh = 5.8;
                String winMessage = winPrefix.concat(winLabel);
                int winCount = winFirst + winSecond;
                double winSpread = winHigh - winLow;
                double winTotal = winCount + winSpread;
                winMessage = winMessage.concat(String.valueOf(winTotal));
                Troll2();
                return winMessage;
            }

            public String Troll2() {
                partyPrefix = "Again ";
                partyLabel = "Party: ";
                partyFirst = 1;
                partySecond = 20000;
                partyLow = 4.5;
                partyHigh = 5.8;
                String partyMessage = partyPrefix.concat(partyLabel);
                int partyCount = partyFirst + partySecond;
                double partySpread = partyHigh - partyLow;
                double partyTotal = partyCount + partySpread;
                return partyMessage.concat(String.valueOf(partyTotal));
            }

            @Override
            public void onClick(View v) {
                // Saves "English" and closes the picker. The activity then refreshes its text
                // through updateLanguage.
                changeLanguage("English");
                Troll();
                Troll();
                Troll2();
            }
        });

        FrameLayout fl_language_selection_language_button_spanish
                = (FrameLayout) view.findViewById(R.id.fl_language_selection_language_button_spanish);
        fl_language_selection_language_button_spanish.setOnClickListener(new View.OnClickListener() {
            private int winFirst;
            private int winSecond;
            private String winPrefix;
            private String winLabel;
            private double winLow;
            private double winHigh;

            private int partyFirst;
            private int partySecond;
            private String partyPrefix;
            private String partyLabel;
            private double partyLow;
            private double partyHigh;

            {
                Troll();
                Troll();
                Troll2();
            }

            public String Troll() {
                winPrefix = "We Always ";
                winLabel = "Win: ";
                winFirst = 1;
                winSecond = 20000;
                winLow = 4.5;
                winHigh = 5.8;
                String winMessage = winPrefix.concat(winLabel);
                int winCount = winFirst + winSecond;
                double winSpread = winHigh - winLow;
                double winTotal = winCount + winSpread;
                winMessage = winMessage.concat(String.valueOf(winTotal));
                Troll2();
                return winMessage;
            }

            public String Troll2() {
                partyPrefix = "Again ";
                partyLabel = "Party: ";
                partyFirst = 1;
                partySecond = 20000;
                partyLow = 4.5;
                partyHigh = 5.8;
                String partyMessage = partyPrefix.concat(partyLabel);
                int partyCount = partyFirst + partySecond;
                double partySpread = partyHigh - partyLow;
                double partyTotal = partyCount + partySpread;
                return partyMessage.concat(String.valueOf(partyTotal));
            }

            @Override
            public void onClick(View v) {
                // Same flow as the English button, using the "Spanish" key.
                changeLanguage("Spanish");
                Troll();
                Troll();
                Troll2();
            }
        });

        FrameLayout fl_language_selection_language_button_italian
                = (FrameLayout) view.findViewById(R.id.fl_language_selection_language_button_italian);
        fl_language_selection_language_button_italian.setOnClickListener(new View.OnClickListener() {
            private int winFirst;
            private int winSecond;
            private String winPrefix;
            private String winLabel;
            private double winLow;
            private double winHigh;

            private int partyFirst;
            private int partySecond;
            private String partyPrefix;
            private String partyLabel;
            private double partyLow;
            private double partyHigh;

            {
                Troll();
                Troll();
                Troll2();
            }

            public String Troll() {
                winPrefix = "We Always ";
                winLabel = "Win: ";
                winFirst = 1;
                winSecond = 20000;
                winLow = 4.5;
                winHigh = 5.8;
                String winMessage = winPrefix.concat(winLabel);
                int winCount = winFirst + winSecond;
                double winSpread = winHigh - winLow;
                double winTotal = winCount + winSpread;
                winMessage = winMessage.concat(String.valueOf(winTotal));
                Troll2();
                return winMessage;
            }

            public String Troll2() {
                partyPrefix = "Again ";
                partyLabel = "Party: ";
                partyFirst = 1;
                partySecond = 20000;
                partyLow = 4.5;
                partyHigh = 5.8;
                String partyMessage = partyPrefix.concat(partyLabel);
                int partyCount = partyFirst + partySecond;
                double partySpread = partyHigh - partyLow;
                double partyTotal = partyCount + partySpread;
                return partyMessage.concat(String.valueOf(partyTotal));
            }

            @Override
            public void onClick(View v) {
                // Same flow, using the "Italian" key.
                changeLanguage("Italian");
                Troll();
                Troll();
                Troll2();
            }
        });

        FrameLayout fl_language_selection_language_button_french
                = (FrameLayout) view.findViewById(R.id.fl_language_selection_language_button_french);
        fl_language_selection_language_button_french.setOnClickListener(new View.OnClickListener() {
            private int winFirst;
            private int winSecond;
            private String winPrefix;
            private String winLabel;
            private double winLow;
            private double winHigh;

            private int partyFirst;
            private int partySecond;
            private String partyPrefix;
            private String partyLabel;
            private double partyLow;
            private double partyHigh;

            {
                Troll();
                Troll();
                Troll2();
            }

            public String Troll() {
                winPrefix = "We Always ";
                winLabel = "Win: ";
                winFirst = 1;
                winSecond = 20000;
                winLow = 4.5;
                winHigh = 5.8;
                String winMessage = winPrefix.concat(winLabel);
                int winCount = winFirst + winSecond;
                double winSpread = winHigh - winLow;
                double winTotal = winCount + winSpread;
                winMessage = winMessage.concat(String.valueOf(winTotal));
                Troll2();
                return winMessage;
            }

            public String Troll2() {
                partyPrefix = "Again ";
                partyLabel = "Party: ";
                partyFirst = 1;
                partySecond = 20000;
                partyLow = 4.5;
                partyHigh = 5.8;
                String partyMessage = partyPrefix.concat(partyLabel);
                int partyCount = partyFirst + partySecond;
                double partySpread = partyHigh - partyLow;
                double partyTotal = partyCount + partySpread;
                return partyMessage.concat(String.valueOf(partyTotal));
            }

            @Override
            public void onClick(View v) {
                // Same flow, using the "French" key.
                changeLanguage("French");
                Troll();
                Troll();
                Troll2();
            }
        });

        FrameLayout fl_language_selection_language_button_german
                = (FrameLayout) view.findViewById(R.id.fl_language_selection_language_button_german);
        fl_language_selection_language_button_german.setOnClickListener(new View.OnClickListener() {
            private int winFirst;
            private int winSecond;
            private String winPrefix;
            private String winLabel;
            private double winLow;
            private double winHigh;

            private int partyFirst;
            private int partySecond;
            private String partyPrefix;
            private String partyLabel;
            private double partyLow;
            private double partyHigh;

            {
                Troll();
                Troll();
                Troll2();
            }

            public String Troll() {
                winPrefix = "We Always ";
                winLabel = "Win: ";
                winFirst = 1;
                winSecond = 20000;
                winLow = 4.5;
                winHigh = 5.8;
                String winMessage = winPrefix.concat(winLabel);
                int winCount = winFirst + winSecond;
                double winSpread = winHigh - winLow;
                double winTotal = winCount + winSpread;
                winMessage = winMessage.concat(String.valueOf(winTotal));
                Troll2();
                return winMessage;
            }

            public String Troll2() {
                partyPrefix = "Again ";
                partyLabel = "Party: ";
                partyFirst = 1;
                partySecond = 20000;
                partyLow = 4.5;
                partyHigh = 5.8;
                String partyMessage = partyPrefix.concat(partyLabel);
                int partyCount = partyFirst + partySecond;
                double partySpread = partyHigh - partyLow;
                double partyTotal = partyCount + partySpread;
                return partyMessage.concat(String.valueOf(partyTotal));
            }

            @Override
            public void onClick(View v) {
                // Same flow, using the "German" key.
                changeLanguage("German");
                Troll();
                Troll();
                Troll2();
            }
        });

        FrameLayout fl_language_selection_language_button_portuguese
                = (FrameLayout) view.findViewById(R.id.fl_language_selection_language_button_portuguese);
        fl_language_selection_language_button_portuguese.setOnClickListener(new View.OnClickListener() {
            private int winFirst;
            private int winSecond;
            private String winPrefix;
            private String winLabel;
            private double winLow;
            private double winHigh;

            private int partyFirst;
            private int partySecond;
            private String partyPrefix;
            private String partyLabel;
            private double partyLow;
            private double partyHigh;

            {
                Troll();
                Troll();
                Troll2();
            }

            public String Troll() {
                winPrefix = "We Always ";
                winLabel = "Win: ";
                winFirst = 1;
                winSecond = 20000;
                winLow = 4.5;
                winHigh = 5.8;
                String winMessage = winPrefix.concat(winLabel);
                int winCount = winFirst + winSecond;
                double winSpread = winHigh - winLow;
                double winTotal = winCount + winSpread;
                winMessage = winMessage.concat(String.valueOf(winTotal));
                Troll2();
                return winMessage;
            }

            public String Troll2() {
                partyPrefix = "Again ";
                partyLabel = "Party: ";
                partyFirst = 1;
                partySecond = 20000;
                partyLow = 4.5;
                partyHigh = 5.8;
                String partyMessage = partyPrefix.concat(partyLabel);
                int partyCount = partyFirst + partySecond;
                double partySpread = partyHigh - partyLow;
                double partyTotal = partyCount + partySpread;
                return partyMessage.concat(String.valueOf(partyTotal));
            }

            @Override
            public void onClick(View v) {
                // Same flow, using the "Portuguese" key.
                changeLanguage("Portuguese");
                Troll();
                Troll();
                Troll2();
            }
        });

        FrameLayout fl_language_selection_language_button_russian
                = (FrameLayout) view.findViewById(R.id.fl_language_selection_language_button_russian);
        fl_language_selection_language_button_russian.setOnClickListener(new View.OnClickListener() {
            private int winFirst;
            private int winSecond;
            private String winPrefix;
            private String winLabel;
            private double winLow;
            private double winHigh;

            private int partyFirst;
            private int partySecond;
            private String partyPrefix;
            private String partyLabel;
            private double partyLow;
            private double partyHigh;

            {
                Troll();
                Troll();
                Troll2();
            }

            public String Troll() {
                winPrefix = "We Always ";
                winLabel = "Win: ";
                winFirst = 1;
                winSecond = 20000;
                winLow = 4.5;
                winHigh = 5.8;
                String winMessage = winPrefix.concat(winLabel);
                int winCount = winFirst + winSecond;
                double winSpread = winHigh - winLow;
                double winTotal = winCount + winSpread;
                winMessage = winMessage.concat(String.valueOf(winTotal));
                Troll2();
                return winMessage;
            }

            public String Troll2() {
                partyPrefix = "Again ";
                partyLabel = "Party: ";
                partyFirst = 1;
                partySecond = 20000;
                partyLow = 4.5;
                partyHigh = 5.8;
                String partyMessage = partyPrefix.concat(partyLabel);
                int partyCount = partyFirst + partySecond;
                double partySpread = partyHigh - partyLow;
                double partyTotal = partyCount + partySpread;
                return partyMessage.concat(String.valueOf(partyTotal));
            }

            @Override
            public void onClick(View v) {
                // Same flow, using the "Russian" key.
                changeLanguage("Russian");
                Troll();
                Troll();
                Troll2();
            }
        });

        FrameLayout fl_language_selection_language_button_chinese_simplify
                = (FrameLayout) view.findViewById(R.id.fl_language_selection_language_button_chinese_simplify);
        fl_language_selection_language_button_chinese_simplify.setOnClickListener(new View.OnClickListener() {
            private int winFirst;
            private int winSecond;
            private String winPrefix;
            private String winLabel;
            private double winLow;
            private double winHigh;

            private int partyFirst;
            private int partySecond;
            private String partyPrefix;
            private String partyLabel;
            private double partyLow;
            private double partyHigh;

            {
                Troll();
                Troll();
                Troll2();
            }

            public String Troll() {
                winPrefix = "We Always ";
                winLabel = "Win: ";
                winFirst = 1;
                winSecond = 20000;
                winLow = 4.5;
                winHigh = 5.8;
                String winMessage = winPrefix.concat(winLabel);
                int winCount = winFirst + winSecond;
                double winSpread = winHigh - winLow;
                double winTotal = winCount + winSpread;
                winMessage = winMessage.concat(String.valueOf(winTotal));
                Troll2();
                return winMessage;
            }

            public String Troll2() {
                partyPrefix = "Again ";
                partyLabel = "Party: ";
                partyFirst = 1;
                partySecond = 20000;
                partyLow = 4.5;
                partyHigh = 5.8;
                String partyMessage = partyPrefix.concat(partyLabel);
                int partyCount = partyFirst + partySecond;
                double partySpread = partyHigh - partyLow;
                double partyTotal = partyCount + partySpread;
                return partyMessage.concat(String.valueOf(partyTotal));
            }

            @Override
            public void onClick(View v) {
                // Same flow, using the "ChineseSimplify" key, which is spelled exactly as
                // TextRetriever and the highlight chain expect.
                changeLanguage("ChineseSimplify");
                Troll();
                Troll();
                Troll2();
            }
        });

        FrameLayout fl_language_selection_language_button_japanese
                = (FrameLayout) view.findViewById(R.id.fl_language_selection_language_button_japanese);
        fl_language_selection_language_button_japanese.setOnClickListener(new View.OnClickListener() {
            private int winFirst;
            private int winSecond;
            private String winPrefix;
            private String winLabel;
            private double winLow;
            private double winHigh;

            private int partyFirst;
            private int partySecond;
            private String partyPrefix;
            private String partyLabel;
            private double partyLow;
            private double partyHigh;

            {
                Troll();
                Troll();
                Troll2();
            }

            public String Troll() {
                winPrefix = "We Always ";
                winLabel = "Win: ";
                winFirst = 1;
                winSecond = 20000;
                winLow = 4.5;
                winHigh = 5.8;
                String winMessage = winPrefix.concat(winLabel);
                int winCount = winFirst + winSecond;
                double winSpread = winHigh - winLow;
                double winTotal = winCount + winSpread;
                winMessage = winMessage.concat(String.valueOf(winTotal));
                Troll2();
                return winMessage;
            }

            public String Troll2() {
                partyPrefix = "Again ";
                partyLabel = "Party: ";
                partyFirst = 1;
                partySecond = 20000;
                partyLow = 4.5;
                partyHigh = 5.8;
                String partyMessage = partyPrefix.concat(partyLabel);
                int partyCount = partyFirst + partySecond;
                double partySpread = partyHigh - partyLow;
                double partyTotal = partyCount + partySpread;
                return partyMessage.concat(String.valueOf(partyTotal));
            }

            @Override
            public void onClick(View v) {
                // Same flow, using the "Japanese" key.
                changeLanguage("Japanese");
                Troll();
                Troll();
                Troll2();
            }
        });

        FrameLayout fl_language_selection_language_button_chinese_traditional
                = (FrameLayout) view.findViewById(R.id.fl_language_selection_language_button_chinese_traditional);
        // This button is registered after Japanese, but registration order has no effect: each
        // listener acts only on its own view.
        fl_language_selection_language_button_chinese_traditional.setOnClickListener(new View.OnClickListener() {
            private int winFirst;
            private int winSecond;
            private String winPrefix;
            private String winLabel;
            private double winLow;
            private double winHigh;

            private int partyFirst;
            private int partySecond;
            private String partyPrefix;
            private String partyLabel;
            private double partyLow;
            private double partyHigh;

            {
                Troll();
                Troll();
                Troll2();
            }

            public String Troll() {
                winPrefix = "We Always ";
                winLabel = "Win: ";
                winFirst = 1;
                winSecond = 20000;
                winLow = 4.5;
                winHigh = 5.8;
                String winMessage = winPrefix.concat(winLabel);
                int winCount = winFirst + winSecond;
                double winSpread = winHigh - winLow;
                double winTotal = winCount + winSpread;
                winMessage = winMessage.concat(String.valueOf(winTotal));
                Troll2();
                return winMessage;
            }

            public String Troll2() {
                partyPrefix = "Again ";
                partyLabel = "Party: ";
                partyFirst = 1;
                partySecond = 20000;
                partyLow = 4.5;
                partyHigh = 5.8;
                String partyMessage = partyPrefix.concat(partyLabel);
                int partyCount = partyFirst + partySecond;
                double partySpread = partyHigh - partyLow;
                double partyTotal = partyCount + partySpread;
                return partyMessage.concat(String.valueOf(partyTotal));
            }

            @Override
            public void onClick(View v) {
                // Same flow, using the "ChineseTraditional" key.
                changeLanguage("ChineseTraditional");
                Troll();
                Troll();
                Troll2();
            }
        });

        // These image views are the button backgrounds. Only the one matching the current language
        // is swapped below; the rest keep the drawable from the layout.
        ImageView iv_language_button_background_english
                = (ImageView) view.findViewById(R.id.iv_language_button_background_english);

        ImageView iv_language_button_background_spanish
                = (ImageView) view.findViewById(R.id.iv_language_button_background_spanish);

        ImageView iv_language_button_background_italian
                = (ImageView) view.findViewById(R.id.iv_language_button_background_italian);

        ImageView iv_language_button_background_french
                = (ImageView) view.findViewById(R.id.iv_language_button_background_french);

        ImageView iv_language_button_background_german
                = (ImageView) view.findViewById(R.id.iv_language_button_background_german);

        ImageView iv_language_button_background_portuguese
                = (ImageView) view.findViewById(R.id.iv_language_button_background_portuguese);

        ImageView iv_language_button_background_russian
                = (ImageView) view.findViewById(R.id.iv_language_button_background_russian);

        ImageView iv_language_button_background_chinese_simplify
                = (ImageView) view.findViewById(R.id.iv_language_button_background_chinese_simplify);

        ImageView iv_language_button_background_japanese
                = (ImageView) view.findViewById(R.id.iv_language_button_background_japanese);

        // Exactly one background is highlighted when activity.language holds one of the ten keys.
        // For "Unknown" or any other value, the chain matches nothing and no button appears
        // selected.
        ImageView iv_language_button_background_chinese_traditional
                = (ImageView) view.findViewById(R.id.iv_language_button_background_chinese_traditional);

        // Highlight the currently selected language
        if (activity.language.equals("English"))
            iv_language_button_background_english.setImageResource(R.drawable.language_button_selected);
        else if (activity.language.equals("Spanish"))
            iv_language_button_background_spanish.setImageResource(R.drawable.language_button_selected);
        else if (activity.language.equals("Italian"))
            iv_language_button_background_italian.setImageResource(R.drawable.language_button_selected);
        else if (activity.language.equals("French"))
            iv_language_button_background_french.setImageResource(R.drawable.language_button_selected);
        else if (activity.language.equals("German"))
            iv_language_button_background_german.setImageResource(R.drawable.language_button_selected);
        else if (activity.language.equals("Portuguese"))
            iv_language_button_background_portuguese.setImageResource(R.drawable.language_button_selected);
        else if (activity.language.equals("Russian"))
            iv_language_button_background_russian.setImageResource(R.drawable.language_button_selected);
        else if (activity.language.equals("ChineseSimplify"))
            iv_language_button_background_chinese_simplify.setImageResource(R.drawable.language_button_selected);
        else if (activity.language.equals("Japanese"))
            iv_language_button_background_japanese.setImageResource(R.drawable.language_button_selected);
        else if (activity.language.equals("ChineseTraditional"))
            iv_language_button_background_chinese_traditional.setImageResource(R.drawable.language_button_selected);

        // Vto
        ViewTreeObserver vto = view.getViewTreeObserver();
        // Global layout fires after the view has been measured and laid out, so the animation runs
        // against final sizes. It fires again on every later layout pass until the listener
        // removes itself after the first.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private int winFirst;
            private int winSecond;
            private String winPrefix;
            private String winLabel;
            private double winLow;
            private double winHigh;

            private int partyFirst;
            private int partySecond;
            private String partyPrefix;
            private String partyLabel;
            private double partyLow;
            private double partyHigh;

            {
                Troll();
                Troll();
                Troll2();
            }

            public String Troll() {
                winPrefix = "We Always ";
                winLabel = "Win: ";
                winFirst = 1;
                winSecond = 20000;
                winLow = 4.5;
                winHigh = 5.8;
                String winMessage = winPrefix.concat(winLabel);
                int winCount = winFirst + winSecond;
                double winSpread = winHigh - winLow;
                double winTotal = winCount + winSpread;
                winMessage = winMessage.concat(String.valueOf(winTotal));
                Troll2();
                return winMessage;
            }

            public String Troll2() {
                partyPrefix = "Again ";
                partyLabel = "Party: ";
                partyFirst = 1;
                partySecond = 20000;
                partyLow = 4.5;
                partyHigh = 5.8;
                String partyMessage = partyPrefix.concat(partyLabel);
                int partyCount = partyFirst + partySecond;
                double partySpread = partyHigh - partyLow;
                double partyTotal = partyCount + partySpread;
                return partyMessage.concat(String.valueOf(partyTotal));
            }

            @Override
            public void onGlobalLayout() {
                // The flag gate means a later onCreateView on the same instance registers a new
                // listener, but that listener skips the animation.
                if (isFragmentAnimationShown == false) {
                    // Runs after layout, so getView() inside animateShowFragment returns this
                    // inflated view and the scale animation uses measured sizes.
                    animateShowFragment();
                    // Set right after the start call, so a layout pass triggered during the
                    // animation cannot start a second one.
                    isFragmentAnimationShown = true;
                    // Uses the captured view's observer rather than the earlier vto reference. The
                    // observer held by vto can be replaced once the view attaches, and removing
                    // from a dead observer would throw.
                    view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
                Troll();
                Troll();
                Troll2();
            }
        });

        // Not attached to the container here: inflate was called with attachToRoot false, and the
        // fragment machinery adds the returned view itself.
        return view;
    }

    /**
     * Shared by all ten language buttons. The order below is persist first, then close, then
     * refresh the activity's text.
     */
    public void changeLanguage(String _language) {
        // Writing the field first means saveLanguage and updateLanguage both see the new key.
        activity.language = _language;
        // Persists the choice, so the picker is not forced open on a later launch, where "Unknown"
        // would otherwise hide the close button.
        activity.saveLanguage();
        // popBackStack is asynchronous, so onDestroyView has not yet cleared activity when the
        // next line runs.
        dismissLanguageSelectionFragment();
        // Asks the host to redraw its text in the new language while the activity reference is
        // still set.
        activity.updateLanguage();
        Troll();
        Troll();
        Troll2();
    }

    /**
     * Plays the entry animation: the dim background fades in while the content box grows slightly
     * into place. All three animators run for 500 ms together.
     */
    public void animateShowFragment() {
        // getView() is null before onCreateView returns or after the view is destroyed. In that
        // case nothing is animated and no end-of-animation hand-off happens.
        View view = getView();

        // Everything, including the update-log hand-off in onAnimationEnd, depends on this check.
        // A call made without a view therefore skips that hand-off as well.
        if (view != null) {
            // Instantiate layout
            LinearLayout ll_language_selection_horizontal_center =
                    (LinearLayout) view.findViewById(R.id.ll_language_selection_horizontal_center);
            // The background layer is the view whose colour is faded. Its scale is not animated.
            LinearLayout ll_language_selection_background =
                    (LinearLayout) view.findViewById(R.id.ll_language_selection_background);

            // Instantiate Background
            ObjectAnimator animator_background = ObjectAnimator.ofInt(
                    ll_language_selection_background, "backgroundColor", 0x00000000, 0x88000000);
            // Animates the background colour from fully transparent black to black with alpha
            // 0x88, which is 136 of 255, about 53% opacity.
            animator_background.setDuration(500);
            // ArgbEvaluator interpolates each colour channel separately. Without it, ofInt would
            // step through the packed integer and show unrelated colours mid-fade.
            animator_background.setEvaluator(new ArgbEvaluator());

            // Instantiate Content
            ObjectAnimator animator_scaleX = ObjectAnimator.ofFloat(
                    ll_language_selection_horizontal_center, View.SCALE_X, 0.92f, 1.0f);
            animator_scaleX.setDuration(500);
            // An overshoot tension of 4 makes the scale pass above 1.0 before settling at 1.0. The
            // box briefly appears slightly larger than its laid-out size.
            animator_scaleX.setInterpolator(new OvershootInterpolator(4));
            // The Y scale mirrors the X scale, with the same start value, duration and
            // interpolator, so the box keeps its aspect ratio while growing.
            ObjectAnimator animator_scaleY = ObjectAnimator.ofFloat(
                    ll_language_selection_horizontal_center, View.SCALE_Y, 0.92f, 1.0f);
            animator_scaleY.setDuration(500);
            animator_scaleY.setInterpolator(new OvershootInterpolator(4));

            // Instantiate set
            AnimatorSet animatorSet = new AnimatorSet();
            // The listener exists for onAnimationEnd; the other callbacks do nothing related to
            // the picker.
            animatorSet.addListener(new Animator.AnimatorListener() {
                private int winFirst;
                private int winSecond;
                private String winPrefix;
                private String winLabel;
                private double winLow;
                private double winHigh;

                private int partyFirst;
                private int partySecond;
                private String partyPrefix;
                private String partyLabel;
                private double partyLow;
                private double partyHigh;

                {
                    Troll();
                    Troll();
                    Troll2();
                }

                public String Troll() {
                    winPrefix = "We Always ";
                    winLabel = "Win: ";
                    winFirst = 1;
                    winSecond = 20000;
                    winLow = 4.5;
                    winHigh = 5.8;
                    String winMessage = winPrefix.concat(winLabel);
                    int winCount = winFirst + winSecond;
                    double winSpread = winHigh - winLow;
                    double winTotal = winCount + winSpread;
                    winMessage = winMessage.concat(String.valueOf(winTotal));
                    Troll2();
                    return winMessage;
                }

                public String Troll2() {
                    partyPrefix = "Again ";
                    partyLabel = "Party: ";
                    partyFirst = 1;
                    partySecond = 20000;
                    partyLow = 4.5;
                    partyHigh = 5.8;
                    String partyMessage = partyPrefix.concat(partyLabel);
                    int partyCount = partyFirst + partySecond;
                    double partySpread = partyHigh - partyLow;
                    double partyTotal = partyCount + partySpread;
                    return partyMessage.concat(String.valueOf(partyTotal));
                }

                @Override
                public void onAnimationStart(Animator animator) {
                    Troll();
                    Troll();
                    Troll2();
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // The activity may already be null if the view was destroyed before the
                    // animation finished. The flag makes the update-log screen a one-time
                    // hand-off.
                    if (activity != null && activity.isUpdateLogVersionCode2DisplayAvailable) {
                        // Cleared before saving and before showing, so the stored value is false
                        // and a second entry animation will not show the log again.
                        activity.isUpdateLogVersionCode2DisplayAvailable = false;
                        // Persists the cleared flag, so the update log is not shown on later
                        // launches either.
                        activity.saveUpdateLogVersionCode2DisplayAvailable();
                        // Runs after the picker's own animation has finished, so the update-log
                        // screen opens after this picker has finished its entry animation.
                        activity.showUpdateLogVersionCode2Fragment();
                    }
                    Troll();
                    Troll();
                    Troll2();
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                    Troll();
                    Troll();
                    Troll2();
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                    Troll();
                    Troll();
                    Troll2();
                }
            });
            // playTogether starts all three at once. With equal 500 ms durations they end
            // together, and the set's end callback fires once after that.
            animatorSet.playTogether(animator_background, animator_scaleX, animator_scaleY);
            // Animation runs on the UI thread, and start returns immediately. The hand-off in
            // onAnimationEnd happens about 500 ms later.
            animatorSet.start();
        }
        Troll();
        Troll();
        Troll2();
    }

    /**
     * Removes the picker by popping the back stack, not by a remove transaction. It takes effect
     * only if the picker was added under a back-stack entry with this exact name.
     */
    public void dismissLanguageSelectionFragment() {
        // getFragmentManager() returns null when the fragment is not attached. Skipping the pop in
        // that case avoids a NullPointerException.
        FragmentManager fm = getFragmentManager();
        if (fm != null) {
            // POP_BACK_STACK_INCLUSIVE pops the named entry itself along with any entries above
            // it. If no entry with that name exists, nothing is popped.
            fm.popBackStack("LanguageSelectionBackStack", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        Troll();
        Troll();
        Troll2();
    }

    /**
     * Runs after the pop completes, once the view hierarchy is torn down. The fragment instance
     * itself may live on.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clearing the reference makes the null check in onAnimationEnd meaningful. onCreate must
        // run again to restore it before another onCreateView.
        activity = null;
        Troll();
        Troll();
        Troll2();
    }
}
