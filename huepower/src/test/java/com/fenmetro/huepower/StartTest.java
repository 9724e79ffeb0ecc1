package com.fenmetro.huepower;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.fenmetro.huepower.activities.SplashScreen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import host.ScreenPrinter;

/**
 * The start command: the bridge and splash-config stand-ins on loopback, the device's Wi-Fi on, the
 * app's launcher (SplashScreen) launched and its screen printed.
 */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Rule
    public final HueTestSupport support = new HueTestSupport();

    @Test
    public void launcherShowsTheServedSplash() throws Exception {
        Activity splash = ScreenPrinter.launch().get();
        String screen = ScreenPrinter.print(splash);
        assertTrue(splash instanceof SplashScreen);
        assertTrue(screen, screen.contains("Welcome to HUE Power."));
        assertTrue(screen, screen.contains("Start"));
        assertTrue(screen, screen.contains("Continue"));
    }
}
