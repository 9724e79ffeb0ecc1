package com.fenmetro.huesdk.data.light;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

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

    /** Reads a light as a bridge describes it ({"name","modelid","uniqueid","state":{...}}). */
    public static LightData fromJson(String bridgeSerial, String lightId, JSONObject json) throws JSONException {
        JSONObject state = json.getJSONObject("state");
        JSONArray xy = state.optJSONArray("xy");
        LightState lightState = new LightState(state.optBoolean("on"), (short) state.optInt("bri"), state.optInt("ct"),
                xy == null ? new float[]{0.3227f, 0.329f} : new float[]{(float) xy.getDouble(0), (float) xy.getDouble(1)},
                state.optString("colormode"), state.optBoolean("reachable", true));
        String uniqueId = json.optString("uniqueid", bridgeSerial + "-" + lightId);
        return new LightData(uniqueId, bridgeSerial, lightId, json.optString("name"), json.optString("modelid"), lightState);
    }

    /** The light in the form fromJson reads, with its bridge and number (for snapshots). */
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject().put("state", new JSONObject().put("on", state.isOn())
                .put("bri", state.getBrightness()).put("ct", state.getCt()).put("colormode", state.getColorMode())
                .put("xy", new JSONArray().put(state.getXy()[0]).put(state.getXy()[1])).put("reachable", state.isReachable()));
        return json.put("name", name).put("modelid", modelId).put("uniqueid", uniqueId).put("bridge", bridgeSerial).put("id", lightId);
    }
}
