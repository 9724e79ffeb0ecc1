package com.fenmetro.huesdk;

/** Callbacks of HueSDK.registerOnBridge, on the main thread. */
public interface OnRegisterOnBridgeListener {
    void onRegistered(String username);

    /** The bridge waits for its link button to be pressed. */
    void onAuthenticationRequired();

    void onError();
}
