/*
 * Drives the Groups tab of the main screen under Robolectric against the loopback bridge that the
 * HueTestSupport rule starts for each test. setUp links the SDK, builds MainActivity, selects the
 * second tab and takes the group list from the GroupsFragment. It then waits for the "Downstairs"
 * row, so every test starts with the groups already loaded. Each test acts through views, menus or
 * adapter calls, then polls the bridge's light state or the SDK's cached groups, because the SDK
 * answers on its own threads. Activities the app starts are not run by themselves: a test takes
 * the started Intent from the shadow and builds the next activity from it.
 */
package com.fenmetro.huepower;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.SeekBar;

import com.fenmetro.huepower.activities.GroupAddActivity;
import com.fenmetro.huepower.activities.GroupSettingsActivity;
import com.fenmetro.huepower.activities.MainActivity;
import com.fenmetro.huepower.activities.SuperColorPickerActivity;
import com.fenmetro.huepower.adapters.GroupsAdapter;
import com.fenmetro.huepower.fragments.GroupsFragment;
import com.fenmetro.huesdk.HueSDK;
import com.fenmetro.huesdk.data.group.BaseGroup;
import com.fenmetro.huesdk.data.group.MultiBridgeGroup;
import com.fenmetro.huesdk.data.light.LightData;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import static com.fenmetro.huepower.HueTestSupport.find;
import static com.fenmetro.huepower.Views.findText;
import static com.fenmetro.huepower.Views.row;
import static com.fenmetro.huepower.Views.state;
import static com.fenmetro.huepower.Views.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Groups tab against the bridge stand-in: its list, switch, slider, warning, rearranging,
 * the group screen with its colour picker, and a new group.
 */
@RunWith(RobolectricTestRunner.class)
public class GroupsTest {

    /**
     * before() starts the bridge and config servers and points the SDK at them; after() stops the
     * SDK service and both servers, so every test begins unlinked.
     */
    @Rule
    public final HueTestSupport support = new HueTestSupport();
    /**
     * The SDK returned by link(), already registered on the bridge; the tests read its cache and
     * create groups through it.
     */
    private HueSDK sdk;
    private MainActivity main;
    /**
     * Set in setUp from the GroupsFragment's view; it stays null if no GroupsFragment is among the
     * activity's fragments.
     */
    private RecyclerView groupList;

    @Before
    public void setUp() throws Exception {
        sdk = support.link();
        // setup() takes the activity through create, start and resume, so its fragments and views
        // exist before the tab is selected.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((TabLayout) main.findViewById(R.id.mainTabs)).getTabAt(1).select();
        // The fragment is found by its type, not by a tag; if several GroupsFragments were
        // present, the last one would win.
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof GroupsFragment) {
                groupList = (RecyclerView) fragment.getView().findViewById(R.id.cacheListRecycler);
            }
        }
        // The groups come from the bridge asynchronously, so no test may look for a row before
        // this one has been laid out.
        waitFor(() -> row(groupList, "Downstairs") != null);
    }

    /**
     * Takes the single light list the cache emits and matches on the display name; a missing name
     * fails the test with that name as the message.
     */
    private LightData light(String name) {
        for (LightData light : sdk.getCacheManager().getAvailableLights().toBlocking().single()) {
            if (light.getName().equals(name)) return light;
        }
        throw new AssertionError(name);
    }

    /**
     * The groups in the cache's order; the rearranging test reads this order to see that a move
     * was saved.
     */
    private List<BaseGroup> cachedGroups() {
        return sdk.getCacheManager().getGroups().toBlocking().single();
    }

    @Test
    public void groupRowSwitchesAndDimsItsLightsOnTheBridge() throws Exception {
        // The switch is expected to turn on both lights 1 and 3, so both belong to Downstairs.
        View downstairs = row(groupList, "Downstairs");
        downstairs.findViewById(R.id.groupToggle).performClick();
        waitFor(() -> state(support, "1").getBoolean("on") && state(support, "3").getBoolean("on"));

        // The row is looked up again rather than reusing the earlier view.
        SeekBar slider = (SeekBar) row(groupList, "Downstairs").findViewById(R.id.groupBrightness);
        // setProgress alone fires no touch callbacks, so the test calls start and stop tracking
        // itself, as a finger drag would; 128 must then reach light 2.
        slider.setProgress(128);
        shadowOf(slider).getOnSeekBarChangeListener().onStartTrackingTouch(slider);
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        waitFor(() -> state(support, "2").getInt("bri") == 128);

        // A slider at the bottom switches the group off.
        slider.setProgress(2);
        // Only stop tracking is sent this time; a progress of 2 counts as the bottom and must turn
        // light 1 off.
        shadowOf(slider).getOnSeekBarChangeListener().onStopTrackingTouch(slider);
        waitFor(() -> !state(support, "1").getBoolean("on"));
    }

    @Test
    public void groupWithAnUnreachableLightWarnsAndLongClickRearrangesTheGroups() throws Exception {
        // A group that mixes Porch with Living room (light 1) is built in code and created through
        // the SDK, and the test waits for its row.
        MultiBridgeGroup porch = new MultiBridgeGroup();
        porch.setName("Porch and living room");
        porch.addLight(light("Porch"));
        porch.addLight(light("Living room"));
        sdk.createGroup(porch);
        waitFor(() -> row(groupList, "Porch and living room") != null);

        // Switching the group on must show the group_has_active_light warning while still turning
        // light 1 on.
        row(groupList, "Porch and living room").findViewById(R.id.groupToggle).performClick();
        waitFor(() -> findText(main.getWindow().getDecorView(), main.getString(R.string.group_has_active_light)) != null);
        waitFor(() -> state(support, "1").getBoolean("on"));
        // the row shown on (its slider up) with its reachable light on: the switch turns it off
        waitFor(() -> ((SeekBar) row(groupList, "Porch and living room").findViewById(R.id.groupBrightness)).getProgress() > 0);
        row(groupList, "Porch and living room").findViewById(R.id.groupToggle).performClick();
        waitFor(() -> !state(support, "1").getBoolean("on"));

        // A long click opens a sheet; its rearrange entry puts menu item 4 on the toolbar.
        row(groupList, "Downstairs").performLongClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        waitFor(() -> findText(sheet.getWindow().getDecorView(), main.getString(R.string.rearrange)) != null);
        findText(sheet.getWindow().getDecorView(), main.getString(R.string.rearrange)).performClick();
        Toolbar toolbar = (Toolbar) main.findViewById(R.id.toolbar);
        waitFor(() -> toolbar.getMenu().findItem(4) != null);

        // The first group's name is remembered, the adapter is moved directly from 0 to 1 in place
        // of a drag, and item 4 saves; the cache must then list that group second, and item 4 must
        // leave the toolbar.
        String first = cachedGroups().get(0).getName();
        ((GroupsAdapter) groupList.getAdapter()).onItemMove(0, 1);
        toolbar.getMenu().performIdentifierAction(4, 0);
        waitFor(() -> cachedGroups().get(1).getName().equals(first));
        waitFor(() -> toolbar.getMenu().findItem(4) == null);
    }

    @Test
    public void groupScreenLeadsToTheColourPickerThatColoursTheGroupUntilBackedOut() throws Exception {
        // Clicking a row only records an Intent, so the group screen is built here from that
        // Intent.
        row(groupList, "Downstairs").performClick();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(GroupSettingsActivity.class.getName(), settings.getComponent().getClassName());
        GroupSettingsActivity groupScreen = Robolectric.buildActivity(GroupSettingsActivity.class, settings).setup().get();
        waitFor(() -> "Downstairs".contentEquals(groupScreen.getSupportActionBar().getTitle()));

        groupScreen.findViewById(R.id.groupSettingsColor).performClick();
        Intent picker = shadowOf(groupScreen).getNextStartedActivity();
        // The picker must receive the group's uniqueId under the key "groupId".
        assertEquals(settings.getStringExtra("uniqueId"), picker.getStringExtra("groupId"));
        SuperColorPickerActivity colorPicker = Robolectric.buildActivity(SuperColorPickerActivity.class, picker).setup().get();
        View wheel = colorPicker.findViewById(R.id.flower);
        // The right edge of the wheel's middle line is pure red; the picker colours the group
        // once it has loaded it.
        waitFor(() -> {
            // The touch is repeated inside the wait, because touches made before the picker has
            // loaded the group do not colour it; an x value of light 1 above 0.6 counts as red.
            Views.touch(wheel, wheel.getWidth() - 1, wheel.getHeight() / 2f);
            return state(support, "1").getJSONArray("xy").getDouble(0) > 0.6;
        });
        // the up arrow leaves the lights as they were: off
        find(colorPicker.findViewById(R.id.toolbar), ImageButton.class).performClick();
        // Robolectric does not deliver results between hand-built activities, so the picker's
        // result code is passed back by hand with no data.
        shadowOf(groupScreen).receiveResult(picker, shadowOf(colorPicker).getResultCode(), null);
        // After leaving through the up arrow, lights 1 and 2 must both be off again.
        waitFor(() -> !state(support, "1").getBoolean("on") && !state(support, "2").getBoolean("on"));
    }

    @Test
    public void newGroupFromTheGroupsTabIsCreatedOnTheBridgeAndListed() throws Exception {
        // The add button is looked up from the list's root view.
        groupList.getRootView().findViewById(R.id.cacheListAdd).performClick();
        Intent add = shadowOf(main).getNextStartedActivity();
        assertEquals(GroupAddActivity.class.getName(), add.getComponent().getClassName());
        GroupAddActivity groupAdd = Robolectric.buildActivity(GroupAddActivity.class, add).setup().get();
        Toolbar toolbar = (Toolbar) groupAdd.findViewById(R.id.toolbar);

        // The name is cut to 32 characters; Save shows once a light is checked too.
        ((EditText) groupAdd.findViewById(R.id.etNewGroupName)).setText("Garden and terrace lights by the pond");
        // With a name typed but no light checked, Save (item 1) must still be missing.
        waitFor(() -> toolbar.getMenu().findItem(1) == null);
        // The light rows sit in the first child of the container view.
        ViewGroup lights = (ViewGroup) ((ViewGroup) groupAdd.findViewById(R.id.container)).getChildAt(0);
        waitFor(() -> row(lights, "Living room") != null);
        row(lights, "Living room").findViewById(R.id.lightGroupCheck).performClick();
        waitFor(() -> toolbar.getMenu().findItem(1) != null);

        // Saving finishes the activity at once, while the group reaches the bridge later; 37 typed
        // characters come out as the first 32, "Garden and terrace lights by the".
        toolbar.getMenu().performIdentifierAction(1, 0);
        assertTrue(groupAdd.isFinishing());
        waitFor(() -> support.bridge.findGroup("Garden and terrace lights by the") != null);
        // Living room is light "1" on the bridge, the only light checked.
        assertEquals("1", support.bridge.findGroup("Garden and terrace lights by the").getJSONArray("lights").getString(0));
        waitFor(() -> row(groupList, "Garden and terrace lights by the") != null);
    }
}
