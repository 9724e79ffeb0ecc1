package com.fenmetro.huesdk.cache;

import android.content.SharedPreferences;

import com.fenmetro.huesdk.data.bridge.BridgeData;
import com.fenmetro.huesdk.data.group.BaseGroup;
import com.fenmetro.huesdk.data.light.LightData;
import com.fenmetro.huesdk.data.snapshot.SnapshotData;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * What the SDK knows of the active bridges, their lights and groups, and the saved snapshots.
 * The Observables do their work on the subscribing thread, emit once and complete.
 */
public class CacheManager {

    public static final String ALL_LIGHTS_GROUP_ID = "all-lights-group-data";

    private final SharedPreferences prefs;
    private volatile List<BridgeData> activeBridges = new ArrayList<>();
    private volatile List<LightData> lights = new ArrayList<>();
    private volatile List<BaseGroup> groups = new ArrayList<>();
    private volatile List<SnapshotData> snapshots = new ArrayList<>();

    public CacheManager(SharedPreferences prefs) {
        this.prefs = prefs;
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
        return Observable.fromCallable(() -> null);
    }

    /** The groups of the active bridges (without the all-lights group), in the user's saved order. */
    public Observable<List<BaseGroup>> getGroups() {
        return Observable.fromCallable(() -> new ArrayList<>(groups));
    }

    /** The group, or null; ALL_LIGHTS_GROUP_ID is every light of the active bridges. */
    public Observable<BaseGroup> getGroupByUniqueId(String uniqueId) {
        return Observable.fromCallable(() -> null);
    }

    /** The saved snapshots, in the user's saved order. */
    public Observable<List<SnapshotData>> getSnapshots() {
        return Observable.fromCallable(() -> new ArrayList<>(snapshots));
    }

    /** The snapshot, or null. */
    public Observable<SnapshotData> getSnapshot(String id) {
        return Observable.fromCallable(() -> null);
    }

    public void saveLightList(List<LightData> lights) {
    }

    public void saveGroupList(List<BaseGroup> groups) {
    }

    public void saveSnapshotList(List<SnapshotData> snapshots) {
    }
}
