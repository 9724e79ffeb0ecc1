package com.fenmetro.huesdk.utils.colors;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * The triangle of CIE 1931 xy colours that a light model can show (its red, green and blue corners),
 * and the sets of models that show only white or only colour temperatures.
 */
public final class CIE1931Gamut {

    public static final Set<String> whiteModels = models("LWB004", "LWB006", "LWB007", "LWB010", "LWB014", "LWA001", "LWL001");
    public static final Set<String> colorTemperatureModels = models("LTW001", "LTW004", "LTW010", "LTW011", "LTW012",
            "LTW013", "LTW014", "LTW015", "LLM010", "LLM011", "LLM012");

    static final CIE1931Gamut A = new CIE1931Gamut(0.704f, 0.296f, 0.2151f, 0.7106f, 0.138f, 0.08f);
    static final CIE1931Gamut B = new CIE1931Gamut(0.675f, 0.322f, 0.409f, 0.518f, 0.167f, 0.04f);
    static final CIE1931Gamut C = new CIE1931Gamut(0.6915f, 0.3083f, 0.17f, 0.7f, 0.1532f, 0.0475f);
    private static final Set<String> gamutAModels = models("LLC001", "LLC005", "LLC006", "LLC007", "LLC010", "LLC011",
            "LLC012", "LLC013", "LLC014", "LST001");
    private static final Set<String> gamutBModels = models("LCT001", "LCT002", "LCT003", "LCT007", "LLM001");

    private final float[][] corners;

    private CIE1931Gamut(float redX, float redY, float greenX, float greenY, float blueX, float blueY) {
        corners = new float[][]{{redX, redY}, {greenX, greenY}, {blueX, blueY}};
    }

    private static Set<String> models(String... ids) {
        return Collections.unmodifiableSet(new HashSet<>(Arrays.asList(ids)));
    }

    /** The gamut of a colour model; models not known to be older (gamut A or B) get gamut C. */
    public static CIE1931Gamut forModel(String modelId) {
        if (gamutAModels.contains(modelId)) {
            return A;
        }
        return gamutBModels.contains(modelId) ? B : C;
    }

    public boolean contains(float x, float y) {
        float d1 = side(x, y, corners[0], corners[1]);
        float d2 = side(x, y, corners[1], corners[2]);
        float d3 = side(x, y, corners[2], corners[0]);
        boolean negative = d1 < 0 || d2 < 0 || d3 < 0;
        boolean positive = d1 > 0 || d2 > 0 || d3 > 0;
        return !(negative && positive);
    }

    /** The point itself when the model can show it, else the nearest point on the triangle's edges. */
    public float[] closest(float x, float y) {
        if (contains(x, y)) {
            return new float[]{x, y};
        }
        float[] best = null;
        float bestDistance = Float.MAX_VALUE;
        for (int i = 0; i < 3; i++) {
            float[] p = nearestOnSegment(x, y, corners[i], corners[(i + 1) % 3]);
            float distance = (p[0] - x) * (p[0] - x) + (p[1] - y) * (p[1] - y);
            if (distance < bestDistance) {
                bestDistance = distance;
                best = p;
            }
        }
        return best;
    }

    private static float side(float x, float y, float[] a, float[] b) {
        return (x - b[0]) * (a[1] - b[1]) - (a[0] - b[0]) * (y - b[1]);
    }

    private static float[] nearestOnSegment(float x, float y, float[] a, float[] b) {
        float dx = b[0] - a[0];
        float dy = b[1] - a[1];
        float t = ((x - a[0]) * dx + (y - a[1]) * dy) / (dx * dx + dy * dy);
        t = Math.max(0f, Math.min(1f, t));
        return new float[]{a[0] + t * dx, a[1] + t * dy};
    }
}
