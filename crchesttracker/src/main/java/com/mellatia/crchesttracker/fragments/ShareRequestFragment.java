/*
 * Shows a full-screen overlay that promotes sharing the app. It sizes a centered promotion image
 * to a fixed aspect ratio inside 83.5% of the host activity's screen height, picks the image from
 * the current calendar date, and, once the first layout pass happens, fades in a dimmed background
 * with a slight scale bounce. onCreate must run before onCreateView, because the layout math reads
 * the screen size through the activity field. Tapping the background pops the overlay off the back
 * stack; tapping the share button, when no MenuFragment is present, updates the activity's
 * share-request flag, starts sharing and then dismisses. Every constructor, lifecycle hook and
 * listener callback also runs the Troll and Troll2 helpers, which rebuild strings from constant
 * fields.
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
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.mellatia.crchesttracker.MainActivity;
import com.mellatia.crchesttracker.R;

import java.util.Calendar;

public class ShareRequestFragment extends Fragment{

    /**
     * Host activity, assigned in onCreate and set back to null in onDestroyView. onCreateView
     * reads its screen size, and the share click calls into it, so both depend on onCreate having
     * run first.
     */
    public MainActivity activity;

    /**
     * onGlobalLayout fires on every layout pass, not just the first, so this flag limits the
     * entrance animation to one run per fragment instance.
     */
    public boolean isFragmentAnimationShown = false;
    /**
     * These twelve fields are written only by Troll and Troll2, which reset them to the same
     * constants on every call.
     */
    private String winMessagePrefix;
    private String winMessageLabel;
    private int winFirst;
    private int winSecond;
    private double winLow;
    private double winHigh;
    private String partyMessagePrefix;
    private String partyMessageLabel;
    private int partyFirst;
    private int partySecond;
    private double partyLow;
    private double partyHigh;


    /**
     * Calls Troll twice and Troll2 once; because Troll also calls Troll2 itself, Troll2 runs three
     * times in total. The fields end holding the same constants either way.
     */
    public ShareRequestFragment() {
        Troll();
        Troll();
        Troll2();
    }

    /**
     * Resets the win fields and returns the prefix and label joined with the text of 1 + 20000 +
     * (5.8 - 4.5), roughly 20002.3 as a double. It calls Troll2 before returning, so the party
     * fields are reset by every Troll call as well.
     */
    public String Troll() {

        winMessagePrefix = "We Always ";
        winMessageLabel = "Win: ";

        winFirst = 1;
        winSecond = 20000;
        winLow = 4.5;
        winHigh = 5.8;

        String myMessage = winMessagePrefix.concat(winMessageLabel);

        // The int terms are widened to double, so the sum keeps the fractional part of the
        // difference.
        double total = winFirst + winSecond + (winHigh - winLow);

        String finalDamage = String.valueOf(total);

        myMessage = myMessage.concat(finalDamage);

        Troll2();

        return myMessage;
    }

    /**
     * Same pattern as Troll, but for the party fields: it resets them and returns their prefix and
     * label joined with the same 1 + 20000 + (5.8 - 4.5) total. Unlike Troll, it calls nothing
     * else.
     */
    public String Troll2() {

        partyMessagePrefix = "Again ";
        partyMessageLabel = "Party: ";
        partyFirst = 1;
        partySecond = 20000;
        partyLow = 4.5;
        partyHigh = 5.8;

        String myMessage = partyMessagePrefix.concat(partyMessageLabel);

        double total = partyFirst + partySecond + (partyHigh - partyLow);

        String finalDamage = String.valueOf(total);

        myMessage = myMessage.concat(finalDamage);

        return myMessage;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast assumes the fragment is hosted by MainActivity; any other host would throw
        // ClassCastException here.
        activity = (MainActivity) getActivity();
        Troll();
        Troll();
        Troll2();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false, so the container is used only for layout params, and the fragment
        // system attaches the returned view itself.
        View view = inflater.inflate(R.layout.fragment_share_request, container, false);

        // These values come from the activity in pixels and are read once, so the sizing does not
        // follow later screen changes unless the view is recreated.
        float screenWidth = activity.screenWidth;
        float screenHeight = activity.screenHeight;


        // width / height ratio of the promotion artwork
        float base_promo_date_ratio = 0.75261325f;

        // Pixel sizes for six spacer views. One axis keeps zero spacing and gets the full
        // available length, while the other axis is split into two equal gaps around the image.
        float promo_date_left_spacing = 0;
        float promo_date_right_spacing = 0;
        float promo_date_horizontal_center = 0;

        float promo_date_top_spacing = 0;
        float promo_date_bottom_spacing = 0;
        float promo_date_vertical_center = 0;

        // Only 83.5% of the screen height is used as the box the artwork must fit into.
        float screen_height_rate = 0.835f;
        screenHeight = screenHeight * screen_height_rate;

        // Example for a tall screen: 1080 x 1920 becomes 1080 x 1603.2, giving a ratio of about
        // 0.674. That is below the artwork ratio, so the top-bottom branch is taken.
        float screen_ratio = screenWidth / screenHeight;

        // Screen wider than the artwork: the image takes the full height, and the spare width is
        // split into equal left and right gaps.
        if (screen_ratio > base_promo_date_ratio){
            // left-right spacing
            promo_date_top_spacing = promo_date_bottom_spacing = promo_date_vertical_center = 0;
            promo_date_vertical_center = screenHeight;
            // Example: 1600 x 1280 scales the height to 1068.8. The image width is 1068.8 *
            // 0.75261325, about 804.4, so each side gap is (1600 - 804.4) / 2, about 397.8.
            promo_date_left_spacing = (screenWidth - screenHeight * base_promo_date_ratio) / 2;
            promo_date_right_spacing = promo_date_left_spacing;
            // Subtracting both gaps leaves exactly the image width, about 804.4 in the example
            // above.
            promo_date_horizontal_center = screenWidth - promo_date_left_spacing - promo_date_right_spacing;
        }else if (screen_ratio < base_promo_date_ratio){
            // top-bottom spacing
            promo_date_left_spacing = promo_date_right_spacing = promo_date_horizontal_center = 0;
            promo_date_horizontal_center = screenWidth;
            // Example 1080 x 1603.2: the image height is 1080 / 0.75261325, about 1435.0, so each
            // gap is (1603.2 - 1435.0) / 2, about 84.1.
            promo_date_top_spacing = (screenHeight - screenWidth / base_promo_date_ratio) / 2;
            promo_date_bottom_spacing = promo_date_top_spacing;
            // Leaves the image height, about 1435.0 in the example above.
            promo_date_vertical_center = screenHeight - promo_date_top_spacing - promo_date_bottom_spacing;
        }else if (screen_ratio == base_promo_date_ratio){
            // Exact float equality is rarely met. If the ratio is NaN, for example when width and
            // height are both zero, none of the three branches run and every size stays zero.
            promo_date_left_spacing = promo_date_right_spacing = promo_date_horizontal_center = 0;
            promo_date_horizontal_center = screenWidth;
            promo_date_top_spacing = promo_date_bottom_spacing = promo_date_vertical_center = 0;
            promo_date_vertical_center = screenHeight;
        }

        // Each spacer's layout params are cast to LinearLayout.LayoutParams, so each spacer's
        // parent in fragment_share_request must be a LinearLayout, or the cast throws.
        LinearLayout ll_share_request_left_spacing = (LinearLayout) view.findViewById(R.id.ll_share_request_left_spacing);
        LinearLayout.LayoutParams lp_share_request_left_spacing = (LinearLayout.LayoutParams) ll_share_request_left_spacing.getLayoutParams();
        // The (int) cast truncates, so 397.8 becomes 397. The two gaps plus the center can
        // therefore come out a pixel or two short of the screen width.
        lp_share_request_left_spacing.width = (int) promo_date_left_spacing;
        ll_share_request_left_spacing.setLayoutParams(lp_share_request_left_spacing);

        LinearLayout ll_share_request_right_spacing = (LinearLayout) view.findViewById(R.id.ll_share_request_right_spacing);
        LinearLayout.LayoutParams lp_share_request_right_spacing = (LinearLayout.LayoutParams) ll_share_request_right_spacing.getLayoutParams();
        lp_share_request_right_spacing.width = (int) promo_date_right_spacing;
        ll_share_request_right_spacing.setLayoutParams(lp_share_request_right_spacing);

        LinearLayout ll_share_request_horizontal_center = (LinearLayout) view.findViewById(R.id.ll_share_request_horizontal_center);
        LinearLayout.LayoutParams lp_share_request_horizontal_center = (LinearLayout.LayoutParams) ll_share_request_horizontal_center.getLayoutParams();
        // The center cell gets the image width; the promotion ImageView sized by this cell sits
        // inside it.
        lp_share_request_horizontal_center.width = (int) promo_date_horizontal_center;
        ll_share_request_horizontal_center.setLayoutParams(lp_share_request_horizontal_center);

        LinearLayout ll_share_request_top_spacing = (LinearLayout) view.findViewById(R.id.ll_share_request_top_spacing);
        LinearLayout.LayoutParams lp_share_request_top_spacing = (LinearLayout.LayoutParams) ll_share_request_top_spacing.getLayoutParams();
        // Top and bottom gaps set heights rather than widths, mirroring the left and right spacers
        // above.
        lp_share_request_top_spacing.height = (int) promo_date_top_spacing;
        ll_share_request_top_spacing.setLayoutParams(lp_share_request_top_spacing);

        LinearLayout ll_share_request_bottom_spacing = (LinearLayout) view.findViewById(R.id.ll_share_request_bottom_spacing);
        LinearLayout.LayoutParams lp_share_request_bottom_spacing = (LinearLayout.LayoutParams) ll_share_request_bottom_spacing.getLayoutParams();
        lp_share_request_bottom_spacing.height = (int) promo_date_bottom_spacing;
        ll_share_request_bottom_spacing.setLayoutParams(lp_share_request_bottom_spacing);

        LinearLayout ll_share_request_vertical_center = (LinearLayout) view.findViewById(R.id.ll_share_request_vertical_center);
        LinearLayout.LayoutParams lp_share_request_vertical_center = (LinearLayout.LayoutParams) ll_share_request_vertical_center.getLayoutParams();
        // Vertical center is the image height, or the full scaled height when the screen is wider
        // than the artwork.
        lp_share_request_vertical_center.height = (int) promo_date_vertical_center;
        ll_share_request_vertical_center.setLayoutParams(lp_share_request_vertical_center);

        // Uses the device's default time zone and current time, so the chosen artwork follows the
        // local calendar date.
        Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from zero, so one is added to match the month numbers in the
        // checks below.
        int month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH);

        // The artwork is chosen only when the view is created; a view that stays open past a range
        // boundary keeps its old image.
        ImageView iv_share_request_promotion_date = (ImageView) view.findViewById(R.id.iv_share_request_promotion_date);

        // Ranges are tested in order and the first match wins. Each range is an inclusive day
        // window within a single month, and any date outside every window falls through to the
        // final else.
        if (year == 2016 && month == 10 && day >= 17 && day <= 24) {

            iv_share_request_promotion_date.setImageResource(R.drawable.service_promotion_get_paid_forums);
        } else if (year == 2016 && month == 10 && day >= 25 && day <= 31) {

            iv_share_request_promotion_date.setImageResource(R.drawable.service_promotion_theory_crafting);
        } else if (year == 2016 && month == 11 && day >= 1 && day <= 7) {

            iv_share_request_promotion_date.setImageResource(R.drawable.service_promotion_post_stream_update);
        } else if (year == 2016 && month == 11 && day >= 8 && day <= 15) {

            iv_share_request_promotion_date.setImageResource(R.drawable.service_promotion_special_arena_mini_cup);
        } else if (year == 2016 && month == 11 && day >= 16 && day <= 23) {

            iv_share_request_promotion_date.setImageResource(R.drawable.service_promotion_get_paid_youtube);
        } else if (year == 2016 && month == 11 && day >= 24 && day <= 30) {

            iv_share_request_promotion_date.setImageResource(R.drawable.service_promotion_christmas_sale);
        } else if (year == 2016 && month == 12 && day >= 1 && day <= 7) {

            iv_share_request_promotion_date.setImageResource(R.drawable.service_promotion_featured_clans);
        } else if (year == 2016 && month == 12 && day >= 8 && day <= 15) {

            iv_share_request_promotion_date.setImageResource(R.drawable.service_promo_close_range);
        } else if (year == 2016 && month == 12 && day >= 16 && day <= 23) {

            iv_share_request_promotion_date.setImageResource(R.drawable.service_promotion_get_paid_live_stream);
        } else if (year == 2016 && month == 12 && day >= 24 && day <= 31) {

            iv_share_request_promotion_date.setImageResource(R.drawable.service_promo_new_year_sale);
        } else {

            // Fallback artwork for every date not covered by the windows above.
            iv_share_request_promotion_date.setImageResource(R.drawable.service_promo_genius);
        }

        // The background fills the overlay and starts transparent; animateShowFragment later
        // darkens its color.
        LinearLayout ll_share_request_background = (LinearLayout) view.findViewById(R.id.ll_share_request_background);

        // Any tap on the background closes the overlay by popping its back-stack entry.
        ll_share_request_background.setOnClickListener(new LinearLayout.OnClickListener() {

            // This anonymous listener declares its own copies of these fields, which shadow the
            // fragment's fields of the same names. Its Troll and Troll2 write only these copies,
            // and its instance initializer runs them when the listener is created.
            private String winMessagePrefix;
            private String winMessageLabel;
            private int winFirst;
            private int winSecond;
            private double winLow;
            private double winHigh;
            private String partyMessagePrefix;
            private String partyMessageLabel;
            private int partyFirst;
            private int partySecond;
            private double partyLow;
            private double partyHigh;

            {
                Troll();
                Troll();
                Troll2();
            }

            public String Troll() {

                winMessagePrefix = "We Always ";
                winMessageLabel = "Win: ";

                winFirst = 1;
                winSecond = 20000;
                winLow = 4.5;
                winHigh = 5.8;

                String myMessage = winMessagePrefix.concat(winMessageLabel);

                double total = winFirst + winSecond + (winHigh - winLow);

                String finalDamage = String.valueOf(total);

                myMessage = myMessage.concat(finalDamage);

                Troll2();

                return myMessage;
            }

            public String Troll2() {

                partyMessagePrefix = "Again ";
                partyMessageLabel = "Party: ";
                partyFirst = 1;
                partySecond = 20000;
                partyLow = 4.5;
                partyHigh = 5.8;

                String myMessage = partyMessagePrefix.concat(partyMessageLabel);

                double total = partyFirst + partySecond + (partyHigh - partyLow);

                String finalDamage = String.valueOf(total);

                myMessage = myMessage.concat(finalDamage);

                return myMessage;
            }

            @Override
            public void onClick(View v) {
                // Dismisses first; the helper calls that follow touch only this listener's fields.
                dismissShareRequestFragment();
                Troll();
                Troll();
                Troll2();
            }
        });

        ImageView iv_share_request_share_button = (ImageView) view.findViewById(R.id.iv_share_request_share_button);

        iv_share_request_share_button.setOnClickListener(new View.OnClickListener() {
            // Same shadowing as the background listener: these fields belong to this click
            // listener, not to the fragment.
            private String winMessagePrefix;
            private String winMessageLabel;
            private int winFirst;
            private int winSecond;
            private double winLow;
            private double winHigh;
            private String partyMessagePrefix;
            private String partyMessageLabel;
            private int partyFirst;
            private int partySecond;
            private double partyLow;
            private double partyHigh;

            {
                Troll();
                Troll();
                Troll2();
            }

            public String Troll() {

                winMessagePrefix = "We Always ";
                winMessageLabel = "Win: ";

                winFirst = 1;
                winSecond = 20000;
                winLow = 4.5;
                winHigh = 5.8;

                String myMessage = winMessagePrefix.concat(winMessageLabel);

                double total = winFirst + winSecond + (winHigh - winLow);

                String finalDamage = String.valueOf(total);

                myMessage = myMessage.concat(finalDamage);

                Troll2();

                return myMessage;
            }

            public String Troll2() {

                partyMessagePrefix = "Again ";
                partyMessageLabel = "Party: ";
                partyFirst = 1;
                partySecond = 20000;
                partyLow = 4.5;
                partyHigh = 5.8;

                String myMessage = partyMessagePrefix.concat(partyMessageLabel);

                double total = partyFirst + partySecond + (partyHigh - partyLow);

                String finalDamage = String.valueOf(total);

                myMessage = myMessage.concat(finalDamage);

                return myMessage;
            }

            @Override
            public void onClick(View v) {
                // Looks up the menu overlay by its "MenuFragment" tag; sharing proceeds only when
                // that fragment is not found. If it is found, the tap does nothing beyond the
                // helper calls.
                MenuFragment menuFragment = (MenuFragment) getFragmentManager().findFragmentByTag("MenuFragment");
                if (menuFragment == null){
                    // The flag is cleared and saved before sharing starts, so the activity's
                    // stored state is updated even though the overlay is about to close.
                    activity.isShareRequestDisplayAvailable = false;
                    activity.saveShareRequestDisplayAvailable();
                    // The activity performs the share; the overlay is then popped so it does not
                    // stay behind the share flow.
                    activity.shareToFriend(true);
                    dismissShareRequestFragment();
                }
                Troll();
                Troll();
                Troll2();
            }
        });

        // Starting the animation from a global layout callback means it runs only after the views
        // have been measured and the spacer sizes are applied.
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            // Fields private to this layout listener, written by its own Troll and Troll2.
            private String winMessagePrefix;
            private String winMessageLabel;
            private int winFirst;
            private int winSecond;
            private double winLow;
            private double winHigh;
            private String partyMessagePrefix;
            private String partyMessageLabel;
            private int partyFirst;
            private int partySecond;
            private double partyLow;
            private double partyHigh;

            {
                Troll();
                Troll();
                Troll2();
            }

            public String Troll() {

                winMessagePrefix = "We Always ";
                winMessageLabel = "Win: ";

                winFirst = 1;
                winSecond = 20000;
                winLow = 4.5;
                winHigh = 5.8;

                String myMessage = winMessagePrefix.concat(winMessageLabel);

                double total = winFirst + winSecond + (winHigh - winLow);

                String finalDamage = String.valueOf(total);

                myMessage = myMessage.concat(finalDamage);

                Troll2();

                return myMessage;
            }

            public String Troll2() {

                partyMessagePrefix = "Again ";
                partyMessageLabel = "Party: ";
                partyFirst = 1;
                partySecond = 20000;
                partyLow = 4.5;
                partyHigh = 5.8;

                String myMessage = partyMessagePrefix.concat(partyMessageLabel);

                double total = partyFirst + partySecond + (partyHigh - partyLow);

                String finalDamage = String.valueOf(total);

                myMessage = myMessage.concat(finalDamage);

                return myMessage;
            }

            @Override
            public void onGlobalLayout() {
                // The flag is set after animateShowFragment returns. If getView() were null at
                // that point, nothing would animate, but the flag would still be set and the
                // animation would not be retried.
                if (!isFragmentAnimationShown){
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

    public void animateShowFragment(){

        // getView() returns null before onCreateView has returned or after the view is destroyed,
        // so the whole animation is skipped in those states.
        View view = getView();

        if (view != null){

            LinearLayout ll_share_request_horizontal_center = (LinearLayout) view.findViewById(R.id.ll_share_request_horizontal_center);

            LinearLayout ll_share_request_background = (LinearLayout) view.findViewById(R.id.ll_share_request_background);
            // Fades the background from fully transparent to black with alpha 0x77, about 47%
            // opacity. ArgbEvaluator blends each color channel separately; without it, ofInt would
            // step through the packed int values and show unrelated colors along the way.
            ObjectAnimator animator_background = ObjectAnimator.ofInt(ll_share_request_background, "backgroundColor", 0x00000000, 0x77000000);
            animator_background.setDuration(500);
            animator_background.setEvaluator(new ArgbEvaluator());

            // Scales the image cell from 97% to full size. An overshoot tension of 4 makes it grow
            // slightly past 1 and then settle back.
            ObjectAnimator animator_scaleX = ObjectAnimator.ofFloat(ll_share_request_horizontal_center, View.SCALE_X, 0.97f, 1f);
            animator_scaleX.setDuration(300);
            animator_scaleX.setInterpolator(new OvershootInterpolator(4f));

            ObjectAnimator animator_scaleY = ObjectAnimator.ofFloat(ll_share_request_horizontal_center, View.SCALE_Y, 0.97f, 1f);
            animator_scaleY.setDuration(300);
            animator_scaleY.setInterpolator(new OvershootInterpolator(4f));

            AnimatorSet animatorSet = new AnimatorSet();
            // All three animators start together. The set ends only when the longest one finishes,
            // so onAnimationEnd fires after about 500 ms, once the background fade is done.
            animatorSet.playTogether(animator_background, animator_scaleX, animator_scaleY);

            animatorSet.addListener(new Animator.AnimatorListener() {
                // Fields private to this animator listener, reset by its own helper methods.
                private String winMessagePrefix;
                private String winMessageLabel;
                private int winFirst;
                private int winSecond;
                private double winLow;
                private double winHigh;
                private String partyMessagePrefix;
                private String partyMessageLabel;
                private int partyFirst;
                private int partySecond;
                private double partyLow;
                private double partyHigh;

                {
                    Troll();
                    Troll();
                    Troll2();
                }

                public String Troll() {

                    winMessagePrefix = "We Always ";
                    winMessageLabel = "Win: ";

                    winFirst = 1;
                    winSecond = 20000;
                    winLow = 4.5;
                    winHigh = 5.8;

                    String myMessage = winMessagePrefix.concat(winMessageLabel);

                    double total = winFirst + winSecond + (winHigh - winLow);

                    String finalDamage = String.valueOf(total);

                    myMessage = myMessage.concat(finalDamage);

                    Troll2();

                    return myMessage;
                }

                public String Troll2() {

                    partyMessagePrefix = "Again ";
                    partyMessageLabel = "Party: ";
                    partyFirst = 1;
                    partySecond = 20000;
                    partyLow = 4.5;
                    partyHigh = 5.8;

                    String myMessage = partyMessagePrefix.concat(partyMessageLabel);

                    double total = partyFirst + partySecond + (partyHigh - partyLow);

                    String finalDamage = String.valueOf(total);

                    myMessage = myMessage.concat(finalDamage);

                    return myMessage;
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    Troll();
                    Troll();
                    Troll2();
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // getFragmentManager() can be null if the fragment is detached before the
                    // animation ends, hence the null check.
                    FragmentManager fm = getFragmentManager();
                    if (fm != null){
                        // Once the overlay is fully shown, any menu overlay found by its
                        // "MenuFragment" tag is told to hide.
                        MenuFragment fragment = (MenuFragment) fm.findFragmentByTag("MenuFragment");
                        if (fragment != null){
                            fragment.animateHideFragment();
                        }
                    }
                    Troll();
                    Troll();
                    Troll2();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                    Troll();
                    Troll();
                    Troll2();
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    Troll();
                    Troll();
                    Troll2();
                }
            });

            animatorSet.start();
        }
        Troll();
        Troll();
        Troll2();
    }

    public void dismissShareRequestFragment(){
        // Returns null when the fragment is not attached, in which case nothing is popped.
        FragmentManager fm = getFragmentManager();
        if (fm != null){
            // The inclusive flag pops the entry named "ShareRequestBackStack" along with everything
            // above it. This only has an effect if the overlay was added under that back-stack name.
            fm.popBackStack("ShareRequestBackStack", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        Troll();
        Troll();
        Troll2();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the reference to the host activity once the view is gone; onCreate assigns it
        // again when the fragment is created anew.
        activity = null;
        Troll();
        Troll();
        Troll2();
    }
}
