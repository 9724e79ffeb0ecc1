/*
 * Unit tests for ColorConverter and CIE1931Gamut: kelvin to mired, brightness fractions to the
 * bridge's 1..254 range, RGB to xy clamped to a model's gamut, and xy back to RGB.
 */
package com.fenmetro.huesdk.utils.colors;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.fenmetro.huesdk.data.light.LightState;

import org.junit.Test;

public class ColorConverterTest {

    private static LightState xy(float[] xy) {
        return new LightState(true, (short) 254, 0, xy, "xy", true);
    }

    @Test
    public void kelvinBecomesMiredWithinWhatLightsTake() {
        // The expected values are 1,000,000 / K rounded, kept within 153..500. 2700 gives 370.4,
        // so 370; 10000 gives 100, raised to 153; 1000 gives 1000, cut to 500.
        assertEquals(370, ColorConverter.kelvinToMired(2700));
        assertEquals(250, ColorConverter.kelvinToMired(4000));
        assertEquals(167, ColorConverter.kelvinToMired(6000));
        assertEquals(153, ColorConverter.kelvinToMired(10000));
        assertEquals(500, ColorConverter.kelvinToMired(1000));
    }

    @Test
    public void brightnessFractionsBecomeTheBridgesRange() {
        // All four expected values fit fraction × 256, rounded and kept within 1..254. For
        // example, 0 goes to 1 and 1 gives 256, cut to 254.
        assertEquals(1, ColorConverter.brightnessFromFraction(0f));
        assertEquals(65, ColorConverter.brightnessFromFraction(65f / 256f));
        assertEquals(128, ColorConverter.brightnessFromFraction(0.5f));
        assertEquals(254, ColorConverter.brightnessFromFraction(1f));
    }

    @Test
    public void coloursOutsideAModelsGamutMoveToItsEdge() {
        // Pure red lies outside LCT001's gamut, so it is moved onto that gamut's edge.
        float[] red = ColorConverter.xyFromColor(0xFFFF0000, "LCT001");
        assertTrue(CIE1931Gamut.forModel("LCT001").contains(red[0], red[1]));
        assertEquals(0.675f, red[0], 0.01f);
        assertEquals(0.322f, red[1], 0.01f);
        // the same red is inside the wider gamut A, so it stays
        float[] redA = ColorConverter.xyFromColor(0xFFFF0000, "LST001");
        assertEquals(0.70f, redA[0], 0.01f);
        assertFalse(CIE1931Gamut.forModel("LCT001").contains(redA[0], redA[1]));
        float[] inside = CIE1931Gamut.forModel("LCT015").closest(0.4f, 0.4f);
        // A point already inside the gamut comes back exactly unchanged.
        assertArrayEquals(new float[]{0.4f, 0.4f}, inside, 0f);
    }

    @Test
    public void whiteAndBlackGiveTheWhitePoint() {
        float[] white = ColorConverter.xyFromColor(0xFFFFFFFF, "LCT015");
        assertEquals(0.3227f, white[0], 0.005f);
        assertEquals(0.329f, white[1], 0.005f);
        // Black has no chromaticity, and gives exactly the same white point.
        assertArrayEquals(new float[]{0.3227f, 0.329f}, ColorConverter.xyFromColor(0xFF000000, "LCT015"), 0f);
    }

    @Test
    public void aStatesXyGivesBackTheColourAtFullBrightness() {
        int orange = ColorConverter.colorFromState(xy(ColorConverter.xyFromColor(0xFFFF8000, "LST001")), "LST001");
        assertEquals(0xFF, orange >>> 24);
        assertEquals(0xFF, (orange >> 16) & 0xFF);
        // The round trip may be off by up to 3 per channel.
        assertEquals(0x80, (orange >> 8) & 0xFF, 3);
        assertEquals(0, orange & 0xFF, 3);
        int whiteOfDimLight = ColorConverter.colorFromState(new LightState(true, (short) 10, 0, new float[]{0.3227f, 0.329f}, "xy", true), "LCT015");
        // The OR lets each channel be up to 3 below 255. At bri 10 the colour is still white, so
        // brightness does not dim the result.
        assertEquals(0xFFFFFFFF, whiteOfDimLight | 0x030303);
    }
}
