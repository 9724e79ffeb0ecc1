/*
 * Tracks where the user stands in a 240-slot chest rotation held by the activity, by matching the
 * chests the user has received against that rotation. Each tapped chest is appended to a history
 * that is saved in shared preferences as a dash-joined string. updateData then scans every
 * starting offset from -5 to 240, keeps the slot of the last chest for each offset whose run of
 * chests matches the whole history, and uses those candidates to enable or dim chest buttons, set
 * a progress percentage, estimate how many more chests are needed and refresh the history grid.
 * When exactly one candidate is left, it is saved on the activity and the found screen is shown.
 * onCreateView sizes every section from the activity's screen dimensions before the first
 * updateData.
 */
package com.mellatia.crchesttracker.fragments;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mellatia.crchesttracker.MainActivity;
import com.mellatia.crchesttracker.R;
import com.mellatia.crchesttracker.customviews.ProgressBarView;
import com.mellatia.crchesttracker.support.ResourceRetriever;
import com.mellatia.crchesttracker.support.TextRetriever;

import java.util.ArrayList;

/**
 * Only the chest history is persisted; the candidate list, progress and estimate are public fields
 * that updateData rebuilds from the history after every change, so they are never stored on their
 * own.
 */
public class PositionFinderFragment extends Fragment {


    /**
     * Set in onCreate and cleared in onDestroyView; it provides the screen size, the language,
     * chestRotation and the navigation and persistence calls used throughout.
     */
    public MainActivity activity;

    /**
     * Percentage from 0 to 100, written by updateProgress and shown both as text and on the
     * progress bar.
     */
    public int progress = 0;
    /**
     * Fewest further chests needed across all candidates; it starts at 240 so that any real count
     * lowers it, and updateEstimatedChestNumber resets it on each run.
     */
    public int estimatedMin = 240;
    /**
     * Most further chests needed across all candidates; it starts at 0 so that any real count
     * raises it.
     */
    public int estimatedMax = 0;
    public int initialMax = 0;
    public boolean isFragmentAnimationShown = false;

    private String partyPrefix, partySuffix;
    private int partyOffset, partyBase;
    private double partyLow, partyHigh;

    // Filler computation; the result is not used anywhere
    public String Troll() {
        winPrefix = "We Always ";
        winSuffix = "Win: ";
        winOffset = 1;
        winBase = 20000;
        winLow = 4.5;
        winHigh = 5.8;
        String message = winPrefix.concat(winSuffix);
        int total = winOffset + winBase;
        double difference = winHigh - winLow;
        double score = total + difference;
        message = message.concat(String.valueOf(score));
        Troll2();
        return message;
    }
    private String winPrefix, winSuffix;
    private double winLow, winHigh;
    private int winOffset, winBase;

    // Filler computation; the result is not used anywhere
    public String Troll2() {
        partyPrefix = "Again ";
        partySuffix = "Party: ";
        partyOffset = 1;
        partyBase = 20000;
        partyLow = 4.5;
        partyHigh = 5.8;
        String message = partyPrefix.concat(partySuffix);
        int total = partyOffset + partyBase;
        double difference = partyHigh - partyLow;
        double score = total + difference;
        return message.concat(String.valueOf(score));
    }
    /**
     * Chest names, oldest first, in the same order they are saved; ImageAdapter reads this list
     * directly to fill the grid.
     */
    public ArrayList<String> chestHistoryList;
    /**
     * Rotation slots where the most recently registered chest could sit; setupPossiblePositionList
     * empties and refills it on every update.
     */
    public ArrayList<Integer> possiblePositionList;
    /**
     * The chest buttons are kept as fields so that updateChestRegisterAvailability can dim or
     * re-enable them after each update.
     */
    public ImageView iv_position_finder_wooden_chest;
    public ImageView iv_position_finder_silver_chest;
    public ImageView iv_position_finder_golden_chest;
    public ImageView iv_position_finder_giant_chest;
    public ImageView iv_position_finder_magical_chest;
    public ProgressBarView progressBarView;
    public GridView gridView;

    public PositionFinderFragment() {
        Troll();
        Troll();
        Troll2();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast assumes the host activity is a MainActivity and throws ClassCastException for
        // any other host.
        this.activity = (MainActivity)getActivity();
        Troll();
        Troll();
        Troll2();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_position_finder_main, container, false);

        float screenWidth = activity.screenWidth;
        float screenHeight = activity.screenHeight;

        float mainTopLayoutWeight = 0.0771f;
        float mainCenterLayoutWeight = 0.8187f;

// Update main layout
        if(activity.isAdDisplay == false) {
            // With no ad, the center section is sized to hold content in 1080 by 1530 proportions
            // at full screen width, capped at 0.8719 of the screen height. Example: a 1080x1920
            // screen needs 1530 and has 1674 available, so the center share is 1530/1920 ≈ 0.797
            // and the bottom share is 1 - 0.0771 - 0.797 ≈ 0.126. When an ad is shown, the default
            // 0.8187 center share is kept for the content sizing below.
            float requiredHeight = (float) 1530 * screenWidth / (float) 1080;
            float restHeight = 0.87189996f * screenHeight;

            float newMainBottomLayoutWeight;
            if (restHeight > requiredHeight) {
                mainCenterLayoutWeight = ((float) 1530 * screenWidth / (float) 1080) / screenHeight;
                newMainBottomLayoutWeight = 1 - mainTopLayoutWeight - mainCenterLayoutWeight;
            } else {
                mainCenterLayoutWeight = restHeight / screenHeight;
                newMainBottomLayoutWeight = 1 - mainTopLayoutWeight - mainCenterLayoutWeight;
            }

            LinearLayout ll_position_finder_main_top = (LinearLayout) view.findViewById(R.id.ll_position_finder_main_top);
            LinearLayout.LayoutParams lp_position_finder_main_top = (LinearLayout.LayoutParams) ll_position_finder_main_top.getLayoutParams();
            lp_position_finder_main_top.weight = 1 - mainTopLayoutWeight;
            ll_position_finder_main_top.setLayoutParams(lp_position_finder_main_top);

            LinearLayout ll_position_finder_main_center = (LinearLayout) view.findViewById(R.id.ll_position_finder_main_center);
            LinearLayout.LayoutParams lp_position_finder_main_center = (LinearLayout.LayoutParams) ll_position_finder_main_center.getLayoutParams();
            lp_position_finder_main_center.weight = 1 - mainCenterLayoutWeight;
            ll_position_finder_main_center.setLayoutParams(lp_position_finder_main_center);

            LinearLayout ll_position_finder_main_bottom = (LinearLayout) view.findViewById(R.id.ll_position_finder_main_bottom);
            LinearLayout.LayoutParams lp_position_finder_main_bottom = (LinearLayout.LayoutParams) ll_position_finder_main_bottom.getLayoutParams();
            lp_position_finder_main_bottom.weight = 1 - newMainBottomLayoutWeight;
            ll_position_finder_main_bottom.setLayoutParams(lp_position_finder_main_bottom);
        }

// Calculate content size
        float contentWidth = 0;
        float contentHeight = 0;
        float contentTopSpacingHeight = 0;
        float contentLeftSpacingWidth = 0;
        float contentRightSpacingWidth = 0;
        float contentBottomSpacingHeight = 0;

        float mainCenterWidth = screenWidth;
        float mainCenterHeight = screenHeight * mainCenterLayoutWeight;

        // Content is fitted into a 12:17 width-to-height box inside the center area. Example: a
        // 1080 by 1400 area has ratio 0.771, which is above 0.706, so the content becomes 1400 ×
        // 12/17 ≈ 988 wide with about 46 px of spacing on each side and full height.
        float eachContentRatio = (float)12/(float)17;
        float eachCenterRatio = mainCenterWidth/mainCenterHeight;
        if(eachCenterRatio > eachContentRatio) {
            contentTopSpacingHeight = 0;
            contentBottomSpacingHeight = 0;

            contentLeftSpacingWidth = (mainCenterWidth - mainCenterHeight * eachContentRatio)/2;
            contentRightSpacingWidth = contentLeftSpacingWidth;

            contentWidth = mainCenterWidth - contentLeftSpacingWidth - contentRightSpacingWidth;
            contentHeight = mainCenterHeight;
        }
        else if(eachCenterRatio < eachContentRatio) {
            contentLeftSpacingWidth = 0;
            contentRightSpacingWidth = 0;
            contentWidth = mainCenterWidth;

            contentTopSpacingHeight = 0;
            // A taller area keeps full width and puts all leftover height below the content.
            // Example: 1080 by 1600 needs 1080 × 17/12 = 1530 of height, so the bottom spacing is
            // 70 and the top spacing stays 0.
            contentBottomSpacingHeight = mainCenterHeight - mainCenterWidth/eachContentRatio;
            contentHeight = mainCenterHeight - contentBottomSpacingHeight;
        }
        else if(eachCenterRatio == eachContentRatio) {
            contentWidth = mainCenterWidth;
            contentHeight = mainCenterHeight;

            contentTopSpacingHeight = 0;

            contentLeftSpacingWidth = 0;

            contentRightSpacingWidth = 0;

            contentBottomSpacingHeight = 0;
        }

// Update center vertical layout
        LinearLayout ll_position_finder_content_left_spacing = (LinearLayout)view.findViewById(R.id.ll_position_finder_content_left_spacing);
        LinearLayout.LayoutParams lp_position_finder_content_left_spacing = (LinearLayout.LayoutParams)ll_position_finder_content_left_spacing.getLayoutParams();
        // Sizes are truncated to whole pixels; the four spacing views and the two center views
        // together frame the content box.
        lp_position_finder_content_left_spacing.width = (int)contentLeftSpacingWidth;
        ll_position_finder_content_left_spacing.setLayoutParams(lp_position_finder_content_left_spacing);

        LinearLayout ll_position_finder_content_right_spacing = (LinearLayout)view.findViewById(R.id.ll_position_finder_content_right_spacing);
        LinearLayout.LayoutParams lp_position_finder_content_right_spacing = (LinearLayout.LayoutParams)ll_position_finder_content_right_spacing.getLayoutParams();
        lp_position_finder_content_right_spacing.width = (int)contentRightSpacingWidth;
        ll_position_finder_content_right_spacing.setLayoutParams(lp_position_finder_content_right_spacing);

        LinearLayout ll_position_finder_content_horizontal_center = (LinearLayout)view.findViewById(R.id.ll_position_finder_content_horizontal_center);
        LinearLayout.LayoutParams lp_position_finder_content_horizontal_center = (LinearLayout.LayoutParams)ll_position_finder_content_horizontal_center.getLayoutParams();
        lp_position_finder_content_horizontal_center.width = (int)contentWidth;
        ll_position_finder_content_horizontal_center.setLayoutParams(lp_position_finder_content_horizontal_center);

// Update center horizontal layout
        LinearLayout ll_position_finder_content_top_spacing = (LinearLayout)view.findViewById(R.id.ll_position_finder_content_top_spacing);
        LinearLayout.LayoutParams lp_position_finder_content_top_spacing = (LinearLayout.LayoutParams)ll_position_finder_content_top_spacing.getLayoutParams();
        lp_position_finder_content_top_spacing.height = (int)contentTopSpacingHeight;
        ll_position_finder_content_top_spacing.setLayoutParams(lp_position_finder_content_top_spacing);

        LinearLayout ll_position_finder_content_bottom_spacing = (LinearLayout)view.findViewById(R.id.ll_position_finder_content_bottom_spacing);
        LinearLayout.LayoutParams lp_position_finder_content_bottom_spacing = (LinearLayout.LayoutParams)ll_position_finder_content_bottom_spacing.getLayoutParams();
        lp_position_finder_content_bottom_spacing.height = (int)contentBottomSpacingHeight;
        ll_position_finder_content_bottom_spacing.setLayoutParams(lp_position_finder_content_bottom_spacing);

        LinearLayout ll_position_finder_content_vertical_center = (LinearLayout)view.findViewById(R.id.ll_position_finder_content_vertical_center);
        LinearLayout.LayoutParams lp_position_finder_content_vertical_center = (LinearLayout.LayoutParams)ll_position_finder_content_vertical_center.getLayoutParams();
        lp_position_finder_content_vertical_center.height = (int)contentHeight;
        ll_position_finder_content_vertical_center.setLayoutParams(lp_position_finder_content_vertical_center);



// Set language
        ImageView iv_position_finder_title_overlay = (ImageView)view.findViewById(R.id.iv_position_finder_title_overlay);
        // Each title and button overlay is picked for the activity's current language;
        // updateLanguage repeats this same set of lookups later.
        iv_position_finder_title_overlay.setImageResource(ResourceRetriever.getImage_PositionFinderTitleOverlay(activity.language));
        ImageView iv_position_finder_chest_history_title_overlay = (ImageView)view.findViewById(R.id.iv_position_finder_chest_history_title_overlay);
        iv_position_finder_chest_history_title_overlay.setImageResource(ResourceRetriever.getImage_PositionFinderChestHistoryTitleOverlay(activity.language));
        ImageView iv_position_finder_finding_progress_title_overlay = (ImageView)view.findViewById(R.id.iv_position_finder_finding_progress_title_overlay);
        iv_position_finder_finding_progress_title_overlay.setImageResource(ResourceRetriever.getImage_PositionFinderFindingProgressTitleOverlay(activity.language));
        ImageView iv_position_finder_i_got_a_chest_title_overlay = (ImageView)view.findViewById(R.id.iv_position_finder_i_got_a_chest_title_overlay);
        iv_position_finder_i_got_a_chest_title_overlay.setImageResource(ResourceRetriever.getImage_PositionFinderIGotAChestTitleOverlay(activity.language));
        ImageView iv_position_finder_delete_button_overlay = (ImageView)view.findViewById(R.id.iv_position_finder_delete_button_overlay);
        iv_position_finder_delete_button_overlay.setImageResource(ResourceRetriever.getImage_PositionFinderDeleteButtonOverlay(activity.language));
        ImageView iv_position_finder_reset_button_overlay = (ImageView)view.findViewById(R.id.iv_position_finder_reset_button_overlay);
        iv_position_finder_reset_button_overlay.setImageResource(ResourceRetriever.getImage_PositionFinderResetButtonOverlay(activity.language));



// Setup textview size
        TextView tv_position_finder_progress_percentage = (TextView) view.findViewById(R.id.tv_position_finder_progress_percentage);
        // Text heights scale with the content box, at 4.2% and 2.8% of its height.
        activity.setTextHeight(tv_position_finder_progress_percentage, contentHeight * 0.0420f);

        TextView tv_position_finder_estimate = (TextView) view.findViewById(R.id.tv_position_finder_estimate);
        activity.setTextHeight(tv_position_finder_estimate, contentHeight * 0.0280f);

// Setup progress bar
        int barWidth = (int)(contentWidth*0.6644);
        int barHeight = (int)(contentHeight * 0.017);
        progressBarView = new ProgressBarView(activity, barWidth, barHeight);
        progressBarView.setProgress(60);

// Add progress bar to parent
        LinearLayout ll_position_finder_progress_bar_content = (LinearLayout)view.findViewById(R.id.ll_position_finder_progress_bar_content);
        ll_position_finder_progress_bar_content.addView(progressBarView, new LinearLayout.LayoutParams
                (LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));



// Setup listeners
        iv_position_finder_wooden_chest = (ImageView)view.findViewById(R.id.iv_position_finder_wooden_chest);
        // The wooden button does the same steps as registerChest but stops before the breakdown of
        // next-chest percentages.
        iv_position_finder_wooden_chest.setOnClickListener(new View.OnClickListener() {
            {
                Troll();
                Troll();
                Troll2();
            }

            @Override
            public void onClick(View v) {
                // Add name to list and refresh data
                chestHistoryList.add("Wooden");
                saveChestHistoryList();
                updateData(null);
                // Check if found possible position
                checkIfPositionFound();
                // Increase register count
                if(possiblePositionList.size() > 1){
                    // A registration is counted only while more than one candidate remains.
                    activity.increaseRegisterCount();
                }
                Troll();
                Troll();
                Troll2();
            }
        });

        iv_position_finder_silver_chest = (ImageView)view.findViewById(R.id.iv_position_finder_silver_chest);
        iv_position_finder_silver_chest.setOnClickListener(new View.OnClickListener() {
            {
                Troll();
                Troll();
                Troll2();
            }

            @Override
            public void onClick(View v) {
                registerChest("Silver");
                Troll();
                Troll();
                Troll2();
            }
        });

        iv_position_finder_golden_chest = (ImageView)view.findViewById(R.id.iv_position_finder_golden_chest);
        iv_position_finder_golden_chest.setOnClickListener(new View.OnClickListener() {
            {
                Troll();
                Troll();
                Troll2();
            }

            @Override
            public void onClick(View v) {
                registerChest("Golden");
                Troll();
                Troll();
                Troll2();
            }
        });

        iv_position_finder_giant_chest = (ImageView)view.findViewById(R.id.iv_position_finder_giant_chest);
        iv_position_finder_giant_chest.setOnClickListener(new View.OnClickListener() {
            {
                Troll();
                Troll();
                Troll2();
            }

            @Override
            public void onClick(View v) {
                registerChest("Giant");
                Troll();
                Troll();
                Troll2();
            }
        });

        iv_position_finder_magical_chest = (ImageView)view.findViewById(R.id.iv_position_finder_magical_chest);
        iv_position_finder_magical_chest.setOnClickListener(new View.OnClickListener() {
            {
                Troll();
                Troll();
                Troll2();
            }

            @Override
            public void onClick(View v) {
                registerChest("Magical");
                Troll();
                Troll();
                Troll2();
            }
        });

        FrameLayout fl_position_finder_delete_button = (FrameLayout)view.findViewById(R.id.fl_position_finder_delete_button);
        fl_position_finder_delete_button.setOnClickListener(new View.OnClickListener() {
            {
                Troll();
                Troll();
                Troll2();
            }

            @Override
            public void onClick(View v) {
                // Undo removes only the newest entry and does nothing on an empty history. It
                // recomputes the candidates but does not call checkIfPositionFound, so removing an
                // entry never opens the found screen.
                if(chestHistoryList.size() >= 1) {
                    chestHistoryList.remove(chestHistoryList.size() - 1);
                    saveChestHistoryList();
                    updateData(null);
                }
                Troll();
                Troll();
                Troll2();
            }
        });

        FrameLayout fl_position_finder_reset_button = (FrameLayout)view.findViewById(R.id.fl_position_finder_reset_button);
        fl_position_finder_reset_button.setOnClickListener(new View.OnClickListener() {
            {
                Troll();
                Troll();
                Troll2();
            }

            @Override
            public void onClick(View v) {
                // The history is not cleared here; resetChestHistoryList is the method that clears
                // it.
                activity.showResetConfirmationFragment();
                Troll();
                Troll();
                Troll2();
            }
        });



// Setup chest history list
        setupChestHistoryList();



// Setup gridview
        gridView = (GridView)view.findViewById(R.id.gridView);
        // The history must be loaded first, because the adapter and updateData both read
        // chestHistoryList.
        gridView.setAdapter(new ImageAdapter());



// Update data for the first time
        updateData(view);



        // updateData was given the inflated view because getView() returns null until onCreateView
        // has returned.
        return view;
    }

    /**
     * Appends the chest, saves the history and recomputes everything; only then can it check for a
     * single match. While more than one candidate remains, it counts each candidate's next chest
     * by type and passes the shares to the activity. Wooden chests are not counted, so the four
     * numbers cover only the other types.
     */
    public void registerChest(String chestName) {

        // Add name to list and refresh data
        chestHistoryList.add(chestName);
        saveChestHistoryList();
        updateData(null);

        // Check if found possible position
        checkIfPositionFound();

        // Increase register count
        if(possiblePositionList.size() > 1){
            activity.increaseRegisterCount();
        }

        // Example: if the next chests of four candidates are Silver, Silver, Golden and Wooden,
        // the total is 3, Silver gets 66 and Golden 33, and the truncated shares can add up to
        // less than 100.
        if(possiblePositionList != null && possiblePositionList.size() > 1) {

            int silverCount = 0;
            int goldenCount = 0;
            int giantCount = 0;
            int magicalCount = 0;

            for(int i = 0; i < possiblePositionList.size(); i++) {
                // The next slot after a candidate wraps past the end, so 240 + 1 becomes slot 1.
                int position = possiblePositionList.get(i) + 1;
                if(position > 240) {
                    position -= 240;
                }

                if(activity.chestRotation.get(position).equals("Silver")) {
                    silverCount += 1;
                }
                else if(activity.chestRotation.get(position).equals("Golden")) {
                    goldenCount += 1;
                }
                else if(activity.chestRotation.get(position).equals("Giant")) {
                    giantCount += 1;
                }
                else if(activity.chestRotation.get(position).equals("Magical")) {
                    magicalCount += 1;
                }

            }


            // If every candidate's next chest is wooden, the total is 0, each percentage becomes
            // NaN, and the int cast turns NaN into 0.
            int total = silverCount + goldenCount + giantCount + magicalCount;
            double percentageSilver = ((double)silverCount)*1.0/((double)total)*100.0;
            double percentageGolden = ((double)goldenCount)*1.0/((double)total)*100.0;
            double percentageGiant = ((double)giantCount)*1.0/((double)total)*100.0;
            double percentageMagical = ((double)magicalCount)*1.0/((double)total)*100.0;
            int percentageSilverInt = (int)percentageSilver;
            int percentageGoldenInt = (int)percentageGolden;
            int percentageGiantInt = (int)percentageGiant;
            int percentageMagicalInt = (int)percentageMagical;

            activity.showPercentageChestFragment(percentageSilverInt, percentageGoldenInt, percentageGiantInt, percentageMagicalInt);
        }

    }

    /**
     * A null view falls back to getView(), so callers other than onCreateView can pass null. The
     * images are reloaded first, then updateData rewrites the texts that TextRetriever builds for
     * the new language.
     */
    public void updateLanguage(View myView) {

        View view = myView;
        if(view == null) {
            view = getView();
        }

// Update image
        ImageView iv_position_finder_title_overlay = (ImageView)view.findViewById(R.id.iv_position_finder_title_overlay);
        iv_position_finder_title_overlay.setImageResource(ResourceRetriever.getImage_PositionFinderTitleOverlay(activity.language));
        ImageView iv_position_finder_chest_history_title_overlay = (ImageView)view.findViewById(R.id.iv_position_finder_chest_history_title_overlay);
        iv_position_finder_chest_history_title_overlay.setImageResource(ResourceRetriever.getImage_PositionFinderChestHistoryTitleOverlay(activity.language));
        ImageView iv_position_finder_finding_progress_title_overlay = (ImageView)view.findViewById(R.id.iv_position_finder_finding_progress_title_overlay);
        iv_position_finder_finding_progress_title_overlay.setImageResource(ResourceRetriever.getImage_PositionFinderFindingProgressTitleOverlay(activity.language));
        ImageView iv_position_finder_i_got_a_chest_title_overlay = (ImageView)view.findViewById(R.id.iv_position_finder_i_got_a_chest_title_overlay);
        iv_position_finder_i_got_a_chest_title_overlay.setImageResource(ResourceRetriever.getImage_PositionFinderIGotAChestTitleOverlay(activity.language));
        ImageView iv_position_finder_delete_button_overlay = (ImageView)view.findViewById(R.id.iv_position_finder_delete_button_overlay);
        iv_position_finder_delete_button_overlay.setImageResource(ResourceRetriever.getImage_PositionFinderDeleteButtonOverlay(activity.language));
        ImageView iv_position_finder_reset_button_overlay = (ImageView)view.findViewById(R.id.iv_position_finder_reset_button_overlay);
        iv_position_finder_reset_button_overlay.setImageResource(ResourceRetriever.getImage_PositionFinderResetButtonOverlay(activity.language));

// Update data
        updateData(null);
        Troll();
        Troll();
        Troll2();
    }

    /**
     * Reads the dash-joined string saved by saveChestHistoryList. The empty-string check matters
     * because "".split("-") returns one empty element, which would otherwise turn into a blank
     * history entry.
     */
    public void setupChestHistoryList() {
        chestHistoryList = new ArrayList<String>();
        String chestHistoryListString;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        chestHistoryListString = prefs.getString(MainActivity.CHEST_HISTORY_PREF, "");
        if(!chestHistoryListString.equals("")) {
            String[] parts = chestHistoryListString.split("-");
            for(int i = 0; i < parts.length; i++) {
                chestHistoryList.add(parts[i]);
            }
        }
        Troll();
        Troll();
        Troll2();
    }

    /**
     * Does nothing until the history has been loaded; otherwise it clears the list, saves the
     * empty list and refreshes the screen.
     */
    public void resetChestHistoryList() {
        if(chestHistoryList != null) {
            chestHistoryList.clear();
            saveChestHistoryList();
            updateData(null);
        }
    }

    /**
     * Joins the names with "-" and no trailing dash, so [Silver, Golden] is saved as
     * "Silver-Golden" and an empty list as "". commit writes synchronously. Chest names must not
     * contain "-", or they would split into separate entries on load.
     */
    public void saveChestHistoryList() {
        if(chestHistoryList != null) {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
            SharedPreferences.Editor editor = prefs.edit();
            String string = "";
            for(int i = 0; i < chestHistoryList.size(); i++) {
                String temp = chestHistoryList.get(i);
                if(i != chestHistoryList.size() - 1) {
                    string += (temp + "-");
                }
                else {
                    string += temp;
                }
            }
            editor.putString(MainActivity.CHEST_HISTORY_PREF, string);
            editor.commit();
        }
        Troll();
        Troll();
        Troll2();
    }

    /**
     * For each starting offset i from -5 to 240, the history matches when entry j equals the
     * rotation at i + j for every j. Each matching offset adds the slot of the last history entry,
     * not the offset itself.
     */
    public void setupPossiblePositionList() {
        if(possiblePositionList == null) {
            possiblePositionList = new ArrayList<Integer>();
        }
        else {
            possiblePositionList.clear();
        }

        // With no history, every offset from -5 to 240 is a candidate, which gives 246 entries.
        if(chestHistoryList.size() == 0) {
            for(int i = -5; i <= 240; i++) {
                possiblePositionList.add(i);
            }
        }
        else {
            for(int i = -5; i <= 240; i++) {
                boolean isMatch = true;
                for(int j = 0; j < chestHistoryList.size(); j++) {
                    // Only positions above 240 are wrapped, by subtracting 240 once; lower
                    // positions are looked up as they are.
                    int position = i + j;
                    if(position > 240) {
                        position -= 240;
                    }

                    // A single mismatch rules out the offset, but the loop still checks the
                    // remaining entries.
                    if(!chestHistoryList.get(j).equals(activity.chestRotation.get(position))) {
                        isMatch = false;
                    }
                }

                if(isMatch) {
                    // Example: for a history of [Silver, Golden] starting at offset 240, entry 1
                    // reads slot 241, which wraps to slot 1, and slot 1 is stored as the
                    // candidate.
                    int position = i + chestHistoryList.size() - 1;
                    if(position > 240) {
                        position -= 240;
                    }
                    possiblePositionList.add(position);
                }
            }
        }
        Troll();
        Troll();
        Troll2();
    }

    /**
     * Depends on possiblePositionList being up to date, so it runs after updateData. With zero
     * candidates or several candidates, nothing happens.
     */
    public void checkIfPositionFound() {
        if(possiblePositionList.size() == 1) {
            activity.currentChestPosition = possiblePositionList.get(0);
            activity.saveCurrentChestPosition();

//          Show found fragment
            activity.showFoundFragment();
        }
        Troll();
        Troll();
        Troll2();
    }

    /**
     * With an empty history, every chest type is enabled. With a history and more than one
     * candidate, a type is enabled only if at least one candidate's next slot holds it. With a
     * history and one or zero candidates, every type is disabled.
     */
    public void updateChestRegisterAvailability() {
        boolean isWoodenAvailable = false;
        boolean isSilverAvailable = false;
        boolean isGoldenAvailable = false;
        boolean isGiantAvailable = false;
        boolean isMagicalAvailable = false;

        if(chestHistoryList.size() > 0) {

            if(possiblePositionList.size() > 1) {

                for(int i = 0; i < possiblePositionList.size(); i++) {
                    // The next slot wraps the same way as in registerChest.
                    int position = possiblePositionList.get(i) + 1;
                    if(position > 240) {
                        position -= 240;
                    }

                    if(activity.chestRotation.get(position).equals("Wooden")) {
                        isWoodenAvailable = true;
                    }
                    else if(activity.chestRotation.get(position).equals("Silver")) {
                        isSilverAvailable = true;
                    }
                    else if(activity.chestRotation.get(position).equals("Golden")) {
                        isGoldenAvailable = true;
                    }
                    else if(activity.chestRotation.get(position).equals("Giant")) {
                        isGiantAvailable = true;
                    }
                    else if(activity.chestRotation.get(position).equals("Magical")) {
                        isMagicalAvailable = true;
                    }

                }

            }
            else {
                isWoodenAvailable = false;
                isSilverAvailable = false;
                isGoldenAvailable = false;
                isGiantAvailable = false;
                isMagicalAvailable = false;
            }
        }
        else {
            isWoodenAvailable = true;
            isSilverAvailable = true;
            isGoldenAvailable = true;
            isGiantAvailable = true;
            isMagicalAvailable = true;
        }

        // Disabled buttons are drawn at alpha 80 out of 255, and setClickable(false) stops their
        // listeners from being triggered by clicks.
        int disableTransparency = 80;
        if(!isWoodenAvailable) {
            iv_position_finder_wooden_chest.setImageAlpha(disableTransparency);
            iv_position_finder_wooden_chest.setClickable(false);
        }
        else {
            iv_position_finder_wooden_chest.setImageAlpha(255);
            iv_position_finder_wooden_chest.setClickable(true);
        }

        if(!isSilverAvailable) {
            iv_position_finder_silver_chest.setImageAlpha(disableTransparency);
            iv_position_finder_silver_chest.setClickable(false);
        }
        else {
            iv_position_finder_silver_chest.setImageAlpha(255);
            iv_position_finder_silver_chest.setClickable(true);
        }

        if(!isGoldenAvailable) {
            iv_position_finder_golden_chest.setImageAlpha(disableTransparency);
            iv_position_finder_golden_chest.setClickable(false);
        }
        else {
            iv_position_finder_golden_chest.setImageAlpha(255);
            iv_position_finder_golden_chest.setClickable(true);
        }

        if(!isGiantAvailable) {
            iv_position_finder_giant_chest.setImageAlpha(disableTransparency);
            iv_position_finder_giant_chest.setClickable(false);
        }
        else {
            iv_position_finder_giant_chest.setImageAlpha(255);
            iv_position_finder_giant_chest.setClickable(true);
        }

        if(!isMagicalAvailable) {
            iv_position_finder_magical_chest.setImageAlpha(disableTransparency);
            iv_position_finder_magical_chest.setClickable(false);
        }
        else {
            iv_position_finder_magical_chest.setImageAlpha(255);
            iv_position_finder_magical_chest.setClickable(true);
        }
        Troll();
        Troll();
        Troll2();
    }

    /**
     * For each candidate, it finds how many further chests are needed before no other candidate
     * shows the same upcoming run, then keeps the smallest and largest of those counts. Example:
     * if two candidates' next chests are Silver, Golden and Silver, Giant, comparing 1 chest still
     * matches, comparing 2 does not, so each candidate needs 2.
     */
    public void updateEstimatedChestNumber() {
        estimatedMax = 0;
        estimatedMin = 240;

        for(int i = 0; i < possiblePositionList.size(); i++) {
            int currentPosition = possiblePositionList.get(i);
            // cycle - 1 is the length of the look-ahead being compared, so the first pass compares
            // one chest.
            int cycle = 1;
            while(true) {

                int sameCycleCount = 0;
                cycle += 1;

                for(int j = 0; j < possiblePositionList.size(); j++) {

                    int compPosition = possiblePositionList.get(j);

                    // Values are compared here, so an equal position is never counted as a rival.
                    if(compPosition != currentPosition) {

                        boolean isMatch = true;

                        for(int k = 1; k < cycle; k++) {
                            int current = compPosition + k;
                            if(current > 240) {
                                current -= 240;
                            }

                            int comp = currentPosition + k;
                            if(comp > 240) {
                                comp -= 240;
                            }

                            if(!activity.chestRotation.get(current).equals(activity.chestRotation.get(comp))) {
                                isMatch = false;
                            }
                        }

                        if(isMatch) {
                            sameCycleCount += 1;
                        }
                    }
                }

                // The loop stops once no other candidate shares the next cycle - 1 chests, so the
                // recorded count is at least 1.
                if(sameCycleCount <= 0) {
                    break;
                }

            }

            if((cycle - 1) > estimatedMax) {
                estimatedMax = cycle - 1;
            }

            if((cycle - 1) < estimatedMin) {
                estimatedMin = cycle - 1;
            }
        }
        Troll();
        Troll();
        Troll2();
    }

    /**
     * A single candidate forces 100%. Otherwise progress is the share of 48 registered chests: 12
     * chests give 0.25, which is 25%, and 48 or more chests are capped at 100%.
     */
    public void updateProgress() {
        if(possiblePositionList.size() == 1) {
            progress = 100;
        }
        else {

//          Update progress
            float idealRegisterCount = (float)48;
            double value = ((float)chestHistoryList.size())/idealRegisterCount;
            if(value < 0) {
                value = 0;
            }
            if(value > 1) {
                value = 1;
            }

            progress = (int)(100 * value);

            if(progress < 0) {
                progress = 0;
            }

            if(progress > 100) {
                progress = 100;
            }

        }
        Troll();
        Troll();
        Troll2();
    }

    /**
     * The order matters here: the candidate list is rebuilt first because button availability, the
     * estimate, progress and every text below read it. A null view falls back to getView().
     */
    public void updateData(View myView) {
        // Update possible position list
        setupPossiblePositionList();

        // Update chest register availability
        updateChestRegisterAvailability();

        // Update estimated chest number
        if(possiblePositionList.size() < 20) {
            // The estimate is computed only below 20 candidates. At 20 or more, the text asks for
            // more data instead, and estimatedMin and estimatedMax keep their earlier values.
            updateEstimatedChestNumber();
        }

        // Update progress
        updateProgress();

        // Find views
        View view = myView;
        if(view == null) {
            view = getView();
        }
        TextView tv_position_finder_progress_percentage = (TextView)view.findViewById(R.id.tv_position_finder_progress_percentage);
        tv_position_finder_progress_percentage.setText(progress + "%");
        TextView tv_position_finder_estimate = (TextView)view.findViewById(R.id.tv_position_finder_estimate);
        // With zero candidates, none of these branches runs, so the estimate text keeps whatever
        // it showed before.
        if(possiblePositionList.size() >= 20) {
            tv_position_finder_estimate.setText(TextRetriever.getString_MoreChestDataIsNeeded(activity.language));
        }
        else if(possiblePositionList.size() > 1 && possiblePositionList.size() < 20) {
            if(estimatedMin == estimatedMax) {
                tv_position_finder_estimate.setText(TextRetriever.getString_AroundMoreChestsIsNeeded(activity.language, "" + estimatedMax));
            }
            else {
                tv_position_finder_estimate.setText(TextRetriever.getString_AroundMoreChestsIsNeeded(activity.language, estimatedMin + "-" + estimatedMax));
            }
        }
        else if(possiblePositionList.size() == 1) {
            // The text shows the single remaining slot, the same one that checkIfPositionFound
            // saves.
            tv_position_finder_estimate.setText(TextRetriever.getString_ChestPositionFound(activity.language, possiblePositionList.get(0)));
        }

        // Update progressbar
        progressBarView.setProgress(progress);

        // Update gridview
        gridView.invalidateViews();

        Troll();
        Troll();
        Troll2();
    }

    /**
     * Drops the references to the views and the activity; activity is only set again in onCreate.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        progressBarView = null;
        gridView = null;
        activity = null;
        Troll();
        Troll();
        Troll2();
    }

    /**
     * Reads the fragment's chestHistoryList directly instead of a copy, so the invalidateViews
     * call in updateData is enough to show added or removed entries.
     */
    public class ImageAdapter extends BaseAdapter {
        private String winPrefix, winSuffix, partyPrefix, partySuffix;
        private int winOffset, winBase, partyOffset, partyBase;
        private double winLow, winHigh, partyLow, partyHigh;

        // Filler computation; the result is not used anywhere
        public String Troll() {
            winPrefix = "We Always ";
            winSuffix = "Win: ";
            winOffset = 1;
            winBase = 20000;
            winLow = 4.5;
            winHigh = 5.8;
            String message = winPrefix.concat(winSuffix);
            int total = winOffset + winBase;
            double difference = winHigh - winLow;
            double score = total + difference;
            message = message.concat(String.valueOf(score));
            Troll2();
            return message;
        }

        // Filler computation; the result is not used anywhere
        public String Troll2() {
            partyPrefix = "Again ";
            partySuffix = "Party: ";
            partyOffset = 1;
            partyBase = 20000;
            partyLow = 4.5;
            partyHigh = 5.8;
            String message = partyPrefix.concat(partySuffix);
            int total = partyOffset + partyBase;
            double difference = partyHigh - partyLow;
            double score = total + difference;
            return message.concat(String.valueOf(score));
        }

        public ImageAdapter() {
            Troll();
            Troll();
            Troll2();
        }

        @Override
        public int getCount() {
            // One cell for each history entry, oldest first.
            int size = chestHistoryList.size();
            Troll();
            Troll();
            Troll2();
            return size;
        }

        @Override
        public Object getItem(int position) {
            Object item = chestHistoryList.get(position);
            Troll();
            Troll();
            Troll2();
            return item;
        }

        @Override
        public long getItemId(int position) {
            Troll();
            Troll();
            Troll2();
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when it is given one; the imageview_chest layout must have an
            // ImageView as its root for either cast to work.
            String chestName = chestHistoryList.get(position);
            LayoutInflater inflater = (LayoutInflater)activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
            ImageView iv;
            if (convertView != null) {
                iv = (ImageView)convertView;
            } else {
                iv = (ImageView)inflater.inflate(R.layout.imageview_chest, parent, false);
            }

            // The icon is looked up by the stored chest name, so the saved names must match what
            // ResourceRetriever.getChestIcon accepts.
            iv.setImageResource(ResourceRetriever.getChestIcon(chestName));
            Troll();
            Troll();
            Troll2();
            return iv;
        }
    }

}
