package com.fenmetro.huepower;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.apps.stubs.bridge.BridgeStandIn;
import com.fenmetro.huepower.activities.SplashScreen;
import com.fenmetro.huesdk.HueSDK;
import com.fenmetro.huesdk.OnRegisterOnBridgeListener;
import com.fenmetro.huesdk.data.bridge.BridgeData;
import com.fenmetro.huesdk.data.light.LightData;

import org.json.JSONObject;
import org.junit.rules.ExternalResource;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.time.Duration;
import java.util.concurrent.Callable;

import stubs.splashconfig.SplashConfigServer;

/**
 * What the huepower tests share: the bridge and splash-config stand-ins on loopback with the app
 * pointed at them, the device's Wi-Fi, waiting for the SDK's threads, and following the screens.
 */
public final class HueTestSupport extends ExternalResource {
    public BridgeStandIn bridge;
    public SplashConfigServer config;

    @Override
    protected void before() throws IOException {
        bridge = BridgeStandIn.start();
        config = SplashConfigServer.start();
        HueSDK.setBridgePort(bridge.getPort());
        HueSDK.setDiscoveryUrl(bridge.getDiscoveryUrl());
        HueSDK.setPollInterval(300);
        System.setProperty(SplashScreen.CONFIG_URL_PROPERTY, config.baseUrl());
        setWifi(true);
    }

    @Override
    protected void after() {
        if (HUEApplication.getInstance().getSdk() != null) {
            HUEApplication.getInstance().getSdk().stopService();
        }
        bridge.stop();
        config.stop();
    }

    /**
     * Links the stand-in bridge as the bridge search would (its link button already pressed) and
     * waits until its lights are in the SDK's cache.
     */
    public HueSDK link() throws Exception {
        return link(bridge, "127.0.0.1");
    }

    /** Links the bridge at this address, as {@link #link()} does. */
    public static HueSDK link(BridgeStandIn bridge, String address) throws Exception {
        HUEApplication.getInstance().initSdk();
        final HueSDK sdk = HUEApplication.getInstance().getSdk();
        final BridgeData data = sdk.loadBridgeData(address).toBlocking().first();
        bridge.pressLinkButton();
        final boolean[] registered = new boolean[1];
        sdk.registerOnBridge(data, 30000, new OnRegisterOnBridgeListener() {
            @Override
            public void onRegistered(String username) {
                registered[0] = true;
            }

            @Override
            public void onAuthenticationRequired() {
            }

            @Override
            public void onError() {
            }
        });
        waitFor("the registration", () -> {
            for (LightData light : sdk.getCacheManager().getAvailableLights().toBlocking().first()) {
                if (registered[0] && light.getBridgeSerial().equals(data.getSerialNumber())) {
                    return sdk.getCacheManager().getActiveBridges().contains(data);
                }
            }
            return false;
        });
        return sdk;
    }

    /** The light of the stand-in bridge as the bridge holds it now. */
    public JSONObject light(String id) throws Exception {
        return bridge.getLight(id);
    }

    /** The app's id of the stand-in's light with this number. */
    public static String lightId(String number) {
        for (LightData light : HUEApplication.getInstance().getSdk().getCacheManager().getAvailableLights().toBlocking().first()) {
            if (light.getLightId().equals(number)) {
                return light.getUniqueId();
            }
        }
        throw new AssertionError("no light " + number);
    }

    /** The dialog shown last. */
    @SuppressWarnings("unchecked")
    public static <T extends Dialog> T dialog() {
        idle();
        return (T) ShadowDialog.getLatestDialog();
    }

    /** The row at this position of a list, once the list has laid it out. */
    public static View row(final RecyclerView list, final int position) throws Exception {
        waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The first view of this type below the root. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return (T) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Turns the device's Wi-Fi connection on or off, and tells the app as the system would. */
    public static void setWifi(boolean connected) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
                connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    /** Runs what the main looper has due within the next few milliseconds. */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
    }

    /** Runs the main looper until the condition holds (the SDK works on its own threads). */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /** Waits for the activity to start another one, and brings that one up. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(final Activity from, Class<T> expected) throws Exception {
        final Intent[] started = new Intent[1];
        waitFor(expected.getSimpleName() + " to start", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                started[0] = shadowOf(from).getNextStartedActivity();
                return started[0] != null;
            }
        });
        assertNotNull(started[0]);
        if (!started[0].getComponent().getClassName().equals(expected.getName())) {
            fail("started " + started[0].getComponent().getClassName() + ", not " + expected.getName());
        }
        return Robolectric.buildActivity(expected, started[0]).setup().get();
    }

    /** True when a visible view of the activity shows exactly this text. */
    public static boolean shows(Activity activity, String text) {
        return shows(activity.getWindow().getDecorView(), text);
    }

    public static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (shows(group.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }
}
