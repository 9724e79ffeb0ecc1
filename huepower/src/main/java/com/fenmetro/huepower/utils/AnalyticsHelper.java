package com.fenmetro.huepower.utils;

import android.os.Bundle;
import android.util.Log;

/**
 * Wraps the analytics service, which isn't here: a plain stand-in that logs each event.
 */
public final class AnalyticsHelper {
    private static final String TAG = "AnalyticsHelper";

    private AnalyticsHelper() {
    }

    public static void appStart() {
        Log.i(TAG, "app_start");
    }

    public static void pageView(String page) {
        Log.i(TAG, "page_view " + page);
    }

    public static void pageView(String page, Bundle params) {
        Log.i(TAG, "page_view " + page + " " + params);
    }

    public static void logClick(String event) {
        Log.i(TAG, "click " + event);
    }
}
