package com.fenmetro.huesdk;

/** Told on the main thread when the SDK's background service starts or stops. */
public interface ServiceConnectionListener {
    void onConnectedToService();

    void onDisconnectedFromService();
}
