/*
 * Lets the user open the colour picker for the active lights, first recording how the cached
 * lights look so a cancel can undo the picker's changes. The toolbar's up arrow only finishes the
 * screen. The picker's result goes to Helpers.restoreAfterColorPicker, which recalls the recording
 * only when the picker was cancelled.
 */
package com.fenmetro.huepower.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.fenmetro.huepower.HUEApplication;
import com.fenmetro.huepower.Helpers;
import com.fenmetro.huepower.R;
import com.fenmetro.huesdk.HueSDK;
import com.fenmetro.huesdk.data.snapshot.SnapshotData;

/**
 * The active lights (the lights that are on): leads to the colour picker, which then colours all
 * of them. Backing out of the picker puts the lights back as they were when it opened.
 */
public class ActiveLightsSettings extends AppCompatActivity {

    private static final int REQUEST_COLOR = 1;
    /**
     * The cache's available lights as they were when the picker was last opened. It is null until
     * then, or when there was no SDK, and in that case a cancel changes nothing.
     */
    private SnapshotData lightsBeforePicker;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_active_lights_settings);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.active_lights);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.activeLightsColor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ActiveLightsSettings.this, SuperColorPickerActivity.class);
                intent.putExtra("isActiveLights", true);
                intent.putExtra("type", "RGB");
                intent.putExtra("initialColor", Color.WHITE);
                // This is taken before startActivityForResult so it holds the state from before
                // the picker changes anything. single() blocks the UI thread until the cache emits
                // its one list.
                HueSDK hueSDK = HUEApplication.getInstance().getSdk();
                lightsBeforePicker = hueSDK == null ? null : new SnapshotData("active-lights", null, 0,
                        hueSDK.getCacheManager().getAvailableLights().toBlocking().single());
                startActivityForResult(intent, REQUEST_COLOR);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result arrives here whatever its request code. The lights are recalled only on
        // RESULT_CANCELED, and only when both a snapshot and an SDK exist.
        Helpers.restoreAfterColorPicker(resultCode, lightsBeforePicker);
    }
}
