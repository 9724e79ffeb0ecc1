/*
 * Drives the main screen's Lights list through its rows and checks the results in the light JSON
 * of the bridge the support rule runs. setUp links first and then calls open(), which builds
 * MainActivity and replaces controller, main and lights, so a test can call it again to get a
 * fresh screen after a restart. Each check reads a light back through state(), and slide() feeds a
 * SeekBar in the order start, progress, stop.
 */
package com.fenmetro.huepower;

import static com.fenmetro.huepower.HueTestSupport.dialog;
import static com.fenmetro.huepower.HueTestSupport.find;
import static com.fenmetro.huepower.HueTestSupport.lightId;
import static com.fenmetro.huepower.HueTestSupport.next;
import static com.fenmetro.huepower.HueTestSupport.row;
import static com.fenmetro.huepower.HueTestSupport.shows;
import static com.fenmetro.huepower.HueTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenmetro.huepower.activities.ActiveLightsSettings;
import com.fenmetro.huepower.activities.LightSettingsActivity;
import com.fenmetro.huepower.activities.MainActivity;
import com.fenmetro.huepower.activities.SuperColorPickerActivity;
import com.fenmetro.huepower.adapters.LightsAdapter;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

/**
 * The Lights tab of the main screen against the stand-in bridge: a light's row, the rearranging of
 * the lights, and the active-lights row.
 */
@RunWith(RobolectricTestRunner.class)
public class LightsTabTest {
    /**
     * Supplies link() for setUp and the per-light JSON that state() reads.
     */
    @Rule
    public final HueTestSupport support = new HueTestSupport();
    /**
     * Kept so a test can take this MainActivity through pause, stop and destroy before open()
     * builds another.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;
    /**
     * Row 0 of this list is the active-lights row and the later rows are lights, as the tests use
     * it.
     */
    private RecyclerView lights;

    @Before
    public void setUp() throws Exception {
        // Linking comes before open(), because the wait in open() expects the rows of a linked
        // bridge.
        support.link();
        open();
    }

    private void open() throws Exception {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        lights = (RecyclerView) main.findViewById(R.id.lightsRecycler);
        waitFor("the lights", () -> lights.getAdapter().getItemCount() == 5);
    }

    /**
     * Takes the "state" object of the light with this bridge id, for example "1" for the Living
     * room row.
     */
    private JSONObject state(String light) throws Exception {
        return support.light(light).getJSONObject("state");
    }

    /**
     * Setting progress from code does not call onStartTrackingTouch or onStopTrackingTouch, so
     * both are called by hand around setProgress; a screen that only sends on stop would otherwise
     * send nothing.
     */
    private static void slide(SeekBar slider, int value) {
        SeekBar.OnSeekBarChangeListener listener = shadowOf(slider).getOnSeekBarChangeListener();
        listener.onStartTrackingTouch(slider);
        slider.setProgress(value);
        listener.onStopTrackingTouch(slider);
    }

    @Test
    public void aLightOpensItsSettingsAndItsSwitchAndSliderChangeIt() throws Exception {
        // Row 1 is the first light row, since row 0 is the active-lights row.
        View livingRoom = row(lights, 1);
        assertEquals("Living room", ((TextView) livingRoom.findViewById(R.id.lightName)).getText().toString());
        livingRoom.performClick();
        // The click only records the intent; the settings screen is never built, so main stays the
        // screen under test.
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(LightSettingsActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(lightId("1"), settings.getStringExtra("uniqueId"));

        livingRoom.findViewById(R.id.lightSwitch).performClick();
        waitFor("the light on", () -> state("1").getBoolean("on"));
        slide((SeekBar) row(lights, 1).findViewById(R.id.lightBrightness), 180);
        waitFor("its brightness", () -> state("1").getInt("bri") == 180);
        // A progress of 2 must turn the light off rather than store a bri of 2, so the bottom of
        // the slider acts as off.
        slide((SeekBar) row(lights, 1).findViewById(R.id.lightBrightness), 2);
        waitFor("the light off", () -> !state("1").getBoolean("on"));
    }

    @Test
    public void rearrangedLightsKeepTheirOrderAfterARestart() throws Exception {
        // The long press opens a dialog holding a list; clicking its first entry is what lets the
        // adapter accept the move below.
        row(lights, 1).performLongClick();
        row(find(HueTestSupport.<Dialog>dialog().getWindow().getDecorView(), RecyclerView.class), 0).performClick();
        // Moves Living room from row 1 to row 2, so Kitchen, which was in row 2, comes up to row
        // 1.
        assertTrue(((LightsAdapter) lights.getAdapter()).onItemMove(1, 2));
        // Nothing else in the test stores the new order, so this menu click must save it for the
        // checks after the restart.
        shadowOf(main).clickMenuItem(5);
        // Ending the activity fully means the list that open() builds must read the order back
        // instead of keeping it in memory.
        controller.pause().stop().destroy();

        open();
        assertEquals("Kitchen", ((TextView) row(lights, 1).findViewById(R.id.lightName)).getText().toString());
        assertEquals("Living room", ((TextView) row(lights, 2).findViewById(R.id.lightName)).getText().toString());
    }

    @Test
    public void theActiveLightsRowSwitchesDimsAndColoursTheLights() throws Exception {
        View activeLights = row(lights, 0);
        // allLights is private and is read by reflection; the switch is clicked only once it is
        // set.
        Field allLights = MainActivity.class.getDeclaredField("allLights");
        allLights.setAccessible(true);
        waitFor("the all-lights group on the main screen", () -> allLights.get(main) != null);
        activeLights.findViewById(R.id.activeLightsSwitch).performClick();
        // The warning string has to appear first, and only then is the on state of lights 1, 2 and
        // 3 checked.
        waitFor("the unreachable light's warning", () -> shows(main, main.getString(R.string.group_has_active_light)));
        waitFor("all lights on", () -> state("1").getBoolean("on") && state("2").getBoolean("on") && state("3").getBoolean("on"));
        slide((SeekBar) row(lights, 0).findViewById(R.id.activeLightsBrightness), 204);
        // 204 is four fifths of 255, and both light 1 and light 3 must report it.
        waitFor("four fifths of the brightness", () -> state("1").getInt("bri") == 204 && state("3").getInt("bri") == 204);
        // Besides the bridge state, the SDK's cache must also report light 1 on before the detail
        // screen is opened.
        waitFor("the light on in the SDK's cache", () -> HUEApplication.getInstance().getSdk().getCacheManager()
                .findLight(lightId("1")).isTurnedOn());

        row(lights, 0).findViewById(R.id.activeLightsDetail).performClick();
        ActiveLightsSettings detail = next(main, ActiveLightsSettings.class);
        detail.findViewById(R.id.activeLightsColor).performClick();
        Intent picker = shadowOf(detail).getNextStartedActivity();
        assertEquals(SuperColorPickerActivity.class.getName(), picker.getComponent().getClassName());
        assertTrue(picker.getBooleanExtra("isActiveLights", false));
        // Built from the intent the detail screen started, so the picker gets the isActiveLights
        // extra.
        SuperColorPickerActivity colorPicker = Robolectric.buildActivity(SuperColorPickerActivity.class, picker).setup().get();
        View wheel = colorPicker.findViewById(R.id.flower);
        // Touches the colour wheel at its horizontal centre, one pixel above its bottom edge.
        Views.touch(wheel, wheel.getWidth() / 2f, wheel.getHeight() - 1);
        waitFor("the active light in colour", () -> "xy".equals(state("1").getString("colormode")));
        // the up arrow leaves the lights as they were: in colour temperature
        find(colorPicker.findViewById(R.id.toolbar), ImageButton.class).performClick();
        // The picker's result code is handed to detail through receiveResult, with no data, so
        // detail's result handling runs.
        shadowOf(detail).receiveResult(picker, shadowOf(colorPicker).getResultCode(), null);
        waitFor("the light back in colour temperature", () -> "ct".equals(state("1").getString("colormode")));
    }
}
