/*
 * Holds one unchanging reading of a light's state, which LightData.fromJson builds from a bridge's
 * JSON and which LightData's getters and toJson read back.
 */
package com.fenmetro.huesdk.data.light;

/** A light's state as its bridge reports it: brightness 1..254, colour temperature in mired, CIE xy. */
public class LightState {

    private final boolean on;
    private final short brightness;
    private final int ct;
    private final float[] xy;
    private final String colorMode;
    private final boolean reachable;

    public LightState(boolean on, short brightness, int ct, float[] xy, String colorMode, boolean reachable) {
        this.on = on;
        this.brightness = brightness;
        this.ct = ct;
        // The xy array is kept as given and getXy returns that same array, so writing into it
        // changes this state and every LightData holding it.
        this.xy = xy;
        this.colorMode = colorMode;
        this.reachable = reachable;
    }

    public boolean isOn() {
        return on;
    }

    public short getBrightness() {
        return brightness;
    }

    public int getCt() {
        return ct;
    }

    public float[] getXy() {
        return xy;
    }

    public String getColorMode() {
        return colorMode;
    }

    public boolean isReachable() {
        return reachable;
    }
}
