/*
 * Drives LightSettingsActivity for bridge light "1", named "Living room", under Robolectric
 * against the loopback bridge. setUp links the SDK and opens the screen with the app's unique id
 * for that light. Colour choices are kept in the default SharedPreferences under "recentColors"
 * and "favColors", each entry "TYPE:value," with a trailing comma, and the tests compare those
 * strings exactly. Activities the screen starts for a result are never run: the test reads the
 * started Intent and hands back a result itself.
 */
package com.fenmetro.huepower;

import static com.fenmetro.huepower.HueTestSupport.dialog;
import static com.fenmetro.huepower.HueTestSupport.find;
import static com.fenmetro.huepower.HueTestSupport.lightId;
import static com.fenmetro.huepower.HueTestSupport.row;
import static com.fenmetro.huepower.HueTestSupport.shows;
import static com.fenmetro.huepower.HueTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenmetro.huepower.activities.LightSettingsActivity;
import com.fenmetro.huepower.activities.SuperColorPickerActivity;
import com.fenmetro.huepower.adapters.ColorButtonAdapter;
import com.fenmetro.huesdk.HueSDK;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * A light's settings screen against the stand-in bridge: the bulb, the brightness slider, the
 * palette and the colour picker, the colour grid and its favourites, rename and delete.
 */
@RunWith(RobolectricTestRunner.class)
public class LightSettingsTest {
    /**
     * Starts and stops the bridge and config servers around each test and points the app at them.
     */
    @Rule
    public final HueTestSupport support = new HueTestSupport();
    private HueSDK sdk;
    private LightSettingsActivity settings;

    @Before
    public void setUp() throws Exception {
        sdk = support.link();
        settings = open("1");
    }

    /**
     * lightId maps the bridge's number to the app's unique id; the wait expects the title "Living
     * room", so it only suits light "1" before any rename.
     */
    private LightSettingsActivity open(String light) throws Exception {
        Intent intent = new Intent().putExtra("uniqueId", lightId(light));
        final LightSettingsActivity activity = Robolectric.buildActivity(LightSettingsActivity.class, intent).setup().get();
        waitFor("the light's name", () -> "Living room".equals(String.valueOf(activity.getSupportActionBar().getTitle())));
        return activity;
    }

    /**
     * The same preferences the screen writes its recent and favourite colours to.
     */
    private SharedPreferences prefs() {
        return HUEApplication.getInstance().getDefaultSharedPreferences();
    }

    @Test
    public void theBulbAndTheSliderChangeTheLight() throws Exception {
        // Light 1 starts off, shown as "0%".
        assertTrue(shows(settings, "0%"));
        settings.findViewById(R.id.image_light).performClick();
        waitFor("the light on", () -> support.light("1").getJSONObject("state").getBoolean("on"));

        Thread.sleep(500); // the slider's first value, which the screen skips, goes through first
        HueTestSupport.idle();
        SeekBar slider = (SeekBar) settings.findViewById(R.id.seekbar_brightness);
        slider.setProgress(128);
        // setProgress does not reach the listener as a user change, so onProgressChanged is called
        // with fromUser true; 128 must then be shown as "50%".
        shadowOf(slider).getOnSeekBarChangeListener().onProgressChanged(slider, 128, true);
        waitFor("the brightness", () -> support.light("1").getJSONObject("state").getInt("bri") == 128);
        waitFor("50%", () -> "50%".equals(((TextView) settings.findViewById(R.id.text_percent)).getText().toString()));
    }

    @Test
    public void thePaletteOpensThePickerWhoseColourColoursTheLightAndJoinsTheRecents() throws Exception {
        settings.findViewById(R.id.image_light_palette).performClick();
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(lightId("1"), pick.getStringExtra("lightId"));
        SuperColorPickerActivity picker = Robolectric.buildActivity(SuperColorPickerActivity.class, pick).setup().get();

        View wheel = picker.findViewById(R.id.flower);
        // A single ACTION_UP at the right edge of the wheel's middle line picks red and colours
        // the light in xy mode.
        wheel.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP,
                wheel.getWidth() - 1, wheel.getHeight() / 2f, 0));
        waitFor("the light in colour", () -> "xy".equals(support.light("1").getJSONObject("state").getString("colormode")));
        // Menu.FIRST confirms the pick; the result must carry type "RGB" and a colour whose red
        // part is 255.
        shadowOf(picker).clickMenuItem(android.view.Menu.FIRST);
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertEquals("RGB", result.getStringExtra("type"));
        int red = result.getIntExtra("currentColor", 0);
        assertEquals(255, Color.red(red));

        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, result);
        // Handing the result back adds exactly one recent entry.
        assertEquals("RGB:" + red + ",", prefs().getString("recentColors", ""));
    }

    @Test
    public void favouritesAreAddedChosenEditedRearrangedAndDeletedAndKept() throws Exception {
        // A long click on the palette saves the light's current colour temperature as a favourite,
        // "CT:2732,"; a second long click only shows already_added.
        settings.findViewById(R.id.image_light_palette).performLongClick();
        assertEquals("CT:2732,", prefs().getString("favColors", ""));
        settings.findViewById(R.id.image_light_palette).performLongClick();
        waitFor("already added", () -> shows(settings, settings.getString(R.string.already_added)));

        RecyclerView grid = (RecyclerView) settings.findViewById(R.id.recycler_colors);
        row(grid, 1).performClick();
        Intent add = shadowOf(settings).getNextStartedActivityForResult().intent;
        // The add picker's result is faked as blue and is appended after the first favourite.
        shadowOf(settings).receiveResult(add, Activity.RESULT_OK,
                new Intent().putExtra("type", "RGB").putExtra("currentColor", Color.BLUE));
        assertEquals("CT:2732,RGB:" + Color.BLUE + ",", prefs().getString("favColors", ""));

        row(grid, 1).performClick();
        // Choosing the temperature favourite sets ct 366 on the bridge, that is 1000000 / 2732 =
        // 366.03 rounded down to mireds.
        waitFor("the light's temperature", () -> support.light("1").getJSONObject("state").getInt("ct") == 366);

        // Option 1 of the long-click menu edits the entry; the picker gets blue as initialColor,
        // and returning editPosition replaces blue with green in place.
        row(grid, 3).performLongClick();
        RecyclerView options = find(HueTestSupport.<Dialog>dialog().getWindow().getDecorView(), RecyclerView.class);
        row(options, 1).performClick();
        Intent edit = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Color.BLUE, edit.getIntExtra("initialColor", 0));
        shadowOf(settings).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("type", "RGB")
                .putExtra("currentColor", Color.GREEN).putExtra("editPosition", edit.getIntExtra("editPosition", -1)));
        assertEquals("CT:2732,RGB:" + Color.GREEN + ",", prefs().getString("favColors", ""));

        // Option 0 enters rearranging; moving position 4 to 3 and saving with menu item 1 swaps
        // the two favourites in the stored string.
        row(grid, 4).performLongClick();
        row(find(HueTestSupport.<Dialog>dialog().getWindow().getDecorView(), RecyclerView.class), 0).performClick();
        assertTrue(((ColorButtonAdapter) grid.getAdapter()).onItemMove(4, 3));
        shadowOf(settings).clickMenuItem(1);
        assertEquals("RGB:" + Color.GREEN + ",CT:2732,", prefs().getString("favColors", ""));

        row(grid, 3).performLongClick();
        // Option 2 deletes the green favourite, leaving only the temperature.
        row(find(HueTestSupport.<Dialog>dialog().getWindow().getDecorView(), RecyclerView.class), 2).performClick();
        assertEquals("CT:2732,", prefs().getString("favColors", ""));
        settings.finish();
        // A freshly opened screen still shows 2732K, so the favourites are read back from the
        // preferences.
        assertTrue(shows(open("1"), "2732K"));
    }

    @Test
    public void renameNeedsANameAndDeleteAsksFirst() throws Exception {
        shadowOf(settings).clickMenuItem(R.id.action_rename);
        AlertDialog rename = dialog();
        EditText name = find(rename.getWindow().getDecorView(), EditText.class);
        // An empty name is refused with an animation on the field, and the dialog can be confirmed
        // again.
        name.setText("");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNotNull(name.getAnimation());
        name.setText("Sofa");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the new name", () -> "Sofa".equals(support.light("1").getString("name")));
        waitFor("the new title", () -> "Sofa".equals(String.valueOf(settings.getSupportActionBar().getTitle())));

        // Delete asks first; after confirming, the bridge no longer has light 1 and the screen
        // finishes.
        shadowOf(settings).clickMenuItem(R.id.action_delete);
        HueTestSupport.<AlertDialog>dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("the light deleted", () -> support.light("1") == null);
        assertTrue(settings.isFinishing());
    }
}
