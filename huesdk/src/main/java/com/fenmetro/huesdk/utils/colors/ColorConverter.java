package com.fenmetro.huesdk.utils.colors;

import com.fenmetro.huesdk.data.light.LightState;

/**
 * Conversions between the app's units and the bridge's: ARGB colours and CIE 1931 xy (through the
 * wide-gamut RGB space, D65 white), Kelvin and mired, brightness fractions and 1..254.
 */
public final class ColorConverter {

    private static final float[] WHITE_POINT = {0.3227f, 0.329f};

    private ColorConverter() {
    }

    /** The light's colour as an opaque ARGB int at full brightness, from its xy within the model's gamut. */
    public static int colorFromState(LightState state, String modelId) {
        float[] xy = CIE1931Gamut.forModel(modelId).closest(state.getXy()[0], state.getXy()[1]);
        float x = xy[0];
        float y = xy[1];
        float bigX = x / y;
        float bigZ = (1f - x - y) / y;
        float r = bigX * 1.656492f - 0.354851f - bigZ * 0.255038f;
        float g = -bigX * 0.707196f + 1.655397f + bigZ * 0.036152f;
        float b = bigX * 0.051713f - 0.121364f + bigZ * 1.011530f;
        r = compand(r);
        g = compand(g);
        b = compand(b);
        float max = Math.max(r, Math.max(g, b));
        if (max > 0f) {
            r /= max;
            g /= max;
            b /= max;
        }
        return 0xFF000000 | (Math.round(r * 255f) << 16) | (Math.round(g * 255f) << 8) | Math.round(b * 255f);
    }

    /** The xy of an ARGB colour, moved into the model's gamut; black gives the white point. */
    public static float[] xyFromColor(int argb, String modelId) {
        float r = linear(((argb >> 16) & 0xFF) / 255f);
        float g = linear(((argb >> 8) & 0xFF) / 255f);
        float b = linear((argb & 0xFF) / 255f);
        float bigX = r * 0.664511f + g * 0.154324f + b * 0.162028f;
        float bigY = r * 0.283881f + g * 0.668433f + b * 0.047685f;
        float bigZ = r * 0.000088f + g * 0.072310f + b * 0.986039f;
        float sum = bigX + bigY + bigZ;
        if (sum == 0f) {
            return WHITE_POINT.clone();
        }
        return CIE1931Gamut.forModel(modelId).closest(bigX / sum, bigY / sum);
    }

    /** Kelvin to mired, within the 153..500 (6500..2000 K) that lights take. */
    public static int kelvinToMired(int kelvin) {
        return Math.max(153, Math.min(500, Math.round(1000000f / kelvin)));
    }

    /** A 0..1 brightness fraction (in 256ths) to the bridge's 1..254. */
    public static short brightnessFromFraction(float fraction) {
        return (short) Math.max(1, Math.min(254, Math.round(fraction * 256f)));
    }

    private static float linear(float v) {
        return v > 0.04045f ? (float) Math.pow((v + 0.055f) / 1.055f, 2.4f) : v / 12.92f;
    }

    private static float compand(float v) {
        if (v <= 0f) {
            return 0f;
        }
        return v <= 0.0031308f ? 12.92f * v : (float) (1.055f * Math.pow(v, 1f / 2.4f) - 0.055f);
    }
}
