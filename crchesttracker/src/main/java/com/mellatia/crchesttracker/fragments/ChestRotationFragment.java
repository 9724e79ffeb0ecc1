package com.mellatia.crchesttracker.fragments;

import android.animation.AnimatorSet;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.OvershootInterpolator;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mellatia.crchesttracker.MainActivity;
import com.mellatia.crchesttracker.R;
import com.mellatia.crchesttracker.support.ResourceRetriever;

/**
 * This fragment shows chest rotation(all 240 chests in total).
 *
 * It contains 3 view: grid view shows the rotation of 240 chests
 * A close button used for close the fragment
 * A title image on top
 */

public class ChestRotationFragment extends Fragment {
    /**
     * This is set in onCreateView and cleared in onDestroyView.
     */
    public GridView gridView;

    public MainActivity activity;
    /**
     * These are copied from the activity in onCreateView. They stay 0 until then, and getView
     * sizes its row label text from screenWidth.
     */
    public int screenWidth = 0;
    public int screenHeight = 0;
    public boolean isFragmentAnimationShown = false;

    private String winText1;
    private String winText2;
    private int winNumber1;
    private int winNumber2;
    private double winValue1;
    private double winValue2;
    private String partyText1;
    private String partyText2;
    private int partyNumber1;
    private int partyNumber2;
    private double partyValue1;
    private double partyValue2;

    // Filler computation; callers ignore the result
    public String Troll() {
        winText1 = "We Always ";
        winText2 = "Win: ";
        winNumber1 = 1;
        winNumber2 = 20000;
        winValue1 = 4.5;
        winValue2 = 5.8;
        String text = winText1.concat(winText2);
        int sum = winNumber1 + winNumber2;
        double difference = winValue2 - winValue1;
        double total = sum + difference;
        text = text.concat(String.valueOf(total));
        Troll2();
        return text;
    }

    // Filler computation; callers ignore the result
    public String Troll2() {
        partyText1 = "Again ";
        partyText2 = "Party: ";
        partyNumber1 = 1;
        partyNumber2 = 20000;
        partyValue1 = 4.5;
        partyValue2 = 5.8;
        String text = partyText1.concat(partyText2);
        int sum = partyNumber1 + partyNumber2;
        double difference = partyValue2 - partyValue1;
        double total = sum + difference;
        return text.concat(String.valueOf(total));
    }

    /**
     * Constructor of ChestRotationFragment.
     */
    public ChestRotationFragment() {
        // Required empty public constructor
        Troll();
        Troll();
        Troll2();
    }

    /**
     * This method is called on instantiating this fragment for the first time.
     * It gets a handle of MainActivity and save it for later use.
     *
     * @param savedInstanceState bundle hold the states of variables
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast assumes the host is a MainActivity. activity stays null if this runs before the
        // fragment is attached.
        activity = (MainActivity) this.getActivity();
        Troll();
        Troll();
        Troll2();
    }

    /**
     * This method is called when ChestRotationFragment is called for the first time.
     * It inflates design from XML file "fragment_chest_rotation.xml" into the view.
     *
     * @param inflater LayoutInflater
     * @param container ViewGroup
     * @param savedInstanceState bundle hold the states of variables
     *
     * @return View that is created
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Obtain a handle of the view
        View view = inflater.inflate(R.layout.fragment_chest_rotation, container, false);

        // Get the screen width and height
        screenWidth = activity.screenWidth;
        // This reads activity, which onCreate assigns. onCreate must have run before this method.
        screenHeight = activity.screenHeight;

        // Only part of the screen height is available for the chest layer
        float availableHeight = screenHeight * 0.835f;

        // Width-to-height ratio of the chest layer
        float ratio_chest_layer = 0.7714286f;
        float chest_layer_left_spacing = 0.0f;
        float chest_layer_right_spacing = 0.0f;
        float chest_layer_horizontal_center = 0.0f;
        float chest_layer_top_spacing = 0.0f;
        float chest_layer_bottom_spacing = 0.0f;
        float chest_layer_vertical_center = 0.0f;

        // Exactly one branch sizes the chest layer to the 0.7714286 width-to-height ratio, and the
        // other axis gets equal spacing on both sides. If screenWidth and screenHeight are both 0,
        // the quotient is NaN, no branch matches, and every size stays 0.
        if ((float)screenWidth / availableHeight > ratio_chest_layer) {
            chest_layer_vertical_center = availableHeight;
            // Wider than the ratio: the layer is as tall as availableHeight and centred
            // horizontally. For example, on a 1920x1080 screen availableHeight is 901.8 and the
            // layer width is about 695.67. Each side then gets (1920 - 695.67) / 2 = 612.16.
            chest_layer_left_spacing = ((float)screenWidth - availableHeight * ratio_chest_layer) / 2.0f;
            chest_layer_right_spacing = chest_layer_left_spacing;
            chest_layer_horizontal_center = (float)screenWidth - chest_layer_left_spacing - chest_layer_right_spacing;
        } else if ((float)screenWidth / availableHeight < ratio_chest_layer) {
            chest_layer_horizontal_center = screenWidth;
            // Narrower than the ratio: the layer is as wide as the screen and centred vertically.
            // For example, on a 1080x1920 screen availableHeight is 1603.2 and the layer height is
            // 1080 / 0.7714286 ≈ 1400. Top and bottom then get (1603.2 - 1400) / 2 = 101.6 each.
            chest_layer_top_spacing = (availableHeight - (float)screenWidth / ratio_chest_layer) / 2.0f;
            chest_layer_bottom_spacing = chest_layer_top_spacing;
            chest_layer_vertical_center = availableHeight - chest_layer_top_spacing - chest_layer_bottom_spacing;
        }
        else if ((float)screenWidth / availableHeight == ratio_chest_layer) {
            chest_layer_horizontal_center = screenWidth;
            chest_layer_vertical_center = availableHeight;
        }

        LinearLayout ll_chest_rotation_left_spacing = (LinearLayout) view.findViewById(R.id.ll_chest_rotation_left_spacing);
        LinearLayout.LayoutParams lp_chest_rotation_left_spacing = (LinearLayout.LayoutParams) ll_chest_rotation_left_spacing.getLayoutParams();
        // The casts below truncate, so the parts can sum to a pixel less than the screen. For
        // example, 612 + 695 + 612 = 1919 out of 1920.
        lp_chest_rotation_left_spacing.width = (int)chest_layer_left_spacing;
        ll_chest_rotation_left_spacing.setLayoutParams(lp_chest_rotation_left_spacing);

        LinearLayout ll_chest_rotation_right_spacing = (LinearLayout) view.findViewById(R.id.ll_chest_rotation_right_spacing);
        LinearLayout.LayoutParams lp_chest_rotation_right_spacing = (LinearLayout.LayoutParams) ll_chest_rotation_right_spacing.getLayoutParams();
        lp_chest_rotation_right_spacing.width = (int)chest_layer_right_spacing;
        ll_chest_rotation_right_spacing.setLayoutParams(lp_chest_rotation_right_spacing);

        LinearLayout ll_chest_rotation_horizontal_center = (LinearLayout) view.findViewById(R.id.ll_chest_rotation_horizontal_center);
        LinearLayout.LayoutParams lp_chest_rotation_horizontal_center = (LinearLayout.LayoutParams) ll_chest_rotation_horizontal_center.getLayoutParams();
        lp_chest_rotation_horizontal_center.width = (int)chest_layer_horizontal_center;
        ll_chest_rotation_horizontal_center.setLayoutParams(lp_chest_rotation_horizontal_center);

        LinearLayout ll_chest_rotation_top_spacing = (LinearLayout) view.findViewById(R.id.ll_chest_rotation_top_spacing);
        LinearLayout.LayoutParams lp_chest_rotation_top_spacing = (LinearLayout.LayoutParams) ll_chest_rotation_top_spacing.getLayoutParams();
        lp_chest_rotation_top_spacing.height = (int)chest_layer_top_spacing;
        ll_chest_rotation_top_spacing.setLayoutParams(lp_chest_rotation_top_spacing);

        LinearLayout ll_chest_rotation_bottom_spacing = (LinearLayout) view.findViewById(R.id.ll_chest_rotation_bottom_spacing);
        LinearLayout.LayoutParams lp_chest_rotation_bottom_spacing = (LinearLayout.LayoutParams) ll_chest_rotation_bottom_spacing.getLayoutParams();
        lp_chest_rotation_bottom_spacing.height = (int)chest_layer_bottom_spacing;
        ll_chest_rotation_bottom_spacing.setLayoutParams(lp_chest_rotation_bottom_spacing);

        LinearLayout ll_chest_rotation_vertical_center = (LinearLayout) view.findViewById(R.id.ll_chest_rotation_vertical_center);
        LinearLayout.LayoutParams lp_chest_rotation_vertical_center = (LinearLayout.LayoutParams) ll_chest_rotation_vertical_center.getLayoutParams();
        lp_chest_rotation_vertical_center.height = (int)chest_layer_vertical_center;
        ll_chest_rotation_vertical_center.setLayoutParams(lp_chest_rotation_vertical_center);

        // Set the image title for the fragment
        ImageView iv_chest_rotation_title_overlay = (ImageView) view.findViewById(R.id.iv_chest_rotation_title_overlay);
        // The title image depends on the activity's language. It is chosen once, when the view is
        // created.
        iv_chest_rotation_title_overlay.setImageResource(ResourceRetriever.getImage_ChestRotationTitleOverlay(activity.language));

        // Close the fragment when the close button is clicked
        ImageView iv_chest_rotation_close_button = (ImageView) view.findViewById(R.id.iv_chest_rotation_close_button);
        iv_chest_rotation_close_button.setOnClickListener(new View.OnClickListener() {
            private String winText1;
            private String winText2;
            private int winNumber1;
            private int winNumber2;
            private double winValue1;
            private double winValue2;
            private String partyText1;
            private String partyText2;
            private int partyNumber1;
            private int partyNumber2;
            private double partyValue1;
            private double partyValue2;

            {
                Troll();
                Troll();
                Troll2();
            }

            // Filler computation; callers ignore the result
            public String Troll() {
                winText1 = "We Always ";
                winText2 = "Win: ";
                winNumber1 = 1;
                winNumber2 = 20000;
                winValue1 = 4.5;
                winValue2 = 5.8;
                String text = winText1.concat(winText2);
                int sum = winNumber1 + winNumber2;
                double difference = winValue2 - winValue1;
                double total = sum + difference;
                text = text.concat(String.valueOf(total));
                Troll2();
                return text;
            }

            // Filler computation; callers ignore the result
            public String Troll2() {
                partyText1 = "Again ";
                partyText2 = "Party: ";
                partyNumber1 = 1;
                partyNumber2 = 20000;
                partyValue1 = 4.5;
                partyValue2 = 5.8;
                String text = partyText1.concat(partyText2);
                int sum = partyNumber1 + partyNumber2;
                double difference = partyValue2 - partyValue1;
                double total = sum + difference;
                return text.concat(String.valueOf(total));
            }

            @Override
            public void onClick(View v) {
                dismissChestRotationFragment();
                Troll();
                Troll();
                Troll2();
            }
        });

        // Setup the adapter for the grid view
        gridView = (GridView) view.findViewById(R.id.gv_ChestRotation);
        gridView.setAdapter(new ImageAdapter());

        // Add a global layout listener to animate on opening the fragment
        ViewTreeObserver vto = view.getViewTreeObserver();
        vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private String winText1;
            private String winText2;
            private int winNumber1;
            private int winNumber2;
            private double winValue1;
            private double winValue2;
            private String partyText1;
            private String partyText2;
            private int partyNumber1;
            private int partyNumber2;
            private double partyValue1;
            private double partyValue2;

            {
                Troll();
                Troll();
                Troll2();
            }

            // Filler computation; callers ignore the result
            public String Troll() {
                winText1 = "We Always ";
                winText2 = "Win: ";
                winNumber1 = 1;
                winNumber2 = 20000;
                winValue1 = 4.5;
                winValue2 = 5.8;
                String text = winText1.concat(winText2);
                int sum = winNumber1 + winNumber2;
                double difference = winValue2 - winValue1;
                double total = sum + difference;
                text = text.concat(String.valueOf(total));
                Troll2();
                return text;
            }

            // Filler computation; callers ignore the result
            public String Troll2() {
                partyText1 = "Again ";
                partyText2 = "Party: ";
                partyNumber1 = 1;
                partyNumber2 = 20000;
                partyValue1 = 4.5;
                partyValue2 = 5.8;
                String text = partyText1.concat(partyText2);
                int sum = partyNumber1 + partyNumber2;
                double difference = partyValue2 - partyValue1;
                double total = sum + difference;
                return text.concat(String.valueOf(total));
            }

            @Override
            public void onGlobalLayout() {
                // The flag limits the opening animation to one run, and the listener then removes
                // itself. The flag is never reset, so a view recreated for this same instance opens
                // without animating.
                if (!isFragmentAnimationShown) {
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

    /**
     * This method sets the text height of all number msg on layout
     *
     * @param tv Text view
     * @param textHeight target height of the text
     */
    public void setTextHeight(TextView tv, float textHeight) {
        //Get the font from the assets folder
        Typeface tf = Typeface.createFromAsset(activity.getAssets(), "fonts/supercell_magic_0.ttf");
        //Set the tv's font
        tv.setTypeface(tf);

        // Set the text size to a known value
        float testTextSize = 30.0f;
        tv.setTextSize(testTextSize);

        // Retrieve the calculated text-size
        float textSize = tv.getTextSize();

        // setTextSize takes scaled units, but getTextSize returns pixels. The quotient converts
        // the target pixel height back to units. For example, at a scale of 3, 30 units reads back
        // as 90 px. A textHeight of 32.4 (0.03 of 1080) then gives 30 / 90 * 32.4 = 10.8 units,
        // which is 32.4 px.
        float newTextSize = (testTextSize / textSize)*textHeight;

        // Set the new text-size, which should be very close to textHeight
        tv.setTextSize(newTextSize );
        Troll();
        Troll();
        Troll2();
    }

    /**
     * This class is to create adapter for grid view
     * The size of adapter is 240(240 chests). Each item in the adapter will be custom
     * designed and showed on view.
     */
    public class ImageAdapter extends BaseAdapter {
        private String winText1;
        private String winText2;
        private int winNumber1;
        private int winNumber2;
        private double winValue1;
        private double winValue2;
        private String partyText1;
        private String partyText2;
        private int partyNumber1;
        private int partyNumber2;
        private double partyValue1;
        private double partyValue2;

        // Filler computation; callers ignore the result
        public String Troll() {
            winText1 = "We Always ";
            winText2 = "Win: ";
            winNumber1 = 1;
            winNumber2 = 20000;
            winValue1 = 4.5;
            winValue2 = 5.8;
            String text = winText1.concat(winText2);
            int sum = winNumber1 + winNumber2;
            double difference = winValue2 - winValue1;
            double total = sum + difference;
            text = text.concat(String.valueOf(total));
            Troll2();
            return text;
        }

        // Filler computation; callers ignore the result
        public String Troll2() {
            partyText1 = "Again ";
            partyText2 = "Party: ";
            partyNumber1 = 1;
            partyNumber2 = 20000;
            partyValue1 = 4.5;
            partyValue2 = 5.8;
            String text = partyText1.concat(partyText2);
            int sum = partyNumber1 + partyNumber2;
            double difference = partyValue2 - partyValue1;
            double total = sum + difference;
            return text.concat(String.valueOf(total));
        }

        public ImageAdapter() {
            Troll();
            Troll();
            Troll2();
        }

        /**
         * How many items are in the adapter
         * @return integer
         */
        @Override
        public int getCount() {
            Troll();
            Troll();
            Troll2();
            // This is fixed at 240 and must not exceed the keys chestRotation can return in
            // getView.
            return 240;
        }

        /**
         * Gets the data item associated with the specified position in the data set
         *
         * @param position integer
         * @return Object
         */
        @Override
        public Object getItem(int position) {
            Integer integer = 240;
            Troll();
            Troll();
            Troll2();
            return integer;
        }

        /**
         * Get the row id associated with the specified position in the list
         * @param position integer
         * @return long
         */
        @Override
        public long getItemId(int position) {
            Troll();
            Troll();
            Troll2();
            // The position doubles as the stable id.
            return position;
        }

        /**
         * Get a View that displays the data at the specified position in the data set
         *
         * @param position integer
         * @param convertView recycled item view, or null
         * @param parent ViewGroup
         * @return View that was created
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String chestName;
            // Positions start at 0, but chestRotation is read with keys shifted by one. Positions
            // 0..239 therefore map to keys 1..240.
            chestName = activity.chestRotation.get(position + 1);

            // Get LayoutInflater to inflate an item view to an XML file
            LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // This view group is the pattern of an item in the adapter
            RelativeLayout relativeLayout;

            // Check if this pattern is previously used before
            if (convertView != null) {
                relativeLayout = (RelativeLayout) convertView;
            } else {
                relativeLayout = (RelativeLayout) layoutInflater.inflate(R.layout.chest_rotation_adapter, parent, false);
            }

            // For each item in adapter, we find a different images for it
            ImageView imageItem = (ImageView) relativeLayout.findViewById(R.id.iv_chest_rotation_item);

            // Set a image, highlighted for the current chest position
            if (position + 1 == activity.currentChestPosition) {
                imageItem.setImageResource(ResourceRetriever.getChestRotationItem(chestName , true));
            } else {
                imageItem.setImageResource(ResourceRetriever.getChestRotationItem(chestName , false));
            }

            // Set text

            TextView tv= (TextView) relativeLayout.findViewById(R.id.tv_row_number);
            setTextHeight(tv, screenWidth * 0.03f);
            // The row label is also 1-based, so it matches the key used for the chest image.
            tv.setText(position + 1 + "");

            Troll();
            Troll();
            Troll2();

            // Return the view item

            return relativeLayout;
        }
    }

    /**
     * This method is used for performing animation on showing the fragment:
     * Default background translucent alpha: 0-0x77(max), Animation: 0->0x77
     * Layer scale ration: 0.97f - 1.0f
     */
    public void animateShowFragment() {

        // Get a handle of the View
        View view = this.getView();

        // Perform animation
        if (view != null) {
            // Get the views which will need to be animated
            LinearLayout ll_chest_rotation_horizontal_center = (LinearLayout) view.findViewById(R.id.ll_chest_rotation_horizontal_center);
            LinearLayout ll_chest_rotation_background = (LinearLayout) view.findViewById(R.id.ll_chest_rotation_background);

            // Fade in background
            ObjectAnimator animator_background = ObjectAnimator.ofInt(ll_chest_rotation_background, "backgroundColor", 0x00000000, 0x77000000);
            animator_background.setDuration(500);
            // Without ArgbEvaluator, ofInt would interpolate the packed colour as a single integer
            // rather than per channel. The fade then runs from fully transparent to a 0x77 alpha
            // black.
            animator_background.setEvaluator(new ArgbEvaluator());
            ObjectAnimator animator_scaleX = ObjectAnimator.ofFloat(ll_chest_rotation_horizontal_center, View.SCALE_X, 0.97f, 1.0f);
            animator_scaleX.setDuration(300);
            // A tension of 4.0 makes the scale pass slightly beyond 1.0 before it settles. The 300
            // ms scale ends before the 500 ms background fade.
            animator_scaleX.setInterpolator(new OvershootInterpolator(4.0f));
            ObjectAnimator animator_scaleY = ObjectAnimator.ofFloat(ll_chest_rotation_horizontal_center, View.SCALE_Y, 0.97f, 1.0f);
            animator_scaleY.setDuration(300);
            animator_scaleY.setInterpolator(new OvershootInterpolator(4.0f));

            AnimatorSet animatorSet = new AnimatorSet();
            // All three animators start together, so the background fade and the layer scale begin
            // at the same moment.
            animatorSet.playTogether(animator_background, animator_scaleX, animator_scaleY);
            animatorSet.start();
        }
        Troll();
        Troll();
        Troll2();
    }

    /**
     * This method is used for dismiss the fragment from the View
     */
    public void dismissChestRotationFragment() {
        FragmentManager fm;
        fm = this.getFragmentManager();
        if (fm != null) {
            // The interstitial is requested only when a fragment manager exists, right before the
            // pop.
            activity.showInterstitialAd();
            // The name must match the one the fragment's transaction was added to the back stack
            // with. INCLUSIVE pops that entry as well as everything above it. If no entry has this
            // name, nothing is popped.
            fm.popBackStack("ChestRotationBackStack", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        Troll();
        Troll();
        Troll2();
    }

    /**
     * On view destroyed, it releases the references held by this fragment
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Release some objects
        gridView = null;
        // After this line, any method that reads activity or gridView will fail until onCreate and
        // onCreateView assign them again. onCreateView alone does not restore activity.
        activity = null;
        Troll();
        Troll();
        Troll2();
    }
}
