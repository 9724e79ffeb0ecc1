/*
 * Exercises every entry in both menus through the Screen helper, starting the tracker at a given
 * position and language. The right menu switches between tracker and finder, opens the selection
 * grid when no position is known, and shows the 240-chest rotation. The main menu's share,
 * settings, help, about and more-apps screens are checked through Robolectric's recorded started
 * intents, notifications, toasts and saved preferences. Tests also check that closed menu
 * fragments become collectable.
 */
package com.mellatia.crchesttracker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.widget.GridView;

import com.mellatia.crchesttracker.support.ResourceRetriever;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.ref.WeakReference;

@RunWith(RobolectricTestRunner.class)
public class MenusTest {

    private static Intent started(Screen s) {
        // Robolectric removes the intent it returns, so each call yields the next one started, in
        // start order.
        return shadowOf(s.activity).getNextStartedActivity();
    }

    @Test
    public void rightMenuSwitchesBetweenTrackerAndFinder() {
        Screen s = Screen.at(50, "English");
        s.tap(R.id.tv_main_right_menu_button).tap(R.id.fl_right_menu_position_finder);
        assertTrue(s.shows("PositionFinderFragment"));
        assertFalse(s.shows("RightMenuFragment"));
        s.tap(R.id.tv_main_right_menu_button).tap(R.id.fl_right_menu_chest_tracker);
        assertTrue(s.shows("ChestTrackerFragment"));
        assertEquals("50", s.text(R.id.tv_chest_position_number));
    }

    /** A dismissed menu is let go: opening and closing the menus again and again holds nothing. */
    @Test
    public void dismissedMenusAreLetGo() {
        Screen s = Screen.at(50, "English");
        s.tap(R.id.tv_main_right_menu_button);
        // Weak references keep the fragments from being held by the test itself, so only the app
        // could keep them alive.
        WeakReference<Fragment> rightMenu = new WeakReference<Fragment>(s.fragment("RightMenuFragment"));
        s.back();
        s.tap(R.id.tv_main_menu_button);
        WeakReference<Fragment> menu = new WeakReference<Fragment>(s.fragment("MenuFragment"));
        s.back();
        assertFalse(s.shows("RightMenuFragment") || s.shows("MenuFragment"));
        // A single System.gc is only a request, so it is retried up to five times, stopping as
        // soon as both are cleared.
        for (int i = 0; i < 5 && (rightMenu.get() != null || menu.get() != null); i++) System.gc();
        assertNull(rightMenu.get());
        assertNull(menu.get());
    }

    @Test
    public void rightMenuTrackerWithNoPositionOpensSelection() {
        Screen s = Screen.at(0, "English");
        s.tap(R.id.tv_main_right_menu_button).tap(R.id.fl_right_menu_chest_tracker);
        // With position 0, the right menu's tracker entry opens selection in "Switch" mode, unlike
        // the "Setup" mode of first run.
        assertEquals("Switch", s.fragment("SelectionFragment").getArguments().getString("Mode"));
        // Cell 0 is position 1.
        s.tapCell(R.id.gv_selection_bars, 0, R.id.iv_chest_bar_item_background).tap(R.id.iv_selection_next_button);
        assertEquals("1", s.text(R.id.tv_chest_position_number));
    }

    @Test
    public void rightMenuShowsTheWholeRotationWithTheCurrentPositionMarked() {
        Screen s = Screen.at(130, "English");
        s.tap(R.id.tv_main_right_menu_button).tap(R.id.fl_right_menu_chest_rotation);
        GridView grid = (GridView) s.view(R.id.gv_ChestRotation);
        assertEquals(240, grid.getAdapter().getCount());
        // Grid item 129 (counted from 0) is position 130. idle lets the layout run, so the row
        // exists before it is read.
        grid.setSelection(129);
        Screen.idle();
        String name = s.activity.chestRotation.get(130);
        assertEquals(ResourceRetriever.getChestRotationItem(name, true),
                Screen.image(grid.getChildAt(129 - grid.getFirstVisiblePosition()).findViewById(R.id.iv_chest_rotation_item)));
        s.tap(R.id.iv_chest_rotation_close_button);
        assertFalse(s.shows("ChestRotationFragment"));
    }

    @Test
    public void shareSendsTheShareIntentAndIsNotOfferedAgain() {
        Screen s = Screen.at(50, "English");
        s.tap(R.id.tv_main_menu_button).tap(R.id.fl_menu_share).tap(R.id.fl_share_request_simple_share_button);
        Intent chooser = started(s);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        assertFalse(s.shows("ShareRequestSimpleFragment"));
        // Once shared, the share offer is switched off in storage, so a restart reads it as
        // unavailable.
        assertFalse(s.restart().activity.isShareRequestDisplayAvailable);
    }

    @Test
    public void settingsShortcutPostsAndRemovesTheNotificationAndIsKept() {
        Screen s = Screen.at(50, "English");
        NotificationManager notifications = (NotificationManager) s.activity.getSystemService(Context.NOTIFICATION_SERVICE);
        s.tap(R.id.tv_main_menu_button).tap(R.id.fl_menu_settings).tap(R.id.iv_settings_shortcut_icon_check);
        assertEquals(1, shadowOf(notifications).size());
        assertEquals(R.drawable.settings_button_bg_checked, s.image(R.id.iv_settings_shortcut_icon_check));
        // The activity is fully destroyed and the notification removed, as after a reboot.
        s.controller.pause().stop().destroy();
        notifications.cancelAll(); // as after a reboot
        s = new Screen();
        assertTrue(s.activity.isShowShortcutIcon);
        // The new activity reads the saved setting and posts the notification again.
        assertEquals(1, shadowOf(notifications).size());
        s.tap(R.id.tv_main_menu_button).tap(R.id.fl_menu_settings).tap(R.id.iv_settings_shortcut_icon_check);
        assertEquals(0, shadowOf(notifications).size());
        // The default is true, so reading false proves the unchecked state was written.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(s.activity).getBoolean(MainActivity.IS_SHOW_SHORTCUT_ICON_PREF, true));
    }

    /** The new language shows at once on the screen beneath, and stays. */
    @Test
    public void settingsLanguageReappliesAndKeepsTheLanguage() {
        Screen s = Screen.at(50, "English");
        s.tap(R.id.tv_main_menu_button).tap(R.id.fl_menu_settings).tap(R.id.iv_settings_language_button);
        assertTrue(s.shows("LanguageSelectionFragment"));
        s.tap(R.id.fl_language_selection_language_button_japanese);
        assertFalse(s.shows("LanguageSelectionFragment"));
        assertEquals("現在の宝箱の位置", s.text(R.id.tv_chest_tracker_current_position_title));
        assertTrue(s.text(R.id.tv_next_golden_text).startsWith("最短時間\n("));
        // Japanese uses the Chinese undo drawable.
        assertEquals(R.drawable.button_title_undo_chinese_03, s.image(R.id.iv_undo_button));
        assertEquals("Japanese", s.restart().activity.language);
        // and on the finder
        s = Screen.at(50, "English").tap(R.id.tv_main_right_menu_button).tap(R.id.fl_right_menu_position_finder);
        s.tap(R.id.tv_main_menu_button).tap(R.id.fl_menu_settings).tap(R.id.iv_settings_language_button)
                .tap(R.id.fl_language_selection_language_button_german);
        // The same change updates the finder's estimate text too, not only the tracker.
        assertEquals("Mehr Truhendaten nötig", s.text(R.id.tv_position_finder_estimate));
    }

    @Test
    public void helpShowsTheManualInTheLanguage() {
        Screen s = Screen.at(50, "German");
        s.tap(R.id.tv_main_menu_button).tap(R.id.fl_menu_help);
        assertEquals("Wie finde ich meine Truhenposition?", s.text(R.id.tv_user_manual_question_1));
        assertEquals("Öffne das Menü, dann Einstellungen, dann Sprache.", s.text(R.id.tv_user_manual_answer_4));
        // the backdrop dims as under every other overlay
        assertEquals(0x77000000, ((ColorDrawable) s.view(R.id.ll_user_manual_background).getBackground()).getColor());
        s.tap(R.id.iv_user_manual_close_button);
        assertFalse(s.shows("UserManualFragment"));
    }

    @Test
    public void aboutSendsFeedbackMailAndOpensTheStoreOrToastsWithout() {
        Screen s = Screen.at(50, "English");
        s.tap(R.id.tv_main_menu_button).tap(R.id.fl_menu_about).tap(R.id.fl_about_us_feedback_button);
        Intent mail = started(s);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        assertFalse(s.shows("AboutUsFragment"));
        s.tap(R.id.tv_main_menu_button).tap(R.id.fl_menu_about).tap(R.id.fl_about_us_rate_us_button);
        assertEquals("market://details?id=com.mellatia.crchesttracker", started(s).getDataString());
        // With checkActivities on, startActivity throws when no app can handle the intent. The
        // store intent therefore fails, and the app shows the toast.
        shadowOf(s.activity.getApplication()).checkActivities(true);
        s.tap(R.id.tv_main_menu_button).tap(R.id.fl_menu_about).tap(R.id.fl_about_us_rate_us_button);
        assertEquals("Could not open the app store", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void moreAppsPostersOpenTheStoreOrToastWithout() {
        Screen s = Screen.at(50, "English");
        s.tap(R.id.tv_main_menu_button).tap(R.id.fl_menu_moreapps);
        // The seven posters each open a store details page.
        int[] posters = {R.id.iv_poster_counter_deck_calculator_button, R.id.iv_poster_deck_advisor_button,
                R.id.iv_poster_deck_analyzer_button, R.id.iv_poster_battle_result_predictor_button,
                R.id.iv_poster_chest_tracker_button, R.id.iv_poster_reminder_button, R.id.iv_poster_card_creator_button};
        for (int poster : posters) {
            s.tap(poster);
            assertTrue(started(s).getDataString().startsWith("market://details?id="));
        }
        shadowOf(s.activity.getApplication()).checkActivities(true);
        s.tap(R.id.iv_poster_reminder_button);
        assertEquals("Could not open the app store", ShadowToast.getTextOfLatestToast());
    }
}
