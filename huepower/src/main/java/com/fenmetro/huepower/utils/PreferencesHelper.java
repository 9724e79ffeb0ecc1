/*
 * Stores one flag, whether the create-snapshot tutorial has been shown, in the default shared
 * preferences; from(context) wraps them and the two accessors read or write the key.
 */
package com.fenmetro.huepower.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * The app's one-time flags, kept in the default preferences.
 */
public class PreferencesHelper {
    private static final String CREATE_SNAPSHOT_TUTORIAL_SHOWN = "createSnapshotTutorialShown";

    private final SharedPreferences preferences;

    private PreferencesHelper(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Each call builds a new wrapper over the same default preferences, so every instance sees the
     * same values.
     */
    public static PreferencesHelper from(Context context) {
        return new PreferencesHelper(PreferenceManager.getDefaultSharedPreferences(context));
    }

    public boolean isCreateSnapshotTutorialShown() {
        // Returns false until the flag has been written once.
        return preferences.getBoolean(CREATE_SNAPSHOT_TUTORIAL_SHOWN, false);
    }

    public void setCreateSnapshotTutorialShown(boolean shown) {
        // apply() updates the in-memory value at once and writes to disk in the background.
        preferences.edit().putBoolean(CREATE_SNAPSHOT_TUTORIAL_SHOWN, shown).apply();
    }
}
