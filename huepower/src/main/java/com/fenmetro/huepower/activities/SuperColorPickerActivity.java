/*
 * An activity that lets the user pick either a colour from a ColorPickerView wheel or a colour
 * temperature from a slider or three preset labels. Each change is sent to the light, group and/or
 * active lights named in the launching intent as soon as it is made. Every listener writes the
 * last choice into the shared fields type and currentColor, and the Done menu item returns those
 * to the caller with RESULT_OK. The toolbar's up button instead re-sends the colour the activity
 * was opened with and finishes with RESULT_CANCELED. The temperature controls are enabled only
 * while the wheel's colour is one of the values in colorRing.
 */
package com.fenmetro.huepower.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.flask.colorpicker.ColorPickerView;
import com.flask.colorpicker.OnColorSelectedListener;
import com.fenmetro.huepower.HUEApplication;
import com.fenmetro.huepower.Helpers;
import com.fenmetro.huepower.R;
import com.fenmetro.huepower.utils.ColorType;
import com.fenmetro.huepower.view.ColorTemperatureSlider;
import com.fenmetro.huesdk.HueSDK;
import com.fenmetro.huesdk.data.group.BaseGroup;
import com.fenmetro.huesdk.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SuperColorPickerActivity extends AppCompatActivity {

    /**
     * One item id shared by onCreateOptionsMenu, which adds the item, and onOptionsItemSelected,
     * which matches it.
     */
    private static final int MENU_DONE = Menu.FIRST;

    private Toolbar toolbar;
    private HueSDK hueSDK;

    private ColorPickerView flower;
    private ColorTemperatureSlider colorTemperatureSlider;
    private TextView title;
    private TextView warm;
    private TextView neutral;
    private TextView cold;

    /**
     * Built from the "type" and "initialColor" extras and never reassigned, so it keeps the
     * starting choice that the up button restores.
     */
    private ColorType colorType;
    private String lightId;
    private String groupId;
    private BaseGroup group;

    /**
     * Type tags compared against the "type" extra, written into type by the listeners, and handed
     * back in the result intent.
     */
    private final String RGB = "RGB";
    private final String CT = "CT";

    private Logger logger = Logger.create(SuperColorPickerActivity.class);

    private boolean isActiveLights;

    /**
     * Starts at -1 so that the first slider update always differs and is applied.
     */
    private int previousValue = -1;

    /**
     * Integer colour values compared with contains against the wheel's selected colour to decide
     * whether the temperature controls are usable.
     */
    private List<Integer> colorRing;

    /**
     * Last applied value and its tag; the wheel, slider and preset listeners overwrite both, and
     * Done returns them.
     */
    private int currentColor;
    private String type;
    private boolean isEdit;
    private int editPosition;
    /**
     * Stays 0, the int default, when the type is neither RGB nor CT; 0 is not in colorRing, so the
     * slider starts inactive in that case.
     */
    private int initialColor;
    private boolean ctOnly;

    public SuperColorPickerActivity() {
        colorRing = new ArrayList<>();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_super_color_picker);

        flower = (ColorPickerView) findViewById(R.id.flower);
        colorTemperatureSlider = (ColorTemperatureSlider) findViewById(R.id.color_temperature_slider);
        title = (TextView) findViewById(R.id.slider_title);
        warm = (TextView) findViewById(R.id.warm);
        neutral = (TextView) findViewById(R.id.neutral);
        cold = (TextView) findViewById(R.id.cold);
        // Must run before the colorRing.contains check further down, and after title, warm,
        // neutral and cold are found, because that check calls activateSlider or inactivateSlider,
        // which colour those views.
        colorRingInit();

        toolbar = (Toolbar) findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);

        hueSDK = HUEApplication.getInstance().getSdk();

        // Returning here means no listeners are registered and none of the intent extras are read.
        if (hueSDK == null) {
            finish();
            return;
        }

        if (toolbar != null && getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(R.string.title_color_picker);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // If the activity was opened without a type, this handler does nothing, so the
                    // up button neither reverts nor closes the screen.
                    if (colorType != null && !Helpers.isStringEmpty(colorType.getType())) {
                        if (!Helpers.isStringEmpty(lightId)) {
                            if (colorType.getType().equals(RGB)) {
                                hueSDK.changeLightColor(lightId, colorType.getValue(), true);
                            } else if (colorType.getType().equals(CT)) {
                                hueSDK.setLightColorTemperature(lightId, colorType.getValue(), true);
                            }
                        }
                        // The group is applied only once the asynchronous lookup below has filled
                        // in group.
                        if (!Helpers.isStringEmpty(groupId) && group != null) {
                            if (colorType.getType().equals(RGB)) {
                                hueSDK.changeGroupColor(group, colorType.getValue(), true);
                            } else if (colorType.getType().equals(CT)) {
                                hueSDK.changeGroupColorTemperature(group, colorType.getValue(), true);
                            }
                        }
                        if (isActiveLights) {
                            if (colorType.getType().equals(RGB)) {
                                hueSDK.updateActiveLights(null, null, colorType.getValue(), false);
                            } else if (colorType.getType().equals(CT)) {
                                hueSDK.changeActiveLightsColorTemperature(colorType.getValue());
                            }
                        }
                        // Cancelled rather than OK, so the caller ignores type and currentColor
                        // after the revert above.
                        setResult(RESULT_CANCELED);
                        finish();
                    }
                }
            });
        }

        // Missing extras give a null type and a value of -1.
        colorType = new ColorType(getIntent().getStringExtra("type"), getIntent().getIntExtra("initialColor", -1));

        ctOnly = getIntent().getBooleanExtra("ctOnly", false);

        // When the type is empty, type stays null until a listener sets it, so Done would return a
        // null "type".
        if (!Helpers.isStringEmpty(colorType.getType()))
            type = colorType.getType();

        findViewById(R.id.color_temperature_add_ll_container).setVisibility(ctOnly ? View.VISIBLE : View.GONE);

        // For example, a CT value of 4000 sets initialColor to -1 and moves the slider thumb to
        // 4000; -1 is in colorRing, so the slider is then activated.
        if (RGB.equals(colorType.getType())) {
            initialColor = colorType.getValue();
        } else if (CT.equals(colorType.getType())) {
            initialColor = -1;
            colorTemperatureSlider.setThumbPosition(colorType.getValue());
        }

        // Seeds the value that Done returns when the user changes nothing.
        currentColor = colorType.getValue();

        if (colorRing.contains(initialColor)) {
            activateSlider();
        } else {
            inactivateSlider();
        }

        lightId = getIntent().getStringExtra("lightId");
        groupId = getIntent().getStringExtra("groupId");
        isActiveLights = getIntent().getBooleanExtra("isActiveLights", false);

        isEdit = getIntent().getBooleanExtra("isEdit", false);
        if (isEdit)
            editPosition = getIntent().getIntExtra("editPosition", -1);

        // Looked up off the main thread, with the result delivered on the main thread; until it
        // arrives, the wheel and up-button paths skip the group.
        if (!Helpers.isStringEmpty(groupId)) {
            hueSDK.getCacheManager().getGroupByUniqueId(groupId)
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<BaseGroup>() {
                        @Override
                        public void call(BaseGroup baseGroup) {
                            group = baseGroup;
                        }
                    });
        }

        flower.addOnColorSelectedListener(new OnColorSelectedListener() {
            @Override
            public void onColorSelected(int selectedColor) {
                // Choosing a wheel colour outside colorRing greys out and inactivates the
                // temperature controls.
                if (colorRing.contains(selectedColor)) {
                    activateSlider();
                } else {
                    inactivateSlider();
                }
                logger.debug("color: %d", selectedColor);
                currentColor = selectedColor;
                // Marks the result as a wheel colour, so a later Done reports RGB even if CT was
                // chosen earlier.
                type = RGB;
                if (!Helpers.isStringEmpty(lightId)) {
                    hueSDK.changeLightColor(lightId, selectedColor, true);
                }
                if (!Helpers.isStringEmpty(groupId) && group != null) {
                    hueSDK.changeGroupColor(group, selectedColor, true);
                }
                if (isActiveLights) {
                    hueSDK.updateActiveLights(null, null, selectedColor, false);
                }
            }
        });
        // Called after the listener is added, with initialColor (-1 for CT) as the wheel's
        // starting colour.
        flower.setInitialColor(initialColor, false);

        colorTemperatureSlider.setAutoFireInterval(750L);
        colorTemperatureSlider.setValueListener(new ColorTemperatureSlider.ValueListener() {
            @Override
            public void onValueUpdate(float value) {
                // The float is truncated before comparing, so updates of 3000.7 and then 3000.2
                // both give 3000, and the second is skipped without sending anything.
                if (previousValue != (int) value) {
                    previousValue = (int) value;
                    currentColor = previousValue;
                    type = CT;
                    if (!Helpers.isStringEmpty(lightId)) {
                        hueSDK.setLightColorTemperature(lightId, (int) value, true);
                    }
                    if (!Helpers.isStringEmpty(groupId)) {
                        // Unlike the wheel listener, this only checks groupId, so group may still
                        // be null if the lookup has not finished yet.
                        hueSDK.changeGroupColorTemperature(group, (int) value, true);
                    }
                    if (isActiveLights) {
                        hueSDK.changeActiveLightsColorTemperature((int) value);
                    }
                }
            }

            @Override
            public void onStartTracking() {

            }

            @Override
            public void onStopTracking() {

            }
        });

        warm.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Presets are ignored while the slider is inactive, that is while the
                        // wheel colour is outside colorRing.
                        if (!colorTemperatureSlider.isInactive()) {
                            currentColor = 2700;
                            type = CT;
                            // Moves the thumb so the slider matches the preset value that is sent
                            // next.
                            colorTemperatureSlider.setThumbPosition(2700);
                            if (!Helpers.isStringEmpty(lightId)) {
                                hueSDK.setLightColorTemperature(lightId, 2700, true);
                            }
                            if (!Helpers.isStringEmpty(groupId)) {
                                hueSDK.changeGroupColorTemperature(group, 2700, true);
                            }
                            if (isActiveLights) {
                                hueSDK.changeActiveLightsColorTemperature(2700);
                            }
                        }
                    }
                }
        );

        neutral.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!colorTemperatureSlider.isInactive()) {
                            // Same flow as the warm preset, using the value 4000.
                            currentColor = 4000;
                            type = CT;
                            colorTemperatureSlider.setThumbPosition(4000);
                            if (!Helpers.isStringEmpty(lightId)) {
                                hueSDK.setLightColorTemperature(lightId, 4000, true);
                            }
                            if (!Helpers.isStringEmpty(groupId)) {
                                hueSDK.changeGroupColorTemperature(group, 4000, true);
                            }
                            if (isActiveLights) {
                                hueSDK.changeActiveLightsColorTemperature(4000);
                            }
                        }
                    }
                }
        );

        cold.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (!colorTemperatureSlider.isInactive()) {
                            // Same flow as the warm preset, using the value 6000.
                            currentColor = 6000;
                            type = CT;
                            colorTemperatureSlider.setThumbPosition(6000);
                            if (!Helpers.isStringEmpty(lightId)) {
                                hueSDK.setLightColorTemperature(lightId, 6000, true);
                            }
                            if (!Helpers.isStringEmpty(groupId)) {
                                hueSDK.changeGroupColorTemperature(group, 6000, true);
                            }
                            if (isActiveLights) {
                                hueSDK.changeActiveLightsColorTemperature(6000);
                            }
                        }
                    }
                }
        );
    }

    /**
     * Called from onCreate and from the wheel listener whenever the current colour is not in
     * colorRing.
     */
    private void inactivateSlider() {
        // Disabling buttons and bars
        colorTemperatureSlider.inactivate();
        // Greying texts
        title.setTextColor(getResources().getColor(R.color.secondary_text));
        warm.setTextColor(getResources().getColor(R.color.secondary_text));
        neutral.setTextColor(getResources().getColor(R.color.secondary_text));
        cold.setTextColor(getResources().getColor(R.color.secondary_text));

    }

    /**
     * Counterpart of inactivateSlider; restores white text and reactivates the slider.
     */
    private void activateSlider() {
        // Enabling buttons and bars
        colorTemperatureSlider.activate();
        // Bringing text colors back
        title.setTextColor(Color.WHITE);
        warm.setTextColor(Color.WHITE);
        neutral.setTextColor(Color.WHITE);
        cold.setTextColor(Color.WHITE);
    }

    // Colors of the picker for which the color temperature slider is enabled
    private void colorRingInit() {
        // -1 is listed, which is also the initialColor used for CT, so opening in CT mode starts
        // with the slider active.
        colorRing.add(-1);
        colorRing.add(-726785);
        colorRing.add(-5889);
        colorRing.add(-5900);
        colorRing.add(-5912);
        colorRing.add(-24);
        colorRing.add(-2840);
        colorRing.add(-720920);
        colorRing.add(-1507352);
        colorRing.add(-1507340);
        colorRing.add(-1507329);
        colorRing.add(-1510145);
        colorRing.add(-1513217);
        colorRing.add(-1912321);
        colorRing.add(-1060353);
        colorRing.add(-142849);
        colorRing.add(-11802);
        colorRing.add(-11788);
        colorRing.add(-11816);
        colorRing.add(-6447);
        colorRing.add(-10031);
        colorRing.add(-131119);
        colorRing.add(-2863);
        colorRing.add(-1048623);
        colorRing.add(-1900591);
        colorRing.add(-2818095);
        colorRing.add(-3014691);
        colorRing.add(-3014677);
        colorRing.add(-3014663);
        colorRing.add(-3016193);
        colorRing.add(-3019777);
        colorRing.add(-3023361);
        colorRing.add(-2829825);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Shown always as an action icon; selecting it is handled by the MENU_DONE case below.
        menu.add(Menu.NONE, MENU_DONE, Menu.NONE, R.string.done)
                .setIcon(R.drawable.ic_done_white_24dp)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_DONE:
                Intent intent = new Intent();
                intent.putExtra("type", type);
                intent.putExtra("currentColor", currentColor);
                // editPosition is forwarded only in edit mode and only when the extra was present,
                // since -1 is its missing-value default.
                if (isEdit && editPosition != -1)
                    intent.putExtra("editPosition", editPosition);
                setResult(RESULT_OK, intent);
                finish();
                break;
        }
        // Reached after finish() as well, so the superclass still sees every item, including the
        // up button, which is handled by the toolbar listener.
        return super.onOptionsItemSelected(item);
    }
}
