/*
 * Runs each screen that listens for Wi-Fi through its whole life, one after another under
 * Robolectric. Each screen is built and set up, Wi-Fi is switched off until the screen shows its
 * warning string, then switched back on until the warning is gone. The screen is then torn down
 * before the next one is built. Because only one screen is alive at a time, a warning that appears
 * can only come from the screen just set up.
 */
package com.fenmetro.huepower;

import static com.fenmetro.huepower.HueTestSupport.lightId;
import static com.fenmetro.huepower.HueTestSupport.shows;
import static com.fenmetro.huepower.HueTestSupport.waitFor;

import android.app.Activity;
import android.content.Intent;

import com.fenmetro.huepower.activities.AboutActivity;
import com.fenmetro.huepower.activities.BridgeRenameActivity;
import com.fenmetro.huepower.activities.BridgeSearchActivity;
import com.fenmetro.huepower.activities.GroupAddActivity;
import com.fenmetro.huepower.activities.LightSettingsActivity;
import com.fenmetro.huepower.activities.MainActivity;
import com.fenmetro.huepower.activities.SnapshotCreateActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The device's Wi-Fi going and coming: each of the seven screens that listen shows its warning and
 * hides it again.
 */
@RunWith(RobolectricTestRunner.class)
public class WifiTest {
    @Rule
    public final HueTestSupport support = new HueTestSupport();

    @Before
    public void setUp() throws Exception {
        support.link();
    }

    @Test
    public void everyListeningScreenWarnsWhileWifiIsGone() throws Exception {
        // lightId turns the bridge's light "1" into the value the light-settings screen reads from
        // its uniqueId extra.
        Intent light = new Intent().putExtra("uniqueId", lightId("1"));
        warns(Robolectric.buildActivity(MainActivity.class), R.string.no_wifi_connection);
        warns(Robolectric.buildActivity(BridgeSearchActivity.class), R.string.common_wifi_disabled);
        warns(Robolectric.buildActivity(GroupAddActivity.class), R.string.wifi_off);
        warns(Robolectric.buildActivity(SnapshotCreateActivity.class), R.string.wifi_unavailable_snack_text);
        warns(Robolectric.buildActivity(LightSettingsActivity.class, light), R.string.wifi_off);
        warns(Robolectric.buildActivity(AboutActivity.class), R.string.label_no_wifi);
        warns(Robolectric.buildActivity(BridgeRenameActivity.class), R.string.app_wifi_connection_in_order_to_work);
    }

    /**
     * The warning is read from the screen's own resources, so the check follows whatever text the
     * string resource holds. Wi-Fi is back on before this returns, so the next screen starts
     * connected.
     */
    private static void warns(ActivityController<? extends Activity> controller, int warning) throws Exception {
        Activity screen = controller.setup().get();
        String text = screen.getString(warning);
        HueTestSupport.setWifi(false);
        waitFor(text, () -> shows(screen, text));
        HueTestSupport.setWifi(true);
        waitFor("no " + text, () -> !shows(screen, text));
        // Ends the screen through pause, stop and destroy, the order Android uses, so it is gone
        // before the next screen is built.
        controller.pause().stop().destroy();
    }
}
