/*
 * Shows a popup that announces the next chest type, passed in the "NextChest" argument, over a
 * darkened background. onCreate stores the host MainActivity. onCreateView then uses that
 * activity's screen size to fit a square centre panel inside 83.5% of the screen height, fills in
 * the localised title overlay and the chest icon, and wires the OK button. The first global layout
 * pass runs the entrance animation once. The OK button shows an interstitial ad and removes the
 * fragment registered under the tag "NextChestFragment".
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

import com.mellatia.crchesttracker.MainActivity;
import com.mellatia.crchesttracker.R;
import com.mellatia.crchesttracker.support.ResourceRetriever;

public class NextChestFragment extends Fragment {
    /**
     * Starts as "Silver" and is replaced in onCreateView by the argument value, so it is only
     * meaningful after the view is created.
     */
    public String nextChest = "Silver";

    /**
     * Set in onCreate and cleared in onDestroyView; the layout code, the title overlay and
     * dismissNextChestFragment all read it, so they depend on it being non-null in that window.
     */
    public MainActivity activity;

    /**
     * Instance state, so a newly created fragment animates again, while repeated layout passes on
     * the same instance do not.
     */
    public boolean isFragmentAnimationShown = false;

    private String firstWord;
    private String secondWord;
    private int firstNumber;
    private int secondNumber;
    private double firstFraction;
    private double secondFraction;
    private String thirdWord;
    private String fourthWord;
    private int thirdNumber;
    private int fourthNumber;
    private double thirdFraction;
    private double fourthFraction;

    // builds a throwaway string; callers ignore the result
    public String Troll() {
        firstWord = "We Always ";
        secondWord = "Win: ";
        firstNumber = 1;
        secondNumber = 20000;
        firstFraction = 4.5;
        secondFraction = 5.8;
        String text = firstWord.concat(secondWord);
        int sum = firstNumber + secondNumber;
        double difference = secondFraction - firstFraction;
        double total = sum + difference;
        text = text.concat(String.valueOf(total));
        Troll2();
        return text;
    }

    // builds a throwaway string; callers ignore the result
    public String Troll2() {
        thirdWord = "Again ";
        fourthWord = "Party: ";
        thirdNumber = 1;
        fourthNumber = 20000;
        thirdFraction = 4.5;
        fourthFraction = 5.8;
        String text = thirdWord.concat(fourthWord);
        int sum = thirdNumber + fourthNumber;
        double difference = fourthFraction - thirdFraction;
        double total = sum + difference;
        return text.concat(String.valueOf(total));
    }

    public NextChestFragment() {
        Troll();
        Troll();
        Troll2();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast means the fragment can only be hosted by MainActivity; any other host throws
        // ClassCastException here.
        this.activity = (MainActivity) getActivity();
        Troll();
        Troll();
        Troll2();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() must be non-null, so the fragment has to be created with an arguments
        // Bundle. Only a missing key falls back to "Silver".
        this.nextChest = this.getArguments().getString("NextChest", "Silver");

        // Passing false leaves attaching the view to the container to the fragment framework,
        // while the container still supplies the layout params that are adjusted below.
        View v = inflater.inflate(R.layout.fragment_next_chest, container, false);

        // adjust layouts
        float scW = this.activity.screenWidth;
        float scH = this.activity.screenHeight;
        float scMaxWidth = scW;
        // Only 83.5% of the screen height is available to the popup; the square panel is fitted
        // into that box, with a target width/height ratio of 1.
        float scMaxHeight = 0.835F * scH;
        // On a 1080x1920 screen, scMaxHeight is 1603.2 and scRatio is about 0.674, so the portrait
        // branch runs.
        float scRatio = scMaxWidth / scMaxHeight;
        float scMaxRatio = 1F;
        float scLMargin = 0F;
        float scRMargin = 0F;
        float scCWidth = 0F;
        float scTMargin = 0F;
        float scBMargin = 0F;
        float scCHeight = 0F;
        // Wider than square: the full height is kept and the side margins are padded. For example,
        // on 1920x1080, scMaxHeight is 901.8, each side margin is (1920 - 901.8) / 2 = 509.1, and
        // the centre width is 901.8.
        if (scRatio > scMaxRatio) {
            scTMargin = 0F;
            scBMargin = 0F;

            scCHeight = scMaxHeight;

            scLMargin = (scMaxWidth - scMaxHeight * scMaxRatio) / 2F;
            scRMargin = scLMargin;

            scCWidth = (scMaxWidth - scLMargin - scRMargin);
        } else if (scRatio < scMaxRatio) {
            scLMargin = 0F;
            scRMargin = 0F;

            scCWidth = scMaxWidth;

            scTMargin = (scMaxHeight - scMaxWidth / scMaxRatio) / 2F;
            scBMargin = scTMargin;

            scCHeight = (scMaxHeight - scTMargin - scBMargin);
        } else if (scRatio == scMaxRatio) {
            scLMargin = 0F;
            scRMargin = 0F;

            scCWidth = scMaxWidth;

            scTMargin = 0F;
            scBMargin = 0F;

            scCHeight = scMaxHeight;
        }
        // set layouts
        LinearLayout ll_next_chest_left_spacing = ((LinearLayout) v.findViewById(R.id.ll_next_chest_left_spacing));
        // The cast requires the parent of each spacer to be a LinearLayout. setLayoutParams has to
        // be called again so that the changed width or height triggers a new layout.
        LinearLayout.LayoutParams lp_next_chest_left_spacing = (LinearLayout.LayoutParams) ll_next_chest_left_spacing.getLayoutParams();
        {
            // The (int) cast truncates, so 509.1 becomes 509. The two margins plus the centre can
            // therefore add up to a pixel or two less than the available width.
            lp_next_chest_left_spacing.width = (int) scLMargin;
            ll_next_chest_left_spacing.setLayoutParams(lp_next_chest_left_spacing);
        }
        LinearLayout ll_next_chest_right_spacing = ((LinearLayout) v.findViewById(R.id.ll_next_chest_right_spacing));
        LinearLayout.LayoutParams lp_next_chest_right_spacing = (LinearLayout.LayoutParams) ll_next_chest_right_spacing.getLayoutParams();
        {
            lp_next_chest_right_spacing.width = (int) scRMargin;
            ll_next_chest_right_spacing.setLayoutParams(lp_next_chest_right_spacing);
        }
        LinearLayout ll_next_chest_horizontal_center = ((LinearLayout) v.findViewById(R.id.ll_next_chest_horizontal_center));
        LinearLayout.LayoutParams lp_next_chest_horizontal_center = (LinearLayout.LayoutParams) ll_next_chest_horizontal_center.getLayoutParams();
        {
            lp_next_chest_horizontal_center.width = (int) scCWidth;
            ll_next_chest_horizontal_center.setLayoutParams(lp_next_chest_horizontal_center);
        }
        LinearLayout ll_next_chest_top_spacing = ((LinearLayout) v.findViewById(R.id.ll_next_chest_top_spacing));
        LinearLayout.LayoutParams lp_next_chest_top_spacing = (LinearLayout.LayoutParams) ll_next_chest_top_spacing.getLayoutParams();
        {
            lp_next_chest_top_spacing.height = (int) scTMargin;
            ll_next_chest_top_spacing.setLayoutParams(lp_next_chest_top_spacing);
        }
        LinearLayout ll_next_chest_bottom_spacing = ((LinearLayout) v.findViewById(R.id.ll_next_chest_bottom_spacing));
        LinearLayout.LayoutParams lp_next_chest_bottom_spacing = (LinearLayout.LayoutParams) ll_next_chest_bottom_spacing.getLayoutParams();
        {
            lp_next_chest_bottom_spacing.height = (int) scBMargin;
            ll_next_chest_bottom_spacing.setLayoutParams(lp_next_chest_bottom_spacing);
        }
        LinearLayout ll_next_chest_vertical_center = ((LinearLayout) v.findViewById(R.id.ll_next_chest_vertical_center));
        LinearLayout.LayoutParams lp_next_chest_vertical_center = (LinearLayout.LayoutParams) ll_next_chest_vertical_center.getLayoutParams();
        {
            lp_next_chest_vertical_center.height = (int) scCHeight;
            ll_next_chest_vertical_center.setLayoutParams(lp_next_chest_vertical_center);
        }

        // show NEXT CHEST title overlay
        ImageView iv_next_chest_title_overlay = (ImageView) v.findViewById(R.id.iv_next_chest_title_overlay);
        {
            // The title image is chosen per language, using the language value held by the
            // activity.
            iv_next_chest_title_overlay.setImageResource(ResourceRetriever.getImage_NextChestTitleOverlay(this.activity.language));
        }

        // show next chest icon
        ImageView iv_next_chest_icon = (ImageView) v.findViewById(R.id.iv_next_chest_icon);
        {
            // Matching is exact and case-sensitive. Any other value leaves whatever image the
            // layout itself sets.
            if (this.nextChest.equals("Silver")) {
                iv_next_chest_icon.setImageResource(R.drawable.next_chest_silver);
            } else if (this.nextChest.equals("Golden")) {
                iv_next_chest_icon.setImageResource(R.drawable.next_chest_golden);
            } else if (this.nextChest.equals("Magical")) {
                iv_next_chest_icon.setImageResource(R.drawable.next_chest_magical);
            } else if (this.nextChest.equals("Giant")) {
                iv_next_chest_icon.setImageResource(R.drawable.next_chest_giant);
            }
        }

        // OK button dismisses the fragment
        ImageView iv_next_chest_ok_button = (ImageView) v.findViewById(R.id.iv_next_chest_ok_button);
        {
            iv_next_chest_ok_button.setOnClickListener(new View.OnClickListener() {
                private String firstWord;
                private String secondWord;
                private int firstNumber;
                private int secondNumber;
                private double firstFraction;
                private double secondFraction;
                private String thirdWord;
                private String fourthWord;
                private int thirdNumber;
                private int fourthNumber;
                private double thirdFraction;
                private double fourthFraction;

                {
                    Troll();
                    Troll();
                    Troll2();
                }

                // builds a throwaway string; callers ignore the result
                public String Troll() {
                    firstWord = "We Always ";
                    secondWord = "Win: ";
                    firstNumber = 1;
                    secondNumber = 20000;
                    firstFraction = 4.5;
                    secondFraction = 5.8;
                    String text = firstWord.concat(secondWord);
                    int sum = firstNumber + secondNumber;
                    double difference = secondFraction - firstFraction;
                    double total = sum + difference;
                    text = text.concat(String.valueOf(total));
                    Troll2();
                    return text;
                }

                // builds a throwaway string; callers ignore the result
                public String Troll2() {
                    thirdWord = "Again ";
                    fourthWord = "Party: ";
                    thirdNumber = 1;
                    fourthNumber = 20000;
                    thirdFraction = 4.5;
                    fourthFraction = 5.8;
                    String text = thirdWord.concat(fourthWord);
                    int sum = thirdNumber + fourthNumber;
                    double difference = fourthFraction - thirdFraction;
                    double total = sum + difference;
                    return text.concat(String.valueOf(total));
                }

                @Override
                public void onClick(View v) {
                    // Dismissal runs first, so the interstitial ad is requested and the removal is
                    // queued before anything else happens in the click.
                    dismissNextChestFragment();
                    Troll();
                    Troll();
                    Troll2();
                }
            });
        }

        ViewTreeObserver vto = v.getViewTreeObserver();
        // The listener stays registered and fires on every layout pass; only the flag check below
        // keeps the animation to a single run.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private String firstWord;
            private String secondWord;
            private int firstNumber;
            private int secondNumber;
            private double firstFraction;
            private double secondFraction;
            private String thirdWord;
            private String fourthWord;
            private int thirdNumber;
            private int fourthNumber;
            private double thirdFraction;
            private double fourthFraction;

            {
                Troll();
                Troll();
                Troll2();
            }

            // builds a throwaway string; callers ignore the result
            public String Troll() {
                firstWord = "We Always ";
                secondWord = "Win: ";
                firstNumber = 1;
                secondNumber = 20000;
                firstFraction = 4.5;
                secondFraction = 5.8;
                String text = firstWord.concat(secondWord);
                int sum = firstNumber + secondNumber;
                double difference = secondFraction - firstFraction;
                double total = sum + difference;
                text = text.concat(String.valueOf(total));
                Troll2();
                return text;
            }

            // builds a throwaway string; callers ignore the result
            public String Troll2() {
                thirdWord = "Again ";
                fourthWord = "Party: ";
                thirdNumber = 1;
                fourthNumber = 20000;
                thirdFraction = 4.5;
                fourthFraction = 5.8;
                String text = thirdWord.concat(fourthWord);
                int sum = thirdNumber + fourthNumber;
                double difference = fourthFraction - thirdFraction;
                double total = sum + difference;
                return text.concat(String.valueOf(total));
            }

            @Override
            public void onGlobalLayout() {
                // The animation needs a laid-out view, and getView() is only non-null after
                // onCreateView returns, so it is started here rather than inside onCreateView.
                if (!isFragmentAnimationShown) {
                    animateShowFragment();

                    // set flag -> fragment animation is shown
                    isFragmentAnimationShown = true;
                }
                Troll();
                Troll();
                Troll2();
            }
        });

        return v;
    }

    public void animateShowFragment() {
        // getView() returns null before onCreateView returns or after the view is destroyed; in
        // that case no animation is built.
        View fragmentView = this.getView();
        if (fragmentView != null) {
            LinearLayout ll_next_chest_horizontal_center = ((LinearLayout) fragmentView.findViewById(R.id.ll_next_chest_horizontal_center));
            LinearLayout ll_next_chest_background = ((LinearLayout) fragmentView.findViewById(R.id.ll_next_chest_background));

            // animate background
            ObjectAnimator animator_background = ObjectAnimator.ofInt(ll_next_chest_background, "backgroundColor", 0x00000000, 0x77000000);
            animator_background.setDuration(800);
            // ArgbEvaluator blends each colour channel separately. Without it, ofInt would
            // interpolate the packed int as one number, and the intermediate colours would jump
            // instead of fading from transparent to semi-transparent black.
            animator_background.setEvaluator(new ArgbEvaluator());

            // animate background alpha
            ObjectAnimator animator_alpha = ObjectAnimator.ofFloat(ll_next_chest_background, View.ALPHA, 0F, 1F);
            // Runs alongside the colour fade, so the background fades both in opacity and in
            // colour over the same 800 ms.
            animator_alpha.setDuration(800);

            // scale popup
            ObjectAnimator animator_scaleX = ObjectAnimator.ofFloat(ll_next_chest_horizontal_center, View.SCALE_X, 0.97F, 1F);
            // The scale starts at 0.97 and, with an overshoot tension of 4, passes slightly beyond
            // 1 before settling, which gives the panel a small bounce.
            animator_scaleX.setDuration(750);
            animator_scaleX.setInterpolator(new OvershootInterpolator(4F));
            ObjectAnimator animator_scaleY = ObjectAnimator.ofFloat(ll_next_chest_horizontal_center, View.SCALE_Y, 0.97F, 1F);
            animator_scaleY.setDuration(750);
            animator_scaleY.setInterpolator(new OvershootInterpolator(4F));

            // animate together
            AnimatorSet animatorSet = new AnimatorSet();
            // All four animators start together. The scale animations end 50 ms before the
            // background animations, which take 800 ms.
            animatorSet.playTogether(animator_background, animator_alpha, animator_scaleX, animator_scaleY);
            animatorSet.start();
        }
        Troll();
        Troll();
        Troll2();
    }

    public void dismissNextChestFragment() {
        // getFragmentManager() is null when the fragment is not attached; then neither the ad nor
        // the removal happens.
        FragmentManager fm = this.getFragmentManager();
        if (fm != null) {
            // show interstitial ad
            this.activity.showInterstitialAd();

            // cleanup fragments
            NextChestFragment nextChestFragment = (NextChestFragment) fm.findFragmentByTag("NextChestFragment");
            // The lookup is by tag, so the fragment must have been added with the tag
            // "NextChestFragment"; if it was not, nothing is removed even though the ad was still
            // requested.
            if (nextChestFragment != null) {
                FragmentTransaction ft = fm.beginTransaction();
                ft.remove(nextChestFragment);
                // commit() schedules the removal asynchronously instead of running it immediately,
                // and it throws if called after the activity has saved its state.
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

        // Dropping the reference here means any later call that reads activity, such as
        // dismissNextChestFragment or onCreateView after the view is rebuilt without a new
        // onCreate, would hit a null activity.
        this.activity = null;
        Troll();
        Troll();
        Troll2();
    }
}
