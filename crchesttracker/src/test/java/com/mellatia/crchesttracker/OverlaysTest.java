/*
 * Checks the overlays that open over the tracker and finder through the Screen helper.
 * Instructions match the current mode, even after a configuration change. Rating and share
 * requests are driven by the registration count, which is seeded into preferences before the
 * activity starts and raised by one per confirmed registration. Back closes the top popup or menu
 * first, then offers an exit confirmation over the more-apps screen, which finishes the activity
 * only on yes.
 */
package com.mellatia.crchesttracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OverlaysTest {

    @Test
    public void instructionsOpenOverTheirScreenAndClose() {
        Screen s = Screen.at(50, "English");
        s.tap(R.id.tv_main_instruction_button);
        assertTrue(s.shows("InstructionChestTrackerFragment"));
        s.tap(R.id.iv_instruction_chest_tracker_ok_button);
        assertFalse(s.shows("InstructionChestTrackerFragment"));
        s.tap(R.id.tv_main_right_menu_button).tap(R.id.fl_right_menu_position_finder).tap(R.id.tv_main_instruction_button);
        assertTrue(s.shows("InstructionPositionFinderFragment"));
        s.tap(R.id.iv_instruction_position_finder_ok_button);
        assertFalse(s.shows("InstructionPositionFinderFragment"));
        // still the finder's after a configuration change
        s.recreate().tap(R.id.tv_main_instruction_button);
        assertTrue(s.shows("InstructionPositionFinderFragment"));
    }

    /** The tracker after this many registrations. */
    private static Screen registered(int count) {
        // The count is stored under the same key the activity reads, and it must be written before
        // Screen.at starts it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("REGISTER_COUNT_PREF", count).commit();
        return Screen.at(50, "English");
    }

    private static Screen register(Screen s) {
        // Register opens the next-chest popup, and only its OK button completes a registration.
        return s.tap(R.id.fl_chest_tracker_register_button).tap(R.id.iv_next_chest_ok_button);
    }

    @Test
    public void ratingRequestComesEveryTenthRegistrationUntilRatedOrNever() {
        // The count rises from 8 to 9, so no request appears. The next registration makes 10 and
        // shows the request. Nine more reach 19 with none, and the 20th shows it again.
        Screen s = register(registered(8));
        assertFalse(s.shows("RatingRequestFragment"));
        register(s).tap(R.id.fl_rating_request_later_button);
        assertFalse(s.shows("RatingRequestFragment"));
        for (int i = 0; i < 9; i++) register(s);
        assertFalse(s.shows("RatingRequestFragment"));
        register(s).tap(R.id.fl_rating_request_rate_button);
        assertEquals("market://details?id=com.mellatia.crchesttracker", shadowOf(s.activity).getNextStartedActivity().getDataString());
        assertFalse(s.restart().activity.isRatingRequestDisplayAvailable);
    }

    @Test
    public void ratingRequestNeverStopsIt() {
        // Reaching 10 shows the request, and "never" switches it off at once.
        Screen s = register(registered(9)).tap(R.id.fl_rating_request_never_button);
        assertFalse(s.activity.isRatingRequestDisplayAvailable);
        s = s.restart();
        // Counts 11 to 20 pass the 20th registration, which would otherwise show the request.
        for (int i = 0; i < 10; i++) register(s);
        assertFalse(s.shows("RatingRequestFragment"));
    }

    @Test
    public void shareRequestComesEvery25thRegistrationAndSharesOnce() {
        // The count rises from 24 to 25, so the share request appears.
        Screen s = register(registered(24));
        assertTrue(s.shows("ShareRequestFragment"));
        s.tap(R.id.iv_share_request_share_button);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(s.activity).getNextStartedActivity().getAction());
        assertFalse(s.shows("ShareRequestFragment"));
        assertFalse(s.restart().activity.isShareRequestDisplayAvailable);
        // The count is reseeded to 74, so the next registration makes 75. The saved flag still
        // keeps the request hidden.
        assertFalse(register(registered(74)).shows("ShareRequestFragment"));
    }

    @Test
    public void backOnABaseScreenOffersToLeave() {
        // so does Back on the first-run introduction, with nothing under it
        Screen first = new Screen().tap(R.id.fl_language_selection_language_button_english).back();
        assertTrue(first.shows("IntroductionFragment") && first.shows("ExitConfirmationFragment"));

        Screen s = Screen.at(50, "English");
        // an open popup or menu closes first
        s.tap(R.id.fl_chest_tracker_register_button).back();
        assertFalse(s.shows("NextChestFragment") || s.shows("ExitConfirmationFragment"));
        s.tap(R.id.tv_main_menu_button).back();
        assertFalse(s.shows("MenuFragment") || s.shows("ExitConfirmationFragment"));
        s.back();
        assertTrue(s.shows("ExitConfirmationFragment"));
        // The exit confirmation sits over the more-apps screen, opened in "Exit" mode.
        assertEquals("Exit", s.fragment("MoreAppsFragment").getArguments().getString("Mode"));
        s.tap(R.id.fl_exit_confirmation_cancel_button);
        assertFalse(s.shows("ExitConfirmationFragment"));
        assertFalse(s.activity.isFinishing());
        // Cancelling leaves the more-apps screen, which Back closes. The next Back asks again, and
        // yes finishes the activity.
        s.back();
        assertFalse(s.shows("MoreAppsFragment"));
        s.back();
        s.tap(R.id.fl_exit_confirmation_yes_button);
        assertTrue(s.activity.isFinishing());
    }
}
