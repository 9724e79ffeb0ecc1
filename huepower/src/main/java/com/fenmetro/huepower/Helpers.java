package com.fenmetro.huepower;

import com.fenmetro.huesdk.data.group.BaseGroup;
import com.fenmetro.huesdk.data.light.LightData;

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
}
