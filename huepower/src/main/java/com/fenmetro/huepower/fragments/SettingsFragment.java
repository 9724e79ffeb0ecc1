/*
 * Loads the preference list from its XML resource and opens an activity for each of four
 * preference keys. Any other key is left to the default handling.
 */
package com.fenmetro.huepower.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceScreen;

import com.fenmetro.huepower.R;
import com.fenmetro.huepower.activities.AboutActivity;
import com.fenmetro.huepower.activities.BridgeRenameActivity;
import com.fenmetro.huepower.activities.BridgeSearchActivity;
import com.fenmetro.huepower.activities.LightSearchActivity;

/**
 * The settings list: the bridge search (with its back arrow, since it is opened from here), the
 * search for new lights, the bridge rename and About.
 */
public class SettingsFragment extends PreferenceFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.fragment_settings);
    }

    @Override
    public boolean onPreferenceTreeClick(PreferenceScreen preferenceScreen, Preference preference) {
        Intent intent;
        // These keys must match those of the preferences in R.xml.fragment_settings; a preference
        // with a different key opens nothing here.
        switch (preference.getKey()) {
            case "bridge_search":
                intent = new Intent(getActivity(), BridgeSearchActivity.class);
                // The bridge search reads this flag to show its back arrow.
                intent.putExtra("showBackButton", true);
                break;
            case "light_search":
                intent = new Intent(getActivity(), LightSearchActivity.class);
                break;
            case "bridge_rename":
                intent = new Intent(getActivity(), BridgeRenameActivity.class);
                break;
            case "about":
                intent = new Intent(getActivity(), AboutActivity.class);
                break;
            default:
                // Keys that are not handled here go to the default handling, and its result is
                // passed back.
                return super.onPreferenceTreeClick(preferenceScreen, preference);
        }
        startActivity(intent);
        // Returning true marks the click as handled.
        return true;
    }
}
