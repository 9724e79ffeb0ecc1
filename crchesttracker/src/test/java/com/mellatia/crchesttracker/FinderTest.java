/*
 * Drives the position finder through the Screen test helper under Robolectric. Each test first
 * writes a chest history into default SharedPreferences and only then builds the activity with
 * position 0, so the finder starts from that history. The tests then tap chest buttons, dismissing
 * the percentage popup after each tap. They check the history grid, progress text and bar,
 * estimate, next-chest odds, the found position, and the hand-over to the tracker.
 */
package com.mellatia.crchesttracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Canvas;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.widget.GridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
public class FinderTest {

    /** The finder, opened from the right menu with no position known, after the chests of history. */
    private static Screen finder(String history) {
        // The history must be saved before Screen.at creates the activity, or the finder starts
        // empty. commit writes synchronously, so the value is already stored when the activity
        // reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(MainActivity.CHEST_HISTORY_PREF, history).commit();
        return Screen.at(0, "English").tap(R.id.tv_main_right_menu_button).tap(R.id.fl_right_menu_position_finder);
    }

    private static int chest(String name) {
        // The first letter is looked up in "SGgM", with "Giant" told apart from "Golden" by its
        // second letter. "Silver" gives 0, "Golden" gives 'G' and 1, "Giant" gives 'g' and 2, and
        // "Magical" gives 3. charAt(1) is only read for names starting with 'G'. A first letter
        // outside S, G and M gives -1, which throws when used as an index.
        return new int[] {R.id.iv_position_finder_silver_chest, R.id.iv_position_finder_golden_chest,
                R.id.iv_position_finder_giant_chest, R.id.iv_position_finder_magical_chest}["SGgM".indexOf(name.charAt(0) == 'G' && name.charAt(1) == 'i' ? 'g' : name.charAt(0))];
    }

    private static Screen register(Screen s, String name) {
        s.tap(chest(name));
        // The odds popup can cover the finder after a chest tap. Closing it lets the next tap
        // reach the chest buttons.
        if (s.shows("PercentageChestFragment")) s.tap(R.id.iv_percentage_chest_ok_button);
        return s;
    }

    private static int historyShown(Screen s) {
        // One grid cell per registered chest, so this is the length of the history on screen.
        return ((GridView) s.view(R.id.gridView)).getAdapter().getCount();
    }

    /** How much of the progress bar is filled, in percent of its width. */
    private static int barFilled(Screen s) {
        // ShadowCanvas records each drawRect call. The fill is the right edge of the last rect as
        // a share of the first, which this takes to be the full-width rect. For example, a first
        // right edge of 500 and a last of 10 give 100 * 10 / 500 = 2. The float result is rounded.
        Canvas canvas = new Canvas();
        ((ViewGroup) s.view(R.id.ll_position_finder_progress_bar_content)).getChildAt(0).draw(canvas);
        ShadowCanvas drawn = shadowOf(canvas);
        return Math.round(100 * drawn.getLastDrawnRect().right / drawn.getDrawnRect(0).right);
    }

    @Test
    public void chestsReceivedFindThePositionAndLeadToTheTracker() {
        Screen s = finder("");
        // Position 0 opens the finder's mode, not the tracker's.
        assertEquals("PositionFinder", s.activity.mode);
        s.tap(R.id.iv_position_finder_silver_chest);
        assertEquals(1, historyShown(s));
        assertEquals("2%", s.text(R.id.tv_position_finder_progress_percentage));
        assertEquals(2, barFilled(s));
        assertEquals("More chest data is needed", s.text(R.id.tv_position_finder_estimate));
        assertTrue(s.shows("PercentageChestFragment"));
        // The popup's odds for the next chest, worked out from a single Silver.
        assertEquals("77%", s.text(R.id.tv_next_silver_percentage));
        s.tap(R.id.iv_percentage_chest_ok_button);
        assertFalse(s.shows("PercentageChestFragment"));
        // Calls nest because register returns its Screen. The history becomes Silver, Golden,
        // Golden, Silver.
        register(register(register(s, "Golden"), "Golden"), "Silver");
        assertEquals(4, historyShown(s));
        // Silver, Golden, Golden, Silver, Magical leaves a single fitting position, 84. Progress
        // then jumps to 100%, and FoundFragment opens with it.
        register(s, "Magical");
        assertEquals("100%", s.text(R.id.tv_position_finder_progress_percentage));
        assertEquals(100, barFilled(s));
        assertTrue(s.shows("FoundFragment"));
        assertEquals("84", s.text(R.id.tv_found_chest_position));
        s.tap(R.id.fl_found_start_chest_tracker_button);
        assertEquals("ChestTracker", s.activity.mode);
        // Starting the tracker from FoundFragment carries the found position over, so the user
        // does not pick it again.
        assertEquals("84", s.text(R.id.tv_chest_position_number));
    }

    @Test
    public void deleteTakesTheLastChestAndResetClearsAfterConfirmation() {
        // Three chests are seeded, one history cell each.
        Screen s = finder("Silver-Golden-Golden");
        assertEquals(3, historyShown(s));
        s.tap(R.id.fl_position_finder_delete_button);
        assertEquals(2, historyShown(s));
        // Reset only asks first. Cancel leaves both chests in place.
        s.tap(R.id.fl_position_finder_reset_button).tap(R.id.fl_reset_confirmation_cancel_button);
        assertEquals(2, historyShown(s));
        s.tap(R.id.fl_position_finder_reset_button).tap(R.id.fl_reset_confirmation_yes_button);
        assertFalse(s.shows("ResetConfirmationFragment"));
        assertEquals(0, historyShown(s));
        assertEquals("0%", s.text(R.id.tv_position_finder_progress_percentage));
        // Clearing also rewrites the stored history, so the empty finder survives a restart.
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(s.activity).getString(MainActivity.CHEST_HISTORY_PREF, ""));
    }

    /** Candidates, the estimate of chests still needed, the chests still possible, and the odds of the next one. */
    @Test
    public void candidatesEstimateAndPercentages() {
        // the chests from position 230 on: three positions fit 12 of them
        Screen s = finder("Silver-Silver-Silver-Silver-Silver-Silver-Silver-Silver-Silver-Silver-Golden-Silver");
        // The twelve seeded chests still fit several positions, so the estimate is a range and
        // progress stays partial.
        assertEquals("Around 1-5 more chests are needed", s.text(R.id.tv_position_finder_estimate));
        assertEquals("25%", s.text(R.id.tv_position_finder_progress_percentage));
        // Only chest types that some fitting position has next stay clickable. None has a Magical
        // next here.
        assertFalse(s.view(R.id.iv_position_finder_magical_chest).isClickable());
        assertTrue(s.view(R.id.iv_position_finder_golden_chest).isClickable());
        s.tap(R.id.iv_position_finder_silver_chest);
        // One more Silver narrows the range to a single count.
        assertEquals("Around 4 more chests are needed", s.text(R.id.tv_position_finder_estimate));
        Bundle odds = s.fragment("PercentageChestFragment").getArguments();
        // The odds reach the popup as Bundle arguments. Every fitting position now has a Silver
        // next.
        assertEquals(100, odds.getInt("NextSilverPercentage"));
        assertEquals(0, odds.getInt("NextMagicalPercentage"));
        s.tap(R.id.iv_percentage_chest_ok_button);
        register(register(s, "Silver"), "Silver");
        s.tap(R.id.iv_position_finder_silver_chest);
        odds = s.fragment("PercentageChestFragment").getArguments();
        assertEquals(50, odds.getInt("NextSilverPercentage"));
        // After three more Silvers, the fitting positions split evenly between Silver and Magical
        // next. Golden is therefore disabled and Magical enabled.
        assertEquals(50, odds.getInt("NextMagicalPercentage"));
        // only the chests that some fitting position has next can be registered
        assertFalse(s.view(R.id.iv_position_finder_golden_chest).isClickable());
        assertTrue(s.view(R.id.iv_position_finder_magical_chest).isClickable());
    }
}
