package com.fenmetro.huepower.adapters;

import android.content.Context;

import com.fenmetro.huepower.activities.MainActivity;
import com.fenmetro.huesdk.data.light.LightData;

/**
 * The bottom sheet of a light on the Lights tab: "Rearrange" starts the lights' drag mode.
 */
public class LightBottomSheetAdapter extends RearrangeSheetAdapter {

    private final Context context;

    public LightBottomSheetAdapter(Context context, LightsAdapter lightsAdapter, int position, LightData light) {
        this.context = context;
    }

    @Override
    void onRearrange() {
        ((MainActivity) context).setLightDragMode(true);
    }
}
