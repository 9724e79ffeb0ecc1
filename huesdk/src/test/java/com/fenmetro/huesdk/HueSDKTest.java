package com.fenmetro.huesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.apps.stubs.bridge.BridgeStandIn;
import com.fenmetro.huesdk.cache.CacheManager;
import com.fenmetro.huesdk.data.bridge.BridgeData;
import com.fenmetro.huesdk.data.group.BaseGroup;
import com.fenmetro.huesdk.data.group.MultiBridgeGroup;
import com.fenmetro.huesdk.data.light.LightData;
import com.fenmetro.huesdk.data.snapshot.SnapshotData;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HueSDKTest {

    private BridgeStandIn bridge;
    private HueSDK sdk;
    /**
     * Filled by recorder() and the cache or ping listeners. JUnit makes a new test instance for
     * each test, so each test starts with an empty list.
     */
    private final List<String> events = new ArrayList<>();

    private interface Condition {
        boolean holds() throws Exception;
    }

    @Before
    public void setUp() throws Exception {
        bridge = BridgeStandIn.start();
        // These are static calls made before the constructor; the later HueSDK instances in the
        // tests are built without repeating them.
        HueSDK.setBridgePort(bridge.getPort());
        HueSDK.setDiscoveryUrl(bridge.getDiscoveryUrl());
        HueSDK.setPollInterval(300);
        sdk = new HueSDK(RuntimeEnvironment.getApplication());
    }

    @After
    public void tearDown() {
        sdk.stopService();
        bridge.stop();
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    private static void await(Condition condition) throws Exception {
        // Robolectric's main looper only runs posted work when idled, so each pass idles it before
        // testing the condition and sleeps 20 ms to give the HTTP threads time.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.holds()) {
                return;
            }
        }
        throw new AssertionError("condition not reached");
    }

    private OnRegisterOnBridgeListener recorder() {
        return new OnRegisterOnBridgeListener() {
            @Override
            public void onRegistered(String username) {
                // Only this event is tagged with its thread, so tests can require main-thread
                // delivery by waiting for "main:registered".
                events.add((Looper.myLooper() == Looper.getMainLooper() ? "main:" : "other:") + "registered");
            }

            @Override
            public void onAuthenticationRequired() {
                events.add("authenticationRequired");
            }

            @Override
            public void onError() {
                events.add("error");
            }
        };
    }

    private void register() throws Exception {
        // Pressing first lets the first attempt succeed, so no authenticationRequired event is
        // recorded here.
        bridge.pressLinkButton();
        sdk.registerOnBridge(sdk.loadBridgeData("127.0.0.1").toBlocking().single(), 5000, recorder());
        await(() -> events.contains("main:registered"));
    }

    private JSONObject state(String lightId) throws Exception {
        // Reads the bridge's copy rather than the SDK cache, so the assertions show what was
        // actually sent.
        return bridge.getLight(lightId).getJSONObject("state");
    }

    private LightData light(String name) {
        for (LightData light : sdk.getCacheManager().getAvailableLights().toBlocking().single()) {
            if (light.getName().equals(name)) {
                return light;
            }
        }
        // Null lets tests confirm a rename or deletion has reached the cache.
        return null;
    }

    private BaseGroup group(String uniqueId) {
        return sdk.getCacheManager().getGroupByUniqueId(uniqueId).toBlocking().single();
    }

    @Test
    public void discoveryAndLoadByAddressFindTheBridge() {
        List<BridgeData> found = sdk.searchBridges(2).toList().toBlocking().single();
        assertEquals(1, found.size());
        BridgeData loaded = sdk.loadBridgeData("127.0.0.1").toBlocking().single();
        // The discovery result and the direct load by address must describe the same bridge.
        assertEquals(found.get(0), loaded);
        assertEquals("001788FFFE0A0B0C", loaded.getId());
        assertEquals("0017880a0b0c", loaded.getSerialNumber());
        assertEquals("Stand-in bridge", loaded.getName());
        // nothing answers there: no bridge, no error
        assertTrue(sdk.loadBridgeData("127.0.0.2").toList().toBlocking().single().isEmpty());
    }

    @Test
    public void registrationWaitsForTheLinkButtonAndIsKept() throws Exception {
        sdk.registerOnBridge(sdk.loadBridgeData("127.0.0.1").toBlocking().single(), 10000, recorder());
        await(() -> events.contains("main:registered"));
        assertEquals(Arrays.asList("authenticationRequired", "main:registered"), events);
        assertEquals(1, sdk.getCacheManager().getActiveBridges().size());
        sdk.renameBridge(sdk.getCacheManager().getActiveBridges().get(0), "Upstairs");
        await(() -> bridge.getName().equals("Upstairs") && sdk.getCacheManager().getActiveBridges().get(0).getName().equals("Upstairs"));

        // a new SDK (the next start) knows the bridge; the ping tells the listener, then the cache listeners
        HueSDK next = new HueSDK(RuntimeEnvironment.getApplication());
        next.setBridgePingFinishedListener(active -> events.add("ping:" + active.size()));
        next.addCacheUpdateListener(() -> events.add("cache:" + next.getCacheManager().getAvailableLights().toBlocking().single().size()));
        next.refreshActiveBridgeList();
        // Four events are expected: the two from registration, then one ping and one cache update
        // from the new SDK.
        await(() -> events.size() == 4);
        // The ping listener must run before the cache listeners; the cache holds all four of the
        // bridge's lights.
        assertEquals(Arrays.asList("ping:1", "cache:4"), events.subList(2, 4));
        assertEquals("Upstairs", next.getCacheManager().getActiveBridges().get(0).getName());

        // a bridge that stops answering is no longer active, and the all-lights group goes with it
        bridge.stop();
        next.refreshActiveBridgeList();
        // After the bridge stops, the next refresh adds "ping:0" and a cache event, taking the
        // count to 6.
        await(() -> events.size() == 6);
        assertEquals("ping:0", events.get(4));
        assertTrue(next.getCacheManager().getActiveBridges().isEmpty());
        assertNull(next.getCacheManager().getGroupByUniqueId(CacheManager.ALL_LIGHTS_GROUP_ID).toBlocking().single());
    }

    @Test
    public void registrationTimesOutWithAnError() throws Exception {
        sdk.registerOnBridge(sdk.loadBridgeData("127.0.0.1").toBlocking().single(), 500, recorder());
        await(() -> events.contains("error"));
        assertTrue(sdk.getCacheManager().getActiveBridges().isEmpty());
    }

    @Test
    public void lightCommandsChangeTheBridgesLights() throws Exception {
        register();
        // Light 1 (LCT015) has both xy and ct; light 2 (LTW001) has only ct, so it cannot take xy.
        String color = light("Living room").getUniqueId();
        String ctOnly = light("Kitchen").getUniqueId();
        sdk.toggleLight(color, true);
        await(() -> state("1").getBoolean("on"));
        sdk.setLightBrightness(color, 0.5f, true);
        // A fraction of 0.5 becomes bri 128.
        await(() -> state("1").getInt("bri") == 128);
        sdk.changeLightColor(color, 0xFFFF0000, true);
        // An xy x above 0.6 is what red gives here.
        await(() -> state("1").getString("colormode").equals("xy") && state("1").getJSONArray("xy").getDouble(0) > 0.6);
        sdk.setLightColorTemperature(ctOnly, 4000, true);
        // 4000 K becomes 250 mired, and setting the colour temperature also turns the light on.
        await(() -> state("2").getInt("ct") == 250 && state("2").getBoolean("on"));
        sdk.breathLight(color, false);
        await(() -> state("1").getString("alert").equals("select"));
        sdk.setLightName(color, "Sofa");
        await(() -> bridge.getLight("1").getString("name").equals("Sofa") && light("Sofa") != null);

        // only the lights that are on take the active-lights brightness
        sdk.updateActiveLights(0.1f, null, null, false);
        // Lights 1 and 2 are on at this point, so both take bri 26 from 0.1. Hall (3) is off and
        // keeps 254.
        await(() -> state("1").getInt("bri") == 26 && state("2").getInt("bri") == 26);
        assertEquals(254, state("3").getInt("bri"));

        sdk.toggleLight(color, false);
        await(() -> !state("1").getBoolean("on"));
        // Hall is off here; the default state turns it on at full brightness.
        sdk.setLightToDefault(light("Hall"));
        await(() -> state("3").getBoolean("on") && state("3").getInt("bri") == 254);
        sdk.deleteLight(ctOnly);
        await(() -> bridge.getLight("2") == null && light("Kitchen") == null);
    }

    @Test
    public void groupCommandsChangeTheGroupsLights() throws Exception {
        register();
        BaseGroup all = group(CacheManager.ALL_LIGHTS_GROUP_ID);
        // The all-lights group counts the unreachable Porch light too.
        assertEquals(4, all.getLights().size());
        sdk.toggleGroup(all, true);
        await(() -> state("1").getBoolean("on") && state("2").getBoolean("on") && state("3").getBoolean("on"));
        assertFalse(state("4").getBoolean("on"));

        BaseGroup downstairs = sdk.getCacheManager().getGroups().toBlocking().single().get(0);
        assertEquals("Downstairs", downstairs.getName());
        sdk.setGroupBrightness(downstairs, 0.25f, true);
        // A fraction of 0.25 becomes bri 64.
        await(() -> state("1").getInt("bri") == 64 && state("3").getInt("bri") == 64);
        sdk.changeGroupColorTemperature(downstairs, 2700, true);
        // 2700 K becomes 370 mired on lights 1 and 2. Hall has no ct.
        await(() -> state("1").getInt("ct") == 370 && state("2").getInt("ct") == 370);
        sdk.changeGroupColor(downstairs, 0xFF0000FF, true);
        await(() -> state("1").getString("colormode").equals("xy"));
        // The ct-only Kitchen light rejects xy, so it stays in ct mode.
        assertEquals("ct", state("2").getString("colormode"));
        // A null group must not throw; nothing else is checked.
        sdk.changeGroupColorTemperature(null, 2700, true);

        MultiBridgeGroup created = new MultiBridgeGroup();
        created.setName("Reading");
        created.addLight(light("Living room"));
        created.addLight(light("Hall"));
        sdk.createGroup(created);
        await(() -> bridge.findGroup("Reading") != null && sdk.getCacheManager().getGroups().toBlocking().single().size() == 2);
        // These are the bridge ids of Living room and Hall.
        assertEquals("[\"1\",\"3\"]", bridge.findGroup("Reading").getJSONArray("lights").toString());
    }

    @Test
    public void newLightSearchesAddLights() throws Exception {
        register();
        String serial = sdk.getCacheManager().getActiveBridges().get(0).getSerialNumber();
        sdk.startService();
        List<Integer> counts = new ArrayList<>();
        sdk.addCacheUpdateListener(() -> counts.add(sdk.getCacheManager().getAvailableLights().toBlocking().single().size()));
        sdk.searchForLights(serial);
        await(() -> counts.contains(5));
        sdk.addLightByDeviceId(serial, "ABC123");
        // A second search makes light 6, and it carries the requested device id as its serial.
        await(() -> bridge.getLightCount() == 6 && "ABC123".equals(bridge.getLight("6").getString("serial")));
    }

    @Test
    public void snapshotRecallRestoresEachLightAndSnapshotsAreKept() throws Exception {
        register();
        sdk.toggleLight(light("Living room").getUniqueId(), true);
        sdk.setLightColorTemperature(light("Kitchen").getUniqueId(), 6500, true);
        // 6500 K becomes 154 mired (1,000,000 / 6500 = 153.8, rounded).
        await(() -> light("Living room").isTurnedOn() && light("Kitchen").getCt() == 154);
        SnapshotData snapshot = sdk.createSnapshot("Evening", 3, Arrays.asList(light("Living room"), light("Kitchen"), light("Hall")));

        sdk.toggleGroup(group(CacheManager.ALL_LIGHTS_GROUP_ID), false);
        sdk.setLightColorTemperature(light("Kitchen").getUniqueId(), 2000, false);
        sdk.toggleLight(light("Hall").getUniqueId(), true);
        await(() -> state("2").getInt("ct") == 500 && state("3").getBoolean("on") && !state("1").getBoolean("on"));

        HueSDK next = new HueSDK(RuntimeEnvironment.getApplication());
        SnapshotData stored = next.getCacheManager().getSnapshot(snapshot.getId()).toBlocking().single();
        assertEquals("Evening", stored.getName());
        // Only the lights that were on when the snapshot was taken are listed; Kitchen was turned
        // on by its ct command, and Hall was off.
        assertEquals(Arrays.asList(light("Living room").getUniqueId(), light("Kitchen").getUniqueId()), stored.getTurnedOnLightIds());
        sdk.recallSnapshot(stored);
        // The recall restores each light: 1 and 2 on, Kitchen back at 154 mired, and Hall off
        // again.
        await(() -> state("1").getBoolean("on") && state("2").getBoolean("on") && state("2").getInt("ct") == 154
                && !state("3").getBoolean("on"));

        stored.setName("Night");
        stored.setLights(Collections.singletonList(light("Hall")));
        next.updateSnapshot(stored);
        // Reading through yet another new SDK shows the update was stored, not just held in
        // memory.
        SnapshotData updated = new HueSDK(RuntimeEnvironment.getApplication()).getCacheManager().getSnapshot(snapshot.getId()).toBlocking().single();
        assertEquals("Night", updated.getName());
        assertEquals(1, updated.getLights().size());
        next.deleteSnapshot(stored);
        assertNull(new HueSDK(RuntimeEnvironment.getApplication()).getCacheManager().getSnapshot(snapshot.getId()).toBlocking().single());
    }

    @Test
    public void pollerUpdatesTheCacheOnTheMainThreadInTheSavedOrder() throws Exception {
        register();
        List<String> threads = new ArrayList<>();
        sdk.addCacheUpdateListener(() -> threads.add(Looper.myLooper() == Looper.getMainLooper() ? "main" : "other"));
        sdk.startService();
        assertTrue(sdk.isConnectedToService());
        // At least two updates show the poller ran more than once.
        await(() -> threads.size() >= 2);
        assertFalse(threads.contains("other"));

        List<LightData> lights = sdk.getCacheManager().getAvailableLights().toBlocking().single();
        assertFalse(lights.get(3).isReachable());
        lights.remove(0);
        // Removing from the returned list leaves the cache unchanged, so the test expects a
        // separate list.
        assertEquals(4, sdk.getCacheManager().getAvailableLights().toBlocking().single().size());
        Collections.reverse(lights);
        // The saved order is Porch, Hall, Kitchen; Living room is left out.
        sdk.getCacheManager().saveLightList(lights);
        // kept by the next start; a light the order leaves out follows
        HueSDK next = new HueSDK(RuntimeEnvironment.getApplication());
        next.refreshActiveBridgeList();
        await(() -> next.getCacheManager().getAvailableLights().toBlocking().single().size() == 4);
        List<String> names = new ArrayList<>();
        for (LightData light : next.getCacheManager().getAvailableLights().toBlocking().single()) {
            names.add(light.getName());
        }
        // The light the saved order left out (Living room) comes after the saved ones.
        assertEquals(Arrays.asList("Porch", "Hall", "Kitchen", "Living room"), names);
        // After the reverse, index 0 is Porch.
        assertNotNull(next.getCacheManager().getLightByUniqueId(lights.get(0).getUniqueId()).toBlocking().single());
        assertNull(next.getCacheManager().getLightByUniqueId("unknown").toBlocking().single());
    }
}
