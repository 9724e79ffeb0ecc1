/*
 * Drives the tracker through Screen from a saved position and checks the screen, the overlays and
 * what a restart reads back: wrapping past 240, undo, editing the position and the counts to rarer
 * chests.
 */
package com.mellatia.crchesttracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mellatia.crchesttracker.support.ResourceRetriever;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrackerTest {

    @Test
    public void registerWrapsFrom240To1AndShowsTheComingChest() {
        // The rotation has keys 1..240 only, so registering at 240 wraps to position 1.
        Screen s = Screen.at(240, "English");
        s.tap(R.id.fl_chest_tracker_register_button);
        assertEquals("1", s.text(R.id.tv_chest_position_number));
        // After the wrap the coming chest is rotation entry 2, and its lowercase name picks the
        // icon drawable.
        String coming = s.activity.chestRotation.get(2);
        assertTrue(s.shows("NextChestFragment"));
        assertEquals(coming, s.fragment("NextChestFragment").getArguments().getString("NextChest"));
        assertEquals(s.activity.getResources().getIdentifier("next_chest_" + coming.toLowerCase(), "drawable",
                s.activity.getPackageName()), s.image(R.id.iv_next_chest_icon));
        s.tap(R.id.iv_next_chest_ok_button);
        assertFalse(s.shows("NextChestFragment"));
        // restart builds a new activity, so position 1 must have reached the preferences.
        assertEquals(1, s.restart().activity.currentChestPosition);
    }

    @Test
    public void undoStepsBackOverTheWrap() {
        Screen s = Screen.at(240, "English");
        // Undo right after the wrapping registration goes from 1 back to 240, not to 0.
        s.tap(R.id.fl_chest_tracker_register_button).tap(R.id.iv_next_chest_ok_button).tap(R.id.iv_undo_button);
        assertEquals("240", s.text(R.id.tv_chest_position_number));
        s = s.restart();
        assertEquals(240, s.activity.currentChestPosition);
        // nothing registered on this screen: nothing to undo
        s.tap(R.id.iv_undo_button);
        assertEquals("240", s.text(R.id.tv_chest_position_number));
    }

    @Test
    public void editPicksAnotherPosition() {
        Screen s = Screen.at(12, "English");
        s.tap(R.id.iv_chest_tracker_edit_button);
        assertEquals("Edit", s.fragment("SelectionFragment").getArguments().getString("Mode"));
        // Cell 99 is the 100th bar, so the position becomes 100 and the first upcoming chest is
        // entry 101.
        s.tapCell(R.id.gv_selection_bars, 99, R.id.iv_chest_bar_item_background).tap(R.id.iv_selection_next_button);
        assertEquals("100", s.text(R.id.tv_chest_position_number));
        assertEquals(ResourceRetriever.getChestButton(s.activity.chestRotation.get(101)), s.image(R.id.iv_next_chest_1));
    }

    /** Chests between now and the next Golden, Giant, Magical, and the hours their unlocks take at least. */
    @Test
    public void countsAndShortestTimes() {
        Screen s = Screen.at(239, "English");
        // At 239 the Golden is the very next chest, so the count cell reads Next instead of a
        // number.
        assertEquals("Next", s.text(R.id.tv_next_golden_count));
        assertEquals("Shortest time\n(3Hour)", s.text(R.id.tv_next_golden_text));
        assertEquals("38", s.text(R.id.tv_next_giant_count));
        assertEquals("Shortest time\n(7Days 14H)", s.text(R.id.tv_next_giant_text));
        assertEquals("84", s.text(R.id.tv_next_magical_count));
        assertEquals("Shortest time\n(15Days 9H)", s.text(R.id.tv_next_magical_text));
        s.tap(R.id.fl_chest_tracker_register_button);
        // After one registration the Giant count falls from 38 to 37, and the Golden count now
        // runs to a later Golden.
        assertEquals("7", s.text(R.id.tv_next_golden_count));
        assertEquals("Shortest time\n(1Day 5H)", s.text(R.id.tv_next_golden_text));
        assertEquals("37", s.text(R.id.tv_next_giant_count));
    }
}
