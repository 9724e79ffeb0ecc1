/*
 * Runs BridgeSearchActivity under Robolectric against the HTTP bridge started by the
 * HueTestSupport rule. Each test initialises the SDK, builds the activity and waits until it
 * reports one found bridge. It then drives its buttons and dialogs, and checks the text shown, the
 * next activity, the result code or the SDK cache. The search-again dialog's negative button leads
 * to the manual address dialog, which typeAddress uses.
 */
package com.fenmetro.huepower;

import static com.fenmetro.huepower.HueTestSupport.dialog;
import static com.fenmetro.huepower.HueTestSupport.find;
import static com.fenmetro.huepower.HueTestSupport.next;
import static com.fenmetro.huepower.HueTestSupport.row;
import static com.fenmetro.huepower.HueTestSupport.shows;
import static com.fenmetro.huepower.HueTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.fenmetro.huepower.activities.BridgeSearchActivity;
import com.fenmetro.huepower.activities.LightSearchActivity;
import com.fenmetro.huepower.activities.MainActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/**
 * The bridge search against the stand-in bridge: searching again, the address typed by hand, and
 * the link of a bridge that has no lights.
 */
@RunWith(RobolectricTestRunner.class)
public class BridgeSearchTest {
    @Rule
    public final HueTestSupport support = new HueTestSupport();

    @Before
    public void setUp() throws Exception {
        // The SDK must be initialised before the activity starts searching.
        HUEApplication.getInstance().initSdk();
    }

    private static BridgeSearchActivity search() throws Exception {
        BridgeSearchActivity search = Robolectric.buildActivity(BridgeSearchActivity.class).setup().get();
        // The search runs asynchronously, so the test polls the count text until it shows the one
        // bridge.
        waitFor("the bridge found", () -> "1".equals(count(search)));
        return search;
    }

    private static String count(BridgeSearchActivity search) {
        return ((TextView) search.findViewById(R.id.tvFoundBridgeCount)).getText().toString();
    }

    private static AlertDialog searchAgain(BridgeSearchActivity search) {
        search.findViewById(R.id.btnSearchAgain).performClick();
        return dialog();
    }

    /** Types the address into the manual address dialog and presses OK; returns the dialog. */
    private static AlertDialog typeAddress(BridgeSearchActivity search, String address) {
        // The negative button of the search-again dialog opens the address dialog, which then
        // becomes the current dialog.
        searchAgain(search).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        AlertDialog dialog = dialog();
        find(dialog.getWindow().getDecorView(), EditText.class).setText(address);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        return dialog;
    }

    @Test
    public void searchAgainSearchesAutomaticallyAsksForAnAddressOrCancels() throws Exception {
        BridgeSearchActivity search = search();
        AlertDialog again = searchAgain(search);
        assertTrue(shows(again.getWindow().getDecorView(), search.getString(R.string.dialog_message_bridge_search_again)));
        // The neutral button only closes the dialog.
        again.getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        HueTestSupport.idle();
        assertFalse(again.isShowing());

        // The positive button starts a new automatic search, which should find the same single
        // bridge.
        searchAgain(search).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the bridge found again", () -> "1".equals(count(search)));

        searchAgain(search).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertTrue(shows(HueTestSupport.<AlertDialog>dialog().getWindow().getDecorView(),
                search.getString(R.string.dialog_message_bridge_ip)));
    }

    @Test
    public void aTypedAddressShakesIsNoBridgeLinksOrIsKnown() throws Exception {
        BridgeSearchActivity search = search();
        // An address with only three parts is rejected: the field gets an animation and the dialog
        // stays open.
        AlertDialog invalid = typeAddress(search, "192.168.1");
        assertNotNull(find(invalid.getWindow().getDecorView(), EditText.class).getAnimation());
        assertTrue(invalid.isShowing());
        invalid.dismiss();

        // A well-formed address where no bridge answers gives the "may not be a bridge" message.
        typeAddress(search, "127.0.0.2");
        waitFor("no bridge there", () -> shows(search, search.getString(R.string.bridge_search_may_not_bridge)));

        typeAddress(search, "127.0.0.1");
        ViewFlipper pages = (ViewFlipper) search.findViewById(R.id.vfBridge);
        // Child 2 of the flipper is the page shown while the link is requested.
        waitFor("the link button request", () -> pages.getDisplayedChild() == 2);
        search.findViewById(R.id.btnRetry).performClick();
        // Retrying completes the link and opens MainActivity, after which the SDK cache holds
        // exactly one active bridge.
        next(search, MainActivity.class);
        assertEquals(1, HUEApplication.getInstance().getSdk().getCacheManager().getActiveBridges().size());

        BridgeSearchActivity again = search();
        // The linked bridge is already in the cache, so typing its address again reports it as
        // known.
        typeAddress(again, "127.0.0.1");
        waitFor("the bridge known", () -> shows(again, again.getString(R.string.bridge_search_known)));
        again.findViewById(R.id.btnManage).performClick();
        row((RecyclerView) again.findViewById(R.id.bridgeRecyclerView), 0).performClick();
        // Choosing the linked bridge from the manage list reports it as already connected instead
        // of linking again.
        waitFor("the bridge already linked", () -> shows(again, "Already connected"));
    }

    @Test
    public void withTheMainScreenOpenTheLinkGoesBackToIt() throws Exception {
        // With the "active" preference set, the link finishes the search with RESULT_OK and starts
        // no other screen.
        HUEApplication.getInstance().getDefaultSharedPreferences().edit().putBoolean("active", true).apply();
        BridgeSearchActivity search = search();
        search.findViewById(R.id.btnManage).performClick();
        row((RecyclerView) search.findViewById(R.id.bridgeRecyclerView), 0).performClick();
        waitFor("the search finished", search::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertNull(shadowOf(search).getNextStartedActivity());
    }

    @Test
    public void aFailedLinkIsToldAndRetryIsOffered() throws Exception {
        BridgeSearchActivity search = search();
        search.findViewById(R.id.btnManage).performClick();
        View bridge = row((RecyclerView) search.findViewById(R.id.bridgeRecyclerView), 0);
        // The bridge is stopped after the row is taken but before it is tapped, so the link
        // request fails.
        support.bridge.stop();
        bridge.performClick();
        waitFor("the failed link told", () -> shows(search, search.getString(R.string.bridge_search_link_failed)));
        assertTrue(search.findViewById(R.id.btnRetry).isEnabled());
    }

    @Test
    public void aBridgeWithoutLightsLeadsToTheLightSearch() throws Exception {
        // The bridge accepts a new user only after its link button is pressed.
        support.bridge.pressLinkButton();
        // The user is created through the bridge's HTTP API, and the username is read from the
        // "success" object of the first array entry.
        String user = new JSONArray(call("POST", "/api", "{\"devicetype\":\"test\"}"))
                .getJSONObject(0).getJSONObject("success").getString("username");
        // Lights 1 to 4 are deleted, so the bridge reports no lights when the app links.
        for (int light = 1; light <= 4; light++) {
            call("DELETE", "/api/" + user + "/lights/" + light, null);
        }

        BridgeSearchActivity search = search();
        search.findViewById(R.id.btnManage).performClick();
        row((RecyclerView) search.findViewById(R.id.bridgeRecyclerView), 0).performClick();
        TextView retry = (TextView) search.findViewById(R.id.btnRetry);
        // With no lights, the retry button's text turns into the light search title, and tapping
        // it opens LightSearchActivity.
        waitFor("retry turned into the light search", () -> search.getString(R.string.title_light_search)
                .equals(retry.getText().toString()));
        retry.performClick();
        next(search, LightSearchActivity.class);
    }

    private String call(String method, String path, String body) throws Exception {
        // Sends one request to the test bridge and returns the whole response body; a body is
        // written only when one is given.
        HttpURLConnection connection = (HttpURLConnection) new URL(support.bridge.getUrl() + path).openConnection();
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes("UTF-8"));
            }
        }
        try (Scanner in = new Scanner(connection.getInputStream(), "UTF-8")) {
            // The \A delimiter makes the first token the whole stream; an empty body would make
            // next() throw NoSuchElementException.
            return in.useDelimiter("\\A").next();
        }
    }
}
