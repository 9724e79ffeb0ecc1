/*
 * Shows an overlay panel that keeps a fixed aspect ratio inside 83.5% of the screen height, with
 * images chosen by the activity's language and feedback, rate-us and close buttons. On the first
 * layout pass it fades in a dim background and bounces the panel scale. When that animation ends
 * it asks the fragment tagged "MenuFragment", if one is found, to hide. Every button is ignored
 * while that tagged fragment can still be found. Closing shows an interstitial ad and pops the
 * "AboutUsBackStack" entry. The host activity reference is set in onCreate and cleared in
 * onDestroyView, and the view code reads it throughout.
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

/**
 * Meant to be added under the back stack name "AboutUsBackStack", since dismissal pops by that
 * name.
 */
public class AboutUsFragment extends Fragment {

    /**
     * Holds the host cast to MainActivity; it supplies screen size, language, feedback, store and
     * ad calls.
     */
    public MainActivity activity;
    /**
     * Makes the entrance animation one-shot per fragment instance, because the global layout
     * listener below is never removed and fires on every layout pass.
     */
    public boolean isFragmentAnimationShown = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Throws ClassCastException if the host activity is not a MainActivity.
        this.activity = (MainActivity) this.getActivity();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_about_us, container, false);

        //Calculate spacings and LinearLayout sizes
        float screenWidth = activity.screenWidth;
        float screenHeight = activity.screenHeight;
        // The panel's width-to-height ratio, which is kept whatever the screen shape.
        float contentRatio = 0.74482757f;
        // Compares the screen width with the usable height, 83.5% of screen height, so the
        // branches below can pick which side gets padding.
        float screenRatio = screenWidth / (screenHeight * 0.835f);
        float aboutUsLeftSpacing = 0.0f;
        float aboutUsRightSpacing = 0.0f;
        float aboutUsHorizontalCenter = 0.0f;
        float aboutUsTopSpacing = 0.0f;
        float aboutUsBottomSpacing = 0.0f;
        float aboutUsVerticalCenter = 0.0f;
        // Screen wider than the content: height is the limit and the leftover width is split into
        // equal side spacings. Example 1440x1600: usable 1336, content width 1336*0.7448≈995.1,
        // side spacing (1440-995.1)/2≈222.4.
        if (screenRatio > contentRatio) {
            aboutUsHorizontalCenter = screenHeight * 0.835f;
            aboutUsVerticalCenter = aboutUsHorizontalCenter;
            aboutUsLeftSpacing = (screenWidth - aboutUsHorizontalCenter * contentRatio) / 2.0f;
            aboutUsRightSpacing = aboutUsLeftSpacing;
            aboutUsTopSpacing = 0.0f;
            aboutUsBottomSpacing = 0.0f;
            // Re-derived as the remainder so that left, centre and right add up to screenWidth
            // before truncation.
            aboutUsHorizontalCenter = screenWidth - aboutUsLeftSpacing - aboutUsRightSpacing;
        } else if (screenRatio < contentRatio) {
            aboutUsHorizontalCenter = screenWidth;
            aboutUsVerticalCenter = screenWidth / contentRatio;
            aboutUsLeftSpacing = 0.0f;
            aboutUsRightSpacing = 0.0f;
            aboutUsTopSpacing = (screenHeight * 0.835f - aboutUsVerticalCenter) / 2.0f;
            aboutUsBottomSpacing = aboutUsTopSpacing;
            aboutUsHorizontalCenter = screenWidth - aboutUsLeftSpacing - aboutUsRightSpacing;
            // Re-derived as the remainder so that top, centre and bottom add up to the usable
            // height.
            aboutUsVerticalCenter = screenHeight * 0.835f - aboutUsTopSpacing - aboutUsBottomSpacing;
        } else if (screenRatio == contentRatio) {
            aboutUsHorizontalCenter = screenWidth;
            aboutUsVerticalCenter = screenHeight * 0.835f;
            aboutUsLeftSpacing = 0.0f;
            aboutUsRightSpacing = 0.0f;
            aboutUsTopSpacing = 0.0f;
            aboutUsBottomSpacing = 0.0f;
        }

        LinearLayout ll_about_us_left_spacing = (LinearLayout) view.findViewById(R.id.ll_about_us_left_spacing);
        LinearLayout.LayoutParams lp_about_us_left_spacing = (LinearLayout.LayoutParams) ll_about_us_left_spacing.getLayoutParams();
        // The int cast truncates toward zero, so the summed widths can fall a pixel or so short of
        // the screen.
        lp_about_us_left_spacing.width = (int) aboutUsLeftSpacing;
        ll_about_us_left_spacing.setLayoutParams(lp_about_us_left_spacing);

        LinearLayout ll_about_us_right_spacing = (LinearLayout) view.findViewById(R.id.ll_about_us_right_spacing);
        LinearLayout.LayoutParams lp_about_us_right_spacing = (LinearLayout.LayoutParams) ll_about_us_right_spacing.getLayoutParams();
        lp_about_us_right_spacing.width = (int) aboutUsRightSpacing;
        ll_about_us_right_spacing.setLayoutParams(lp_about_us_right_spacing);

        LinearLayout ll_about_us_horizontal_center = (LinearLayout) view.findViewById(R.id.ll_about_us_horizontal_center);
        LinearLayout.LayoutParams lp_about_us_horizontal_center = (LinearLayout.LayoutParams) ll_about_us_horizontal_center.getLayoutParams();
        lp_about_us_horizontal_center.width = (int) aboutUsHorizontalCenter;
        ll_about_us_horizontal_center.setLayoutParams(lp_about_us_horizontal_center);

        LinearLayout ll_about_us_top_spacing = (LinearLayout) view.findViewById(R.id.ll_about_us_top_spacing);
        LinearLayout.LayoutParams lp_about_us_top_spacing = (LinearLayout.LayoutParams) ll_about_us_top_spacing.getLayoutParams();
        lp_about_us_top_spacing.height = (int) aboutUsTopSpacing;
        ll_about_us_top_spacing.setLayoutParams(lp_about_us_top_spacing);

        LinearLayout ll_about_us_bottom_spacing = (LinearLayout) view.findViewById(R.id.ll_about_us_bottom_spacing);
        LinearLayout.LayoutParams lp_about_us_bottom_spacing = (LinearLayout.LayoutParams) ll_about_us_bottom_spacing.getLayoutParams();
        lp_about_us_bottom_spacing.height = (int) aboutUsBottomSpacing;
        ll_about_us_bottom_spacing.setLayoutParams(lp_about_us_bottom_spacing);

        LinearLayout ll_about_us_vertical_center = (LinearLayout) view.findViewById(R.id.ll_about_us_vertical_center);
        LinearLayout.LayoutParams lp_about_us_vertical_center = (LinearLayout.LayoutParams) ll_about_us_vertical_center.getLayoutParams();
        lp_about_us_vertical_center.height = (int) aboutUsVerticalCenter;
        ll_about_us_vertical_center.setLayoutParams(lp_about_us_vertical_center);

        // Set images for FeedbackButtonOverlay, RateusButtonOverlay, AboutUsOverlay
        ImageView iv_about_us_feedback_button_overlay = (ImageView) view.findViewById(R.id.iv_about_us_feedback_button_overlay);
        // Each overlay image comes from ResourceRetriever keyed by the current language, so the
        // baked-in text matches the locale.
        iv_about_us_feedback_button_overlay.setImageResource(ResourceRetriever.getImage_FeedbackButtonOverlay(activity.language));

        ImageView iv_about_us_rate_us_button_overlay = (ImageView) view.findViewById(R.id.iv_about_us_rate_us_button_overlay);
        iv_about_us_rate_us_button_overlay.setImageResource(ResourceRetriever.getImage_RateusButtonOverlay(activity.language));

        LinearLayout ll_about_us_overlay = (LinearLayout) view.findViewById(R.id.ll_about_us_overlay);
        ll_about_us_overlay.setBackgroundResource(ResourceRetriever.getImage_AboutUsOverlay(activity.language));

        // OnClick Listeners for FeedbackButton, RateUsButton, CloseButton
        FrameLayout fl_about_us_feedback_button = (FrameLayout) view.findViewById(R.id.fl_about_us_feedback_button);
        fl_about_us_feedback_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button does nothing until no fragment with this tag is found, so it cannot
                // act before the menu has been removed.
                MenuFragment menuFragment = (MenuFragment) getFragmentManager().findFragmentByTag("MenuFragment");
                if (menuFragment == null) {
                    // Opens feedback first, then closes this overlay; the close also shows an
                    // interstitial ad.
                    activity.sendFeedback(); // Send Feedback.
                    dismissAboutUsFragment();  // Close AboutUs Fragment
                }
            }
        });

        FrameLayout fl_about_us_rate_us_button = (FrameLayout) view.findViewById(R.id.fl_about_us_rate_us_button);
        fl_about_us_rate_us_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuFragment menuFragment = (MenuFragment) getFragmentManager().findFragmentByTag("MenuFragment");
                if (menuFragment == null) {
                    activity.openGooglePlay(); // Open Google Play.
                    dismissAboutUsFragment();  // Close AboutUs Fragment
                }
            }
        });

        ImageView iv_about_us_close_button = (ImageView) view.findViewById(R.id.iv_about_us_close_button);
        iv_about_us_close_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MenuFragment menuFragment = (MenuFragment) getFragmentManager().findFragmentByTag("MenuFragment");
                // The same guard as the other buttons, but it only closes.
                if (menuFragment == null) dismissAboutUsFragment();  // Close AboutUs Fragment
            }
        });

        // onGlobalLayout
        ViewTreeObserver vto = view.getViewTreeObserver();
        // Runs after the views have been measured and laid out, so the scale animation acts on
        // final sizes.
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (isFragmentAnimationShown == false) {
                    animateShowFragment(); // Animate Show AboutUs Fragment and Hide Menu Fragment.
                    isFragmentAnimationShown = true;
                }
            }
        });
        return view;
    }

    public void animateShowFragment() {
        View view = this.getView();
        if (view != null) {

            LinearLayout ll_about_us_horizontal_center = (LinearLayout) view.findViewById(R.id.ll_about_us_horizontal_center);
            LinearLayout ll_about_us_background = (LinearLayout) view.findViewById(R.id.ll_about_us_background);

            // Animated as an int with ArgbEvaluator so each ARGB channel is interpolated
            // separately, going from fully transparent to black at alpha 0x77 (about 47%).
            ObjectAnimator animator_background = ObjectAnimator.ofInt(ll_about_us_background, "backgroundColor", 0x00000000, 0x77000000);
            animator_background.setDuration(500);
            animator_background.setEvaluator(new ArgbEvaluator());

            // Starts at 97% and the overshoot tension of 4 pushes the panel past 100% before it
            // settles, giving a small bounce.
            ObjectAnimator animator_scaleX = ObjectAnimator.ofFloat(ll_about_us_horizontal_center, View.SCALE_X, 0.97f, 1.0f);
            animator_scaleX.setDuration(300);
            animator_scaleX.setInterpolator(new OvershootInterpolator(4));

            ObjectAnimator animator_scaleY = ObjectAnimator.ofFloat(ll_about_us_horizontal_center, View.SCALE_Y, 0.97f, 1.0f);
            animator_scaleY.setDuration(300);
            animator_scaleY.setInterpolator(new OvershootInterpolator(4));

            AnimatorSet animatorSet = new AnimatorSet();
            // The set lasts as long as its longest child, 500 ms, so the end callback waits for
            // the background fade.
            animatorSet.playTogether(animator_background, animator_scaleX, animator_scaleY);
            animatorSet.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {}
                @Override
                public void onAnimationEnd(Animator animator) {
                    // The fragment may be detached by the time the animation ends, leaving no
                    // manager, so the callback stops there.
                    FragmentManager fm = getFragmentManager();
                    if (fm == null) return;
                    MenuFragment fragment = (MenuFragment) getFragmentManager().findFragmentByTag("MenuFragment");
                    // The menu is hidden only after this overlay is fully shown, so the screen is
                    // never empty in between.
                    if (fragment != null) fragment.animateHideFragment();
                }
                @Override
                public void onAnimationCancel(Animator animator) {}
                @Override
                public void onAnimationRepeat(Animator animator) {}
            });
            animatorSet.start();
        }
    }

    /**
     * Returns early without showing the ad when the fragment is no longer attached to a manager.
     */
    public void dismissAboutUsFragment() {

        FragmentManager fm = getFragmentManager();
        if (fm == null) return;

        // Show interstitial ad
        activity.showInterstitialAd();

        // Pops the entry named "AboutUsBackStack" together with every entry added above it.
        getFragmentManager().popBackStack("AboutUsBackStack", FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the activity reference once the view is gone; view callbacks and
        // dismissAboutUsFragment read it without a null check.
        this.activity = null;
    }
}
