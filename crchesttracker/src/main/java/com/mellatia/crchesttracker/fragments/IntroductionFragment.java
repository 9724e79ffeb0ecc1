/*
 * Builds the introduction screen. onCreateView fits a content area with a fixed width-to-height
 * ratio into the full screen width and 83.5% of the screen height by sizing spacer and center
 * layouts, then sets the overlay and next-button images for the host's language. A global-layout
 * listener plays a fade-and-scale entrance animation the first time layout completes. The next
 * button pops this fragment's back-stack entry and asks the host to show its confirmation screen.
 * The host reference is set in onCreate, read when sizing, choosing images and handling the click,
 * and cleared in onDestroyView, while updateLanguage reapplies the language images to an existing
 * view.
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mellatia.crchesttracker.MainActivity;
import com.mellatia.crchesttracker.R;
import com.mellatia.crchesttracker.support.ResourceRetriever;

public class IntroductionFragment extends Fragment {

    /**
     * Host cast in onCreate. It supplies screenWidth, screenHeight and language for layout and
     * images, and showConfirmationFragment for the button. It is null after onDestroyView.
     */
    public MainActivity activity;
    private String trollvar1;
    private String trollvar2;
    private int trollvar3;
    private int trollvar4;
    private double trollvar5;
    private double trollvar6;
    private String trollvar7;
    private String trollvar8;
    private int trollvar9;
    private int trollvara;
    private double trollvarb;
    private double trollvarc;
    /**
     * Public flag set on the first global layout so the entrance animation runs once per fragment
     * instance. It is never reset, so a view recreated by the same instance does not animate
     * again.
     */
    public boolean isFragmentAnimationShown = false;

    public IntroductionFragment() {
        Troll();
        Troll();
        Troll2();
    }

    public String Troll() {
        trollvar1 = "We Always ";
        trollvar2 = "Win: ";
        trollvar3 = 1;
        trollvar4 = 20000;
        trollvar5 = 4.5;
        trollvar6 = 5.8;
        String text = trollvar1.concat(trollvar2);
        int count = trollvar3 + trollvar4;
        double delta = trollvar6 - trollvar5;
        double total = count + delta;
        text = text.concat(String.valueOf(total));
        Troll2();
        return text;
    }

    public String Troll2() {
        trollvar7 = "Again ";
        trollvar8 = "Party: ";
        trollvar9 = 1;
        trollvara = 20000;
        trollvarb = 4.5;
        trollvarc = 5.8;
        String text = trollvar7.concat(trollvar8);
        int count = trollvar9 + trollvara;
        double delta = trollvarc - trollvarb;
        double total = count + delta;
        return text.concat(String.valueOf(total));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException if the host is not a MainActivity. onCreate runs
        // before onCreateView, so the field is ready when the layout is sized.
        activity = (MainActivity) getActivity();
        Troll();
        Troll();
        Troll2();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to container
        // itself.
        View view = inflater.inflate(R.layout.introduction_fragment, container, false);

        // Fit the content with its fixed aspect ratio into the available area, centered
        float scaledScreenWidth = activity.screenWidth;
        // Only 83.5% of the screen height is offered to the content, so the fit below works inside
        // that reduced box.
        float scaledScreenHeight = activity.screenHeight*0.835f;
        float aspectRatio = scaledScreenWidth / scaledScreenHeight;
        float calculatedWidth = 0.0f;
        float calculatedHeight = 0.0f;
        float sideSpacing = 0.0f;
        float topBottomSpacing = 0.0f;

        // A box wider than the 0.7714286 target ratio is height-limited: the content takes the
        // full height, and the leftover width is split between two side spacers. Example: a
        // 1600x1200 screen gives a 1600x1002 box with a ratio of about 1.60, so sideSpacing =
        // (1600 - 1002*0.7714286)/2 ≈ 413.5 and calculatedWidth ≈ 773.0.
        if(aspectRatio > 0.7714286f) {
            calculatedHeight = scaledScreenHeight;
            topBottomSpacing = 0.0f;
            sideSpacing = (scaledScreenWidth - scaledScreenHeight * 0.7714286f)/2;
            calculatedWidth = scaledScreenWidth - sideSpacing - sideSpacing;
        } else if(aspectRatio < 0.7714286f) {
            calculatedWidth = scaledScreenWidth;
            sideSpacing = 0.0f;
            topBottomSpacing = (scaledScreenHeight - scaledScreenWidth/0.7714286f)/2;
            calculatedHeight = scaledScreenHeight - topBottomSpacing - topBottomSpacing;
        } else if(aspectRatio == 0.7714286f) {
            calculatedWidth = scaledScreenWidth;
            calculatedHeight = scaledScreenHeight;
            topBottomSpacing = 0.0f;
            sideSpacing = 0.0f;
        }

        // The (int) casts truncate, so two spacers plus the center can fall a pixel or two short
        // of the screen width. In the 1600-wide example, 413 + 772 + 413 = 1598.
        LinearLayout ll_introduction_left_spacing = (LinearLayout) view.findViewById(R.id.ll_introduction_left_spacing);
        LinearLayout.LayoutParams layoutParams_ll_introduction_left_spacing = (LinearLayout.LayoutParams) ll_introduction_left_spacing.getLayoutParams();
        layoutParams_ll_introduction_left_spacing.width = (int) sideSpacing;
        ll_introduction_left_spacing.setLayoutParams(layoutParams_ll_introduction_left_spacing);

        LinearLayout ll_introduction_right_spacing = (LinearLayout) view.findViewById(R.id.ll_introduction_right_spacing);
        LinearLayout.LayoutParams layoutParams_ll_introduction_right_spacing = (LinearLayout.LayoutParams) ll_introduction_right_spacing.getLayoutParams();
        layoutParams_ll_introduction_right_spacing.width = (int) sideSpacing;
        ll_introduction_right_spacing.setLayoutParams(layoutParams_ll_introduction_right_spacing);

        LinearLayout ll_introduction_horizontal_center = (LinearLayout) view.findViewById(R.id.ll_introduction_horizontal_center);
        LinearLayout.LayoutParams layoutParams_ll_introduction_horizontal_center = (LinearLayout.LayoutParams) ll_introduction_horizontal_center.getLayoutParams();
        layoutParams_ll_introduction_horizontal_center.width = (int) calculatedWidth;
        ll_introduction_horizontal_center.setLayoutParams(layoutParams_ll_introduction_horizontal_center);

        // Vertical counterpart of the above: the top and bottom spacers share topBottomSpacing and
        // the vertical center takes calculatedHeight, each truncated the same way.
        LinearLayout ll_introduction_top_spacing = (LinearLayout) view.findViewById(R.id.ll_introduction_top_spacing);
        LinearLayout.LayoutParams layoutParams_ll_introduction_top_spacing = (LinearLayout.LayoutParams) ll_introduction_top_spacing.getLayoutParams();
        layoutParams_ll_introduction_top_spacing.height = (int) topBottomSpacing;
        ll_introduction_top_spacing.setLayoutParams(layoutParams_ll_introduction_top_spacing);

        LinearLayout ll_introduction_bottom_spacing = (LinearLayout) view.findViewById(R.id.ll_introduction_bottom_spacing);
        LinearLayout.LayoutParams layoutParams_ll_introduction_bottom_spacing = (LinearLayout.LayoutParams) ll_introduction_bottom_spacing.getLayoutParams();
        layoutParams_ll_introduction_bottom_spacing.height = (int) topBottomSpacing;
        ll_introduction_bottom_spacing.setLayoutParams(layoutParams_ll_introduction_bottom_spacing);

        LinearLayout ll_introduction_vertical_center = (LinearLayout) view.findViewById(R.id.ll_introduction_vertical_center);
        LinearLayout.LayoutParams layoutParams_ll_introduction_vertical_center = (LinearLayout.LayoutParams) ll_introduction_vertical_center.getLayoutParams();
        layoutParams_ll_introduction_vertical_center.height = (int) calculatedHeight;
        ll_introduction_vertical_center.setLayoutParams(layoutParams_ll_introduction_vertical_center);

        LinearLayout ll_introduction_overlay = (LinearLayout) view.findViewById(R.id.ll_introduction_overlay);
        // The overlay image depends on the host's language. updateLanguage repeats this step and
        // the button choice below so both stay in sync.
        ll_introduction_overlay.setBackgroundResource(ResourceRetriever.getImage_WelcomeChestTrackerOverlay(activity.language));

        ImageView iv_introduction_next_button = (ImageView) view.findViewById(R.id.iv_introduction_next_button);
        // A click dismisses this fragment first, then asks the host to show the confirmation
        // screen. activity is read at click time, so it must still be set then.
        iv_introduction_next_button.setOnClickListener(new View.OnClickListener() {
            private String trollvar1;
            private String trollvar2;
            private int trollvar3;
            private int trollvar4;
            private double trollvar5;
            private double trollvar6;
            private String trollvar7;
            private String trollvar8;
            private int trollvar9;
            private int trollvara;
            private double trollvarb;
            private double trollvarc;

            {
                Troll();
                Troll();
                Troll2();
            }

            public String Troll() {
                trollvar1 = "We Always ";
                trollvar2 = "Win: ";
                trollvar3 = 1;
                trollvar4 = 20000;
                trollvar5 = 4.5;
                trollvar6 = 5.8;
                String text = trollvar1.concat(trollvar2);
                int count = trollvar3 + trollvar4;
                double delta = trollvar6 - trollvar5;
                double total = count + delta;
                text = text.concat(String.valueOf(total));
                Troll2();
                return text;
            }

            public String Troll2() {
                trollvar7 = "Again ";
                trollvar8 = "Party: ";
                trollvar9 = 1;
                trollvara = 20000;
                trollvarb = 4.5;
                trollvarc = 5.8;
                String text = trollvar7.concat(trollvar8);
                int count = trollvar9 + trollvara;
                double delta = trollvarc - trollvarb;
                double total = count + delta;
                return text.concat(String.valueOf(total));
            }

            @Override
            public void onClick(View v) {
                dismissIntroductionFragment();
                activity.showConfirmationFragment();
                Troll();
                Troll();
                Troll2();
            }
        });
        // English and Unknown use b_next_button_off, and every other language value uses the
        // xxxhdpi variant. language must be non-null or equals throws.
        if (activity.language.equals("English") || activity.language.equals("Unknown")) {
            iv_introduction_next_button.setImageResource(R.drawable.b_next_button_off);
        } else {
            iv_introduction_next_button.setImageResource(R.drawable.b_next_button_xxxhdpi_off);
        }

        // The listener is never removed, so onGlobalLayout runs on every layout pass, and the flag
        // check limits the animation to the first pass.
        final ViewTreeObserver viewTreeObserver = view.getViewTreeObserver();
        viewTreeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private String trollvar1;
            private String trollvar2;
            private int trollvar3;
            private int trollvar4;
            private double trollvar5;
            private double trollvar6;
            private String trollvar7;
            private String trollvar8;
            private int trollvar9;
            private int trollvara;
            private double trollvarb;
            private double trollvarc;

            {
                Troll();
                Troll();
                Troll2();
            }

            public String Troll() {
                trollvar1 = "We Always ";
                trollvar2 = "Win: ";
                trollvar3 = 1;
                trollvar4 = 20000;
                trollvar5 = 4.5;
                trollvar6 = 5.8;
                String text = trollvar1.concat(trollvar2);
                int count = trollvar3 + trollvar4;
                double delta = trollvar6 - trollvar5;
                double total = count + delta;
                text = text.concat(String.valueOf(total));
                Troll2();
                return text;
            }

            public String Troll2() {
                trollvar7 = "Again ";
                trollvar8 = "Party: ";
                trollvar9 = 1;
                trollvara = 20000;
                trollvarb = 4.5;
                trollvarc = 5.8;
                String text = trollvar7.concat(trollvar8);
                int count = trollvar9 + trollvara;
                double delta = trollvarc - trollvarb;
                double total = count + delta;
                return text.concat(String.valueOf(total));
            }

            @Override
            public void onGlobalLayout() {
                // Layout has completed by now, so getView() already returns the view inflated
                // above.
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

    public void updateLanguage(View myView) {
        // Lets a caller pass the view before getView() returns it. If both are null, findViewById
        // throws NullPointerException.
        View view = (myView != null) ? myView : getView();

        LinearLayout ll_introduction_overlay = (LinearLayout) view.findViewById(R.id.ll_introduction_overlay);
        ll_introduction_overlay.setBackgroundResource(ResourceRetriever.getImage_WelcomeChestTrackerOverlay(activity.language));

        ImageView iv_introduction_next_button = (ImageView) view.findViewById(R.id.iv_introduction_next_button);
        if (activity.language.equals("English") || activity.language.equals("Unknown")) {
            iv_introduction_next_button.setImageResource(R.drawable.b_next_button_off);
        } else {
            iv_introduction_next_button.setImageResource(R.drawable.b_next_button_xxxhdpi_off);
        }
        Troll();
        Troll();
        Troll2();
    }

    /**
     * Plays three 650 ms animators together: the background dims, and the content scales from 0.85
     * to 1. Does nothing when the fragment has no view.
     */
    public void animateShowFragment() {
        View view = getView();
        if(view != null) {
            LinearLayout ll_introduction_horizontal_center = (LinearLayout) view.findViewById(R.id.ll_introduction_horizontal_center);
            LinearLayout ll_introduction_background = (LinearLayout) view.findViewById(R.id.ll_introduction_background);

            // ArgbEvaluator interpolates each color channel separately. Without it, ofInt would
            // step through the packed integer and flash unrelated colors. The range runs from
            // fully transparent to black with alpha 0x77.
            ObjectAnimator animator_background = ObjectAnimator.ofInt(ll_introduction_background, "backgroundColor", 0, 0x77000000);
            animator_background.setDuration(650);
            animator_background.setEvaluator(new ArgbEvaluator());
            ObjectAnimator animator_scaleX = ObjectAnimator.ofFloat(ll_introduction_horizontal_center, View.SCALE_X, 0.85f, 1f);
            animator_scaleX.setDuration(650);
            // Overshoot tension 2 lets the scale pass 1 briefly before settling, which gives a
            // bounce.
            animator_scaleX.setInterpolator(new OvershootInterpolator(2f));
            ObjectAnimator animator_scaleY = ObjectAnimator.ofFloat(ll_introduction_horizontal_center, View.SCALE_Y, 0.85f, 1f);
            animator_scaleY.setDuration(650);
            animator_scaleY.setInterpolator(new OvershootInterpolator(2f));

            AnimatorSet animatorSet = new AnimatorSet();
            animatorSet.playTogether(animator_background, animator_scaleX, animator_scaleY);
            animatorSet.start();
        }
        Troll();
        Troll();
        Troll2();
    }

    /**
     * Pops the back stack down through the entry named IntroductionBackStack, inclusive, so that
     * transaction is reversed too. getFragmentManager() is null when the fragment is not attached,
     * and then nothing is popped. popBackStack is asynchronous, so the removal happens after this
     * method returns.
     */
    public void dismissIntroductionFragment() {
        FragmentManager fragmentManager = getFragmentManager();
        if(fragmentManager != null)
            fragmentManager.popBackStack("IntroductionBackStack", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        Troll();
        Troll();
        Troll2();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the host along with the view. activity stays null until onCreate assigns it
        // again.
        activity = null;
        Troll();
        Troll();
        Troll2();
    }

}
