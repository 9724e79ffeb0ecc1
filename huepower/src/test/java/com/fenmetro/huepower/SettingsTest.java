/*
 * Walks from MainActivity's toolbar menu to the settings list, the bridge rename screen and About,
 * checking the target class of each started intent. menu() and setting() both click and then take
 * the next started activity from the shadow, so each call uses up one recorded intent; the target
 * screens are then built by hand from those intents. setUp links, builds main and waits until the
 * toolbar menu holds item 2, since both tests start from that menu.
 */
package com.fenmetro.huepower;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.widget.EditText;
import android.widget.ListView;

import com.fenmetro.huepower.activities.AboutActivity;
import com.fenmetro.huepower.activities.BridgeRenameActivity;
import com.fenmetro.huepower.activities.BridgeSearchActivity;
import com.fenmetro.huepower.activities.LightSearchActivity;
import com.fenmetro.huepower.activities.MainActivity;
import com.fenmetro.huepower.activities.SettingsActivity;
import com.fenmetro.huesdk.HueSDK;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import host.ScreenPrinter;

import static com.fenmetro.huepower.Views.findText;
import static com.fenmetro.huepower.Views.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Main's menu, the settings list and what it leads to, the bridge rename and About, against the
 * bridge stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Rule
    public final HueTestSupport support = new HueTestSupport();
    /**
     * The HueSDK returned by link(), used to read the bridge data back after the rename.
     */
    private HueSDK sdk;
    private MainActivity main;
    private Toolbar mainToolbar;

    @Before
    public void setUp() throws Exception {
        sdk = support.link();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        mainToolbar = (Toolbar) main.findViewById(R.id.toolbar);
        // The presence of item id 2 marks the menu as filled; ids 1 and 2 open Settings and the
        // rename screen in the tests.
        waitFor(() -> mainToolbar.getMenu().findItem(2) != null);
    }

    /** Main's menu item, and the screen it opens. */
    private Intent menu(int id, Class<?> opens) {
        // Runs the item as a tap would, with no flags.
        mainToolbar.getMenu().performIdentifierAction(id, 0);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(opens.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The settings entry with this title, and the screen it opens. */
    private Intent setting(SettingsActivity settings, int title, Class<?> opens) throws Exception {
        ListView list = (ListView) settings.findViewById(android.R.id.list);
        // The list must have its four entries before titles are compared.
        waitFor(() -> list.getCount() == 4);
        for (int i = 0; i < list.getCount(); i++) {
            // Compares the resource string with each Preference title and clicks the matching row
            // by position, passing i as the row id too.
            if (settings.getString(title).contentEquals(((android.preference.Preference) list.getItemAtPosition(i)).getTitle())) {
                list.performItemClick(list.getChildAt(i), i, i);
            }
        }
        // Only the latest started intent is read, so the title must match exactly one row.
        Intent intent = shadowOf(settings).getNextStartedActivity();
        assertEquals(opens.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void settingsLeadToBridgeSearchWithBackArrowLightSearchRenameAndAbout() throws Exception {
        // Menu item 1 opens the settings, built here from the intent menu() returns.
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, menu(1, SettingsActivity.class)).setup().get();

        Intent bridgeSearch = setting(settings, R.string.settings_bridge_search, BridgeSearchActivity.class);
        // Reached from the settings, the search gets showBackButton set to true, which shows a
        // navigation icon on its toolbar.
        assertTrue(bridgeSearch.getBooleanExtra("showBackButton", false));
        BridgeSearchActivity search = Robolectric.buildActivity(BridgeSearchActivity.class, bridgeSearch).setup().get();
        assertNotNull(((Toolbar) search.findViewById(R.id.toolbar)).getNavigationIcon());
        search.finish();

        setting(settings, R.string.settings_light_search, LightSearchActivity.class);
        setting(settings, R.string.app_rename_bridge, BridgeRenameActivity.class);
        Intent about = setting(settings, R.string.settings_about, AboutActivity.class);
        // ScreenPrinter.print returns the screen as text, and that text doubles as the assertion
        // message.
        String aboutScreen = ScreenPrinter.print(Robolectric.buildActivity(AboutActivity.class, about).setup().get());
        assertTrue(aboutScreen, aboutScreen.contains(settings.getString(R.string.about_text)));
    }

    @Test
    public void renameBridgeFromTheMenuRenamesTheLinkedBridge() throws Exception {
        // Menu item 2 opens the rename screen.
        BridgeRenameActivity rename = Robolectric.buildActivity(BridgeRenameActivity.class, menu(2, BridgeRenameActivity.class)).setup().get();
        Toolbar toolbar = (Toolbar) rename.findViewById(R.id.toolbar);
        EditText name = (EditText) rename.findViewById(R.id.etBridgeName);

        // An empty name shakes the field and asks nothing.
        toolbar.getMenu().performIdentifierAction(1, 0);
        assertNotNull(name.getAnimation());
        assertNull(ShadowDialog.getLatestDialog());

        // With a name set, the same toolbar action asks for confirmation in a dialog, confirmed
        // through its positive button.
        name.setText("Upstairs");
        toolbar.getMenu().performIdentifierAction(1, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The screen must be finishing before the bridge data is read.
        waitFor(rename::isFinishing);
        // Loads the bridge at the loopback address through the SDK, blocking for a single value,
        // until its name is the new one.
        waitFor(() -> "Upstairs".equals(sdk.loadBridgeData("127.0.0.1").toBlocking().single().getName()));

        // The bridge search lists the bridge under its new name once Manage shows the list.
        Intent intent = new Intent(main, BridgeSearchActivity.class).putExtra("showBackButton", true);
        // Built by hand with showBackButton set to true, the same as the settings route.
        BridgeSearchActivity search = Robolectric.buildActivity(BridgeSearchActivity.class, intent).setup().get();
        // Manage is clicked only once it is enabled.
        waitFor(() -> search.findViewById(R.id.btnManage).isEnabled());
        search.findViewById(R.id.btnManage).performClick();
        waitFor(() -> findText(search.findViewById(R.id.bridgeRecyclerView), "Upstairs") != null);
        search.finish();
    }
}
