/*
 * Drives LightSearchActivity under Robolectric against the loopback bridge. search(mode) builds
 * the activity and clicks one button of the dialog it shows first: positive starts the automatic
 * search and negative asks for a serial number. Both paths then wait until the screen counts one
 * found light, which the bridge keeps as light "5". Other tests cover the ways back to
 * MainActivity, a second linked bridge, and an SDK with no bridge.
 */
package com.fenmetro.huepower;

import static com.fenmetro.huepower.HueTestSupport.dialog;
import static com.fenmetro.huepower.HueTestSupport.find;
import static com.fenmetro.huepower.HueTestSupport.next;
import static com.fenmetro.huepower.HueTestSupport.shows;
import static com.fenmetro.huepower.HueTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.apps.stubs.bridge.BridgeStandIn;
import com.fenmetro.huepower.activities.LightSearchActivity;
import com.fenmetro.huepower.activities.MainActivity;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The light search against the stand-in bridge: automatic, by serial number, again, the ways back
 * to the main screen, and no linked bridge.
 */
@RunWith(RobolectricTestRunner.class)
public class LightSearchTest {
    /**
     * Starts and stops the bridge and config servers around each test and points the app at them.
     */
    @Rule
    public final HueTestSupport support = new HueTestSupport();

    /**
     * mode is a DialogInterface button constant; dialog() idles the looper before taking the
     * latest dialog, and the idle after the click lets the work it posts run.
     */
    private LightSearchActivity search(int mode) {
        LightSearchActivity search = Robolectric.buildActivity(LightSearchActivity.class).setup().get();
        HueTestSupport.<AlertDialog>dialog().getButton(mode).performClick();
        HueTestSupport.idle();
        return search;
    }

    /**
     * Both the count text "1" and a visible found-light message are required, because shows()
     * skips views that are not VISIBLE.
     */
    private static void waitForOneNewLight(LightSearchActivity search) throws Exception {
        waitFor("one new light", () -> "1".equals(((TextView) search.findViewById(R.id.tvFoundLightCount)).getText().toString())
                && shows(search, search.getString(R.string.lightsearch_found_light_text)));
    }

    @Test
    public void theAutomaticSearchCountsTheNewLightSetsItToItsDefaultAndManageLeadsToMain() throws Exception {
        support.link();
        LightSearchActivity search = search(DialogInterface.BUTTON_POSITIVE);
        waitForOneNewLight(search);
        // The new light must be set to its default state: on, brightness 254, colour temperature
        // 370.
        waitFor("the new light in its default state", () -> {
            JSONObject state = support.light("5").getJSONObject("state");
            return state.getBoolean("on") && state.getInt("bri") == 254 && state.getInt("ct") == 370;
        });
        search.findViewById(R.id.btnLightSearchManage).performClick();
        // next() waits for the Intent the button starts and fails the test if it names any class
        // other than MainActivity.
        next(search, MainActivity.class);
    }

    @Test
    public void theSerialSearchNeedsASerialAndTheSearchCanRunAgain() throws Exception {
        support.link();
        LightSearchActivity search = search(DialogInterface.BUTTON_NEGATIVE);
        AlertDialog serial = dialog();
        EditText field = find(serial.getWindow().getDecorView(), EditText.class);
        // Confirming with an empty field must not search; instead an animation is set on the
        // field.
        serial.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull(field.getAnimation());
        field.setText("00ABCD");
        serial.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitForOneNewLight(search);
        // The serial that was typed must reach the bridge's new light.
        waitFor("the light by its serial", () -> "00ABCD".equals(support.light("5").optString("serial")));

        search.findViewById(R.id.btnLightSearchAgain).performClick();
        // The neutral button of the search-again dialog leaves the activity open, and the test
        // asserts that it does.
        HueTestSupport.<AlertDialog>dialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        HueTestSupport.idle();
        assertFalse(search.isFinishing());
        search.findViewById(R.id.pbLightSearchProgress).performClick();
        next(search, MainActivity.class);
    }

    @Test
    public void withSeveralBridgesTheSearchAsksWhichOne() throws Exception {
        support.link();
        BridgeStandIn second = BridgeStandIn.start("127.0.0.2", support.bridge.getPort(), "001788FFFE0A0B0D");
        try {
            HueTestSupport.link(second, "127.0.0.2");
            LightSearchActivity search = search(DialogInterface.BUTTON_POSITIVE);
            waitFor("the bridge chooser", () -> {
                ListView list = HueTestSupport.<AlertDialog>dialog().getListView();
                return list != null && list.getCount() == 2;
            });
            ListView bridges = HueTestSupport.<AlertDialog>dialog().getListView();
            // Picks the entry that names the second bridge, whichever position the chooser gave
            // it.
            int pick = bridges.getAdapter().getItem(0).equals("Stand-in bridge 0B0D") ? 0 : 1;
            bridges.performItemClick(bridges.getAdapter().getView(pick, null, bridges), pick, pick);
            waitForOneNewLight(search);
            // The second bridge gains the fifth light and the first keeps four, so the search ran
            // only on the chosen bridge.
            assertEquals(5, second.getLightCount());
            assertEquals(4, support.bridge.getLightCount());
        } finally {
            // The rule's after() only stops its own bridge, so this one is stopped here even when
            // an assertion fails.
            second.stop();
        }
    }

    @Test
    public void withoutALinkedBridgeTheSearchSaysSo() throws Exception {
        // The SDK is created but never registered on a bridge.
        HUEApplication.getInstance().initSdk();
        LightSearchActivity search = search(DialogInterface.BUTTON_POSITIVE);
        waitFor("no bridge", () -> shows(search, search.getString(R.string.no_bridges_connected)));
    }
}
