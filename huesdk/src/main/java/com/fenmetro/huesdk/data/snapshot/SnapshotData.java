/*
 * Holds a saved scene: an id, a name, an app icon number and the lights with the states they had.
 * CacheManager writes these fields to JSON, rebuilds snapshots through the constructor and finds
 * them by id.
 */
package com.fenmetro.huesdk.data.snapshot;

import com.fenmetro.huesdk.data.light.LightData;

import java.util.ArrayList;
import java.util.List;

/** A saved scene: its lights, each with the state it had when the snapshot was saved. */
public class SnapshotData {

    private final String id;
    private String name;
    private int icon;
    private List<LightData> lights;

    public SnapshotData(String id, String name, int icon, List<LightData> lights) {
        this.id = id;
        this.name = name;
        this.icon = icon;
        // Copies the list, so later changes to the caller's list don't reach the snapshot, though
        // getLights hands out this inner list itself.
        this.lights = new ArrayList<>(lights);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /** The app's own number for the snapshot's icon. */
    public int getIcon() {
        return icon;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public List<LightData> getLights() {
        return lights;
    }

    public void setLights(List<LightData> lights) {
        this.lights = new ArrayList<>(lights);
    }

    public List<String> getLightIds() {
        List<String> ids = new ArrayList<>();
        for (LightData light : lights) {
            ids.add(light.getUniqueId());
        }
        return ids;
    }

    public List<LightData> getTurnedOnLights() {
        List<LightData> on = new ArrayList<>();
        for (LightData light : lights) {
            if (light.isTurnedOn()) {
                on.add(light);
            }
        }
        return on;
    }

    public List<String> getTurnedOnLightIds() {
        List<String> ids = new ArrayList<>();
        // Goes through getTurnedOnLights, so the ids keep the lights' order, off lights are left
        // out and a light listed twice gives its id twice.
        for (LightData light : getTurnedOnLights()) {
            ids.add(light.getUniqueId());
        }
        return ids;
    }
}
