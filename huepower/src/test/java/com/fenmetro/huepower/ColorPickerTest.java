/*
 * Opens SuperColorPickerActivity for light 1 under Robolectric and checks, through the test
 * bridge's stored light state, the ct value each control sends. The intent's type and initialColor
 * give the starting colour. The bridge stores ct in mired, one million divided by the Kelvin
 * value.
 */
package com.fenmetro.huepower;

import static com.fenmetro.huepower.HueTestSupport.find;
import static com.fenmetro.huepower.HueTestSupport.lightId;
import static com.fenmetro.huepower.HueTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.fenmetro.huepower.activities.SuperColorPickerActivity;

import com.fenmetro.huepower.view.ColorTemperatureSlider;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The colour picker against the stand-in bridge: the temperature slider and presets, and the up
 * arrow.
 */
@RunWith(RobolectricTestRunner.class)
public class ColorPickerTest {
    @Rule
    public final HueTestSupport support = new HueTestSupport();

    @Before
    public void setUp() throws Exception {
        // Every test needs the app linked to the bridge before a picker opens.
        support.link();
    }

    private SuperColorPickerActivity picker(Intent intent) {
        return Robolectric.buildActivity(SuperColorPickerActivity.class, intent).setup().get();
    }

    /**
     * A down and an up at the same point, so the slider fires its value on both and finishes its
     * tracking.
     */
    private static void touch(View view, float x, float y) {
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
    }

    private JSONObject state(String light) throws Exception {
        return support.light(light).getJSONObject("state");
    }

    @Test
    public void theSliderAndPresetsSetTheTemperatureOnlyFromAWhiteStart() throws Exception {
        // With a red start, the temperature slider is inactive, so it ignores touches.
        SuperColorPickerActivity fromRed = picker(new Intent().putExtra("lightId", lightId("1"))
                .putExtra("type", "RGB").putExtra("initialColor", Color.RED));
        assertTrue(((ColorTemperatureSlider) fromRed.findViewById(R.id.color_temperature_slider)).isInactive());

        SuperColorPickerActivity fromWhite = picker(new Intent().putExtra("lightId", lightId("1"))
                .putExtra("type", "RGB").putExtra("initialColor", Color.WHITE));
        fromWhite.findViewById(R.id.cold).performClick();
        // 1,000,000 / 6000 ≈ 166.7, which the bridge stores as 167; likewise 2700 K gives 370.
        waitFor("6000 K", () -> state("1").getInt("ct") == 167);
        fromWhite.findViewById(R.id.warm).performClick();
        waitFor("2700 K", () -> state("1").getInt("ct") == 370);
        View slider = fromWhite.findViewById(R.id.color_temperature_slider);
        // A touch at the right edge maps to the top of the slider's range, 6500 K, which becomes
        // 1,000,000 / 6500 ≈ 153.8, stored as 154.
        touch(slider, slider.getWidth() - 1, slider.getHeight() / 2f);
        waitFor("6500 K", () -> state("1").getInt("ct") == 154);
    }

    @Test
    public void theUpArrowRestoresTheStartColour() throws Exception {
        SuperColorPickerActivity picker = picker(new Intent().putExtra("lightId", lightId("1"))
                .putExtra("type", "CT").putExtra("initialColor", 2732));
        // Starting from a CT colour of 2732 K, the neutral preset sends 4000 K, which is exactly
        // 250 mired.
        picker.findViewById(R.id.neutral).performClick();
        waitFor("4000 K", () -> state("1").getInt("ct") == 250);
        // The toolbar's image button is the up arrow. It sends the start colour back (1,000,000 /
        // 2732 ≈ 366) and closes the picker with RESULT_CANCELED.
        find(picker.findViewById(R.id.toolbar), ImageButton.class).performClick();
        waitFor("2732 K again", () -> state("1").getInt("ct") == 366);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
    }
}
