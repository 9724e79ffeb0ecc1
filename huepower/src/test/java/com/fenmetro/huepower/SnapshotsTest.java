/*
 * Drives the Snapshots tab of MainActivity and SnapshotCreateActivity, checking the results in the
 * SDK's cache and in the bridge's light state. Each test prepares lights and snapshots through the
 * HueSDK from link() and then calls openSnapshotsTab(), which must run before any helper that uses
 * main, snapshotsPage or snapshotList. newSnapshot() taps the add button and builds the screen
 * from the recorded intent; namingDialog() taps Save there and returns the view of the fragment
 * tagged "snc"; saveAs() fills that view and saves. light() and snapshots() read the cache
 * blocking, so each assertion sees it as it is at that moment.
 */
package com.fenmetro.huepower;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.SeekBar;

import com.fenmetro.huepower.activities.MainActivity;
import com.fenmetro.huepower.activities.SnapshotCreateActivity;
import com.fenmetro.huepower.adapters.SnapshotsAdapter;
import com.fenmetro.huepower.fragments.SnapshotsFragment;
import com.fenmetro.huesdk.HueSDK;
import com.fenmetro.huesdk.data.light.LightData;
import com.fenmetro.huesdk.data.snapshot.SnapshotData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;

import static com.fenmetro.huepower.Views.findText;
import static com.fenmetro.huepower.Views.row;
import static com.fenmetro.huepower.Views.state;
import static com.fenmetro.huepower.Views.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Snapshots tab and the snapshot screen against the bridge stand-in: a new snapshot with its
 * name and icon, editing one, its switch, recall, slider, removal and rearranging.
 */
@RunWith(RobolectricTestRunner.class)
public class SnapshotsTest {

    @Rule
    public final HueTestSupport support = new HueTestSupport();
    /**
     * The HueSDK from link(); tests use it to set lights and snapshots up and to read the results
     * back.
     */
    private HueSDK sdk;
    private MainActivity main;
    /**
     * View of the SnapshotsFragment, found among main's fragments once the tab is selected.
     */
    private View snapshotsPage;
    private RecyclerView snapshotList;

    @Before
    public void setUp() throws Exception {
        sdk = support.link();
    }

    private void openSnapshotsTab() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.mainTabs)).getTabAt(2).select();
        // If several SnapshotsFragments exist the last one wins; if none does, snapshotsPage keeps
        // its old value, null in a fresh test.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof SnapshotsFragment) snapshotsPage = fragment.getView();
        }
        snapshotList = (RecyclerView) snapshotsPage.findViewById(R.id.cacheListRecycler);
        waitFor(() -> true);
    }

    /**
     * Looks a light up by name among the available lights; an unknown name fails the test with
     * that name as the message.
     */
    private LightData light(String name) {
        for (LightData light : sdk.getCacheManager().getAvailableLights().toBlocking().single()) {
            if (light.getName().equals(name)) return light;
        }
        throw new AssertionError(name);
    }

    private List<SnapshotData> snapshots() {
        return sdk.getCacheManager().getSnapshots().toBlocking().single();
    }

    /** The new-snapshot button of the tab, and the screen it opens. */
    private SnapshotCreateActivity newSnapshot(boolean emptyList) {
        snapshotsPage.findViewById(R.id.cacheListAdd).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(emptyList, intent.getBooleanExtra("emptyList", !emptyList));
        return Robolectric.buildActivity(SnapshotCreateActivity.class, intent).setup().get();
    }

    /** Save on the snapshot screen, and the naming dialog it opens. */
    private View namingDialog(SnapshotCreateActivity screen) throws Exception {
        // Item 1 of the snapshot screen's toolbar is the save action; the menu is waited for
        // before it is tapped.
        Toolbar toolbar = (Toolbar) screen.findViewById(R.id.toolbar);
        waitFor(() -> toolbar.getMenu().findItem(1) != null);
        toolbar.getMenu().performIdentifierAction(1, 0);
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("snc") != null);
        return screen.getSupportFragmentManager().findFragmentByTag("snc").getView();
    }

    /** The name, an icon and Save in the naming dialog, which closes the snapshot screen. */
    private void saveAs(SnapshotCreateActivity screen, View dialog, String name, int icon) {
        ((EditText) dialog.findViewById(R.id.snapshotNameInput)).setText(name);
        ((ViewGroup) dialog.findViewById(R.id.snapshotIcons)).getChildAt(icon).performClick();
        // icon is a child index in the snapshotIcons group, which getIcon() later returns, for
        // example 2 for Evening.
        dialog.findViewById(R.id.snapshotSave).performClick();
        // Saving must start finishing the screen straight away, with no wait.
        assertTrue(screen.isFinishing());
    }

    /** Whether the row of this light is checked, i.e. in the selected section. */
    private static boolean selected(RecyclerView lights, String name) {
        // row() finds the row by the light name it shows.
        return ((CheckBox) row(lights, name).findViewById(R.id.snapshotLightCheck)).isChecked();
    }

    private void lightOn(String id, float brightness) throws Exception {
        // brightness is a fraction of full; 0.4f comes to 0.4 × 255 = 102 on the bridge.
        sdk.setLightBrightness(light(id).getUniqueId(), brightness, true);
        waitFor(() -> light(id).isTurnedOn());
    }

    @Test
    public void newSnapshotIsNamedWithAnIconAndListed() throws Exception {
        openSnapshotsTab();
        SnapshotCreateActivity screen = newSnapshot(true);
        RecyclerView lights = (RecyclerView) screen.findViewById(R.id.snapshotCreateRecycler);
        // Both rows must be bound before any row is read.
        waitFor(() -> row(lights, "Living room") != null && row(lights, "Porch") != null);
        // The first snapshot screen of an install shows the tutorial; every light starts unselected.
        waitFor(() -> findText(screen.getWindow().getDecorView(), screen.getString(R.string.create_snapshot_light_tutorial_name_title)) != null);
        // Living room starts unchecked, as does every light on this first screen.
        assertFalse(selected(lights, "Living room"));

        // The Porch toggle opens a dialog fragment tagged "urf", which is dismissed before the
        // list is used again.
        row(lights, "Porch").findViewById(R.id.snapshotLightToggle).performClick();
        waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("urf") != null);
        ((DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("urf")).dismiss();

        // A checked light moves to the selected section first and stays there after a cache update.
        row(lights, "Living room").findViewById(R.id.snapshotLightCheck).performClick();
        // Being the first child of the list shows Living room has moved to the top.
        waitFor(() -> row(lights, "Living room") == lights.getChildAt(0) && selected(lights, "Living room"));
        // Hall is checked and then unchecked again, so Living room should be the only light saved.
        row(lights, "Hall").findViewById(R.id.snapshotLightCheck).performClick();
        waitFor(() -> selected(lights, "Hall"));
        row(lights, "Hall").findViewById(R.id.snapshotLightCheck).performClick();
        // Kitchen is switched on through the SDK, and the selection is checked only after the
        // cache reports it on.
        sdk.toggleLight(light("Kitchen").getUniqueId(), true);
        waitFor(() -> light("Kitchen").isTurnedOn());
        waitFor(() -> selected(lights, "Living room") && !selected(lights, "Hall"));

        View dialog = namingDialog(screen);
        // Save is disabled while the name field is still empty.
        assertFalse(dialog.findViewById(R.id.snapshotSave).isEnabled());
        saveAs(screen, dialog, "Evening", 2);
        assertEquals("Evening", snapshots().get(0).getName());
        assertEquals(2, snapshots().get(0).getIcon());
        // Only Living room's id is stored, which shows that unchecking Hall took effect.
        assertEquals(Collections.singletonList(light("Living room").getUniqueId()), snapshots().get(0).getLightIds());
        waitFor(() -> row(snapshotList, "Evening") != null);

        // Later snapshots start from the lights that are on, without the tutorial.
        SnapshotCreateActivity second = newSnapshot(false);
        // A second screen, opened with snapshots already in the list.
        RecyclerView secondLights = (RecyclerView) second.findViewById(R.id.snapshotCreateRecycler);
        waitFor(() -> row(secondLights, "Kitchen") != null);
        // Kitchen, turned on earlier in this test, starts selected; Living room, saved in Evening,
        // is not carried over.
        assertTrue(selected(secondLights, "Kitchen"));
        assertFalse(selected(secondLights, "Living room"));
        assertNull(findText(second.getWindow().getDecorView(), second.getString(R.string.create_snapshot_light_tutorial_name_title)));
    }

    @Test
    public void snapshotSwitchRecallAndSliderActOnItsLights() throws Exception {
        // 0.4 of full brightness, about 102 of 255 on the bridge.
        lightOn("Living room", 0.4f);
        // The snapshot holds Living room as it is now: on at that brightness.
        sdk.createSnapshot("Reading", 1, Collections.singletonList(light("Living room")));
        sdk.toggleLight(light("Living room").getUniqueId(), false);
        // The light is confirmed off on the bridge before the tab opens, so the switch later has
        // to turn it on.
        waitFor(() -> !state(support, "1").getBoolean("on"));
        openSnapshotsTab();
        waitFor(() -> row(snapshotList, "Reading") != null);

        row(snapshotList, "Reading").findViewById(R.id.snapshotToggle).performClick();
        // The restored brightness may be up to two steps either side of 102, to allow for rounding
        // of 0.4 × 255.
        waitFor(() -> state(support, "1").getBoolean("on") && Math.abs(state(support, "1").getInt("bri") - 102) <= 2);
        // Each evaluation of this condition taps the toggle again, until light 1 reads off.
        waitFor(() -> {
            row(snapshotList, "Reading").findViewById(R.id.snapshotToggle).performClick();
            return !state(support, "1").getBoolean("on");
        });

        // Recall has to turn the light on again.
        row(snapshotList, "Reading").findViewById(R.id.snapshotRecall).performClick();
        waitFor(() -> state(support, "1").getBoolean("on"));

        SeekBar slider = (SeekBar) row(snapshotList, "Reading").findViewById(R.id.snapshotBrightness);
        // Only onStopTrackingTouch is called after setProgress, and that alone must send 180 as
        // the bri value.
        slider.setProgress(180);
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        waitFor(() -> state(support, "1").getInt("bri") == 180);
    }

    @Test
    public void tappedSnapshotIsRecalledAndItsEditIsSaved() throws Exception {
        lightOn("Living room", 0.4f);
        // The id is kept to match it against the edit intent and to read the saved snapshot back.
        String id = sdk.createSnapshot("Reading", 1, Collections.singletonList(light("Living room"))).getId();
        sdk.toggleLight(light("Living room").getUniqueId(), false);
        openSnapshotsTab();
        waitFor(() -> row(snapshotList, "Reading") != null);

        // The tap both starts the edit screen and recalls the snapshot, so light 1 turns on.
        row(snapshotList, "Reading").performClick();
        Intent edit = shadowOf(main).getNextStartedActivity();
        assertTrue(edit.getBooleanExtra("isSnapshotEdit", false));
        assertEquals(id, edit.getStringExtra("snapshotId"));
        waitFor(() -> state(support, "1").getBoolean("on"));

        SnapshotCreateActivity screen = Robolectric.buildActivity(SnapshotCreateActivity.class, edit).setup().get();
        RecyclerView lights = (RecyclerView) screen.findViewById(R.id.snapshotCreateRecycler);
        // The edit screen opens with Living room selected from the stored snapshot.
        waitFor(() -> row(lights, "Kitchen") != null && selected(lights, "Living room"));
        // Adding Kitchen makes two lights in the snapshot.
        row(lights, "Kitchen").findViewById(R.id.snapshotLightCheck).performClick();
        View dialog = namingDialog(screen);
        // The naming dialog is filled with the current name when editing.
        assertEquals("Reading", ((EditText) dialog.findViewById(R.id.snapshotNameInput)).getText().toString());
        saveAs(screen, dialog, "Reading lamp", 3);
        SnapshotData saved = sdk.getCacheManager().getSnapshot(id).toBlocking().single();
        assertEquals("Reading lamp", saved.getName());
        assertEquals(3, saved.getIcon());
        // Two light ids after the edit and still one snapshot in all, so saving replaced the
        // snapshot instead of adding one.
        assertEquals(2, saved.getLightIds().size());
        assertEquals(1, snapshots().size());
    }

    @Test
    public void snapshotSwitchWithTheBridgeGoneLeavesTheSnapshot() throws Exception {
        sdk.createSnapshot("Hall only", 0, Collections.singletonList(light("Hall")));
        openSnapshotsTab();
        waitFor(() -> row(snapshotList, "Hall only") != null);
        // allLights is private and is read by reflection; it must be set before the bridge is
        // stopped.
        Field allLights = MainActivity.class.getDeclaredField("allLights");
        allLights.setAccessible(true);
        waitFor(() -> allLights.get(main) != null);
        // The bridge goes away: the next polls find no bridge, and the screen's all-lights group
        // with it.
        support.bridge.stop();
        // allLights turning null shows that main has seen the bridge go.
        waitFor(() -> allLights.get(main) == null);

        row(snapshotList, "Hall only").findViewById(R.id.snapshotToggle).performClick();
        waitFor(() -> true);
        // With no bridge, the toggle brings up no not-all-lights prompt and the snapshot stays,
        // unlike a snapshot whose light was deleted.
        assertNull(findText(main.getWindow().getDecorView(), main.getString(R.string.not_all_lights)));
        assertEquals(1, snapshots().size());
    }

    @Test
    public void snapshotWithAGoneLightOffersRemovalAndSnapshotsAreRearranged() throws Exception {
        // Three snapshots of one light each; Hall, light "3" on the bridge, is then deleted
        // through the SDK.
        sdk.createSnapshot("Hall only", 0, Collections.singletonList(light("Hall")));
        sdk.createSnapshot("Kitchen only", 0, Collections.singletonList(light("Kitchen")));
        sdk.createSnapshot("Porch only", 0, Collections.singletonList(light("Porch")));
        sdk.deleteLight(light("Hall").getUniqueId());
        waitFor(() -> support.bridge.getLight("3") == null);
        openSnapshotsTab();
        waitFor(() -> row(snapshotList, "Hall only") != null);

        // The toggle finds Hall gone and shows the not-all-lights message; tapping Remove deletes
        // that snapshot, leaving two.
        row(snapshotList, "Hall only").findViewById(R.id.snapshotToggle).performClick();
        waitFor(() -> findText(main.getWindow().getDecorView(), main.getString(R.string.not_all_lights)) != null);
        findText(main.getWindow().getDecorView(), main.getString(R.string.remove)).performClick();
        waitFor(() -> snapshots().size() == 2 && row(snapshotList, "Hall only") == null);

        // The long press opens a sheet holding the Rearrange entry.
        row(snapshotList, "Kitchen only").performLongClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        waitFor(() -> findText(sheet.getWindow().getDecorView(), main.getString(R.string.rearrange)) != null);
        findText(sheet.getWindow().getDecorView(), main.getString(R.string.rearrange)).performClick();
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        // Rearranging adds toolbar item 6, which saves the new order when tapped.
        waitFor(() -> toolbar.getMenu().findItem(6) != null);
        ((SnapshotsAdapter) snapshotList.getAdapter()).onItemMove(0, 1);
        toolbar.getMenu().performIdentifierAction(6, 0);
        waitFor(() -> snapshots().get(0).getName().equals("Porch only"));
    }
}
