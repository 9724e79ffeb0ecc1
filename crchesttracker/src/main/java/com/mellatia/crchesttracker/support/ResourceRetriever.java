/*
 * Maps each picture request to a drawable resource id. Chest pictures go through byChest, which
 * picks one of five ids by exact chest name and falls back to the wooden one. getChestButton, the
 * language-keyed chest overlays and the non-current rotation cell all reuse getChestIcon. Every
 * other getter returns one of three shared ids and never reads its language argument, so callers
 * such as SettingsFragment get the same image whatever language is active.
 */
package com.mellatia.crchesttracker.support;

import com.mellatia.crchesttracker.R;

/**
 * The drawable of each picture the screens show. The art is placeholder art: one plain image
 * for each kind of picture (panel, title, button text, chest), the same in every language, so
 * every language, "Unknown" and any other key get an answer.
 */
public class ResourceRetriever {

    // Keyed by chest name: "Wooden", "Silver", "Golden", "Giant", "Magical" (any other: Wooden's)
    private static int byChest(String chestName, int wooden, int silver, int golden, int giant, int magical) {
        // Matching is exact and case-sensitive, with the literal as receiver. A null chestName
        // therefore matches nothing and reaches the wooden fallback, and "silver" in lower case
        // also gets the wooden id.
        if ("Silver".equals(chestName)) return silver;
        if ("Golden".equals(chestName)) return golden;
        if ("Giant".equals(chestName)) return giant;
        if ("Magical".equals(chestName)) return magical;
        // Reached for "Wooden" and for every unmatched name; "Legendary" gives the wooden
        // argument.
        return wooden;
    }

    /**
     * The selected variant below uses the same byChest matching, so any name resolves to the same
     * chest kind in both getters.
     */
    public static int getChestBarImage(String chestName) {
        return byChest(chestName, R.drawable.chest_bar_wooden, R.drawable.chest_bar_silver, R.drawable.chest_bar_golden,
                R.drawable.chest_bar_giant, R.drawable.chest_bar_magical);
    }

    /**
     * "Golden" gives chest_bar_golden_selected, and an unknown name gives
     * chest_bar_wooden_selected.
     */
    public static int getChestBarSelectedImage(String chestName) {
        return byChest(chestName, R.drawable.chest_bar_wooden_selected, R.drawable.chest_bar_silver_selected,
                R.drawable.chest_bar_golden_selected, R.drawable.chest_bar_giant_selected, R.drawable.chest_bar_magical_selected);
    }

    /**
     * The base chest art. The button, the non-current rotation cell and the language-keyed overlay
     * getters below all return this id.
     */
    public static int getChestIcon(String chestName) {
        return byChest(chestName, R.drawable.chest_wooden, R.drawable.chest_silver, R.drawable.chest_golden,
                R.drawable.chest_giant, R.drawable.chest_magical);
    }

    /**
     * Returns exactly getChestIcon's id, so changing the chest icons also changes every chest
     * button.
     */
    public static int getChestButton(String chestName) {
        return getChestIcon(chestName);
    }

    /** The current position's cell is lighter. */
    public static int getChestRotationItem(String chestName, boolean isCurrentPosition) {
        // A cell that is not the current position uses the ordinary icon; ("Giant", false) gives
        // chest_giant.
        if (!isCurrentPosition) return getChestIcon(chestName);
        // Only the current cell gets a _current variant; ("Magical", true) gives
        // chest_magical_current, and an unknown name gives chest_wooden_current.
        return byChest(chestName, R.drawable.chest_wooden_current, R.drawable.chest_silver_current,
                R.drawable.chest_golden_current, R.drawable.chest_giant_current, R.drawable.chest_magical_current);
    }

    // Keyed by language: the chest art of the selection bars and the register button

    public static int getImage_ChestBarGiantOverlay(String language) {
        // The chest name is fixed and the language is never read, so this returns chest_giant in
        // every language.
        return getChestIcon("Giant");
    }

    public static int getImage_ChestBarGoldenOverlay(String language) {
        return getChestIcon("Golden");
    }

    public static int getImage_ChestBarMagicalOverlay(String language) {
        // Same pattern: chest_magical for every language.
        return getChestIcon("Magical");
    }

    public static int getImage_ChestBarSilverOverlay(String language) {
        return getChestIcon("Silver");
    }

    public static int getImage_ChestTrackerRegisterGiantButtonOverlay(String language) {
        // Gives the same id as getImage_ChestBarGiantOverlay, so the register button and the
        // selection bar show one picture per chest.
        return getChestIcon("Giant");
    }

    public static int getImage_ChestTrackerRegisterGoldenButtonOverlay(String language) {
        return getChestIcon("Golden");
    }

    public static int getImage_ChestTrackerRegisterMagicalButtonOverlay(String language) {
        return getChestIcon("Magical");
    }

    public static int getImage_ChestTrackerRegisterSilverButtonOverlay(String language) {
        return getChestIcon("Silver");
    }

    // Panels (dialog backgrounds)

    public static int getImage_AboutUsOverlay(String language) {
        // Each panel getter in this group returns art_panel and ignores its language argument, so
        // every dialog background is the same image.
        return R.drawable.art_panel;
    }

    public static int getImage_ConfirmationOverlay(String language) {
        return R.drawable.art_panel;
    }

    public static int getImage_ExitConfirmationOverlay(String language) {
        return R.drawable.art_panel;
    }

    public static int getImage_FoundOverlay(String language) {
        return R.drawable.art_panel;
    }

    public static int getImage_InstructionChestTrackerOverlay(String language) {
        return R.drawable.art_panel;
    }

    public static int getImage_InstructionPositionFinderOverlay(String language) {
        return R.drawable.art_panel;
    }

    public static int getImage_RatingRequestOverlay(String language) {
        return R.drawable.art_panel;
    }

    public static int getImage_ResetConfirmationOverlay(String language) {
        return R.drawable.art_panel;
    }

    public static int getImage_SelectionOverlay(String language) {
        return R.drawable.art_panel;
    }

    public static int getImage_ShareRequestSimpleOverlay(String language) {
        return R.drawable.art_panel;
    }

    public static int getImage_UpdateLogVersionCode2Overlay(String language) {
        return R.drawable.art_panel;
    }

    public static int getImage_WelcomeChestTrackerOverlay(String language) {
        // The last panel getter; it gives the same art_panel as the rest of the group.
        return R.drawable.art_panel;
    }

    // Titles, menu entries and settings rows

    public static int getImage_ChestRotationTitleOverlay(String language) {
        // Each title, menu-entry and settings-row getter from here to
        // getImage_UserManualTitleOverlay returns art_title, whatever the language.
        return R.drawable.art_title;
    }

    public static int getImage_ChestTrackerNext4ChestsTitleOverlay(String language) {
        return R.drawable.art_title;
    }

    public static int getImage_ChestTrackerTitleOverlay(String language) {
        return R.drawable.art_title;
    }

    public static int getImage_ChestTrackerUntilReceiveTitleOverlay(String language) {
        return R.drawable.art_title;
    }

    /**
     * The menu icon overlays share art_title with the screen titles, not a separate icon image.
     */
    public static int getImage_MenuAboutIconOverlay(String language) {
        return R.drawable.art_title;
    }

    public static int getImage_MenuHelpIconOverlay(String language) {
        return R.drawable.art_title;
    }

    public static int getImage_MenuMoreAppsIconOverlay(String language) {
        return R.drawable.art_title;
    }

    public static int getImage_MenuSettingsIconOverlay(String language) {
        return R.drawable.art_title;
    }

    public static int getImage_MenuShareIconOverlay(String language) {
        return R.drawable.art_title;
    }

    public static int getImage_MoreAppsForLovers(String language) {
        return R.drawable.art_title;
    }

    public static int getImage_MoreAppsTitleOverlay(String language) {
        return R.drawable.art_title;
    }

    public static int getImage_NextChestTitleOverlay(String language) {
        return R.drawable.art_title;
    }

    public static int getImage_PositionFinderChestHistoryTitleOverlay(String language) {
        return R.drawable.art_title;
    }

    public static int getImage_PositionFinderFindingProgressTitleOverlay(String language) {
        return R.drawable.art_title;
    }

    public static int getImage_PositionFinderIGotAChestTitleOverlay(String language) {
        return R.drawable.art_title;
    }

    public static int getImage_PositionFinderTitleOverlay(String language) {
        return R.drawable.art_title;
    }

    public static int getImage_RightMenuChestRotationOverlay(String language) {
        return R.drawable.art_title;
    }

    public static int getImage_RightMenuChestTrackerOverlay(String language) {
        return R.drawable.art_title;
    }

    public static int getImage_RightMenuPositionFinderOverlay(String language) {
        return R.drawable.art_title;
    }

    public static int getImage_SettingsLanguageOverlay(String language) {
        // SettingsFragment sets its top bar, shortcut-icon row and language row from these three
        // getters. All three give art_title whatever activity.language holds, so those three
        // images are identical.
        return R.drawable.art_title;
    }

    public static int getImage_SettingsShortcutIconOverlay(String language) {
        return R.drawable.art_title;
    }

    public static int getImage_SettingsTopBarOverlay(String language) {
        return R.drawable.art_title;
    }

    public static int getImage_UserManualTitleOverlay(String language) {
        return R.drawable.art_title;
    }

    // The text of buttons

    public static int getImage_ChestTrackerEditButtonButton(String language) {
        // Each button-text getter from here to the end of the class returns art_button and never
        // reads its language.
        return R.drawable.art_button;
    }

    public static int getImage_ConfirmationCancelButtonOverlay(String language) {
        return R.drawable.art_button;
    }

    public static int getImage_ConfirmationLayoutNoButtonOverlay(String language) {
        return R.drawable.art_button;
    }

    public static int getImage_ConfirmationLayoutYesButtonOverlay(String language) {
        return R.drawable.art_button;
    }

    public static int getImage_ConfirmationYesButtonOverlay(String language) {
        return R.drawable.art_button;
    }

    public static int getImage_FeedbackButtonOverlay(String language) {
        return R.drawable.art_button;
    }

    public static int getImage_FoundStartChestTrackerButtonOverlay(String language) {
        return R.drawable.art_button;
    }

    public static int getImage_PositionFinderDeleteButtonOverlay(String language) {
        return R.drawable.art_button;
    }

    public static int getImage_PositionFinderResetButtonOverlay(String language) {
        return R.drawable.art_button;
    }

    public static int getImage_RateusButtonOverlay(String language) {
        return R.drawable.art_button;
    }

    public static int getImage_RatingLaterButtonOverlay(String language) {
        return R.drawable.art_button;
    }

    public static int getImage_RatingNeverButtonOverlay(String language) {
        return R.drawable.art_button;
    }

    public static int getImage_ShareButtonOverlay(String language) {
        // The last button getter; it gives the same art_button as the rest of the group.
        return R.drawable.art_button;
    }

}
