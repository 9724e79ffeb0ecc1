package com.fenmetro.huesdk;

import com.fenmetro.huesdk.data.bridge.BridgeData;

import java.util.List;

/** Told on the main thread when HueSDK.refreshActiveBridgeList has pinged every registered bridge. */
public interface BridgePingFinishedListener {
    void onFinish(List<BridgeData> activeBridges);
}
