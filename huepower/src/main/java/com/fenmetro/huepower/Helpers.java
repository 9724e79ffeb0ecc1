package com.fenmetro.huepower;

import android.app.Activity;

import com.fenmetro.huesdk.HueSDK;
import com.fenmetro.huesdk.data.group.BaseGroup;
import com.fenmetro.huesdk.data.light.LightData;
import com.fenmetro.huesdk.data.snapshot.SnapshotData;

public final class Helpers {

    private Helpers() {
    }

    public static boolean isStringEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /**
     * True when a light of the group can't be reached.
     */
    public static boolean groupHasInactiveLight(BaseGroup group) {
        for (LightData light : group.getLights()) {
            if (!light.isReachable()) {
                return true;
            }
        }
        return false;
    }

    /** Backing out of the colour picker (RESULT_CANCELED) puts the lights back as they were when it opened. */
    public static void restoreAfterColorPicker(int resultCode, SnapshotData lightsBefore) {
        HueSDK hueSDK = HUEApplication.getInstance().getSdk();
        if (resultCode == Activity.RESULT_CANCELED && lightsBefore != null && hueSDK != null) {
            hueSDK.recallSnapshot(lightsBefore);
        }
    }
}
