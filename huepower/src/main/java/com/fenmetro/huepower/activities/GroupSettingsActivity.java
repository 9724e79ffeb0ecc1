/*
 * Shows one group's name and lights, loaded from the SDK cache off the main thread, and opens the
 * colour picker for that group after snapshotting its lights. The group's id comes from the
 * "uniqueId" extra and is passed on to the picker as "groupId". The picker's result goes to
 * Helpers.restoreAfterColorPicker, which recalls the snapshot only when the picker was cancelled.
 */
package com.fenmetro.huepower.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.fenmetro.huepower.HUEApplication;
import com.fenmetro.huepower.Helpers;
import com.fenmetro.huepower.R;
import com.fenmetro.huesdk.HueSDK;
import com.fenmetro.huesdk.data.group.BaseGroup;
import com.fenmetro.huesdk.data.light.LightData;
import com.fenmetro.huesdk.data.snapshot.SnapshotData;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The group named by the "uniqueId" extra: its name and lights, and the way to the colour picker,
 * which colours the whole group. Backing out of the picker puts the group's lights back as they
 * were when it opened.
 */
public class GroupSettingsActivity extends AppCompatActivity {

    private static final int REQUEST_COLOR = 1;
    /**
     * The group's lights as cached when the picker was last opened, replaced on each open. It
     * stays null when the group couldn't be found, so a cancel then restores nothing.
     */
    private SnapshotData lightsBeforePicker;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_settings);

        final HueSDK hueSDK = HUEApplication.getInstance().getSdk();
        // Without an SDK there is no cache to read, so the screen closes before any view or
        // listener is set up.
        if (hueSDK == null) {
            finish();
            return;
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        final String groupId = getIntent().getStringExtra("uniqueId");
        final TextView lightsText = (TextView) findViewById(R.id.groupSettingsLights);
        // The lookup runs on a new thread and its result is applied on the main thread, so the
        // title and light list appear after onCreate has returned.
        hueSDK.getCacheManager().getGroupByUniqueId(groupId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseGroup>() {
                    @Override
                    public void call(BaseGroup group) {
                        // An unknown group id closes the screen.
                        if (group == null) {
                            finish();
                            return;
                        }
                        getSupportActionBar().setTitle(group.getName());
                        StringBuilder names = new StringBuilder();
                        for (LightData light : group.getLights()) {
                            names.append(light.getName()).append('\n');
                        }
                        // trim drops the last newline: lights Desk and Lamp build "Desk\nLamp\n",
                        // which is shown as "Desk\nLamp".
                        lightsText.setText(names.toString().trim());
                    }
                });

        findViewById(R.id.groupSettingsColor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GroupSettingsActivity.this, SuperColorPickerActivity.class);
                intent.putExtra("groupId", groupId);
                intent.putExtra("type", "RGB");
                intent.putExtra("initialColor", Color.WHITE);
                // Reads the group again, blocking the UI thread, so the snapshot reflects its
                // lights at the moment the picker opens rather than when the screen was created.
                BaseGroup group = hueSDK.getCacheManager().getGroupByUniqueId(groupId).toBlocking().single();
                lightsBeforePicker = group == null ? null : new SnapshotData(groupId, group.getName(), 0, group.getLights());
                startActivityForResult(intent, REQUEST_COLOR);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Helpers.restoreAfterColorPicker(resultCode, lightsBeforePicker);
    }
}
