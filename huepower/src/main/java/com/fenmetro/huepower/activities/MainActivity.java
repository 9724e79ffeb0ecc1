/*
 * Runs the paged main screen and turns actions from the lights, groups and snapshots adapters into
 * HueSDK calls. When the application has no SDK, onCreate hands control to SplashActivity;
 * otherwise it builds one listener per page, passes them to a PagerAdapter, and loads the
 * all-lights group into allLights, which cacheUpdateListener then keeps current. That cache
 * listener is attached in onResume and detached in onPause, whenever a drag mode is set, and while
 * a group item reports tracking; it is attached again whenever a drag mode ends and the reordered
 * list is saved to the cache. The three drag-mode flags decide which done items
 * onCreateOptionsMenu adds. A broadcast receiver shows or hides a persistent no-Wi-Fi snackbar,
 * and two one-time passes rewrite stored colour strings.
 */
package com.fenmetro.huepower.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialog;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.fenmetro.huepower.HUEApplication;
import com.fenmetro.huepower.Helpers;
import com.fenmetro.huepower.R;
import com.fenmetro.huepower.adapters.GroupBottomSheetAdapter;
import com.fenmetro.huepower.adapters.GroupsAdapter;
import com.fenmetro.huepower.adapters.LightBottomSheetAdapter;
import com.fenmetro.huepower.adapters.LightsAdapter;
import com.fenmetro.huepower.adapters.PagerAdapter;
import com.fenmetro.huepower.adapters.SnapshotBottomSheetAdapter;
import com.fenmetro.huepower.adapters.SnapshotsAdapter;
import com.fenmetro.huepower.fragments.GroupsFragment;
import com.fenmetro.huepower.fragments.LightsFragment;
import com.fenmetro.huepower.fragments.SnapshotsFragment;
import com.fenmetro.huepower.utils.AnalyticsHelper;
import com.fenmetro.huepower.view.HUEPager;
import com.fenmetro.huesdk.HueSDK;
import com.fenmetro.huesdk.cache.CacheUpdateListener;
import com.fenmetro.huesdk.data.group.BaseGroup;
import com.fenmetro.huesdk.data.light.LightData;
import com.fenmetro.huesdk.data.snapshot.SnapshotData;
import com.fenmetro.huesdk.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * The activity writes an "active" flag to the default shared preferences, true in onStart and
 * false in onDestroy, so the flag stays true while the activity is stopped but not yet destroyed.
 */
public class MainActivity extends AppCompatActivity {

    /**
     * Key of the boolean extra that WifiStateReceiver reads; a broadcast without it counts as
     * Wi-Fi enabled.
     */
    private static final String STATE = "STATE";

    private static final Logger logger = Logger.create(MainActivity.class);

    /**
     * Assigned in onCreate only on the branch where the application already has an SDK; the
     * listeners read this field at call time, so assigning it after they are built is enough.
     */
    private HueSDK hueSDK;
    private PagerAdapter adapter;
    /**
     * Replaced on every cache update through cacheUpdateListener, so handlers always see the most
     * recently delivered group.
     */
    private BaseGroup allLights;

    /**
     * Option menu item ids; each done id is matched to one drag mode in onOptionsItemSelected, and
     * all ids must stay distinct for that switch to work.
     */
    private static final int MENU_SETTINGS = 1;
    private static final int MENU_RENAME_BRIDGE = 2;
    private static final int MENU_GROUP_DONE = 4;
    private static final int MENU_LIGHT_DONE = 5;
    private static final int MENU_SNAPSHOT_DONE = 6;

    /**
     * While one of these flags is true, its list can be reordered, and the cache listener stays
     * detached from the moment set...DragMode runs until the mode ends and the list is saved.
     */
    private boolean isGroupDragMode;
    private boolean isLightDragMode;
    private boolean isSnapshotDragMode;

    /**
     * Index of the currently selected page.
     */
    private int visibleFragmentNumber = 1;

    private WifiStateReceiver wifiStateReceiver;
    private CoordinatorLayout main;

    /**
     * Built in onCreate and passed to the PagerAdapter, which gives them to the page adapters.
     */
    LightsAdapter.OnActionListener lightsListener;
    GroupsAdapter.OnActionListener groupListener;
    SnapshotsAdapter.OnActionListener snapshotsListener;

    /**
     * Fetches the all-lights group again after each cache update and rebuilds the options menu on
     * the main thread. It is added and removed many times, so the SDK receives the same instance
     * each time.
     */
    private CacheUpdateListener cacheUpdateListener = new CacheUpdateListener() {
        @Override
        public void onCacheUpdated() {
            // Gets the SDK through the application instead of the hueSDK field, and subscribes on
            // a fresh thread so the lookup runs off the main thread.
            HUEApplication.getInstance().getSdk().getCacheManager().getGroupByUniqueId("all-lights-group-data")
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<BaseGroup>() {
                        @Override
                        public void call(BaseGroup allLightsGroupData) {
                            allLights = allLightsGroupData;
                            // Asks for onCreateOptionsMenu to run again after the group changes.
                            invalidateOptionsMenu();
                        }
                    });
        }
    };
    private HUEPager viewPager;
    /**
     * The three adapter fields are assigned only in the long-press handlers below. set...DragMode
     * and the page and menu handlers dereference them, so the matching item must have been
     * long-pressed first.
     */
    private LightsAdapter lightsAdapter;
    private GroupsAdapter groupsAdapter;
    private SnapshotsAdapter snapshotsAdapter;
    private TabLayout tabLayout;
    /**
     * Built once in onCreate with an indefinite duration; only WifiStateReceiver shows and
     * dismisses it.
     */
    private Snackbar wifiSnackBar;

    @Override
    protected void onStart() {
        super.onStart();

        // apply() writes the preference asynchronously, so the call returns without waiting for
        // disk.
        HUEApplication.getInstance().getDefaultSharedPreferences().edit().putBoolean("active", true).apply();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver exists only when onCreate took the SDK branch; the check avoids
        // unregistering a receiver that was never registered.
        if (wifiStateReceiver != null) {
            unregisterReceiver(wifiStateReceiver);
        }
        HUEApplication.getInstance().getDefaultSharedPreferences().edit().putBoolean("active", false).apply();

    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // setContentView has already run, but nothing else is set up on this branch, so the
        // activity closes right after starting the splash screen.
        if (HUEApplication.getInstance().getSdk() == null) {
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
            finish();
        } else {
            lightsListener = new LightsAdapter.OnActionListener() {
                @Override
                public void onItemLongClick(LightsAdapter lightsAdapter, final LightData lightData, int position) {
                    // Stores the page's adapter so later drag-mode and save calls use the same
                    // instance that raised this event.
                    MainActivity.this.lightsAdapter = lightsAdapter;
                    // The sheet adapter gets the list adapter, position and light so its actions
                    // can act on that row.
                    LightBottomSheetAdapter sheetAdapter = new LightBottomSheetAdapter(MainActivity.this, lightsAdapter, position, lightData);
                    View sheetView = View.inflate(MainActivity.this, R.layout.bottom_sheet_controller_layout, null);

                    RecyclerView groupSheetRecyclerView = (RecyclerView) sheetView.findViewById(R.id.bottom_sheet_list);
                    groupSheetRecyclerView.setHasFixedSize(true);
                    groupSheetRecyclerView.setLayoutManager(new LinearLayoutManager(MainActivity.this));
                    groupSheetRecyclerView.setAdapter(sheetAdapter);
                    final BottomSheetDialog dialog = new BottomSheetDialog(MainActivity.this);
                    dialog.setContentView(sheetView);
                    // The dialog is handed to the sheet adapter before it is shown, so the adapter
                    // holds it from the first interaction.
                    sheetAdapter.setDialog(dialog);
                    dialog.show();
                }

                @Override
                public void onActiveLightsDetailClick() {
                    Intent intent = new Intent(MainActivity.this, ActiveLightsSettings.class);
                    startActivity(intent);
                }

                @Override
                public void onItemClick(LightData lightData, View view) {
                    Intent intent = new Intent(MainActivity.this, LightSettingsActivity.class);
                    intent.putExtra("uniqueId", lightData.getUniqueId());
                    startActivity(intent);
                }

                @Override
                public void onStartDrag(RecyclerView.ViewHolder viewHolder, LightsFragment lightsFragment) {
                    // Outside light drag mode a drag request is ignored; in drag mode the
                    // fragment's touch helper starts the move and the menu is rebuilt.
                    if (isLightDragMode) {
                        lightsFragment.touchHelper.startDrag(viewHolder);
                        invalidateOptionsMenu();
                    }
                }

                @Override
                public void onItemMoved() {

                }

                @Override
                public void onToggleLight(LightData lightData) {
                    // Asks for the opposite of the cached on state, so a light cached as on is
                    // switched off.
                    hueSDK.toggleLight(lightData.getUniqueId(), !lightData.isTurnedOn());
                }

                @Override
                public void onTurnOff(LightData lightData) {
                    hueSDK.toggleLight(lightData.getUniqueId(), false);
                }


                @Override
                public void changeActiveLightsBrightness(float brightness) {
                    logger.debug("updateActiveLights");

                    // Nothing happens until allLights has been delivered. The slider value is
                    // scaled by 0.2, so 0.5 becomes 0.1. When any light is on, only the active
                    // lights are updated; when all are off, the whole group gets that brightness
                    // with true as the third argument.
                    if (allLights != null) {
                        if (allLights.isAnyOn()) {
                            hueSDK.updateActiveLights(brightness * 0.2f, null, null, false);
                        } else {
                            hueSDK.setGroupBrightness(allLights, brightness * 0.2f, true);
                        }
                    }
                }

                @Override
                public void addLightToGroup(LightData lightData, boolean state) {

                }

                @Override
                public void onToggleAllLightsGroup() {
                    if (allLights != null) {
                        // Logs the brightness; the handler continues whether or not the warning
                        // below is shown.
                        logger.debug("S AllLightsGroupBrightness %d", allLights.getBrightness());
                        // The warning snackbar appears when the group is not fully on and holds an
                        // inactive light; the toggle below still runs.
                        if (!allLights.isAllOn() && Helpers.groupHasInactiveLight(allLights)) {
                            Snackbar snackbar = Snackbar.make(main, R.string.group_has_active_light, Snackbar.LENGTH_SHORT);
                            snackbar.getView().setBackgroundColor(MainActivity.this.getResources().getColor(R.color.theme_accent));
                            TextView text = (TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
                            text.setTextColor(MainActivity.this.getResources().getColor(R.color.theme_primary));
                            snackbar.show();
                        }

                        // Any lit light means the tap switches the whole group off; only a fully
                        // dark group is switched on.
                        if (allLights.isAnyOn()) {
                            hueSDK.toggleGroup(allLights, false);
                        } else {
                            // A dark group with a stored brightness under 3, for example 2, is set
                            // to 65/255, about 0.25, instead of a plain toggle; at 3 or above, for
                            // example 100, it is toggled on.
                            if (allLights.getBrightness() < 3) {
                                hueSDK.setGroupBrightness(allLights, 65f / 255f, true);
                            } else {
                                hueSDK.toggleGroup(allLights, true);
                            }
                        }
                    }
                }

                @Override
                public void onLightBrightnessChange(String id, float value, boolean allOn, boolean allOff) {
                    // Brightness is applied first, then, when allOff is set, the light is switched
                    // off after it.
                    hueSDK.setLightBrightness(id, value, allOn);
                    if (allOff) {
                        hueSDK.toggleLight(id, false);
                    }
                }

                @Override
                public void onTracking(boolean isTracking) {
                    // Used only to send the user to the splash screen when the SDK has gone away;
                    // tracking itself is not acted on for lights.
                    if (HUEApplication.getInstance().getSdk() == null) {
                        Intent intent = new Intent(MainActivity.this, SplashActivity.class);
                        startActivity(intent);
                        finish();
                    }
                }

            };

            groupListener = new GroupsAdapter.OnActionListener() {
                @Override
                public void onItemLongClick(GroupsAdapter groupsAdapter, BaseGroup group, int position) {
                    MainActivity.this.groupsAdapter = groupsAdapter;
                    GroupBottomSheetAdapter groupSheetAdapter = new GroupBottomSheetAdapter(MainActivity.this, groupsAdapter, position, group);
                    View sheetView = View.inflate(MainActivity.this, R.layout.bottom_sheet_controller_layout, null);

                    RecyclerView groupSheetRecyclerView = (RecyclerView) sheetView.findViewById(R.id.bottom_sheet_list);
                    groupSheetRecyclerView.setHasFixedSize(true);
                    groupSheetRecyclerView.setLayoutManager(new LinearLayoutManager(MainActivity.this));
                    groupSheetRecyclerView.setAdapter(groupSheetAdapter);
                    final BottomSheetDialog dialog = new BottomSheetDialog(MainActivity.this);
                    dialog.setContentView(sheetView);
                    groupSheetAdapter.setDialog(dialog);
                    dialog.show();
                }

                @Override
                public void onError(BaseGroup baseGroup, String error) {
                    Snackbar bar = Snackbar.make(main, error, Snackbar.LENGTH_SHORT);
                    bar.getView().setBackgroundColor(MainActivity.this.getResources().getColor(R.color.theme_accent));
                    TextView text = (TextView) bar.getView().findViewById(android.support.design.R.id.snackbar_text);
                    text.setTextColor(MainActivity.this.getResources().getColor(R.color.theme_primary));
                    bar.show();
                }

                @Override
                public void onItemClick(BaseGroup group, View view) {
                    Intent intent = new Intent(MainActivity.this, GroupSettingsActivity.class);
                    intent.putExtra("uniqueId", group.getUniqueId());
                    startActivity(intent);
                }

                @Override
                public void onStartDrag(RecyclerView.ViewHolder viewHolder, GroupsFragment groupsFragment) {
                    if (isGroupDragMode) {
                        groupsFragment.touchHelper.startDrag(viewHolder);
                        invalidateOptionsMenu();
                    }
                }

                @Override
                public void onItemMoved() {

                }

                @Override
                public void onToggleGroup(BaseGroup group) {
                    // Same warning rule as the all-lights toggle; the toggle below runs
                    // regardless.
                    if (!group.isAllOn() && Helpers.groupHasInactiveLight(group)) {
                        Snackbar snackbar = Snackbar.make(main, R.string.group_has_active_light, Snackbar.LENGTH_SHORT);
                        snackbar.getView().setBackgroundColor(MainActivity.this.getResources().getColor(R.color.theme_accent));
                        TextView text = (TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
                        text.setTextColor(MainActivity.this.getResources().getColor(R.color.theme_primary));
                        snackbar.show();
                    }

                    // Targets the opposite of isAllOn, so a partly lit group is switched fully on,
                    // not off.
                    HUEApplication.getInstance().getSdk().toggleGroup(group, !group.isAllOn());
                }

                @Override
                public void onGroupBrightnessChange(BaseGroup group, float value, boolean allOn, boolean allOff) {
                    HUEApplication.getInstance().getSdk().setGroupBrightness(group, value, allOn);
                    // After the brightness call, allOff additionally switches the group off.
                    if (allOff) {
                        HUEApplication.getInstance().getSdk().toggleGroup(group, false);
                    }
                }

                @Override
                public void onTracking(boolean isTracking) {
                    if (HUEApplication.getInstance().getSdk() == null) {
                        Intent intent = new Intent(MainActivity.this, SplashActivity.class);
                        startActivity(intent);
                        finish();
                    } else {
                        // In group drag mode the listener stays detached whatever tracking
                        // reports. Otherwise updates stop while isTracking is true and resume when
                        // it turns false.
                        if (!isGroupDragMode) {

                            if (isTracking) {
                                HUEApplication.getInstance().getSdk().removeCacheUpdateListener(cacheUpdateListener);
                                logger.debug("S cache remove group onTracking");
                            } else {
                                HUEApplication.getInstance().getSdk().addCacheUpdateListener(cacheUpdateListener);
                                logger.debug("S cache add group onTracking");
                            }
                        }
                    }
                }
            };
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            hueSDK = HUEApplication.getInstance().getSdk();

            viewPager = (HUEPager) findViewById(R.id.container);
            // The offscreen limit of 2 keeps pages up to two positions away alive, so pages 0 to 2
            // stay built from any selected page.
            viewPager.setPagingEnabled(false);
            viewPager.setOffscreenPageLimit(2);
            tabLayout = (TabLayout) findViewById(R.id.mainTabs);
            main = (CoordinatorLayout) findViewById(R.id.main_content);
            wifiStateReceiver = new WifiStateReceiver();
            // Listens for a custom action string, so only broadcasts sent with exactly
            // "WIFI_CHANGED" reach the receiver.
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("WIFI_CHANGED");
            registerReceiver(wifiStateReceiver, intentFilter);
            // The snackbar is styled once here so the receiver only has to show or dismiss it.
            wifiSnackBar = Snackbar.make(main, R.string.no_wifi_connection, Snackbar.LENGTH_INDEFINITE);
            wifiSnackBar.getView().setBackgroundColor(getResources().getColor(R.color.theme_accent));
            TextView wifiText = (TextView) wifiSnackBar.getView().findViewById(android.support.design.R.id.snackbar_text);
            wifiText.setTextColor(getResources().getColor(R.color.theme_primary));

            // First fetch of the all-lights group. allLights stays null until this delivers (and is
            // null while no bridge is active), which is why the light and snapshot handlers check
            // it for null. Later values come through cacheUpdateListener.
            hueSDK.getCacheManager().getGroupByUniqueId("all-lights-group-data")
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<BaseGroup>() {
                        @Override
                        public void call(BaseGroup allLightsGroupData) {
                            allLights = allLightsGroupData;
                        }
                    });

            snapshotsListener = new SnapshotsAdapter.OnActionListener() {
                @Override
                public void onItemLongClick(SnapshotsAdapter snapshotsAdapter, SnapshotData snap, int position) {
                    // In snapshot drag mode a long press opens no sheet.
                    if (!isSnapshotDragMode) {
                        MainActivity.this.snapshotsAdapter = snapshotsAdapter;
                        SnapshotBottomSheetAdapter sheetAdapter = new SnapshotBottomSheetAdapter(MainActivity.this, snapshotsAdapter, position, snap);
                        View sheetView = View.inflate(MainActivity.this, R.layout.bottom_sheet_controller_layout, null);

                        RecyclerView groupSheetRecyclerView = (RecyclerView) sheetView.findViewById(R.id.bottom_sheet_list);
                        groupSheetRecyclerView.setHasFixedSize(true);
                        groupSheetRecyclerView.setLayoutManager(new LinearLayoutManager(MainActivity.this));
                        groupSheetRecyclerView.setAdapter(sheetAdapter);
                        final BottomSheetDialog dialog = new BottomSheetDialog(MainActivity.this);
                        dialog.setContentView(sheetView);
                        sheetAdapter.setDialog(dialog);
                        dialog.show();
                    }
                }

                @Override
                public void onItemClick(SnapshotData data) {
                    if (!isSnapshotDragMode) {
                        // Recalls the snapshot on the lights first, then opens the create screen
                        // in edit mode with the snapshot id.
                        hueSDK.recallSnapshot(data);
                        Intent intent = new Intent(MainActivity.this, SnapshotCreateActivity.class);
                        intent.putExtra("isSnapshotEdit", true);
                        intent.putExtra("snapshotId", data.getId());
                        startActivity(intent);
                    }
                }

                @Override
                public void onToggleSnapshot(final SnapshotData snap, boolean toggle) {
                    // Skipped in drag mode and before allLights arrives, because the check below
                    // needs the group's light list.
                    if (!isSnapshotDragMode && allLights != null) {
                        List<LightData> snapLights = snap.getLights();
                        int snapLightsSize = snapLights.size();
                        int numberOfEqualIds = 0;
                        List<LightData> totalLights = allLights.getLights();
                        int totalLightsSize = totalLights.size();

                        // count how many same lights
                        for (int i = 0; i < totalLights.size(); i++) {
                            for (int j = 0; j < snapLights.size(); j++) {
                                if (totalLights.get(i).getUniqueId().equals(snapLights.get(j).getUniqueId())) {
                                    numberOfEqualIds++;
                                }
                            }
                        }

                        // only toggle when every light of the snapshot is still known
                        if (numberOfEqualIds == snapLightsSize) {
                            // A true toggle switches off each light the snapshot lists as on;
                            // false recalls the snapshot.
                            if (toggle) {
                                // Works over its own list holding the turned-on lights, one
                                // toggleLight call per light.
                                final List<LightData> temp = new ArrayList<LightData>();
                                temp.addAll(snap.getTurnedOnLights());
                                for (int i = 0; i < temp.size(); i++) {
                                    hueSDK.toggleLight(temp.get(i).getUniqueId(), false);
                                }
                            } else {
                                hueSDK.recallSnapshot(snap);
                            }
                        } else {
                            // The long snackbar offers a Remove action that deletes the snapshot
                            // only if tapped.
                            Snackbar snackbar = Snackbar.make(main, R.string.not_all_lights, Snackbar.LENGTH_LONG)
                                    .setAction(R.string.remove, new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            hueSDK.deleteSnapshot(snap);
                                        }
                                    });
                            snackbar.setActionTextColor(Color.RED);
                            snackbar.getView().setBackgroundColor(MainActivity.this.getResources().getColor(R.color.theme_accent));
                            TextView text = (TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
                            text.setTextColor(MainActivity.this.getResources().getColor(R.color.theme_primary));
                            snackbar.show();
                        }
                    }
                }

                @Override
                public void onRecall(SnapshotData snapshotData) {
                    if (!isSnapshotDragMode) {
                        List<LightData> data = snapshotData.getLights();
                        // The loop only logs; the recall itself is the single call after it.
                        logger.debug("S Recall %d", data.size());
                        for (int j = 0; j < data.size(); j++) {
                            logger.debug("S Recall %s isTurnedOn %s", data.get(j).getName(), data.get(j).isTurnedOn());
                        }
                        hueSDK.recallSnapshot(snapshotData);
                    }
                }


                @Override
                public void changeSnapshotLightsBrightness(SnapshotData snapshotData, float brightness) {

                    if (!isSnapshotDragMode) {
                        for (int i = 0; i < snapshotData.getTurnedOnLightIds().size(); i++) {
                            logger.debug("S lightId debug %s", snapshotData.getTurnedOnLightIds().get(i));
                        }
                        // Only lights the snapshot lists as on are updated, with the slider value
                        // scaled by 0.2, so 1.0 becomes 0.2.
                        hueSDK.updateLights(snapshotData.getTurnedOnLightIds(), brightness * 0.2f, null, null, false);
                    }
                }

                @Override
                public void onStartDrag(RecyclerView.ViewHolder viewHolder, SnapshotsFragment snapshotsFragment) {
                    if (isSnapshotDragMode) {
                        snapshotsFragment.touchHelper.startDrag(viewHolder);
                        invalidateOptionsMenu();
                    }
                }

            };

            // The listeners must exist before this call; the pager adapter receives all three.
            adapter = new PagerAdapter(getSupportFragmentManager(), lightsListener, groupListener, snapshotsListener);
            viewPager.setAdapter(adapter);

            tabLayout.setupWithViewPager(viewPager);

            // Only page selection is handled; the scroll callbacks are left empty.
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // The selected position is stored before the drag modes of the other pages are
                    // ended.
                    visibleFragmentNumber = position;
                    // leaving a page ends the drag mode of the other pages
                    switch (position) {
                        case 0:
                            if (isGroupDragMode) {
                                // setGroupDragMode detaches the cache listener, so the save and
                                // re-attach must come after it; reversing the order would leave
                                // updates off.
                                isGroupDragMode = false;
                                setGroupDragMode(isGroupDragMode);
                                // Saves the order shown in the groups adapter to the cache before
                                // updates are allowed back in.
                                hueSDK.getCacheManager().saveGroupList(groupsAdapter.getGroups());
                                hueSDK.addCacheUpdateListener(cacheUpdateListener);
                                logger.debug("S cache add onPageSelected");
                            }
                            if (isSnapshotDragMode) {
                                isSnapshotDragMode = false;
                                setSnapshotDragMode(isSnapshotDragMode);
                                hueSDK.getCacheManager().saveSnapshotList(snapshotsAdapter.getSnaps());
                                hueSDK.addCacheUpdateListener(cacheUpdateListener);
                                logger.debug("S cache add onPageSelected");
                            }
                            break;
                        case 1:
                            if (isLightDragMode) {
                                // This branch only runs when the flag is true, so the negation
                                // always yields false, like the false assignments in the other
                                // cases.
                                isLightDragMode = !isLightDragMode;
                                setLightDragMode(isLightDragMode);
                                hueSDK.getCacheManager().saveLightList(lightsAdapter.getLights());
                                hueSDK.addCacheUpdateListener(cacheUpdateListener);
                                logger.debug("S cache add onPageSelected");
                            }
                            if (isSnapshotDragMode) {
                                isSnapshotDragMode = false;
                                setSnapshotDragMode(isSnapshotDragMode);
                                hueSDK.getCacheManager().saveSnapshotList(snapshotsAdapter.getSnaps());
                                hueSDK.addCacheUpdateListener(cacheUpdateListener);
                                logger.debug("S cache add onPageSelected");
                            }
                            break;
                        case 2:
                            if (isLightDragMode) {
                                isLightDragMode = false;
                                setLightDragMode(isLightDragMode);
                                hueSDK.getCacheManager().saveLightList(lightsAdapter.getLights());
                                hueSDK.addCacheUpdateListener(cacheUpdateListener);
                                logger.debug("S cache add onPageSelected");
                            }
                            if (isGroupDragMode) {
                                isGroupDragMode = false;
                                setGroupDragMode(isGroupDragMode);
                                hueSDK.getCacheManager().saveGroupList(groupsAdapter.getGroups());
                                hueSDK.addCacheUpdateListener(cacheUpdateListener);
                                logger.debug("S cache add onPageSelected");
                            }
                            break;
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // Both flags default to true, so each pass runs until it has written its flag as
            // false; running again would add a second prefix.
            if (HUEApplication.getInstance().getDefaultSharedPreferences().getBoolean("recodeFavColors", true)) {
                recodeFavColors();
            }

            if (HUEApplication.getInstance().getDefaultSharedPreferences().getBoolean("recodeRecentColors", true)) {
                recodeRecentColors();
            }

            AnalyticsHelper.pageView("main_page");
        }
    }

    /**
     * Puts "RGB:" in front of every comma-separated entry, so "a,b" becomes "RGB:a,RGB:b," with a
     * trailing comma. An empty or missing value yields an empty string, and the flag is still
     * cleared.
     */
    private void recodeRecentColors() {
        StringBuilder builder = new StringBuilder();
        String recentOldColors = HUEApplication.getInstance().getDefaultSharedPreferences().getString("recentColors", "");
        StringTokenizer st = new StringTokenizer(recentOldColors, ",");

        while (st.hasMoreElements()) {
            builder.append("RGB:" + st.nextToken() + ",");
        }

        // The rewritten string and the cleared flag are saved in two separate apply calls, string
        // first.
        HUEApplication.getInstance().getDefaultSharedPreferences().edit().putString("recentColors", builder.toString()).apply();
        HUEApplication.getInstance().getDefaultSharedPreferences().edit().putBoolean("recodeRecentColors", false).apply();
    }

    /**
     * Same rewrite as recodeRecentColors, applied to the favourite colours and their own flag.
     */
    private void recodeFavColors() {
        StringBuilder builder = new StringBuilder();
        String favColors = HUEApplication.getInstance().getDefaultSharedPreferences().getString("favColors", "");
        StringTokenizer st = new StringTokenizer(favColors, ",");

        while (st.hasMoreElements()) {
            builder.append("RGB:" + st.nextToken() + ",");
        }

        HUEApplication.getInstance().getDefaultSharedPreferences().edit().putString("favColors", builder.toString()).apply();
        HUEApplication.getInstance().getDefaultSharedPreferences().edit().putBoolean("recodeFavColors", false).apply();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The SDK can be gone by the time the activity resumes, so the same redirect as in
        // onCreate is repeated here.
        if (HUEApplication.getInstance().getSdk() == null) {
            Intent intent = new Intent(this, SplashActivity.class);
            startActivity(intent);
            finish();
        } else {
            // Pairs with the removal in onPause, so updates only arrive while the activity is in
            // the foreground.
            hueSDK.addCacheUpdateListener(cacheUpdateListener);
            logger.debug("S cache add onResume");
            // Makes the pager refresh its pages after the activity comes back.
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Detaches the listener attached in onResume.
        hueSDK.removeCacheUpdateListener(cacheUpdateListener);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Rebuilt on every invalidateOptionsMenu. A done item appears for each active drag mode.
        // Rename bridge (in the overflow) and Settings are always added last.
        if (isGroupDragMode) {
            MenuItem add = menu.add(Menu.NONE, MENU_GROUP_DONE, Menu.NONE, R.string.done);
            add.setIcon(R.drawable.ic_done_white_24dp).setShowAsAction(
                    MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        if (isLightDragMode) {
            MenuItem add = menu.add(Menu.NONE, MENU_LIGHT_DONE, Menu.NONE, R.string.done);
            add.setIcon(R.drawable.ic_done_white_24dp).setShowAsAction(
                    MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        if (isSnapshotDragMode) {
            MenuItem add = menu.add(Menu.NONE, MENU_SNAPSHOT_DONE, Menu.NONE, R.string.done);
            add.setIcon(R.drawable.ic_done_white_24dp).setShowAsAction(
                    MenuItem.SHOW_AS_ACTION_ALWAYS);
        }

        // Added without an icon or show-as-action flag, so it falls into the overflow menu.
        menu.add(Menu.NONE, MENU_RENAME_BRIDGE, Menu.NONE, R.string.app_rename_bridge);

        MenuItem add = menu.add(Menu.NONE, MENU_SETTINGS, Menu.NONE, R.string.settings);
        add.setIcon(R.drawable.ic_settings_white_24dp).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Settings and rename start their screens and report the click as handled; the done items
        // end their drag mode and return the superclass result.
        switch (item.getItemId()) {
            case MENU_SETTINGS:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            case MENU_RENAME_BRIDGE:
                startActivity(new Intent(this, BridgeRenameActivity.class));
                return true;
            case MENU_GROUP_DONE:
                // A done item is only added while its mode is on, so the toggle ends the mode.
                // setGroupDragMode detaches the listener, which is why the save and re-attach
                // follow it.
                isGroupDragMode = !isGroupDragMode;
                setGroupDragMode(isGroupDragMode);
                hueSDK.getCacheManager().saveGroupList(groupsAdapter.getGroups());
                hueSDK.addCacheUpdateListener(cacheUpdateListener);
                logger.debug("S cache add MENU_GROUP_DONE");
                return super.onOptionsItemSelected(item);
            case MENU_LIGHT_DONE:
                // Same order as the group case: end the mode, save the light order, then re-attach
                // the listener.
                isLightDragMode = !isLightDragMode;
                setLightDragMode(isLightDragMode);
                hueSDK.getCacheManager().saveLightList(lightsAdapter.getLights());
                hueSDK.addCacheUpdateListener(cacheUpdateListener);
                logger.debug("S cache add MENU_LIGHT_DONE");
                return super.onOptionsItemSelected(item);

            case MENU_SNAPSHOT_DONE:
                // Same order for snapshots: end the mode, save the snapshot order, then re-attach
                // the listener.
                isSnapshotDragMode = !isSnapshotDragMode;
                setSnapshotDragMode(isSnapshotDragMode);
                hueSDK.getCacheManager().saveSnapshotList(snapshotsAdapter.getSnaps());
                hueSDK.addCacheUpdateListener(cacheUpdateListener);
                logger.debug("S cache add MENU_SNAPSHOT_DONE");
                return super.onOptionsItemSelected(item);

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Each set...DragMode method follows the same pattern: store the flag, switch the adapter,
     * detach the cache listener and rebuild the menu. The listener comes off whether the mode is
     * turned on or off, so callers that end a mode re-attach it afterwards.
     */
    public void setGroupDragMode(boolean dragMode) {
        isGroupDragMode = dragMode;
        // Needs groupsAdapter to be set already, which only happens after a group long-press.
        groupsAdapter.setDragMode(dragMode);
        hueSDK.removeCacheUpdateListener(cacheUpdateListener);
        invalidateOptionsMenu();
    }

    public void setLightDragMode(boolean dragMode) {
        isLightDragMode = dragMode;
        lightsAdapter.setDragMode(dragMode);
        hueSDK.removeCacheUpdateListener(cacheUpdateListener);
        invalidateOptionsMenu();
    }

    public void setSnapshotDragMode(boolean snapshotDragMode) {
        isSnapshotDragMode = snapshotDragMode;
        snapshotsAdapter.setDragMode(snapshotDragMode);
        hueSDK.removeCacheUpdateListener(cacheUpdateListener);
        logger.debug("S cache remove snapshot");
        invalidateOptionsMenu();
    }

    /**
     * Inner class so it can reach wifiSnackBar. It is registered in onCreate and unregistered in
     * onDestroy.
     */
    public class WifiStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing extra defaults to true, which dismisses the bar rather than showing it.
            boolean wifiEnabled = intent.getBooleanExtra(STATE, true);

            // The isShown checks stop a repeat broadcast from showing or dismissing the bar a
            // second time.
            if (!wifiEnabled) {
                if (!wifiSnackBar.isShown())
                    wifiSnackBar.show();
            } else {
                if (wifiSnackBar.isShown())
                    wifiSnackBar.dismiss();
            }
        }
    }
}
