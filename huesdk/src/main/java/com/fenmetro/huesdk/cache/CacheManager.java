package com.fenmetro.huesdk.cache;

import android.content.SharedPreferences;

import com.fenmetro.huesdk.data.bridge.BridgeData;
import com.fenmetro.huesdk.data.group.BaseGroup;
import com.fenmetro.huesdk.data.group.MultiBridgeGroup;
import com.fenmetro.huesdk.data.light.LightData;
import com.fenmetro.huesdk.data.snapshot.SnapshotData;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import rx.Observable;

/**
 * What the SDK knows of the active bridges, their lights and groups, and the saved snapshots.
 * The Observables do their work on the subscribing thread, emit once and complete.
 */
public class CacheManager {

    public static final String ALL_LIGHTS_GROUP_ID = "all-lights-group-data";
    private static final String LIGHT_ORDER = "lightOrder";
    private static final String GROUP_ORDER = "groupOrder";
    private static final String SNAPSHOTS = "snapshots";

    private final SharedPreferences prefs;
    private volatile List<BridgeData> activeBridges = new ArrayList<>();
    private volatile List<LightData> lights = new ArrayList<>();
    private volatile List<BaseGroup> groups = new ArrayList<>();
    private volatile BaseGroup allLightsGroup;
    private volatile List<SnapshotData> snapshots;

    public CacheManager(SharedPreferences prefs) {
        this.prefs = prefs;
        snapshots = loadSnapshots();
    }

    /** The registered bridges that answered the last ping (a copy). */
    public List<BridgeData> getActiveBridges() {
        return new ArrayList<>(activeBridges);
    }

    /** The lights of the active bridges, in the user's saved order, as a new mutable list. */
    public Observable<List<LightData>> getAvailableLights() {
        return Observable.fromCallable(() -> new ArrayList<>(lights));
    }

    /** The light, or null when no active bridge has it. */
    public Observable<LightData> getLightByUniqueId(String uniqueId) {
        return Observable.fromCallable(() -> findLight(uniqueId));
    }

    /** The groups of the active bridges (without the all-lights group), in the user's saved order. */
    public Observable<List<BaseGroup>> getGroups() {
        return Observable.fromCallable(() -> new ArrayList<>(groups));
    }

    /** The group, or null; ALL_LIGHTS_GROUP_ID is every light of the active bridges. */
    public Observable<BaseGroup> getGroupByUniqueId(String uniqueId) {
        return Observable.fromCallable(() -> {
            if (ALL_LIGHTS_GROUP_ID.equals(uniqueId)) {
                return allLightsGroup;
            }
            for (BaseGroup group : groups) {
                if (group.getUniqueId().equals(uniqueId)) {
                    return group;
                }
            }
            return null;
        });
    }

    /** The saved snapshots, in the user's saved order. */
    public Observable<List<SnapshotData>> getSnapshots() {
        return Observable.fromCallable(() -> new ArrayList<>(snapshots));
    }

    /** The snapshot, or null. */
    public Observable<SnapshotData> getSnapshot(String id) {
        return Observable.fromCallable(() -> {
            for (SnapshotData snapshot : snapshots) {
                if (snapshot.getId().equals(id)) {
                    return snapshot;
                }
            }
            return null;
        });
    }

    public void saveLightList(List<LightData> lights) {
        List<String> ids = new ArrayList<>();
        for (LightData light : lights) {
            ids.add(light.getUniqueId());
        }
        prefs.edit().putString(LIGHT_ORDER, new JSONArray(ids).toString()).apply();
        this.lights = sorted(this.lights, LIGHT_ORDER);
    }

    public void saveGroupList(List<BaseGroup> groups) {
        List<String> ids = new ArrayList<>();
        for (BaseGroup group : groups) {
            ids.add(group.getUniqueId());
        }
        prefs.edit().putString(GROUP_ORDER, new JSONArray(ids).toString()).apply();
        this.groups = sorted(this.groups, GROUP_ORDER);
    }

    /** Stores the snapshots in the given order; snapshots the list leaves out follow. */
    public synchronized void saveSnapshotList(List<SnapshotData> order) {
        List<SnapshotData> updated = new ArrayList<>();
        for (SnapshotData snapshot : order) {
            int index = indexOf(snapshots, snapshot.getId());
            if (index >= 0 && indexOf(updated, snapshot.getId()) < 0) {
                updated.add(snapshots.get(index));
            }
        }
        for (SnapshotData snapshot : snapshots) {
            if (indexOf(updated, snapshot.getId()) < 0) {
                updated.add(snapshot);
            }
        }
        snapshots = updated;
        storeSnapshots();
    }

    /** The light of an active bridge, or null. */
    public LightData findLight(String uniqueId) {
        for (LightData light : lights) {
            if (light.getUniqueId().equals(uniqueId)) {
                return light;
            }
        }
        return null;
    }

    /** Takes the SDK's fresh read of the active bridges, their lights and groups. */
    public void update(List<BridgeData> active, List<LightData> lights, List<BaseGroup> groups) {
        this.lights = sorted(lights, LIGHT_ORDER);
        this.groups = sorted(groups, GROUP_ORDER);
        MultiBridgeGroup all = null;
        if (!active.isEmpty()) {
            all = new MultiBridgeGroup(ALL_LIGHTS_GROUP_ID, "All lights");
            for (BridgeData bridge : active) {
                all.getBridgeGroupIds().put(bridge.getSerialNumber(), "0");
            }
            all.getLights().addAll(this.lights);
        }
        allLightsGroup = all;
        activeBridges = new ArrayList<>(active);
    }

    /** Adds the snapshot, or replaces the one with its id, and stores them all. */
    public synchronized void putSnapshot(SnapshotData snapshot) {
        List<SnapshotData> updated = new ArrayList<>(snapshots);
        int index = indexOf(updated, snapshot.getId());
        if (index < 0) {
            updated.add(snapshot);
        } else {
            updated.set(index, snapshot);
        }
        snapshots = updated;
        storeSnapshots();
    }

    public synchronized void removeSnapshot(SnapshotData snapshot) {
        List<SnapshotData> updated = new ArrayList<>(snapshots);
        int index = indexOf(updated, snapshot.getId());
        if (index >= 0) {
            updated.remove(index);
        }
        snapshots = updated;
        storeSnapshots();
    }

    private static int indexOf(List<SnapshotData> snapshots, String id) {
        for (int i = 0; i < snapshots.size(); i++) {
            if (snapshots.get(i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }

    private void storeSnapshots() {
        JSONArray stored = new JSONArray();
        try {
            for (SnapshotData snapshot : snapshots) {
                JSONArray lights = new JSONArray();
                for (LightData light : snapshot.getLights()) {
                    lights.put(light.toJson());
                }
                stored.put(new JSONObject().put("id", snapshot.getId()).put("name", snapshot.getName())
                        .put("icon", snapshot.getIcon()).put("lights", lights));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        prefs.edit().putString(SNAPSHOTS, stored.toString()).apply();
    }

    private List<SnapshotData> loadSnapshots() {
        List<SnapshotData> loaded = new ArrayList<>();
        try {
            JSONArray stored = new JSONArray(prefs.getString(SNAPSHOTS, "[]"));
            for (int i = 0; i < stored.length(); i++) {
                JSONObject snapshot = stored.getJSONObject(i);
                JSONArray lights = snapshot.getJSONArray("lights");
                List<LightData> snapshotLights = new ArrayList<>();
                for (int j = 0; j < lights.length(); j++) {
                    JSONObject light = lights.getJSONObject(j);
                    snapshotLights.add(LightData.fromJson(light.getString("bridge"), light.getString("id"), light));
                }
                loaded.add(new SnapshotData(snapshot.getString("id"), snapshot.getString("name"), snapshot.getInt("icon"), snapshotLights));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return loaded;
    }

    /** The lights or groups in the saved order; items the order does not name follow in their own order. */
    private <T> List<T> sorted(List<T> items, String orderKey) {
        final List<String> order = new ArrayList<>();
        try {
            JSONArray saved = new JSONArray(prefs.getString(orderKey, "[]"));
            for (int i = 0; i < saved.length(); i++) {
                order.add(saved.getString(i));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        List<T> result = new ArrayList<>(items);
        Collections.sort(result, new Comparator<T>() {
            @Override
            public int compare(T a, T b) {
                return rank(order, a) - rank(order, b);
            }
        });
        return result;
    }

    /** The light's or group's index in the order; past every index where the order does not name it. */
    private static int rank(List<String> order, Object item) {
        int index = order.indexOf(item instanceof LightData ? ((LightData) item).getUniqueId() : ((BaseGroup) item).getUniqueId());
        return index < 0 ? Integer.MAX_VALUE : index;
    }
}
