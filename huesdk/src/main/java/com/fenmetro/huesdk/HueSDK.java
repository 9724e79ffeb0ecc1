package com.fenmetro.huesdk;

import android.content.Context;

import com.fenmetro.huesdk.cache.CacheManager;
import com.fenmetro.huesdk.cache.CacheUpdateListener;
import com.fenmetro.huesdk.data.bridge.BridgeData;
import com.fenmetro.huesdk.data.group.BaseGroup;
import com.fenmetro.huesdk.data.light.LightData;
import com.fenmetro.huesdk.data.snapshot.SnapshotData;

import java.util.List;

import rx.Observable;

/**
 * Finds, links and controls light bridges on the local network through their REST API.
 * Commands return at once and run in order on the SDK's worker thread; listeners are told on the main thread.
 */
public class HueSDK {

    public static final String DISCOVERY_URL_PROPERTY = "huesdk.discovery.url";
    public static final String BRIDGE_PORT_PROPERTY = "huesdk.bridge.port";
    public static final String POLL_INTERVAL_PROPERTY = "huesdk.poll.interval";

    private final CacheManager cacheManager;

    public HueSDK(Context context) {
        cacheManager = new CacheManager(context.getSharedPreferences("huesdk", Context.MODE_PRIVATE));
    }

    public static void setDiscoveryUrl(String url) {
        System.setProperty(DISCOVERY_URL_PROPERTY, url);
    }

    public static void setBridgePort(int port) {
        System.setProperty(BRIDGE_PORT_PROPERTY, String.valueOf(port));
    }

    public static void setPollInterval(long millis) {
        System.setProperty(POLL_INTERVAL_PROPERTY, String.valueOf(millis));
    }

    public void startService() {
    }

    public void stopService() {
    }

    public boolean isConnectedToService() {
        return false;
    }

    public void setServiceConnectionListener(ServiceConnectionListener listener) {
    }

    public void addCacheUpdateListener(CacheUpdateListener listener) {
    }

    public void removeCacheUpdateListener(CacheUpdateListener listener) {
    }

    public void setBridgePingFinishedListener(BridgePingFinishedListener listener) {
    }

    public CacheManager getCacheManager() {
        return cacheManager;
    }

    public Observable<BridgeData> searchBridges(int timeoutSeconds) {
        return Observable.empty();
    }

    public Observable<BridgeData> loadBridgeData(String ip) {
        return Observable.empty();
    }

    public void registerOnBridge(BridgeData bridge, long timeoutMillis, OnRegisterOnBridgeListener listener) {
    }

    public void refreshActiveBridgeList() {
    }

    public void toggleLight(String uniqueId, boolean on) {
    }

    public void setLightBrightness(String uniqueId, float brightness, boolean turnOn) {
    }

    public void changeLightColor(String uniqueId, int argb, boolean turnOn) {
    }

    public void setLightColorTemperature(String uniqueId, int kelvin, boolean turnOn) {
    }

    public void breathLight(String uniqueId, boolean longBreath) {
    }

    public void setLightName(String uniqueId, String name) {
    }

    public void deleteLight(String uniqueId) {
    }

    public void setLightToDefault(LightData light) {
    }

    public void searchForLights(String bridgeSerial) {
    }

    public void addLightByDeviceId(String bridgeSerial, String deviceSerial) {
    }

    public void updateActiveLights(Float brightness, Integer kelvin, Integer argb, boolean turnOn) {
    }

    public void updateLights(List<String> uniqueIds, Float brightness, Integer kelvin, Integer argb, boolean turnOn) {
    }

    public void changeActiveLightsColorTemperature(int kelvin) {
    }

    public void toggleGroup(BaseGroup group, boolean on) {
    }

    public void setGroupBrightness(BaseGroup group, float brightness, boolean turnOn) {
    }

    public void changeGroupColor(BaseGroup group, int argb, boolean turnOn) {
    }

    public void changeGroupColorTemperature(BaseGroup group, int kelvin, boolean turnOn) {
    }

    public void createGroup(BaseGroup group) {
    }

    public SnapshotData createSnapshot(String name, int icon, List<LightData> lights) {
        return null;
    }

    public void updateSnapshot(SnapshotData snapshot) {
    }

    public void deleteSnapshot(SnapshotData snapshot) {
    }

    public void recallSnapshot(SnapshotData snapshot) {
    }
}
