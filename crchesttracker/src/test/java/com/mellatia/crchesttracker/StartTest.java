/*
 * Launches the app through ScreenPrinter on fresh preferences, lets two seconds of main-looper
 * time run, then checks the printed screen for the title, the language picker and its Next button.
 */
package com.mellatia.crchesttracker;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import host.ScreenPrinter;

/** The start command: launches the app from its launcher on a fresh install and prints its screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartShowsTheLanguagePickerOverTheIntroduction() throws Exception {
        Activity activity = ScreenPrinter.launch().get();
        // The fragments are added by transactions, so the looper has to run before they are on
        // screen to print.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        String screen = ScreenPrinter.print(activity);
        // No saved position or language: onCreate shows the introduction, then the language picker
        // over it.
        assertTrue(screen, screen.contains("Chest Tracker"));
        assertTrue(screen, screen.contains("Language"));
        assertTrue(screen, screen.contains("Español"));
        assertTrue(screen, screen.contains("Next"));
    }
}
