/*
 * Runs a search for new lights on a connected bridge and shows progress and the count of lights
 * found. onCreate gets the SDK from the application, registers a cache listener and opens a dialog
 * to choose automatic search or search by serial number. Either path snapshots the currently
 * available lights, picks a bridge (asking when several are active), starts the SDK search and
 * posts ProgressUpdater ticks that fill the circular bar over SEARCH_DURATION. The cache listener,
 * the search methods and the ticker share searchIsRunning, startingLightCount and foundLightList,
 * so a search must snapshot those before setting searchIsRunning. The buttons stay grey and
 * unclickable until a new light appears or the bar is full.
 */
package com.fenmetro.huepower.activities;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmetro.huepower.R;
import com.fenmetro.huepower.HUEApplication;
import com.fenmetro.huepower.Helpers;
import com.fenmetro.huepower.utils.AnalyticsHelper;
import com.fenmetro.huesdk.HueSDK;
import com.fenmetro.huesdk.cache.CacheUpdateListener;
import com.fenmetro.huesdk.data.bridge.BridgeData;
import com.fenmetro.huesdk.data.light.LightData;
import com.fenmetro.huesdk.utils.Logger;

import info.abdolahi.CircularMusicProgressBar;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class LightSearchActivity extends AppCompatActivity {

    //region Constants

    // How long to search before showing finish buttons
    public static final long SEARCH_DURATION = 60000;

    //endregion

    //region ProgressUpdater

    private class ProgressUpdater implements Runnable {

        // Delay between increments, 1 second
        private static final long DELAY_MS = 1000;
        /**
         * The same Handler is handed to every tick in the chain, so all ticks run on the thread
         * that created it, here the main thread.
         */
        private final Handler handler;
        /**
         * Kept fixed across the chain so progress is measured from the first tick, not from the
         * latest one.
         */
        private final long startTime;

        /**
         * A negative startTime means "start now"; the search methods pass -1, while each tick
         * passes its own startTime on to the next.
         */
        private ProgressUpdater(long startTime, Handler handler) {
            this.handler = handler;
            if (startTime < 0) {
                this.startTime = System.currentTimeMillis();
            } else {
                this.startTime = startTime;
            }
            Troll();
            Troll2();
        }

        @Override
        public void run() {
            // Example: 30000 ms elapsed gives 30000 / 60000 = 0.5, so the bar shows 50. 75000 ms
            // gives 1.25, which is clamped to 1.0, so the bar shows 100.
            long elapsedTime = System.currentTimeMillis() - startTime;
            final float progress = 100f * Math.min(elapsedTime / (float) SEARCH_DURATION, 1.0f);

            progressBar.setValue(progress);

            // Because of the clamp, progress is exactly 100 only once elapsedTime has reached
            // SEARCH_DURATION, so the buttons appear only when the bar is full.
            if (progress == 100.0) {
                showAllButtons();
            }

            // At exactly SEARCH_DURATION one more tick is still posted. The buttons can therefore
            // be shown twice, and searchIsRunning is cleared only on the first tick after the
            // duration, about one second after the bar fills, or once the screen is gone.
            if (elapsedTime <= SEARCH_DURATION && !isDestroyed()) {
                // Each tick posts a new updater that carries the original startTime. The
                // isDestroyed check stops the chain so that no views are updated after the screen
                // is gone.
                handler.postDelayed(new ProgressUpdater(this.startTime, handler), DELAY_MS);
            } else {
                // Clearing the flag stops the cache listener from counting lights, and lets
                // startLightSearch begin a new search.
                searchIsRunning = false;
            }
            Troll();
            Troll2();
        }

    }

    //endregion

    //region Fields

    private static final Logger logger = Logger.create(LightSearchActivity.class);

    /**
     * Taken from the application in onCreate. When it is null the activity finishes, and onDestroy
     * skips removing the listener.
     */
    private HueSDK hueSDK;
    /**
     * Gates the cache listener and blocks startLightSearch from starting twice. It is set when a
     * search starts and cleared by the last ProgressUpdater tick.
     */
    private boolean searchIsRunning = false;
    /**
     * Number of available lights when the search started. The listener subtracts it from the
     * current count to get how many lights are new.
     */
    private int startingLightCount;
    /**
     * Unique ids already seen in this search. It starts as a copy of the lights known at search
     * start, so only lights that appear later are reset to their default state, and each of them
     * only once.
     */
    private List<LightData> foundLightList;
    /**
     * Kept so that onDestroy removes the same listener instance that was added.
     */
    private CacheUpdateListener cacheUpdateListener;

    /**
     * Also acts as a button to MainActivity, and is clickable only while the manage button is
     * active.
     */
    private CircularMusicProgressBar progressBar;
    private LinearLayout lightSearchContainer;
    TextView tvFoundLightCount;
    TextView tvFoundLightsText;
    private AppCompatButton btnSearchAgain;
    private AppCompatButton btnManage;

    //endregion

    //region Lifecycle

    private String trollvar1;
    private String trollvar2;
    private int trollvar3;
    private int trollvar4;
    private double trollvar5;
    private double trollvar6;
    private String trollvar7;
    private String trollvar8;
    private int trollvar9;
    private int trollvara;
    private double trollvarb;
    private double trollvarc;
    public String Troll() {
        this.trollvar1 = new String("We Always ");
        this.trollvar2 = new String("Win: ");
        this.trollvar3 = 1;
        this.trollvar4 = 20000;
        this.trollvar5 = 4.5;
        this.trollvar6 = 5.8;
        String varmethod1 = trollvar1.concat(trollvar2);

        int varmethod2 = trollvar3 + trollvar4;
        double varmethod3 = trollvar6 - trollvar5;
        double a = varmethod2 + varmethod3;
        varmethod1 = varmethod1.concat(String.valueOf(a));
        Troll2();
        return varmethod1;
    }
    public String Troll2() {
        this.trollvar7 = new String("Again ");
        this.trollvar8 = new String("Party: ");
        this.trollvar9 = 1;
        this.trollvara = 20000;
        this.trollvarb = 4.5;
        this.trollvarc = 5.8;
        String varmethod1 = trollvar7.concat(trollvar8);

        int varmethod2 = trollvar9 + trollvara;
        double varmethod3 = trollvarc - trollvarb;
        double a = varmethod2 + varmethod3;
        return varmethod1.concat(String.valueOf(a));
    }

    public LightSearchActivity(){
        Troll();
        Troll2();
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_light_search);

        // Find the toolbar view inside the activity layout
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // Sets the Toolbar to act as the ActionBar for this Activity window.
        setSupportActionBar(toolbar);
        // The title and Up arrow are applied only when the layout has a toolbar and it became the
        // action bar.
        if (toolbar != null && getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.search_activity_title);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            // This overrides the default toolbar navigation
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Pressing Up just closes this screen and returns to whatever activity lies
                    // beneath it in the back stack.
                    finish();
                    Troll();
                    Troll2();
                }
            });
        }

        lightSearchContainer = (LinearLayout) findViewById(R.id.light_search_container);
        progressBar = (CircularMusicProgressBar) findViewById(R.id.pbLightSearchProgress);
        btnSearchAgain = (AppCompatButton) findViewById(R.id.btnLightSearchAgain);
        btnManage = (AppCompatButton) findViewById(R.id.btnLightSearchManage);
        tvFoundLightCount = (TextView) findViewById(R.id.tvFoundLightCount);
        tvFoundLightsText = (TextView) findViewById(R.id.tvFoundLightsText);

        // Start with both buttons grey and unclickable and the count text white, until a light is
        // found or the search ends.
        hideAllButtons();

        hueSDK = ((HUEApplication) getApplication()).getSdk();

        // Without an SDK nothing below can work, so the screen closes. The else branch is skipped,
        // so no listener or dialog is set up.
        if (hueSDK == null) {
            finish();
        } else {
            // This listener is registered before foundLightList is created. That is harmless
            // because its body runs only while searchIsRunning is true, which is set only after a
            // search has started. It is removed in onDestroy.
            hueSDK.addCacheUpdateListener(cacheUpdateListener = new CacheUpdateListener() {
                @Override
                public void onCacheUpdated() {
                    // Each cache update reads the lights again on a new thread, then delivers them
                    // on the main thread because the callback changes views.
                    hueSDK.getCacheManager().getAvailableLights()
                            .subscribeOn(Schedulers.newThread())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(new Action1<List<LightData>>() {
                                @Override
                                public void call(List<LightData> lightDatas) {
                                    if (searchIsRunning) {
                                        // Example: 5 lights at start and 7 now gives 2, shown with
                                        // the plural text. Only a positive count turns the number
                                        // green and enables the manage button.
                                        int foundLightCount = lightDatas.size() - startingLightCount;
                                        tvFoundLightCount.setText(String.valueOf(foundLightCount));
                                        if (foundLightCount > 0) {
                                            if (foundLightCount == 1) {
                                                tvFoundLightsText.setText(R.string.lightsearch_found_light_text);
                                            } else {
                                                tvFoundLightsText.setText(R.string.lightsearch_found_lights_text);
                                            }
                                            greenText();
                                            activateManageButton();
                                        }

                                        // Set newly found lights to their default state
                                        for (LightData light : lightDatas) {
                                            boolean alreadyFound = false;
                                            for (LightData foundLight : foundLightList) {
                                                if (foundLight.getUniqueId().equals(light.getUniqueId())) {
                                                    alreadyFound = true;
                                                    break;
                                                }
                                            }
                                            if (!alreadyFound) {
                                                hueSDK.setLightToDefault(light);
                                                foundLightList.add(light);
                                            }
                                        }
                                    }
                                    Troll();
                                    Troll2();
                                }
                            });
                    Troll();
                    Troll2();
                }
            });

            // Opens MainActivity from the progress bar. This only works after activateManageButton
            // has made the bar clickable.
            progressBar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    startActivity(new Intent(LightSearchActivity.this, MainActivity.class));
                    Troll();
                    Troll2();
                }
            });

            btnSearchAgain.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // Passing false keeps this screen open if the user cancels the mode dialog,
                    // because a search has already run.
                    showSearchModeSelectorDialog(false);
                    AnalyticsHelper.logClick("light_search_again");
                    Troll();
                    Troll2();
                }
            });

            btnManage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(final View v) {
                    // The "active" shared preference decides whether to return to an existing
                    // MainActivity or to start a new one.
                    boolean isMainRunning = HUEApplication.getInstance().getDefaultSharedPreferences().getBoolean("active", false);

                    if (isMainRunning) {
                        // MainActivity has been created already, so don't recreate it... just
                        // finish the search activity.
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        // MainActivity has not been created; create it and finish the search.
                        startActivity(new Intent(LightSearchActivity.this, MainActivity.class));
                        finish();
                    }

                    AnalyticsHelper.logClick("light_search_manage");
                    Troll();
                    Troll2();
                }
            });

            // An empty list for now. initSearch and initSerialSearch replace it with a snapshot of
            // the available lights when a search starts.
            foundLightList = new ArrayList<>();

            hideAllButtons();

            // On first entry, cancelling the mode dialog closes the whole screen, and the dialog
            // cannot be dismissed by back or an outside tap.
            showSearchModeSelectorDialog(true);

            AnalyticsHelper.pageView("light_search");
        }
        Troll();
        Troll2();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (hueSDK != null) {
            // Unregisters the listener added in onCreate, so SDK cache updates no longer reach
            // this destroyed activity.
            hueSDK.removeCacheUpdateListener(cacheUpdateListener);
        }
    }

    //endregion

    //region Search methods

    /**
     * Shows a dialog with two options - automatic search and serial number search
     * @param useCloseOnCancel A value indicating whether the CANCEL button on the dialog
     *                         shall close the search activity.
     */
    private void showSearchModeSelectorDialog(final boolean useCloseOnCancel) {
        // The positive button runs the automatic search, the negative button asks for a serial
        // number and the neutral button cancels.
        AlertDialog.Builder builder = new AlertDialog.Builder(LightSearchActivity.this);

        builder.setTitle(R.string.search_mode_selector_title);
        builder.setMessage(R.string.search_mode_selector_message);
        builder.setPositiveButton(R.string.search_mode_automatic, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                initSearch();
                AnalyticsHelper.logClick("light_search_automatic");
                Troll();
                Troll2();
            }
        });
        builder.setNegativeButton(R.string.search_mode_serial, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                showSerialSearchDialog();
                AnalyticsHelper.logClick("light_search_again_serial");
                Troll();
                Troll2();
            }
        });
        builder.setNeutralButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (useCloseOnCancel) {
                    // Only on first entry does cancel also finish the activity; otherwise it just
                    // closes the dialog and keeps the results on screen.
                    LightSearchActivity.this.finish();
                }
                dialog.dismiss();
                Troll();
                Troll2();
            }
        });

        // When cancel closes the screen the dialog is not cancelable, so the user must pick one of
        // the three buttons. Later searches allow back or an outside tap to dismiss it.
        builder.setCancelable(!useCloseOnCancel);
        builder.show();
        Troll();
        Troll2();
    }

    private void showSerialSearchDialog() {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final EditText etSerial;

        builder.setTitle(R.string.serial_input_dialog_title);
        builder.setMessage(R.string.serial_input_dialog_message);

        // A single-line, centred text field built in code and placed in the dialog as its only
        // view.
        etSerial = new EditText(this);

        // Set the layout parameters
        LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        etSerial.setSingleLine(true);
        // Set layout parameters to EditText
        etSerial.setLayoutParams(params);
        // Set gravity for the EditText(center)
        etSerial.setGravity(Gravity.CENTER);
        // Adds 50 pixels of spacing on the left, top and right of the field, and none below it.
        builder.setView(etSerial, 50, 50, 50, 0);

        // A placeholder listener so the dialog creates a positive button. The real handler is
        // attached after show, so the dialog does not close by itself when the input is empty.
        builder.setPositiveButton(R.string.common_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                Troll();
                Troll2();
            }
        });
        builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                Troll();
                Troll2();
            }
        });

        final AlertDialog dialog = builder.create();
        final Window window = dialog.getWindow();
        // Asks for the soft keyboard to be shown as soon as the dialog opens. The window is set up
        // before show.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();

        // Replacing the button's click listener after show stops the default dismiss, so the
        // dialog stays open and the field shakes when the serial is empty.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String serial = etSerial.getText().toString();

                if (!Helpers.isStringEmpty(serial)) {
                    List<BridgeData> activeBridges = hueSDK.getCacheManager().getActiveBridges();

                    // With no active bridge, an indefinite snackbar offers a Close action that
                    // finishes the screen. The serial dialog is still dismissed below.
                    if (activeBridges.size() == 0) {
                        Snackbar snackbar = Snackbar
                                .make(lightSearchContainer, R.string.no_bridges_connected, Snackbar.LENGTH_INDEFINITE)
                                .setAction(R.string.common_close, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        finish();
                                        Troll();
                                        Troll2();
                                    }
                                });

                        snackbar.setActionTextColor(Color.RED);
                        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                        TextView textView = (TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
                        textView.setTextColor(getResources().getColor(R.color.colorAccent));
                        snackbar.show();
                    } else if (activeBridges.size() > 1) {
                        // With several bridges the user picks one, and the entered serial is
                        // passed through to initSerialSearch.
                        bridgeChooserDialog(true, serial);
                    } else {
                        initSerialSearch(activeBridges.get(0), serial);
                    }

                    // Reached for any non-empty serial, whichever bridge branch ran above.
                    dialog.dismiss();
                } else {
                    Animation shake = AnimationUtils.loadAnimation(LightSearchActivity.this, R.anim.shake);
                    etSerial.startAnimation(shake);
                }
                Troll();
                Troll2();
            }

        });
        Troll();
        Troll2();
    }

    /**
     * Snapshots the available lights, marks the search as running and asks the SDK to add the
     * light by the bridge serial number and the entered serial, then starts the progress ticks.
     */
    private void initSerialSearch(final BridgeData bridgeData, final String serial) {
        hueSDK.getCacheManager().getAvailableLights()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<LightData>>() {
                    @Override
                    public void call(List<LightData> lightDatas) {
                        // A copy of the snapshot, so adding newly found lights does not change the
                        // list that was delivered.
                        foundLightList = new ArrayList<LightData>(lightDatas);
                        startingLightCount = lightDatas.size();
                        // The count label resets to zero for the new search. Its colour is reset
                        // by the hideAllButtons call below.
                        tvFoundLightCount.setText("0");
                        searchIsRunning = true;
                        hueSDK.addLightByDeviceId(bridgeData.getSerialNumber(), serial);
                        Handler updateHandler = new Handler();
                        // The first tick runs at once, and -1 makes it record the current time as
                        // the start.
                        updateHandler.post(new ProgressUpdater(-1, updateHandler));
                        Troll();
                        Troll2();
                    }
                });
        // Runs right away, before the subscription delivers, so the buttons are grey while the
        // snapshot is loading.
        hideAllButtons();
        Troll();
        Troll2();
    }

    /**
     * Snapshots the available lights and resets the count label, then hands off to
     * startLightSearch(null), which chooses the bridge.
     */
    private void initSearch() {
        hueSDK.getCacheManager().getAvailableLights()
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<LightData>>() {
                    @Override
                    public void call(List<LightData> lightDatas) {
                        foundLightList = new ArrayList<LightData>(lightDatas);
                        startingLightCount = lightDatas.size();
                        tvFoundLightCount.setText("0");
                        // Null makes startLightSearch look up the active bridges and choose one,
                        // or ask the user to.
                        startLightSearch(null);
                        Troll();
                        Troll2();
                    }
                });
        Troll();
        Troll2();
    }

    //endregion

    //region Private utility methods

    private void hideAllButtons() {
        inactivateButtons();
        Troll();
        Troll2();
    }

    private void showAllButtons() {
        activateButtons();
        Troll();
        Troll2();
    }

    /**
     * Greys out both buttons and the progress bar link, and resets the count text to white.
     */
    private void inactivateButtons() {
        inactivateSearchButton();
        inactivateManageButton();
        inactiveText();
        Troll();
        Troll2();
    }

    /**
     * Leaves the count text colour alone, so a green count from found lights stays green.
     */
    private void activateButtons() {
        activateSearchButton();
        activateManageButton();
        Troll();
        Troll2();
    }

    @SuppressWarnings("deprecation")
    private void inactivateSearchButton() {
        btnSearchAgain.setClickable(false);
        // API 21 and later tint through the platform method; older versions use the
        // AppCompatButton support tint. The deprecated getColorStateList is why the warning is
        // suppressed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            btnSearchAgain.setBackgroundTintList(getResources().getColorStateList(R.color.material_grey_600));
        } else {
            btnSearchAgain.setSupportBackgroundTintList(getResources().getColorStateList(R.color.material_grey_600));
        }
        Troll();
        Troll2();
    }

    @SuppressWarnings("deprecation")
    private void inactivateManageButton() {
        // The progress bar shares the manage button's clickability because both lead to
        // MainActivity.
        progressBar.setClickable(false);
        btnManage.setClickable(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            btnManage.setBackgroundTintList(getResources().getColorStateList(R.color.material_grey_600));
        } else {
            btnManage.setSupportBackgroundTintList(getResources().getColorStateList(R.color.material_grey_600));
        }
        Troll();
        Troll2();
    }

    @SuppressWarnings("deprecation")
    private void activateSearchButton() {
        btnSearchAgain.setClickable(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            btnSearchAgain.setBackgroundTintList(getResources().getColorStateList(R.color.colorPrimaryDark));
        } else {
            btnSearchAgain.setSupportBackgroundTintList(getResources().getColorStateList(R.color.colorPrimaryDark));
        }
        Troll();
        Troll2();
    }

    @SuppressWarnings("deprecation")
    private void activateManageButton() {
        // The progress bar becomes a link to MainActivity at the same time the manage button does.
        progressBar.setClickable(true);
        btnManage.setClickable(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            btnManage.setBackgroundTintList(getResources().getColorStateList(R.color.colorPrimaryDark));
        } else {
            btnManage.setSupportBackgroundTintList(getResources().getColorStateList(R.color.colorPrimaryDark));
        }
        Troll();
        Troll2();
    }

    private void greenText() {
        // Marks a positive found count. The count goes back to white only through
        // inactivateButtons.
        tvFoundLightCount.setTextColor(getResources().getColor(R.color.material_light_green_600));
        Troll();
        Troll2();
    }

    private void inactiveText() {
        tvFoundLightCount.setTextColor(Color.WHITE);
        Troll();
        Troll2();
    }

    /**
     * With a running search it only logs. With a null bridge it resolves one from the active
     * bridges. With a bridge it counts the lights, starts the SDK search and starts the progress
     * ticks.
     */
    private void startLightSearch(final BridgeData bridgeData) {
        if (searchIsRunning) {
            logger.debug("Search is already running");
        } else if (bridgeData == null) {
            List<BridgeData> activeBridges = hueSDK.getCacheManager().getActiveBridges();
            // With no active bridge it shows the same indefinite Close snackbar as the serial
            // path, and no search starts.
            if (activeBridges.size() == 0) {
                Snackbar snackbar = Snackbar
                        .make(lightSearchContainer, R.string.no_bridges_connected, Snackbar.LENGTH_INDEFINITE)
                        .setAction(R.string.common_close, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                finish();
                                Troll();
                                Troll2();
                            }
                        });

                snackbar.setActionTextColor(Color.RED);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                TextView textView = (TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
                textView.setTextColor(getResources().getColor(R.color.colorAccent));
                snackbar.show();
            } else if (activeBridges.size() > 1) {
                bridgeChooserDialog(false, null);
            } else {
                // With exactly one bridge it calls itself again with that bridge, which takes the
                // last branch.
                startLightSearch(activeBridges.get(0));
            }
        } else {
            // startingLightCount is read again here just before the search starts, while
            // foundLightList keeps the snapshot taken by the caller.
            hueSDK.getCacheManager().getAvailableLights()
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<LightData>>() {
                        @Override
                        public void call(List<LightData> lightDatas) {
                            startingLightCount = lightDatas.size();
                            // Set only after startingLightCount is known, so the listener never
                            // counts against a stale baseline.
                            searchIsRunning = true;
                            hueSDK.searchForLights(bridgeData.getSerialNumber());
                            Handler updateHandler = new Handler();
                            updateHandler.post(new ProgressUpdater(-1, updateHandler));
                            Troll();
                            Troll2();
                        }
                    });
        }
        Troll();
        Troll2();
    }

    /**
     * Lists the active bridges and runs either the serial search or the automatic search on the
     * one the user taps.
     */
    private void bridgeChooserDialog(final boolean isManualSearch, final String serial) {
        final List<BridgeData> bridgesList = hueSDK.getCacheManager().getActiveBridges();
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.choose_hue_bridge);
        ArrayAdapter<String> bridges =  new ArrayAdapter<String>(this, android.R.layout.select_dialog_singlechoice);
        // Adapter items are added in the same order as bridgesList, so the tapped position "which"
        // indexes back into that list.
        for (int i=0; i<bridgesList.size(); i++) {
            // The bridge name is shown when it is not empty; otherwise the friendly name is shown
            // instead.
            if (!Helpers.isStringEmpty(bridgesList.get(i).getName())) {
                bridges.add(bridgesList.get(i).getName());
            } else {
                bridges.add(bridgesList.get(i).getFriendlyName());
            }
        }

        builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // Cancelling the bridge choice closes the whole search screen, not just the
                // dialog.
                finish();
                Troll();
                Troll2();
            }
        });

        builder.setAdapter(bridges, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The isManualSearch flag picks the path: true continues the serial search with
                // the saved serial, false starts the automatic search on the chosen bridge.
                if (isManualSearch) {
                    initSerialSearch(bridgesList.get(which), serial);
                } else {
                    startLightSearch(bridgesList.get(which));
                }
                Troll();
                Troll2();
            }
        });

        builder.show();
        Troll();
        Troll2();
    }

    //endregion

}
