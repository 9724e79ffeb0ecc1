package com.google.android.apps.analytics;

import android.content.Context;

/**
 * A stand-in for the legacy Google Analytics tracker, which no registry serves: it has only the
 * members the apps call, keeps one session open or closed, and sends nothing anywhere.
 */
public class GoogleAnalyticsTracker {
    private static final GoogleAnalyticsTracker INSTANCE = new GoogleAnalyticsTracker();

    private String accountId;

    public static GoogleAnalyticsTracker getInstance() {
        return INSTANCE;
    }

    public void startNewSession(String accountId, Context context) {
        this.accountId = accountId;
    }

    public boolean setCustomVar(int index, String name, String value) {
        return accountId != null;
    }

    public void trackPageView(String path) {
    }

    public void trackEvent(String category, String action, String label, int value) {
    }

    public boolean dispatch() {
        return accountId != null;
    }

    public void stopSession() {
        accountId = null;
    }
}
