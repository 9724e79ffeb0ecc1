/*
 * Follows the start of the app from SplashScreen through SplashActivity and BridgeSearchActivity
 * to MainActivity, taking each screen with next() from the one before, and checks the no-Wi-Fi
 * message reached in two ways. The long test has to go in order: the found count, Manage, the
 * bridge row, the link-button message, then main. The two Wi-Fi tests remove Wi-Fi differently,
 * one through the ConnectivityManager shadow and one through HueTestSupport.setWifi, and expect
 * the same message.
 */
package com.fenmetro.huepower;

import static com.fenmetro.huepower.HueTestSupport.next;
import static com.fenmetro.huepower.HueTestSupport.shows;
import static com.fenmetro.huepower.HueTestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.fenmetro.huepower.activities.BridgeSearchActivity;
import com.fenmetro.huepower.activities.MainActivity;
import com.fenmetro.huepower.activities.SplashActivity;
import com.fenmetro.huepower.activities.SplashScreen;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import host.ScreenPrinter;

/**
 * The start path of the app, as a user goes it: the launcher, the bridge search, the link button,
 * and the lights of the linked bridge; and the no-Wi-Fi warning.
 */
@RunWith(RobolectricTestRunner.class)
public class SplashToLightsTest {
    /**
     * No link() call here: the first test links through the screens themselves.
     */
    @Rule
    public final HueTestSupport support = new HueTestSupport();

    @Test
    public void fromTheLauncherToTheLightsOfTheLinkedBridge() throws Exception {
        // Launches the app's launcher activity and casts it to SplashScreen.
        SplashScreen splash = (SplashScreen) ScreenPrinter.launch().get();
        splash.findViewById(R.id.sc_atras_btn).performClick();
        // The button on the splash leads to SplashActivity, which in turn starts the bridge
        // search.
        SplashActivity start = next(splash, SplashActivity.class);

        final BridgeSearchActivity search = next(start, BridgeSearchActivity.class);
        waitFor("the stand-in bridge found", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The count is compared as the text "1", one bridge found.
                return ((TextView) search.findViewById(R.id.tvFoundBridgeCount)).getText().toString().equals("1");
            }
        });
        // Manage shows the list of found bridges.
        search.findViewById(R.id.btnManage).performClick();
        final RecyclerView bridges = (RecyclerView) search.findViewById(R.id.bridgeRecyclerView);
        waitFor("the bridge row", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both the name text and a bound holder at position 0 are needed before the row
                // can be clicked.
                return shows(search, "Stand-in bridge") && bridges.findViewHolderForAdapterPosition(0) != null;
            }
        });
        // Clicking the row starts linking, and the screen then asks for the link button.
        bridges.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor("the link button request", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(search, search.getString(R.string.bridge_search_press_link));
            }
        });

        // Once linked, the search starts MainActivity.
        final MainActivity main = next(search, MainActivity.class);
        waitFor("the stand-in's lights on the Lights tab", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(main, "Living room") && shows(main, "Kitchen") && shows(main, "Hall");
            }
        });
        // Prints the linked main screen; nothing is asserted on the printout.
        ScreenPrinter.print(main);
    }

    @Test
    public void withoutAWifiInterfaceTheStartShowsTheNoWifiWarning() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Null network info for TYPE_WIFI leaves the device with no Wi-Fi interface at all.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        final SplashActivity start = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("the no-Wi-Fi snackbar", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(start, start.getString(R.string.error_no_wifi));
            }
        });
    }

    @Test
    public void withoutWifiTheStartShowsTheNoWifiWarning() throws Exception {
        // Here Wi-Fi is turned off through the support class instead of removing the interface.
        HueTestSupport.setWifi(false);
        final SplashActivity start = Robolectric.buildActivity(SplashActivity.class).setup().get();
        waitFor("the no-Wi-Fi snackbar", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shows(start, start.getString(R.string.error_no_wifi));
            }
        });
    }
}
