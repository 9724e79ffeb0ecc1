package com.fenmetro.huesdk.data.light;

/** A light on a bridge. Its unique id is the bridge's unique id of the light, the same on every bridge. */
public class LightData {

    private final String uniqueId;
    private final String bridgeSerial;
    private final String lightId;
    private final String modelId;
    private final LightState state;
    private String name;

    public LightData(String uniqueId, String bridgeSerial, String lightId, String name, String modelId, LightState state) {
        this.uniqueId = uniqueId;
        this.bridgeSerial = bridgeSerial;
        this.lightId = lightId;
        this.name = name;
        this.modelId = modelId;
        this.state = state;
    }

    public String getUniqueId() {
        return uniqueId;
    }

    /** The serial number of the bridge the light is on. */
    public String getBridgeSerial() {
        return bridgeSerial;
    }

    /** The light's number on its bridge. */
    public String getLightId() {
        return lightId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getModelId() {
        return modelId;
    }

    public LightState getState() {
        return state;
    }

    public boolean isTurnedOn() {
        return state.isOn();
    }

    public boolean isReachable() {
        return state.isReachable();
    }

    /** 0..255 (bridges report 1..254). */
    public short getBrightness() {
        return state.getBrightness();
    }

    /** Colour temperature in mired. */
    public int getCt() {
        return state.getCt();
    }

    public float[] getXy() {
        return state.getXy();
    }

    /** "xy", "ct", "hs" or empty for lights without colour. */
    public String getColorMode() {
        return state.getColorMode();
    }
}
