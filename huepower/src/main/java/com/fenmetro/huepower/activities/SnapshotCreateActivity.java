/*
 * Lets the user pick which bridge lights go into a new or edited snapshot, split into a selected
 * group and an unselected group, then hands the selected lights to a name-and-icon dialog that
 * saves them. onCreate loads the available lights off the main thread and fills the two lists,
 * either from an existing snapshot, from all lights, or from the lights that are reachable and on.
 * It then builds the adapter, which reports row actions back through an ActionListener. Cache
 * updates, registered in onResume, rebuild both groups from the kept unique ids. A one-time
 * tutorial of up to three steps highlights parts of the rows.
 */
package com.fenmetro.huepower.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.fenmetro.huepower.HUEApplication;
import com.fenmetro.huepower.Helpers;
import com.fenmetro.huepower.R;
import com.fenmetro.huepower.adapters.SnapshotsLightsAdapter;
import com.fenmetro.huepower.fragments.NameAndIconChooserDialogFragment;
import com.fenmetro.huepower.fragments.UnreachableLightDialogFragment;
import com.fenmetro.huepower.utils.AnalyticsHelper;
import com.fenmetro.huepower.utils.PreferencesHelper;
import com.fenmetro.huepower.view.SnapshotDividerItemDecoration;
import com.fenmetro.huesdk.HueSDK;
import com.fenmetro.huesdk.cache.CacheUpdateListener;
import com.fenmetro.huesdk.data.light.LightData;
import com.fenmetro.huesdk.data.snapshot.SnapshotData;
import com.fenmetro.huesdk.utils.Logger;

import java.util.ArrayList;
import java.util.List;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * Activity for creating a snapshot.
 */
public class SnapshotCreateActivity extends AppCompatActivity {
    //State of wifi changed extra
    private static final String STATE = "STATE";

    /**
     * Menu item id of the save action; onOptionsItemSelected matches on it.
     */
    private final int MENU_SAVE = 1;
    private Logger logger = Logger.create(SnapshotCreateActivity.class);

    private SnapshotsLightsAdapter.ActionListener actionListener;
    private NameAndIconChooserDialogFragment.NameAndIconSelectedListener nameAndIconSelectedListener;
    private HueSDK hueSDK;
    private PreferencesHelper preferencesHelper;

    private SnapshotsLightsAdapter snapshotLightsAdapter;
    private SnapshotCreateActivity.WifiStateReceiver wifiStateReceiver;
    private SnapshotDividerItemDecoration dividerItemDecoration;

    private RecyclerView recyclerSelectedLights;
    private Snackbar wifiSnackBar;
    private View layout;

    /**
     * Latest list of available lights from the cache; in edit mode the snapshot's lights are
     * removed from it before the rest become unselected.
     */
    private List<LightData> lights;
    /**
     * The selected and unselected groups given to the adapter's constructor; the edit-mode
     * callback fills them after the adapter is built and then notifies the adapter.
     */
    private List<LightData> selectedLights;
    private List<LightData> unselectedLights;
    /**
     * Unique ids of the selected lights; refreshLightsInSnapshot rebuilds the selected group from
     * the adapter's copy of this list.
     */
    private List<String> selectedLightsUniqueIds;
    /**
     * Snapshot being edited, set only when the edit-mode lookup returns a non-null snapshot.
     */
    private SnapshotData snapshotToEdit;

    /**
     * Set once the first tutorial step is queued, so that the first selection change can show the
     * second step.
     */
    private boolean showSelectedTutorial = false;
    private boolean isSnapshotEdit;
    private String snapshotId;
    /**
     * When true, every available light starts unselected; when false, lights that are reachable
     * and on start selected.
     */
    private boolean emptyList;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_snapshot_create);

        // Without an SDK instance nothing else is set up, so the receiver and hueSDK stay null;
        // onDestroy checks both for this case.
        if (HUEApplication.getInstance().getSdk() == null) {
            finish();
        } else {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);

            // Chooses edit mode, which changes the title here and, later, how the lists are filled
            // and what the save dialog gets.
            isSnapshotEdit = getIntent().getBooleanExtra("isSnapshotEdit", false);

            if (toolbar != null && getSupportActionBar() != null) {
                if (isSnapshotEdit) {
                    getSupportActionBar().setTitle(R.string.create_snapshot_title_edit);
                } else {
                    getSupportActionBar().setTitle(R.string.create_snapshot_title);
                }
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                // The toolbar's up arrow closes the screen without saving.
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });
            }

            // A missing extra counts as true, so every light starts unselected.
            emptyList = getIntent().getBooleanExtra("emptyList", true);

            hueSDK = HUEApplication.getInstance().getSdk();
            lights = new ArrayList<>();
            selectedLights = new ArrayList<>();
            unselectedLights = new ArrayList<>();
            selectedLightsUniqueIds = new ArrayList<>();

            // Handles the adapter's row callbacks; a selection change goes through notifyAdapter,
            // and the other callbacks act on the light straight away.
            actionListener = new SnapshotsLightsAdapter.ActionListener() {
                @Override
                public void onLightChecked(boolean isChecked, LightData lightData, int fromPosition) {
                    notifyAdapter(isChecked, lightData, fromPosition);
                }

                @Override
                public void onLightDetail(LightData light, View view) {
                    Intent lightIntent = new Intent(SnapshotCreateActivity.this, LightSettingsActivity.class);
                    lightIntent.putExtra("uniqueId", light.getUniqueId());
                    startActivity(lightIntent);
                }

                @Override
                public void onShowUnreachableLightDialog(LightData light) {
                    FragmentManager fm = getSupportFragmentManager();
                    new UnreachableLightDialogFragment().show(fm, "urf");
                }

                @Override
                public void onToggleLight(LightData light) {
                    // Sends the opposite of the light's current on state.
                    hueSDK.toggleLight(light.getUniqueId(), !light.isTurnedOn());
                }

                @Override
                public void onLightBrightnessChange(String lightUniqueId, float brightness, boolean turnOnIfRequired, boolean turnOff) {
                    // Brightness is set first; when turnOff is true the light is then switched
                    // off.
                    hueSDK.setLightBrightness(lightUniqueId, brightness, turnOnIfRequired);
                    if (turnOff) {
                        hueSDK.toggleLight(lightUniqueId, false);
                    }
                }
            };
            // Called by the dialog after a successful save, and closes this screen.
            nameAndIconSelectedListener = new NameAndIconChooserDialogFragment.NameAndIconSelectedListener() {
                @Override
                public void onSuccess() {
                    SnapshotCreateActivity.this.finish();
                }
            };

            // The result is delivered through the main-thread scheduler, so this callback runs
            // only after onCreate returns, by which time the recycler below has been found.
            hueSDK.getCacheManager().getAvailableLights()
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<LightData>>() {
                        @Override
                        public void call(List<LightData> lightDatas) {
                            // The fresh list replaces the empty one made above; the edit-mode
                            // callback later removes entries from this same list.
                            lights = lightDatas;

                            // In edit mode initAdapter at the end of this callback runs before the
                            // snapshot arrives. The inner callback fills the lists later, tells the
                            // adapter and rebuilds the menu. If the snapshot is null, both lists
                            // stay empty.
                            if (isSnapshotEdit) {
                                snapshotId = getIntent().getStringExtra("snapshotId");
                                if (hueSDK != null && !Helpers.isStringEmpty(snapshotId)) {
                                    hueSDK.getCacheManager().getSnapshot(snapshotId)
                                            .subscribeOn(Schedulers.newThread())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Action1<SnapshotData>() {
                                                @Override
                                                public void call(SnapshotData snapshotData) {
                                                    if (snapshotData != null) {
                                                        snapshotToEdit = snapshotData;
                                                        selectedLights.addAll(snapshotData.getLights());
                                                        selectedLightsUniqueIds.addAll(snapshotData.getLightIds());
                                                        for (int i = 0; i < selectedLights.size(); i++) {
                                                            for (int j = 0; j < lights.size(); j++) {
                                                                if (selectedLights.get(i).getUniqueId().equals(lights.get(j).getUniqueId()))
                                                                    lights.remove(lights.get(j));
                                                            }
                                                        }
                                                        unselectedLights.addAll(lights);
                                                        snapshotLightsAdapter.notifyDataSetChanged();
                                                        invalidateOptionsMenu();
                                                    }
                                                }
                                            });
                                }
                            } else if (emptyList) {
                                // New snapshot with no preselection: all lights go to the
                                // unselected group and the unique id list stays empty.
                                unselectedLights.addAll(lights);
                            } else {
                                // Preselection: with lights A reachable and on, B reachable and
                                // off, and C unreachable, only A is selected and B and C are
                                // unselected.
                                for (int i = 0; i < lights.size(); i++) {
                                    if (lights.get(i).isReachable() && lights.get(i).isTurnedOn()) {
                                        selectedLights.add(lights.get(i));
                                        selectedLightsUniqueIds.add(lights.get(i).getUniqueId());
                                    } else {
                                        unselectedLights.add(lights.get(i));
                                    }
                                }
                            }
                            // In every branch the adapter is built from the lists as they stand at
                            // this point.
                            initAdapter();
                        }
                    });

            layout = findViewById(R.id.snapshotCreateCoordinatorLayout);

            recyclerSelectedLights = (RecyclerView) findViewById(R.id.snapshotCreateRecycler);
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
            recyclerSelectedLights.setLayoutManager(layoutManager);
            ((SimpleItemAnimator) recyclerSelectedLights.getItemAnimator()).setSupportsChangeAnimations(false);

            wifiStateReceiver = new WifiStateReceiver();
            IntentFilter intentFilter = new IntentFilter();
            // Listens for a custom "WIFI_CHANGED" broadcast, not a system action;
            // WifiStateReceiver reads its STATE extra.
            intentFilter.addAction("WIFI_CHANGED");
            registerReceiver(wifiStateReceiver, intentFilter);

            // An indefinite snackbar stays on screen until WifiStateReceiver dismisses it.
            wifiSnackBar = Snackbar.make(layout, R.string.wifi_unavailable_snack_text, Snackbar.LENGTH_INDEFINITE);
            wifiSnackBar.getView().setBackgroundColor(getResources().getColor(R.color.colorSnackbarBackground));
            TextView textView = (TextView) wifiSnackBar.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(getResources().getColor(R.color.colorText));

            AnalyticsHelper.pageView("snapshot_create");
        }
    }

    /**
     * Builds the adapter and its divider decoration from the current lists, attaches them to the
     * recycler, queues the first tutorial step once, and rebuilds the menu so the save action
     * matches the selection.
     */
    private void initAdapter() {
        snapshotLightsAdapter = new SnapshotsLightsAdapter(selectedLights, unselectedLights, selectedLightsUniqueIds, actionListener);
        dividerItemDecoration = new SnapshotDividerItemDecoration(this, snapshotLightsAdapter);

        if (recyclerSelectedLights != null) {
            recyclerSelectedLights.setAdapter(snapshotLightsAdapter);
            recyclerSelectedLights.addItemDecoration(dividerItemDecoration);
        }

        if (preferencesHelper == null) {
            preferencesHelper = PreferencesHelper.from(this);
        }

        // The stored flag is set right after the step is queued, so the tutorial starts only the
        // first time this screen gets an adapter.
        if (!preferencesHelper.isCreateSnapshotTutorialShown()) {
            showSelectedTutorial = true;
            postTutorialShow(0);
            preferencesHelper.setCreateSnapshotTutorialShown(true);
        }

        // Needed because onCreateOptionsMenu adds the save item only when the adapter exists and
        // has selected lights.
        this.invalidateOptionsMenu();
    }

    /**
     * Notifies the adapter after the callback from {@link com.fenmetro.huepower.adapters.SnapshotsLightsAdapter.ActionListener}.
     *
     * @param isLightChecked whether the light switch was checked or not
     * @param lightData      the lightData of the Light
     * @param fromPosition   the adapter position of the edited row.
     */
    private void notifyAdapter(boolean isLightChecked, LightData lightData, int fromPosition) {

        // A true flag moves the light from the selected group to the unselected group, and a false
        // flag moves it the other way.
        if (isLightChecked) {

            //move to unselected
            snapshotLightsAdapter.removeSelectedLight(lightData);
            snapshotLightsAdapter.addUnselectedLight(lightData);

            snapshotLightsAdapter.notifyDataSetChanged();

            // The id list is kept in step with the group, since cache refreshes rebuild the
            // selected group from these ids.
            snapshotLightsAdapter.removeSelectedLightsUniqueId(lightData.getUniqueId());

        } else {

            //remove from the unselected list
            logger.debug("removeUnselectedLight %s: success" + snapshotLightsAdapter.removeUnselectedLight(lightData), lightData.getName());
            snapshotLightsAdapter.removeUnselectedLight(lightData);

            //add to selected list
            snapshotLightsAdapter.addSelectedLight(lightData);
            // After this the light is counted as selected by getSelectedLightsCount and by the
            // save-menu check.
            snapshotLightsAdapter.addSelectedLightsUniqueId(lightData.getUniqueId());

            int position = snapshotLightsAdapter.getSelectedLightsCount();
            if (position != 0) {
                position--;
            }

            snapshotLightsAdapter.notifyDataSetChanged();
        }

        // The first selection change after the first tutorial step shows step 1, which targets the
        // toggle area of the top row; clearing the flag keeps it to once.
        if (showSelectedTutorial) {
            postTutorialShow(1);
            showSelectedTutorial = false;
        }

        this.invalidateOptionsMenu();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both checks cover the case where onCreate finished early and never created the receiver
        // or read the SDK.
        if (wifiStateReceiver != null) unregisterReceiver(wifiStateReceiver);

        if (hueSDK != null) hueSDK.removeCacheUpdateListener(cacheUpdateListener);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The save action appears only when at least one light is selected; invalidateOptionsMenu
        // calls after each change rebuild the menu.
        if (snapshotLightsAdapter != null && snapshotLightsAdapter.getSelectedLights().size() > 0)
            menu.add(Menu.NONE, MENU_SAVE, Menu.NONE, R.string.create_snapshot_menu).setIcon(R.drawable.ic_check_white_24dp).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_SAVE:
                // isSnapshot marks the dialog's use for snapshots; in edit mode the id and
                // snapshot object are added too, so the dialog can update the existing snapshot.
                Bundle bundle = new Bundle();
                bundle.putBoolean("isSnapshot", true);
                if (isSnapshotEdit){
                    bundle.putBoolean("isSnapshotEdit", true);
                    bundle.putString("snapshotId", snapshotId);
                    // snapshotToEdit is assigned only in the snapshot callback in onCreate. When
                    // the snapshot was not found it stays null and the dialog saves a new one.
                    if (snapshotToEdit != null) snapshotToEdit.setLights(snapshotLightsAdapter.getSelectedLights());
                }


                FragmentManager fm = getSupportFragmentManager();
                NameAndIconChooserDialogFragment nameAndIconChooser = new NameAndIconChooserDialogFragment();
                nameAndIconChooser.setArguments(bundle);
                // The dialog gets the adapter's current selection, which is the set of lights that
                // will be saved.
                nameAndIconChooser.setSelectedLights(snapshotLightsAdapter.getSelectedLights());
                nameAndIconChooser.setNameAndIconSelectedListener(nameAndIconSelectedListener);
                if (isSnapshotEdit) nameAndIconChooser.setSnapshotToSave(snapshotToEdit);
                nameAndIconChooser.show(fm, "snc");
                break;

        }
        // Reached after the switch for every item, so the framework still handles items this
        // method does not match.
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The listener is added on each resume and removed in onDestroy, so while the screen
        // exists cache updates refresh the lists.
        if (hueSDK != null) hueSDK.addCacheUpdateListener(cacheUpdateListener);
    }

    /**
     * Broadcast receiver for wifi state changes.
     */
    public class WifiStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // A missing STATE extra counts as connected, which hides the snackbar.
            boolean isConnected = intent.getBooleanExtra(STATE, true);

            if (!isConnected) {
                if (!wifiSnackBar.isShown()) wifiSnackBar.show();
            } else {
                if (wifiSnackBar.isShown()) wifiSnackBar.dismiss();
            }
        }
    }

    /**
     * On each cache update the available lights are loaded again off the main thread and the
     * groups rebuilt on it.
     */
    private CacheUpdateListener cacheUpdateListener = new CacheUpdateListener() {
        @Override
        public void onCacheUpdated() {
            hueSDK.getCacheManager().getAvailableLights()
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new Action1<List<LightData>>() {
                        @Override
                        public void call(List<LightData> lightDatas) {
                            refreshLightsInSnapshot(lightDatas);
                        }
                    });
        }
    };

    /**
     * Rebuilds both groups from a fresh light list while keeping the selection, which is
     * identified only by unique id. Example: kept ids [a, c] with fresh lights [a, b, c] give
     * selected [a, c] and unselected [b]. It does nothing before the adapter exists.
     */
    private void refreshLightsInSnapshot(List<LightData> lightDatas) {
        if (snapshotLightsAdapter != null) {

            snapshotLightsAdapter.clearSelectedLights();
            snapshotLightsAdapter.clearUnselectedLights();

            // The id list is not cleared above, so it carries the selection across the rebuild.
            List<String> uniqueIds = snapshotLightsAdapter.getSelectedLightsUniqueId();

            for (int i = 0; i < uniqueIds.size(); i++) {
                for (int j = 0; j < lightDatas.size(); j++) {
                    if (uniqueIds.get(i).equals(lightDatas.get(j).getUniqueId())) {
                        snapshotLightsAdapter.addSelectedLight(lightDatas.get(j));
                    }
                }
            }
            // Removes from the fresh list the same objects just added as selected; whatever
            // remains becomes the unselected group.
            for (int i = 0; i < snapshotLightsAdapter.getSelectedLights().size(); i++) {
                lightDatas.remove(snapshotLightsAdapter.getSelectedLights().get(i));
            }
            snapshotLightsAdapter.addAllUnselectedLights(lightDatas);
            snapshotLightsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Posting to the recycler's queue delays the step until after the pending layout pass, so rows
     * can exist when showTutorial looks for them.
     */
    private void postTutorialShow(final int step) {
        recyclerSelectedLights.post(new Runnable() {
            @Override
            public void run() {
                showTutorial(step);
            }
        });
    }

    /**
     * Shows one tutorial step on a row of the list: step 0 targets the detail area, step 1 the
     * toggle area and step 2 the whole card. Tapping or cancelling step 1 chains directly to step
     * 2.
     */
    private void showTutorial(final int step) {
        int viewPosition = 0;
        // Step 0 uses the first row after the selected ones, for example position 2 with 2
        // selected lights and 5 items; when every item is selected it falls back to position 0.
        // Steps 1 and 2 use position 0.
        if (step == 0) {
            //position right after the selected lights
            if (snapshotLightsAdapter.getSelectedLightsCount() < snapshotLightsAdapter.getItemCount()) {
                viewPosition = snapshotLightsAdapter.getSelectedLightsCount();
            }
        }

        View lightRow = recyclerSelectedLights.getLayoutManager().findViewByPosition(viewPosition);
        // The row is not laid out yet, or is off screen, so the list is scrolled to it and the
        // step is posted again and retried on a later frame until the row exists. Without such a
        // row (no lights) the tutorial ends here.
        if (lightRow == null) {
            if (viewPosition < snapshotLightsAdapter.getItemCount()) {
                recyclerSelectedLights.scrollToPosition(viewPosition);
                postTutorialShow(step);
            }
        } else {
            View toBeDismissed = null;
            // Both arrays are indexed by step, so each step picks its target view and title at the
            // same index.
            int[] ids = {R.id.lightDetailContainer, R.id.lightToggleContainer, R.id.cardViewInsideRelativeLayout};
            int[] titleStringIds = {R.string.create_snapshot_light_tutorial_name_title, R.string.create_snapshot_light_tutorial_is_on_title, R.string.create_snapshot_light_tutorial_row_title};

            toBeDismissed = lightRow.findViewById(ids[step]);

            TapTargetView.showFor(this, TapTarget
                            .forView(toBeDismissed, getString(titleStringIds[step]))
                            .tintTarget(false)
                            .targetCircleColor(R.color.colorAccent)
                            .textColor(R.color.colorSnapshotDialogText),
                    new TapTargetView.Listener() {
                        @Override
                        public void onTargetClick(TapTargetView view) {
                            super.onTargetClick(view);
                            // Only step 1 continues; after step 0 and step 2 the tutorial waits or
                            // ends.
                            switch (step) {
                                case 1:
                                    showTutorial(step + 1);
                                    break;
                            }
                        }

                        @Override
                        public void onTargetCancel(TapTargetView view) {
                            super.onTargetCancel(view);
                            switch (step) {
                                case 1:
                                    showTutorial(step + 1);
                                    break;
                            }
                        }
                    });
        }
    }
}
