package com.belnolia;

import static org.junit.Assert.assertTrue;

import host.ScreenPrinter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start command: launches the manifest's launcher activity and prints its screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherShowsMainWithItsButtons() throws Exception {
        String screen = ScreenPrinter.print(ScreenPrinter.launch().get());
        assertTrue(screen, screen.startsWith("[Main] Belnolia Cheats"));
        assertTrue(screen, screen.contains("Neueste Cheats"));
        assertTrue(screen, screen.contains("Cheats nach Plattform"));
        assertTrue(screen, screen.contains("News"));
    }
}
