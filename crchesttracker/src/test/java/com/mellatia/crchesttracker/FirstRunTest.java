/*
 * Walks a first start, with no saved language or position, through Robolectric's Screen helper.
 * The first start stacks the introduction, the language picker and the update log, with Back
 * asking to exit rather than closing the picker. It then chooses German, answers the setup
 * confirmation, and picks a start position in the selection grid. A restart checks that the
 * tracker reopens in German without the first-run screens. The other tests check the picker's
 * locale-based text and the "No" path into the position finder.
 */
package com.mellatia.crchesttracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mellatia.crchesttracker.support.ResourceRetriever;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

    @Test
    public void firstRunLeadsThroughSelectionToTheTrackerWhichTheNextStartReopens() {
        Screen s = new Screen();
        assertTrue(s.shows("IntroductionFragment"));
        assertTrue(s.shows("LanguageSelectionFragment"));
        assertTrue(s.shows("UpdateLogVersionCode2Fragment"));
        // Back keeps the first-run picker and offers to leave
        s.tap(R.id.iv_update_log_versioncode2_ok_button).back();
        assertTrue(s.shows("LanguageSelectionFragment") && s.shows("ExitConfirmationFragment"));
        s.tap(R.id.fl_exit_confirmation_cancel_button).back().back();
        assertTrue(s.shows("LanguageSelectionFragment") && s.shows("ExitConfirmationFragment"));
        // Cancelling the confirmation still leaves the picker up. Only choosing a language closes
        // it.
        s.tap(R.id.fl_exit_confirmation_cancel_button).back().tap(R.id.fl_language_selection_language_button_german);
        assertEquals("German", s.activity.language);
        assertFalse(s.shows("LanguageSelectionFragment"));
        // the introduction beneath takes the language at once
        assertEquals(R.drawable.b_next_button_xxxhdpi_off, s.image(R.id.iv_introduction_next_button));

        s.tap(R.id.iv_introduction_next_button).tap(R.id.fl_confirmation_yes_button);
        assertEquals("Setup", s.fragment("SelectionFragment").getArguments().getString("Mode"));
        // Cells are counted from 0, so cell 5 sets position 6. The next chests are then
        // chestRotation entries 7 and 10, one to four places after the position, as chestRotation
        // is indexed by position.
        s.tapCell(R.id.gv_selection_bars, 5, R.id.iv_chest_bar_item_background).tap(R.id.iv_selection_next_button);
        assertEquals("ChestTracker", s.activity.mode);
        assertEquals("6", s.text(R.id.tv_chest_position_number));
        assertEquals(ResourceRetriever.getChestButton(s.activity.chestRotation.get(7)), s.image(R.id.iv_next_chest_1));
        assertEquals(ResourceRetriever.getChestButton(s.activity.chestRotation.get(10)), s.image(R.id.iv_next_chest_4));

        // restart builds a new activity on the same saved preferences. The language, the position
        // and the fact that the update log was seen all persist.
        s = s.restart();
        assertTrue(s.shows("ChestTrackerFragment"));
        assertFalse(s.shows("IntroductionFragment") || s.shows("LanguageSelectionFragment") || s.shows("UpdateLogVersionCode2Fragment"));
        assertEquals("6", s.text(R.id.tv_chest_position_number));
        assertEquals("Aktuelle Truhenposition", s.text(R.id.tv_chest_tracker_current_position_title));
        // the update log was shown once: the picker opens without it now
        s.tap(R.id.tv_main_menu_button).tap(R.id.fl_menu_settings).tap(R.id.iv_settings_language_button);
        assertTrue(s.shows("LanguageSelectionFragment"));
        assertFalse(s.shows("UpdateLogVersionCode2Fragment"));
    }

    /** Before a language is chosen the picker speaks the phone's: Chinese by its region. */
    @Test
    @Config(qualifiers = "zh-rTW")
    public void thePickerSpeaksThePhonesLanguage() {
        // The zh-rTW qualifier sets the device to Traditional Chinese, so with no saved language
        // the picker shows the ChineseTraditional title.
        assertEquals("語言", new Screen().text(R.id.tv_language_selection_title));
    }

    @Test
    public void noOnTheConfirmationOpensThePositionFinder() {
        Screen s = new Screen();
        // Answering No to the confirmation sends the user to the finder instead of the selection
        // grid.
        s.tap(R.id.fl_language_selection_language_button_english).tap(R.id.iv_introduction_next_button)
                .tap(R.id.fl_confirmation_no_button);
        assertEquals("PositionFinder", s.activity.mode);
        assertTrue(s.shows("PositionFinderFragment"));
        assertEquals(s.text(R.id.tv_position_finder_estimate), "More chest data is needed");
    }
}
