package com.fenmetro.huepower;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.apps.stubs.bridge.BridgeStandIn;
import com.fenmetro.huesdk.HueSDK;
import com.fenmetro.huesdk.OnRegisterOnBridgeListener;
import com.fenmetro.huesdk.data.bridge.BridgeData;

import org.json.JSONObject;

import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Test support for the groups, snapshots and settings tests: the bridge stand-in on loopback,
 * linked to the app's SDK as the bridge search would link it, and the waits and look-ups the
 * tests share.
 */
final class LinkedBridge {

    final BridgeStandIn bridge;
    final HueSDK sdk;

    private LinkedBridge(BridgeStandIn bridge, HueSDK sdk) {
        this.bridge = bridge;
        this.sdk = sdk;
    }

    static LinkedBridge start() throws Exception {
        BridgeStandIn bridge = BridgeStandIn.start();
        HueSDK.setBridgePort(bridge.getPort());
        HueSDK.setDiscoveryUrl(bridge.getDiscoveryUrl());
        HUEApplication.getInstance().initSdk();
        HueSDK sdk = HUEApplication.getInstance().getSdk();
        BridgeData bridgeData = sdk.loadBridgeData("127.0.0.1").toBlocking().single();
        bridge.pressLinkButton();
        final boolean[] registered = {false};
        sdk.registerOnBridge(bridgeData, 30000L, new OnRegisterOnBridgeListener() {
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
        waitFor(() -> registered[0]);
        sdk.refreshActiveBridgeList();
        waitFor(() -> !sdk.getCacheManager().getAvailableLights().toBlocking().single().isEmpty());
        return new LinkedBridge(bridge, sdk);
    }

    void stop() {
        sdk.stopService();
        bridge.stop();
    }

    /** The bridge's state of one light ({"on","bri","xy",...}). */
    JSONObject lightState(String id) throws Exception {
        return bridge.getLight(id).getJSONObject("state");
    }

    /** Runs the main looper until the condition holds, for 10 s at most. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) return;
            if (System.currentTimeMillis() > end) throw new AssertionError("condition not met in 10 s");
            Thread.sleep(20);
        }
    }

    /** The view under root that shows exactly this text, or null. */
    static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The row (a direct child of the list) that shows this text, or null. */
    static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        return null;
    }

    /** A finger put down and lifted at (x, y) of the view. */
    static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }
}
