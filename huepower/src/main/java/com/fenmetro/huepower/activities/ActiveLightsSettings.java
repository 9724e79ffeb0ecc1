package com.fenmetro.huepower.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;

import com.fenmetro.huepower.R;

/**
 * The active lights (the lights that are on): leads to the colour picker, which then colours all
 * of them.
 */
public class ActiveLightsSettings extends AppCompatActivity {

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
                startActivity(intent);
            }
        });
    }
}
