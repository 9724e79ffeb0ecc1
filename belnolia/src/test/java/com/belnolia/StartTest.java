/*
 * Checks the start path: starts a HintService, lets ScreenPrinter launch the launcher activity and
 * print its screen, and asserts Main's title and the order of its four buttons.
 */
package com.belnolia;

import static org.junit.Assert.assertTrue;

import hintservice.HintService;
import host.ScreenPrinter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start command: starts the service stand-in, launches the manifest's launcher activity and prints its screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherShowsMainWithItsButtons() throws Exception {
        // This test runs no rule, so the finally block must stop the service even when an
        // assertion fails.
        HintService service = Screens.startService(HintService.data());
        try {
            android.app.Activity main = ScreenPrinter.launch().get();
            Screens.settle();
            String screen = ScreenPrinter.print(main);
            assertTrue(screen, screen.startsWith("[Main] Belnolia Cheats"));
            assertTrue(screen, screen.contains("Neueste Cheats\n  Cheats nach Titel\n  Cheats nach Plattform\n  News\n"));
        } finally {
            service.stop();
        }
    }
}
