/*
 * Public calls turn into commands on one daemon worker thread. After each command a counted
 * refresh task is queued, so a burst of commands ends in a single re-read of every registered
 * bridge. That re-read passes the active bridges, their lights and their groups to the
 * CacheManager, and cache listeners are then told on the main looper. Registered bridges and their
 * usernames are kept as a JSON array in SharedPreferences: the constructor loads it and each
 * change writes it back. Registration runs on its own thread, and discovery runs on whichever
 * thread subscribes.
 */
package com.fenmetro.huesdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.fenmetro.huesdk.cache.CacheManager;
import com.fenmetro.huesdk.cache.CacheUpdateListener;
import com.fenmetro.huesdk.data.bridge.BridgeData;
import com.fenmetro.huesdk.data.group.BaseGroup;
import com.fenmetro.huesdk.data.group.MultiBridgeGroup;
import com.fenmetro.huesdk.data.light.LightData;
import com.fenmetro.huesdk.data.snapshot.SnapshotData;
import com.fenmetro.huesdk.utils.Logger;
import com.fenmetro.huesdk.utils.colors.CIE1931Gamut;
import com.fenmetro.huesdk.utils.colors.ColorConverter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;

/**
 * Finds, links and controls light bridges on the local network through their REST API (JSON over HTTP).
 * Commands return at once and run in order on the SDK's worker thread, which then re-reads the bridges;
 * listeners are told on the main thread.
 */
public class HueSDK {

    /**
     * These keys are System properties read at the moment of use: the discovery URL on each
     * search, the port on each URL built, and the poll interval only when startService starts the
     * poller.
     */
    public static final String DISCOVERY_URL_PROPERTY = "huesdk.discovery.url";
    public static final String BRIDGE_PORT_PROPERTY = "huesdk.bridge.port";
    public static final String POLL_INTERVAL_PROPERTY = "huesdk.poll.interval";
    /**
     * Sent as devicetype when asking a bridge for a new user.
     */
    private static final String DEVICE_TYPE = "huepower#android";
    /**
     * SharedPreferences key under which the registered bridges are kept as a JSON array.
     */
    private static final String BRIDGES = "bridges";
    private static final int TIMEOUT_MS = 8000;
    /**
     * The pause between registration attempts, also used to stop retrying once one more pause
     * would pass the deadline.
     */
    private static final long REGISTER_RETRY_MS = 1000;
    private static final Logger logger = Logger.create(HueSDK.class);

    private final SharedPreferences prefs;
    private final CacheManager cacheManager;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One thread runs commands, refreshes and polls in the order they were submitted. It is a
     * daemon, so it does not keep the process alive.
     */
    private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor(runnable -> {
        Thread thread = new Thread(runnable, "huesdk");
        thread.setDaemon(true);
        return thread;
    });
    /**
     * Counts refresh tasks queued but not yet run; only the task that brings it to zero actually
     * refreshes.
     */
    private final AtomicInteger refreshesQueued = new AtomicInteger();
    private final Set<CacheUpdateListener> cacheUpdateListeners = new CopyOnWriteArraySet<>();
    /**
     * Copy-on-write, so the worker can iterate the list while the registration thread adds to it.
     */
    private final List<BridgeData> registeredBridges = new CopyOnWriteArrayList<>();
    private volatile ServiceConnectionListener serviceConnectionListener;
    private volatile BridgePingFinishedListener bridgePingFinishedListener;
    /**
     * Non-null exactly while the service is started; isConnectedToService reads only this.
     */
    private volatile ScheduledFuture<?> poller;

    /**
     * Every stored entry needs id, serial, name, ip and username, or the JSONException becomes an
     * IllegalStateException. With nothing stored, the default "[]" gives no bridges.
     */
    public HueSDK(Context context) {
        prefs = context.getSharedPreferences("huesdk", Context.MODE_PRIVATE);
        cacheManager = new CacheManager(prefs);
        try {
            JSONArray stored = new JSONArray(prefs.getString(BRIDGES, "[]"));
            for (int i = 0; i < stored.length(); i++) {
                JSONObject json = stored.getJSONObject(i);
                BridgeData bridge = new BridgeData(json.getString("id"), json.getString("serial"), json.getString("name"), json.getString("ip"));
                bridge.setUsername(json.getString("username"));
                registeredBridges.add(bridge);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Stored process-wide, so the value applies to every HueSDK instance from its next use.
     */
    public static void setDiscoveryUrl(String url) {
        System.setProperty(DISCOVERY_URL_PROPERTY, url);
    }

    public static void setBridgePort(int port) {
        System.setProperty(BRIDGE_PORT_PROPERTY, String.valueOf(port));
    }

    public static void setPollInterval(long millis) {
        System.setProperty(POLL_INTERVAL_PROPERTY, String.valueOf(millis));
    }

    /** Starts the poller that re-reads the registered bridges at a steady interval. */
    public synchronized void startService() {
        // A second call while polling does nothing and does not notify again. The first refresh
        // runs at once (delay 0). The interval, 5000 ms by default, is counted from the end of one
        // refresh to the start of the next.
        if (poller == null) {
            poller = worker.scheduleWithFixedDelay(this::refreshAndNotify, 0,
                    Long.getLong(POLL_INTERVAL_PROPERTY, 5000), TimeUnit.MILLISECONDS);
            // The listener is read when the post runs, so one set just after startService still
            // hears the connection.
            mainHandler.post(() -> {
                ServiceConnectionListener listener = serviceConnectionListener;
                if (listener != null) {
                    listener.onConnectedToService();
                }
            });
        }
    }

    public synchronized void stopService() {
        if (poller != null) {
            // cancel(false) lets a refresh already running finish; commands already queued still
            // run.
            poller.cancel(false);
            poller = null;
            mainHandler.post(() -> {
                ServiceConnectionListener listener = serviceConnectionListener;
                if (listener != null) {
                    listener.onDisconnectedFromService();
                }
            });
        }
    }

    public boolean isConnectedToService() {
        return poller != null;
    }

    public void setServiceConnectionListener(ServiceConnectionListener listener) {
        serviceConnectionListener = listener;
    }

    public void addCacheUpdateListener(CacheUpdateListener listener) {
        cacheUpdateListeners.add(listener);
    }

    public void removeCacheUpdateListener(CacheUpdateListener listener) {
        cacheUpdateListeners.remove(listener);
    }

    public void setBridgePingFinishedListener(BridgePingFinishedListener listener) {
        bridgePingFinishedListener = listener;
    }

    public CacheManager getCacheManager() {
        return cacheManager;
    }

    /** One discovery round: each bridge the discovery endpoint lists and that answers is emitted, then completed. */
    public Observable<BridgeData> searchBridges(int timeoutSeconds) {
        // defer runs a fresh round for each subscription, with its blocking HTTP calls on the
        // subscribing thread.
        return Observable.defer(() -> {
            List<BridgeData> found = new ArrayList<>();
            try {
                // The answer must be an array, or the cast fails into an error. Each listed
                // address is then probed with the full timeout in turn, so one round can last
                // about the timeout times the number of entries plus one.
                JSONArray listed = (JSONArray) request("GET", System.getProperty(DISCOVERY_URL_PROPERTY,
                        "https://discovery.meethue.com/"), null, timeoutSeconds * 1000);
                for (int i = 0; i < listed.length(); i++) {
                    BridgeData bridge = loadBridge(listed.getJSONObject(i).getString("internalipaddress"), timeoutSeconds * 1000);
                    if (bridge != null) {
                        found.add(bridge);
                    }
                }
            } catch (IOException | JSONException | ClassCastException e) {
                // A failure here ends the stream with only the error: bridges already probed are
                // not emitted, since found is emitted only at the end.
                return Observable.error(e);
            }
            return Observable.from(found);
        });
    }

    /** The bridge at the address, or nothing when no bridge answers there. */
    public Observable<BridgeData> loadBridgeData(String ip) {
        return Observable.defer(() -> {
            // A single address is probed with the fixed TIMEOUT_MS, not a caller's timeout.
            BridgeData bridge = loadBridge(ip, TIMEOUT_MS);
            return bridge == null ? Observable.<BridgeData>empty() : Observable.just(bridge);
        });
    }

    /**
     * Asks the bridge for a user, retrying every second while its link button is not pressed (telling the
     * listener once) until the timeout. The bridge and user are stored and the bridge made active.
     */
    public void registerOnBridge(BridgeData bridge, long timeoutMillis, OnRegisterOnBridgeListener listener) {
        // Runs on its own thread rather than the worker, so the retry sleeps do not hold up queued
        // commands.
        new Thread(() -> {
            long deadline = System.currentTimeMillis() + timeoutMillis;
            boolean told = false;
            try {
                while (true) {
                    // The bridge answers with an array whose first element holds either success or
                    // error.
                    JSONObject answer = ((JSONArray) request("POST", bridgeUrl(bridge.getIpAddress()) + "/api",
                            new JSONObject().put("devicetype", DEVICE_TYPE), TIMEOUT_MS)).getJSONObject(0);
                    if (answer.has("success")) {
                        String username = answer.getJSONObject("success").getString("username");
                        // Stored before the refresh is queued, so that refresh already reads the
                        // new bridge.
                        addRegisteredBridge(bridge, username);
                        // Refreshing on the worker orders it after commands already queued. The
                        // main thread then gets onRegistered before the cache listeners.
                        worker.execute(() -> {
                            List<BridgeData> active = refresh();
                            mainHandler.post(() -> {
                                listener.onRegistered(username);
                                notifyCacheUpdated();
                            });
                            logger.debug("Registered on %s; %d active bridges", bridge.getId(), active.size());
                        });
                        return;
                    }
                    // Error types other than 101 end at once. Otherwise the loop stops once the
                    // next pause would pass the deadline. Example: with 2500 ms, attempts run near
                    // 0 and 1000 ms; near 2000 ms, 3000 > 2500 ends it after the third attempt.
                    if (answer.getJSONObject("error").getInt("type") != 101
                            || System.currentTimeMillis() + REGISTER_RETRY_MS > deadline) {
                        break;
                    }
                    // told keeps onAuthenticationRequired to a single post however many retries
                    // follow.
                    if (!told) {
                        told = true;
                        mainHandler.post(listener::onAuthenticationRequired);
                    }
                    Thread.sleep(REGISTER_RETRY_MS);
                }
            } catch (IOException | JSONException | ClassCastException | InterruptedException e) {
                // Exceptions and the break both fall through to one onError; only success returns
                // before it.
                logger.error("Registration failed", e);
            }
            mainHandler.post(listener::onError);
        }, "huesdk-register").start();
    }

    /** Pings every registered bridge, then tells the ping listener the active ones, then fires a cache update. */
    public void refreshActiveBridgeList() {
        // Queued behind pending commands; the ping listener is told before the cache listeners.
        worker.execute(() -> {
            List<BridgeData> active = refresh();
            mainHandler.post(() -> {
                BridgePingFinishedListener listener = bridgePingFinishedListener;
                if (listener != null) {
                    listener.onFinish(active);
                }
                notifyCacheUpdated();
            });
        });
    }

    /** Gives the bridge a new name, on the bridge and in the stored bridges. */
    public void renameBridge(BridgeData bridge, String name) {
        try {
            // The PUT is queued as a command. The local name is changed in a later worker task,
            // only if the serial is registered, and storeBridges then persists it.
            bridgeRequest(bridge.getSerialNumber(), "PUT", "/config", new JSONObject().put("name", name));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        worker.execute(() -> {
            BridgeData registered = registeredBridge(bridge.getSerialNumber());
            if (registered != null) {
                registered.setName(name);
                storeBridges();
            }
        });
    }

    public void toggleLight(String uniqueId, boolean on) {
        // Passes on as a Boolean, so switching off is sent; updateLights can only switch on.
        changeLights(Collections.singletonList(uniqueId), null, null, null, on);
    }

    public void setLightBrightness(String uniqueId, float brightness, boolean turnOn) {
        updateLights(Collections.singletonList(uniqueId), brightness, null, null, turnOn);
    }

    public void changeLightColor(String uniqueId, int argb, boolean turnOn) {
        updateLights(Collections.singletonList(uniqueId), null, null, argb, turnOn);
    }

    public void setLightColorTemperature(String uniqueId, int kelvin, boolean turnOn) {
        updateLights(Collections.singletonList(uniqueId), null, kelvin, null, turnOn);
    }

    /** Makes the light blink once, or for a while with longBreath. */
    public void breathLight(String uniqueId, boolean longBreath) {
        // A one-key body, wrapped into JSON by the key/value lightRequest.
        lightRequest(uniqueId, "PUT", "/state", "alert", longBreath ? "lselect" : "select");
    }

    public void setLightName(String uniqueId, String name) {
        // An empty subPath targets the light resource itself rather than its state.
        lightRequest(uniqueId, "PUT", "", "name", name);
    }

    public void deleteLight(String uniqueId) {
        // A null key means the request is sent with no body.
        lightRequest(uniqueId, "DELETE", "", null, null);
    }

    /** On, at full brightness, and warm white (2700 K) where the model has colour temperatures. */
    public void setLightToDefault(LightData light) {
        updateLights(Collections.singletonList(light.getUniqueId()), 1f, 2700, null, true);
    }

    /** Starts the bridge's search for new lights; they reach the cache with the next refreshes. */
    public void searchForLights(String bridgeSerial) {
        // An empty JSON body asks the bridge to search without naming devices.
        bridgeRequest(bridgeSerial, "POST", "/lights", new JSONObject());
    }

    /** Starts the bridge's search for the light with the given serial number. */
    public void addLightByDeviceId(String bridgeSerial, String deviceSerial) {
        try {
            bridgeRequest(bridgeSerial, "POST", "/lights", new JSONObject().put("deviceid", new JSONArray().put(deviceSerial)));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Applies each non-null value to every light that is on. */
    public void updateActiveLights(Float brightness, Integer kelvin, Integer argb, boolean turnOn) {
        updateLights(null, brightness, kelvin, argb, turnOn);
    }

    /** Applies each non-null value to the listed lights (null: the lights that are on); turnOn switches them on. */
    public void updateLights(List<String> uniqueIds, Float brightness, Integer kelvin, Integer argb, boolean turnOn) {
        // turnOn false becomes null, so "on" is left out of the body rather than turning lights
        // off.
        changeLights(uniqueIds, brightness, kelvin, argb, turnOn ? Boolean.TRUE : null);
    }

    public void changeActiveLightsColorTemperature(int kelvin) {
        updateActiveLights(null, kelvin, null, false);
    }

    public void toggleGroup(BaseGroup group, boolean on) {
        // Sends on or off explicitly; the other group calls only ever switch on.
        groupAction(group, null, null, null, on);
    }

    public void setGroupBrightness(BaseGroup group, float brightness, boolean turnOn) {
        groupAction(group, brightness, null, null, turnOn ? Boolean.TRUE : null);
    }

    public void changeGroupColor(BaseGroup group, int argb, boolean turnOn) {
        groupAction(group, null, null, argb, turnOn ? Boolean.TRUE : null);
    }

    public void changeGroupColorTemperature(BaseGroup group, int kelvin, boolean turnOn) {
        groupAction(group, null, kelvin, null, turnOn ? Boolean.TRUE : null);
    }

    /** Makes the group, with its name and lights, on each bridge that one of its lights is on. */
    public void createGroup(BaseGroup group) {
        // Groups light ids by bridge serial in first-seen order; a group with no lights sends
        // nothing.
        Map<String, JSONArray> lightsByBridge = new LinkedHashMap<>();
        for (LightData light : group.getLights()) {
            if (!lightsByBridge.containsKey(light.getBridgeSerial())) {
                lightsByBridge.put(light.getBridgeSerial(), new JSONArray());
            }
            lightsByBridge.get(light.getBridgeSerial()).put(light.getLightId());
        }
        try {
            for (Map.Entry<String, JSONArray> entry : lightsByBridge.entrySet()) {
                // One POST per bridge, each creating a group with the same name and only that
                // bridge's lights.
                bridgeRequest(entry.getKey(), "POST", "/groups", new JSONObject().put("name", group.getName())
                        .put("lights", entry.getValue()).put("type", "LightGroup"));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Stores a new snapshot of the lights with their present state. */
    public SnapshotData createSnapshot(String name, int icon, List<LightData> lights) {
        // A random UUID gives each new snapshot its own id.
        SnapshotData snapshot = new SnapshotData(UUID.randomUUID().toString(), name, icon, lights);
        updateSnapshot(snapshot);
        return snapshot;
    }

    /** Stores the snapshot's name, icon and lights under its id. */
    public void updateSnapshot(SnapshotData snapshot) {
        // Stored on the caller's thread; only the listener notification goes to the main looper.
        cacheManager.putSnapshot(snapshot);
        mainHandler.post(this::notifyCacheUpdated);
    }

    public void deleteSnapshot(SnapshotData snapshot) {
        cacheManager.removeSnapshot(snapshot);
        mainHandler.post(this::notifyCacheUpdated);
    }

    /** Puts each of the snapshot's lights back to its stored state. */
    public void recallSnapshot(SnapshotData snapshot) {
        // Each light becomes its own queued command; when they queue together, only the last
        // refresh task re-reads the bridges.
        for (LightData stored : snapshot.getLights()) {
            try {
                JSONObject body = new JSONObject().put("on", stored.isTurnedOn());
                // A light stored as off gets only "on": false, and colour is sent only for the xy
                // or ct mode.
                if (stored.isTurnedOn()) {
                    body.put("bri", stored.getBrightness());
                    if ("xy".equals(stored.getColorMode())) {
                        body.put("xy", new JSONArray().put(stored.getXy()[0]).put(stored.getXy()[1]));
                    } else if ("ct".equals(stored.getColorMode())) {
                        body.put("ct", stored.getCt());
                    }
                }
                lightRequest(stored.getUniqueId(), "PUT", "/state", body);
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    private void changeLights(List<String> uniqueIds, Float brightness, Integer kelvin, Integer argb, Boolean on) {
        // The lights are chosen when the command runs on the worker, so with null ids it is the
        // lights on at that moment.
        execute(() -> {
            List<LightData> lights = new ArrayList<>();
            if (uniqueIds == null) {
                // toBlocking().single() expects exactly one list from the cache.
                for (LightData light : cacheManager.getAvailableLights().toBlocking().single()) {
                    if (light.isTurnedOn()) {
                        lights.add(light);
                    }
                }
            } else {
                for (String uniqueId : uniqueIds) {
                    LightData light = cacheManager.findLight(uniqueId);
                    // Ids unknown to the cache are skipped without a request.
                    if (light != null) {
                        lights.add(light);
                    }
                }
            }
            for (LightData light : lights) {
                // One PUT per light, each with a body built for that light's own model.
                put(light.getBridgeSerial(), "/lights/" + light.getLightId() + "/state",
                        state(light.getModelId(), brightness, kelvin, argb, on));
            }
        });
    }

    private void groupAction(BaseGroup group, Float brightness, Integer kelvin, Integer argb, Boolean on) {
        // Groups of any other type are ignored: no request and no refresh.
        if (!(group instanceof MultiBridgeGroup)) {
            return;
        }
        // Copied on the caller's thread, so later changes to the group do not alter the queued
        // command.
        Map<String, String> bridgeGroupIds = new LinkedHashMap<>(((MultiBridgeGroup) group).getBridgeGroupIds());
        execute(() -> {
            for (Map.Entry<String, String> entry : bridgeGroupIds.entrySet()) {
                // A group has no single model, so its body is built with a null model id.
                put(entry.getKey(), "/groups/" + entry.getValue() + "/action", state(null, brightness, kelvin, argb, on));
            }
        });
    }

    /** The state change in the bridge's units, leaving out what the model cannot show. */
    private static JSONObject state(String modelId, Float brightness, Integer kelvin, Integer argb, Boolean on) throws JSONException {
        // Each argument adds its key only when non-null. Example: kelvin and argb both given for a
        // model in whiteModels send neither ct nor xy; for a model in colorTemperatureModels only
        // ct is added; any other model gets both.
        JSONObject body = new JSONObject();
        if (on != null) {
            body.put("on", on);
        }
        if (brightness != null) {
            body.put("bri", ColorConverter.brightnessFromFraction(brightness));
        }
        boolean white = CIE1931Gamut.whiteModels.contains(modelId);
        if (kelvin != null && !white) {
            body.put("ct", ColorConverter.kelvinToMired(kelvin));
        }
        if (argb != null && !white && !CIE1931Gamut.colorTemperatureModels.contains(modelId)) {
            float[] xy = ColorConverter.xyFromColor(argb, modelId);
            body.put("xy", new JSONArray().put(xy[0]).put(xy[1]));
        }
        return body;
    }

    /**
     * A null key means no body, which is how deleteLight sends DELETE.
     */
    private void lightRequest(String uniqueId, String method, String subPath, String key, Object value) {
        try {
            lightRequest(uniqueId, method, subPath, key == null ? null : new JSONObject().put(key, value));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private void lightRequest(String uniqueId, String method, String subPath, JSONObject body) {
        execute(() -> {
            // The light and bridge are looked up on the worker. An unknown light or unregistered
            // bridge sends nothing, but the refresh after the command still runs.
            LightData light = cacheManager.findLight(uniqueId);
            BridgeData bridge = light == null ? null : registeredBridge(light.getBridgeSerial());
            if (bridge != null) {
                request(method, userUrl(bridge) + "/lights/" + light.getLightId() + subPath, body, TIMEOUT_MS);
            }
        });
    }

    private void bridgeRequest(String bridgeSerial, String method, String path, JSONObject body) {
        execute(() -> {
            BridgeData bridge = registeredBridge(bridgeSerial);
            if (bridge != null) {
                request(method, userUrl(bridge) + path, body, TIMEOUT_MS);
            }
        });
    }

    /**
     * Called from inside a command already on the worker, so it queues no refresh of its own.
     */
    private void put(String bridgeSerial, String path, JSONObject body) throws IOException, JSONException {
        BridgeData bridge = registeredBridge(bridgeSerial);
        if (bridge != null) {
            request("PUT", userUrl(bridge) + path, body, TIMEOUT_MS);
        }
    }

    /**
     * Lets commands throw the checked IO and JSON exceptions that execute catches.
     */
    private interface Command {
        void run() throws IOException, JSONException;
    }

    /** Runs the command on the worker, then re-reads the bridges (once after a run of queued commands). */
    private void execute(Command command) {
        worker.execute(() -> {
            try {
                command.run();
            } catch (IOException | JSONException | RuntimeException e) {
                logger.error("Bridge command failed", e);
            }
        });
        // Counted before the refresh task is queued. Example: three commands queued back to back
        // push the count to 3; the first two refresh tasks drop it to 2 and 1 and skip, and the
        // third reaches 0 and refreshes once.
        refreshesQueued.incrementAndGet();
        worker.execute(() -> {
            if (refreshesQueued.decrementAndGet() == 0) {
                refreshAndNotify();
            }
        });
    }

    /**
     * Used by the poller and by the last refresh task of a burst; listeners are told on the main
     * looper.
     */
    private void refreshAndNotify() {
        refresh();
        mainHandler.post(this::notifyCacheUpdated);
    }

    private void notifyCacheUpdated() {
        // The copy-on-write set lets a listener remove itself during the loop.
        for (CacheUpdateListener listener : cacheUpdateListeners) {
            listener.onCacheUpdated();
        }
    }

    /** Reads each registered bridge whole; those that answer are the active ones. Runs on the worker. */
    private List<BridgeData> refresh() {
        // A bridge that fails adds nothing: it is left out of active and none of its lights or
        // groups are kept. The cache gets the full lists built from this pass each time.
        List<BridgeData> active = new ArrayList<>();
        List<LightData> lights = new ArrayList<>();
        List<BaseGroup> groups = new ArrayList<>();
        for (BridgeData bridge : registeredBridges) {
            try {
                Object answer = request("GET", userUrl(bridge), null, TIMEOUT_MS);
                // An answer that is an array rather than an object counts as not active, without a
                // log line.
                if (!(answer instanceof JSONObject)) {
                    continue;
                }
                JSONObject lightsJson = ((JSONObject) answer).getJSONObject("lights");
                List<LightData> bridgeLights = new ArrayList<>();
                for (String id : sortedKeys(lightsJson)) {
                    bridgeLights.add(LightData.fromJson(bridge.getSerialNumber(), id, lightsJson.getJSONObject(id)));
                }
                JSONObject groupsJson = ((JSONObject) answer).getJSONObject("groups");
                for (String id : sortedKeys(groupsJson)) {
                    JSONObject groupJson = groupsJson.getJSONObject(id);
                    // The group id joins the bridge id and the bridge's own group id, and each
                    // bridge group becomes its own MultiBridgeGroup mapping that bridge's serial
                    // to that id.
                    MultiBridgeGroup group = new MultiBridgeGroup(bridge.getId() + "-group-" + id, groupJson.getString("name"));
                    group.getBridgeGroupIds().put(bridge.getSerialNumber(), id);
                    JSONArray members = groupJson.getJSONArray("lights");
                    for (int i = 0; i < members.length(); i++) {
                        // Member ids that match none of this bridge's lights are skipped.
                        for (LightData light : bridgeLights) {
                            if (light.getLightId().equals(members.getString(i))) {
                                group.addLight(light);
                            }
                        }
                    }
                    groups.add(group);
                }
                // Lights are added only after all groups parse, so one bad group drops the whole
                // bridge from this pass.
                lights.addAll(bridgeLights);
                active.add(bridge);
            } catch (IOException | JSONException e) {
                logger.debug("Bridge %s did not answer: %s", bridge.getId(), e);
            }
        }
        cacheManager.update(active, lights, groups);
        return active;
    }

    private static List<String> sortedKeys(JSONObject json) {
        List<String> keys = new ArrayList<>();
        for (Iterator<String> it = json.keys(); it.hasNext(); ) {
            keys.add(it.next());
        }
        // Sorting by length and then text puts numeric ids in number order: "2" before "10".
        Collections.sort(keys, (a, b) -> a.length() != b.length() ? a.length() - b.length() : a.compareTo(b));
        return keys;
    }

    private BridgeData loadBridge(String ip, int timeoutMillis) {
        try {
            Object answer = request("GET", bridgeUrl(ip) + "/api/config", null, timeoutMillis);
            // An address that answers without bridgeid does not count as a bridge.
            if (!(answer instanceof JSONObject) || !((JSONObject) answer).has("bridgeid")) {
                return null;
            }
            JSONObject config = (JSONObject) answer;
            // The serial is the mac with colons removed; a missing mac or name gives an empty
            // string through optString.
            return new BridgeData(config.getString("bridgeid"), config.optString("mac").replace(":", ""),
                    config.optString("name"), ip);
        } catch (IOException | JSONException e) {
            logger.debug("No bridge at %s: %s", ip, e);
            return null;
        }
    }

    /**
     * Synchronized with storeBridges. An entry equal to this bridge by BridgeData's equals is
     * removed, then the bridge is appended and everything is persisted.
     */
    private synchronized void addRegisteredBridge(BridgeData bridge, String username) {
        bridge.setUsername(username);
        registeredBridges.remove(bridge);
        registeredBridges.add(bridge);
        storeBridges();
    }

    private synchronized void storeBridges() {
        JSONArray stored = new JSONArray();
        try {
            for (BridgeData registered : registeredBridges) {
                stored.put(new JSONObject().put("id", registered.getId()).put("serial", registered.getSerialNumber())
                        .put("name", registered.getName()).put("ip", registered.getIpAddress()).put("username", registered.getUsername()));
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        // apply writes the preferences in the background without blocking the caller.
        prefs.edit().putString(BRIDGES, stored.toString()).apply();
    }

    private BridgeData registeredBridge(String serialNumber) {
        // Linear search; the first bridge with a matching serial wins.
        for (BridgeData bridge : registeredBridges) {
            if (bridge.getSerialNumber().equals(serialNumber)) {
                return bridge;
            }
        }
        return null;
    }

    private static String bridgeUrl(String ip) {
        // The port is read on every call and defaults to 80.
        return "http://" + ip + ":" + Integer.getInteger(BRIDGE_PORT_PROPERTY, 80);
    }

    private static String userUrl(BridgeData bridge) {
        return bridgeUrl(bridge.getIpAddress()) + "/api/" + bridge.getUsername();
    }

    /** One HTTP exchange with a JSON answer (an object or an array). */
    private static Object request(String method, String url, JSONObject body, int timeoutMillis) throws IOException, JSONException {
        // A non-2xx status makes getInputStream throw IOException. An empty answer fails in
        // nextValue with a JSONException. Only the first JSON value is parsed, so callers must
        // check whether it is an object or an array.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(timeoutMillis);
            connection.setReadTimeout(timeoutMillis);
            connection.setRequestMethod(method);
            if (body != null) {
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/json");
                try (OutputStream out = connection.getOutputStream()) {
                    out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                }
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    answer.write(buffer, 0, n);
                }
            }
            return new JSONTokener(answer.toString("UTF-8")).nextValue();
        } finally {
            // Disconnects after every outcome, including exceptions.
            connection.disconnect();
        }
    }
}
