/*
 * Starts the two slider debug screens from intents that must resolve through the package manager,
 * and touches their ColorTemperatureSlider at each end of the bar. The first test reads the value
 * through a ValueListener, the second through the text view of a list row.
 */
package com.fenmetro.huepower;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenmetro.huepower.activities.SliderDebugActivity;
import com.fenmetro.huepower.activities.SliderInRecyclerViewDebugActivity;
import com.fenmetro.huepower.view.ColorTemperatureSlider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static com.fenmetro.huepower.HueTestSupport.find;
import static com.fenmetro.huepower.Views.touch;
import static com.fenmetro.huepower.Views.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The two debug screens, opened by an intent as the manifest declares them: the colour temperature
 * slider alone and in a list, each moving under a finger.
 */
@RunWith(RobolectricTestRunner.class)
public class DebugScreensTest {

    /** An intent for the screen, which the manifest must declare. */
    private static Intent declared(Class<?> screen) {
        Intent intent = new Intent().setClassName(RuntimeEnvironment.getApplication(), screen.getName());
        // resolveActivity returns null when no activity is declared for the intent, so a screen
        // missing from the manifest fails here instead of at launch.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0));
        return intent;
    }

    @Test
    public void sliderScreenShowsASliderThatMoves() throws Exception {
        Intent intent = declared(SliderDebugActivity.class);
        SliderDebugActivity screen = Robolectric.buildActivity(SliderDebugActivity.class, intent).setup().get();
        ColorTemperatureSlider slider = find(screen.getWindow().getDecorView(), ColorTemperatureSlider.class);
        // A one-element array lets the anonymous listener store a value that the test reads
        // afterwards.
        final float[] kelvin = {0};
        slider.setValueListener(new ColorTemperatureSlider.ValueListener() {
            @Override
            public void onValueUpdate(float value) {
                kelvin[0] = value;
            }

            @Override
            public void onStartTracking() {
            }

            @Override
            public void onStopTracking() {
            }
        });
        // x = width − paddingRight gives a fraction of exactly 1, which is 6500 K; the delta of 1
        // allows for float rounding.
        touch(slider, slider.getWidth() - slider.getPaddingRight(), slider.getHeight() / 2f);
        assertEquals(6500, kelvin[0], 1);
        // x = paddingLeft gives a fraction of 0, which is 2000 K.
        touch(slider, slider.getPaddingLeft(), slider.getHeight() / 2f);
        assertEquals(2000, kelvin[0], 1);
    }

    @Test
    public void sliderListShowsSlidersThatMoveAndReportTheirValue() throws Exception {
        Intent intent = declared(SliderInRecyclerViewDebugActivity.class);
        SliderInRecyclerViewDebugActivity screen = Robolectric.buildActivity(SliderInRecyclerViewDebugActivity.class, intent).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.sliderDebugRecycler);
        // The list lays out its rows asynchronously, so the test waits until at least two children
        // exist and then uses the second one.
        waitFor(() -> list.getChildCount() > 1);
        View row = list.getChildAt(1);
        ColorTemperatureSlider slider = (ColorTemperatureSlider) row.findViewById(R.id.sliderDebugSlider);
        touch(slider, slider.getPaddingLeft(), slider.getHeight() / 2f);
        // The row shows the slider's value as whole Kelvin text, so the left end reads "2000".
        assertEquals("2000", ((TextView) row.findViewById(R.id.sliderDebugValue)).getText().toString());
        touch(slider, slider.getWidth() - slider.getPaddingRight(), slider.getHeight() / 2f);
        assertEquals("6500", ((TextView) row.findViewById(R.id.sliderDebugValue)).getText().toString());
        // The adapter holds at least as many items as there are attached rows.
        assertTrue(list.getAdapter().getItemCount() > list.getChildCount() - 1);
    }
}
