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
import com.fenmetro.huepower.R;
import com.fenmetro.huesdk.HueSDK;
import com.fenmetro.huesdk.data.group.BaseGroup;
import com.fenmetro.huesdk.data.light.LightData;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The group named by the "uniqueId" extra: its name and lights, and the way to the colour picker,
 * which colours the whole group.
 */
public class GroupSettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_settings);

        HueSDK hueSDK = HUEApplication.getInstance().getSdk();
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
        hueSDK.getCacheManager().getGroupByUniqueId(groupId)
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<BaseGroup>() {
                    @Override
                    public void call(BaseGroup group) {
                        if (group == null) {
                            finish();
                            return;
                        }
                        getSupportActionBar().setTitle(group.getName());
                        StringBuilder names = new StringBuilder();
                        for (LightData light : group.getLights()) {
                            names.append(light.getName()).append('\n');
                        }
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
                startActivity(intent);
            }
        });
    }
}
