package com.fenmetro.huesdk.data.group;

import com.fenmetro.huesdk.data.light.LightData;

import java.util.ArrayList;
import java.util.List;

/** A named set of lights; its state is worked out from its lights. */
public abstract class BaseGroup {

    protected String uniqueId;
    protected String name;
    protected final List<LightData> lights = new ArrayList<>();

    public String getUniqueId() {
        return uniqueId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<LightData> getLights() {
        return lights;
    }

    public void addLight(LightData light) {
        lights.add(light);
    }

    public void removeLight(LightData light) {
        for (int i = lights.size() - 1; i >= 0; i--) {
            if (lights.get(i).getUniqueId().equals(light.getUniqueId())) {
                lights.remove(i);
            }
        }
    }

    public ArrayList<String> getLightUniqueIds() {
        ArrayList<String> ids = new ArrayList<>();
        for (LightData light : lights) {
            ids.add(light.getUniqueId());
        }
        return ids;
    }

    public boolean isAnyOn() {
        for (LightData light : lights) {
            if (light.isTurnedOn()) {
                return true;
            }
        }
        return false;
    }

    /** True when the group has a reachable light and all its reachable lights are on (an unreachable one can't be switched). */
    public boolean isAllOn() {
        boolean anyReachable = false;
        for (LightData light : lights) {
            if (light.isReachable()) {
                if (!light.isTurnedOn()) {
                    return false;
                }
                anyReachable = true;
            }
        }
        return anyReachable;
    }

    /** The mean brightness (0..255) of the group's lights, whether they are on or not. */
    public short getBrightness() {
        if (lights.isEmpty()) {
            return 0;
        }
        int sum = 0;
        for (LightData light : lights) {
            sum += light.getBrightness();
        }
        return (short) (sum / lights.size());
    }
}
