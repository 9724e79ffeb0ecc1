package com.fenmetro.huepower;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.fenmetro.huesdk.HueSDK;

/**
 * The application: holds the one HueSDK (made by initSdk) and the default preferences, and tells
 * the screens when the device's Wi-Fi connection comes or goes with the "WIFI_CHANGED" broadcast
 * (boolean extra "STATE").
 */
public class HUEApplication extends Application {

    private static HUEApplication instance;

    private HueSDK hueSDK;
    private Boolean wifiConnected;

    public static HUEApplication getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onConnectivityChanged();
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Creates the SDK and starts its service once; later calls keep the running one.
     */
    public void initSdk() {
        if (hueSDK == null) {
            hueSDK = new HueSDK(this);
            hueSDK.startService();
        }
    }

    public HueSDK getSdk() {
        return hueSDK;
    }

    public SharedPreferences getDefaultSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    private void onConnectivityChanged() {
        NetworkInfo wifi = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean connected = wifi != null && wifi.isConnected();
        if (wifiConnected == null || wifiConnected != connected) {
            wifiConnected = connected;
            sendBroadcast(new Intent("WIFI_CHANGED").setPackage(getPackageName()).putExtra("STATE", connected));
        }
    }
}
