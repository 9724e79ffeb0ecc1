/*
 * Shows a rating request over the screen. onCreateView fits a content box of fixed width-to-height
 * ratio inside the full screen width and part of its height, sets the language-specific images,
 * and wires three buttons and a background tap. Each of these handlers ends in
 * dismissRatingRequestFragment, which pops the named back stack entry. The host MainActivity is
 * fetched in onCreate and has to be set before onCreateView reads its screen size and language;
 * onDestroyView clears it again. A global layout listener starts animateShowFragment on the first
 * layout pass only. The Rate and Never buttons clear and save the activity's display flag, while
 * Later and a background tap leave it unchanged.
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

public class RatingRequestFragment extends Fragment {

    /**
     * Host activity, assigned in onCreate and set to null in onDestroyView. onCreateView and the
     * click handlers read screen size, language and the rating flag through this reference.
     */
    public MainActivity activity;
    /**
     * Raised right after the entry animation is started, so later global layout callbacks see true
     * and do not start it again.
     */
    public boolean isFragmentAnimationShown = false;

    // Required public no-argument constructor
    public RatingRequestFragment() {
        Troll();
        Troll();
        Troll2();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast requires the host to be a MainActivity. onCreate runs before onCreateView, so
        // the layout code below can use this reference.
        activity = (MainActivity) getActivity();
        Troll();
        Troll();
        Troll2();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rating_request, container, false);


        // Width-to-height ratio
        float contentWidthToHeightCanvasRatio_RatingRequest = 0.87096775F;

        // Get canvas width and height
        float ratingRequestCanvasWidth = activity.screenWidth;
        // The canvas is the full screen width but only 83.5% of the screen height. For example, a
        // 1920 px tall screen gives a canvas height of 1603.2.
        float ratingRequestCanvasHeight = (float) activity.screenHeight * 0.835F;


        // Calculate canvas width-to-height ratio
        float ratingRequestCanvasWidthToHeightRatio =
                ratingRequestCanvasWidth / ratingRequestCanvasHeight;


        // Only one branch below sets margins. The spacers on the other axis keep these zeros and
        // collapse to no size.
        float widthDisplayMargin_RatingRequest = 0.0f;
        float heightDisplayMargin_RatingRequest = 0.0f;

        // Shorthand : wd == display width, hd == display height
        float wd_rating_request = 0;
        float wd_left_rating_request = 0;
        float wd_right_rating_request = 0;
        float hd_top_rating_request = 0;
        float hd_bottom_rating_request = 0;
        float hd_body_rating_request = 0;

        // Canvas is wider than the content
        if (ratingRequestCanvasWidthToHeightRatio > contentWidthToHeightCanvasRatio_RatingRequest) {
            // Set and get display height
            hd_body_rating_request = ratingRequestCanvasHeight;
            // Height-bound case: the body takes the full canvas height and the leftover width is
            // split evenly. For a 1600 x 1200 screen, the canvas height is 1002 and the content
            // width is about 1002 * 0.871 = 872.7, so each side margin is about (1600 - 872.7) / 2
            // = 363.6.
            widthDisplayMargin_RatingRequest = (ratingRequestCanvasWidth - (hd_body_rating_request * contentWidthToHeightCanvasRatio_RatingRequest)) / 2;
            wd_left_rating_request = widthDisplayMargin_RatingRequest;
            wd_right_rating_request = wd_left_rating_request;
            wd_rating_request = ratingRequestCanvasWidth - wd_left_rating_request - wd_right_rating_request;
        }
        // Canvas is taller than the content
        else if (ratingRequestCanvasWidthToHeightRatio < contentWidthToHeightCanvasRatio_RatingRequest) {
            wd_rating_request = ratingRequestCanvasWidth;
            // Width-bound case: the body takes the full width and the leftover height is split
            // evenly. For a 1080 x 1920 screen, the canvas is 1080 x 1603.2 and the body height is
            // 1080 / 0.87096775 = about 1240, so the top and bottom margins are about (1603.2 -
            // 1240) / 2 = 181.6 each.
            heightDisplayMargin_RatingRequest = (ratingRequestCanvasHeight - (wd_rating_request / contentWidthToHeightCanvasRatio_RatingRequest)) / 2;
            hd_top_rating_request = heightDisplayMargin_RatingRequest;
            hd_bottom_rating_request = hd_top_rating_request;
            hd_body_rating_request = ratingRequestCanvasHeight - hd_top_rating_request - hd_bottom_rating_request;
        }
        // Canvas has the same ratio as the content
        else if (ratingRequestCanvasWidthToHeightRatio == contentWidthToHeightCanvasRatio_RatingRequest) {
            wd_rating_request = ratingRequestCanvasWidth;
            hd_body_rating_request = ratingRequestCanvasHeight;
        }


        ///////////////////////////////////////////////////////////////////////////
        // LinearLayout to make left side spacing
        ///////////////////////////////////////////////////////////////////////////
        LinearLayout ll_rating_request_left_spacing = (LinearLayout) view.findViewById(R.id.ll_rating_request_left_spacing);
        LinearLayout.LayoutParams lp_rating_request_left_spacing = (LinearLayout.LayoutParams) ll_rating_request_left_spacing.getLayoutParams();
        // The int cast drops fractions, so 181.6 becomes 181. The spacers and the body together
        // can therefore come out a pixel short of the canvas.
        lp_rating_request_left_spacing.width = (int) wd_left_rating_request;
        ll_rating_request_left_spacing.setLayoutParams(lp_rating_request_left_spacing);

        ///////////////////////////////////////////////////////////////////////////
        // LinearLayout to make right side spacing
        ///////////////////////////////////////////////////////////////////////////
        LinearLayout ll_rating_request_right_spacing = (LinearLayout) view.findViewById(R.id.ll_rating_request_right_spacing);
        LinearLayout.LayoutParams lp_rating_request_right_spacing = (LinearLayout.LayoutParams) ll_rating_request_right_spacing.getLayoutParams();
        lp_rating_request_right_spacing.width = (int) wd_right_rating_request;
        ll_rating_request_right_spacing.setLayoutParams(lp_rating_request_right_spacing);

        ///////////////////////////////////////////////////////////////////////////
        // LinearLayout to make horizontal center
        ///////////////////////////////////////////////////////////////////////////
        LinearLayout ll_rating_request_horizontal_center = (LinearLayout) view.findViewById(R.id.ll_rating_request_horizontal_center);
        LinearLayout.LayoutParams lp_rating_request_horizontal_center = (LinearLayout.LayoutParams) ll_rating_request_horizontal_center.getLayoutParams();
        // The center column gets the computed content width. It is also the view that
        // animateShowFragment scales.
        lp_rating_request_horizontal_center.width = (int) wd_rating_request;
        ll_rating_request_horizontal_center.setLayoutParams(lp_rating_request_horizontal_center);

        ///////////////////////////////////////////////////////////////////////////
        // LinearLayout to make top spacing
        ///////////////////////////////////////////////////////////////////////////
        LinearLayout ll_rating_request_top_spacing = (LinearLayout) view.findViewById(R.id.ll_rating_request_top_spacing);
        LinearLayout.LayoutParams lp_rating_request_top_spacing = (LinearLayout.LayoutParams) ll_rating_request_top_spacing.getLayoutParams();
        lp_rating_request_top_spacing.height = (int) hd_top_rating_request;
        ll_rating_request_top_spacing.setLayoutParams(lp_rating_request_top_spacing);

        ///////////////////////////////////////////////////////////////////////////
        // LinearLayout to make bottom spacing
        ///////////////////////////////////////////////////////////////////////////
        LinearLayout ll_rating_request_bottom_spacing = (LinearLayout) view.findViewById(R.id.ll_rating_request_bottom_spacing);
        LinearLayout.LayoutParams lp_rating_request_bottom_spacing = (LinearLayout.LayoutParams) ll_rating_request_bottom_spacing.getLayoutParams();
        lp_rating_request_bottom_spacing.height = (int) hd_bottom_rating_request;
        ll_rating_request_bottom_spacing.setLayoutParams(lp_rating_request_bottom_spacing);

        ///////////////////////////////////////////////////////////////////////////
        // LinearLayout to make vertical center spacing
        ///////////////////////////////////////////////////////////////////////////
        LinearLayout ll_rating_request_vertical_center = (LinearLayout) view.findViewById(R.id.ll_rating_request_vertical_center);
        LinearLayout.LayoutParams lp_rating_request_vertical_center = (LinearLayout.LayoutParams) ll_rating_request_vertical_center.getLayoutParams();
        // Body height: the full canvas height in the height-bound case, or the canvas height minus
        // both margins in the width-bound case.
        lp_rating_request_vertical_center.height = (int) hd_body_rating_request;
        ll_rating_request_vertical_center.setLayoutParams(lp_rating_request_vertical_center);

        ///////////////////////////////////////////////////////////////////////////////
        // Display Rate us button over-layer
        ///////////////////////////////////////////////////////////////////////////////
        ImageView iv_rating_request_rate_button_overlay = (ImageView) view.findViewById(R.id.iv_rating_request_rate_button_overlay);
        // ResourceRetriever picks the drawable for the activity's current language. The Never and
        // Later overlays below follow the same pattern.
        iv_rating_request_rate_button_overlay.setImageResource(ResourceRetriever.getImage_RateusButtonOverlay(activity.language));

        ///////////////////////////////////////////////////////////////////////////////
        // Display Rate never button over-layer
        ///////////////////////////////////////////////////////////////////////////////
        ImageView iv_rating_request_never_button_overlay = (ImageView) view.findViewById(R.id.iv_rating_request_never_button_overlay);
        iv_rating_request_never_button_overlay.setImageResource(ResourceRetriever.getImage_RatingNeverButtonOverlay(activity.language));

        ///////////////////////////////////////////////////////////////////////////////
        // Display Rate later button over-layer
        ///////////////////////////////////////////////////////////////////////////////
        ImageView iv_rating_request_later_button_overlay = (ImageView) view.findViewById(R.id.iv_rating_request_later_button_overlay);
        iv_rating_request_later_button_overlay.setImageResource(ResourceRetriever.getImage_RatingLaterButtonOverlay(activity.language));

        LinearLayout ll_rating_request_overlay = (LinearLayout) view.findViewById(R.id.ll_rating_request_overlay);
        // The whole request panel gets its background image by language, in the same way as the
        // button overlays.
        ll_rating_request_overlay.setBackgroundResource(ResourceRetriever.getImage_RatingRequestOverlay(activity.language));

        ///////////////////////////////////////////////////////////////////////////////
        // Set events when touched screen away from rating request
        ///////////////////////////////////////////////////////////////////////////////
        LinearLayout ll_rating_request_background = (LinearLayout) view.findViewById(R.id.ll_rating_request_background);
        // A tap outside the panel dismisses it without touching the activity's rating flag, which
        // is the same result as the Later button.
        ll_rating_request_background.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissRatingRequestFragment();
            }
        });

        ///////////////////////////////////////////////////////////////////////////////
        // Set button event when user clicked RATE US button
        ///////////////////////////////////////////////////////////////////////////////
        FrameLayout fl_rating_request_rate_button = (FrameLayout) view.findViewById(R.id.fl_rating_request_rate_button);
        fl_rating_request_rate_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared and saved before the store is opened and the fragment is
                // dismissed, so the choice is kept even though the app then hands off to the
                // store.
                activity.isRatingRequestDisplayAvailable = false;
                activity.saveRatingRequestDisplayAvailable();
                activity.openGooglePlay();
                RatingRequestFragment.this.dismissRatingRequestFragment();
            }
        });

        ///////////////////////////////////////////////////////////////////////////////
        // Set button event when user clicked NEVER button
        ///////////////////////////////////////////////////////////////////////////////
        FrameLayout fl_rating_request_never_button = (FrameLayout) view.findViewById(R.id.fl_rating_request_never_button);
        fl_rating_request_never_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as Rate but without opening the store: the request is turned off and saved,
                // then dismissed.
                activity.isRatingRequestDisplayAvailable = false;
                activity.saveRatingRequestDisplayAvailable();
                RatingRequestFragment.this.dismissRatingRequestFragment();
            }
        });

        ///////////////////////////////////////////////////////////////////////////////
        // Set button event when user clicked LATER button
        ///////////////////////////////////////////////////////////////////////////////
        FrameLayout fl_rating_request_later_button = (FrameLayout) view.findViewById(R.id.fl_rating_request_later_button);
        fl_rating_request_later_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only dismisses. The activity's flag keeps its value, so the request can be shown
                // again later.
                dismissRatingRequestFragment();
            }
        });

        ///////////////////////////////////////////////////////////////////////////////
        // Set listener for Fragment View tree observer.
        ///////////////////////////////////////////////////////////////////////////////
        ViewTreeObserver vto = view.getViewTreeObserver();
        // This listener fires on every layout pass of the view tree and is never removed. The
        // isFragmentAnimationShown check inside keeps the animation to a single start.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                ///////////////////////////////////////////////////////////////////////////////
                // Fragment スタート時のアニメーションを表示する
                ///////////////////////////////////////////////////////////////////////////////
                if (!RatingRequestFragment.this.isFragmentAnimationShown) {
                    RatingRequestFragment.this.animateShowFragment();
                    RatingRequestFragment.this.isFragmentAnimationShown = true;
                }
            }
        });

        return view;
    }

    public void animateShowFragment() {
        View view = this.getView();
        // getView is null before onCreateView returns or after the view is destroyed. In that case
        // no animation is built.
        if (view != null) {
            LinearLayout ll_rating_request_horizontal_center = (LinearLayout) view.findViewById(R.id.ll_rating_request_horizontal_center);
            LinearLayout ll_rating_request_background = (LinearLayout) view.findViewById(R.id.ll_rating_request_background);

            // Fades the background from fully transparent black to black with alpha 0x77, dimming
            // what lies behind the panel.
            ObjectAnimator animator_background = ObjectAnimator.ofInt(ll_rating_request_background, "backgroundColor",
                    0x00000000, 0x77000000);
            animator_background.setDuration(500);
            // ofInt alone would interpolate the packed color as one integer and mix the channels
            // together. ArgbEvaluator interpolates alpha, red, green and blue separately.
            animator_background.setEvaluator(new ArgbEvaluator());

            ObjectAnimator animator_scaleX = ObjectAnimator.ofFloat(ll_rating_request_horizontal_center, View.SCALE_X, 0.97f, 1.0f);
            animator_scaleX.setDuration(300);
            // An overshoot tension of 4 makes the scale go briefly past 1.0 before it settles,
            // giving a small pop from 97% size.
            animator_scaleX.setInterpolator(new OvershootInterpolator(4.0f));

            ObjectAnimator animator_scaleY = ObjectAnimator.ofFloat(ll_rating_request_horizontal_center, View.SCALE_Y, 0.97f, 1.0f);
            animator_scaleY.setDuration(300);
            animator_scaleY.setInterpolator(new OvershootInterpolator(4.0f));

            AnimatorSet animatorSet = new AnimatorSet();
            // All three animators start together. The set finishes when the 500 ms background fade
            // ends, 200 ms after both scale animations.
            animatorSet.playTogether(animator_background, animator_scaleX, animator_scaleY);
            animatorSet.start();

        }
        Troll();
        Troll();
        Troll2();
    }

    public void dismissRatingRequestFragment() {
        // The manager is null when the fragment is not attached, and then nothing is popped.
        FragmentManager fm = this.getFragmentManager();
        if (fm != null) {
            // Pops every entry down to and including the one added under this name. The pop is
            // queued rather than done at once, so the fragment is removed after this method
            // returns.
            fm.popBackStack("RatingRequestBackStack", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        Troll();
        Troll();
        Troll2();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the activity reference together with the view. Later code in this class that reads
        // it without a check will find null.
        activity = null;
        Troll();
        Troll();
        Troll2();
    }

    /**
     * Values for Troll and Troll2. Each call assigns them the same fixed values again before using
     * them.
     */
    private String winPrefix, winSuffix, partyPrefix, partySuffix;
    private int winBase, winOffset, partyBase, partyOffset;
    private double winLow, winHigh, partyLow, partyHigh;
    /**
     * Builds a string from winPrefix, winSuffix and the sum 1 + 20000 + (5.8 - 4.5), which is
     * about 20002.3, then calls Troll2 before returning.
     */
    public String Troll(){
        String message = "";
        winPrefix = "We Always ";
        winSuffix = "Win: ";
        winBase = (int)1;
        winOffset = (int)20000;
        winLow = (double)4.5;
        winHigh = (double)5.8;
        message += winPrefix;
        message += winSuffix;
        message += (double)(winBase+winOffset+(winHigh-winLow));
        Troll2();
        return message;
    }
    /**
     * Works like Troll with the party fields, returning the prefix, suffix and about 20002.3 as
     * one string, and calls nothing further.
     */
    public String Troll2(){
        String message="";
        partyPrefix = "Again ";
        partySuffix = "Party: ";
        partyBase = (int)1;
        partyOffset = (int)20000;
        partyLow = (double)4.5;
        partyHigh = (double)5.8;
        message += partyPrefix;
        message += partySuffix;
        message += (double)(partyBase+partyOffset+(partyHigh-partyLow));
        return message;
    }
}
