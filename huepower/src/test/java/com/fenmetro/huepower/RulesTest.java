/*
 * Checks single rules apart from the linked-bridge flow: Kelvin to RGB conversion, the input
 * filter on the manual bridge-address field, the recent and favourite lists of ColorButtonAdapter,
 * and how stored colour preferences are rewritten when MainActivity starts. Only the last test
 * links through the support rule; the address test starts the SDK itself with initSdk.
 */
package com.fenmetro.huepower;

import static com.fenmetro.huepower.HueTestSupport.find;
import static com.fenmetro.huepower.HueTestSupport.lightId;
import static com.fenmetro.huepower.HueTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.fenmetro.huepower.activities.BridgeSearchActivity;
import com.fenmetro.huepower.activities.LightSettingsActivity;
import com.fenmetro.huepower.activities.MainActivity;
import com.fenmetro.huepower.adapters.ColorButtonAdapter;
import com.fenmetro.huepower.utils.ColorType;
import com.fenmetro.huepower.utils.KelvinToRgbConverter;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The rules the jobs rest on: colour conversions, the bridge address filter, the colour grid and
 * the stored colours.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Rule
    public final HueTestSupport support = new HueTestSupport();

    @Test
    public void colourTemperaturesTurnIntoTheirColours() {
        // 2700 K must come out with full red, green above blue, and blue below half of 255.
        int warm = KelvinToRgbConverter.kelvinToRGB(2700);
        assertEquals(255, Color.red(warm));
        assertTrue(Color.green(warm) > Color.blue(warm) && Color.blue(warm) < 128);
        int daylight = KelvinToRgbConverter.kelvinToRGB(6500);
        // 6500 K must be close to white, every channel above 240.
        assertTrue(Color.red(daylight) > 240 && Color.green(daylight) > 240 && Color.blue(daylight) > 240);
        int cold = KelvinToRgbConverter.kelvinToRGB(10000);
        // 10000 K must have full blue and red below 220, and 1000 K no blue at all.
        assertTrue(Color.blue(cold) == 255 && Color.red(cold) < 220);
        assertEquals(0, Color.blue(KelvinToRgbConverter.kelvinToRGB(1000)));
        // The result is an opaque ARGB int, alpha 0xFF.
        assertEquals(0xFF, Color.alpha(warm));
    }

    @Test
    public void theAddressFieldTakesOnlyTheStartOfAnIpv4Address() throws Exception {
        // The search screen needs the SDK started, which is done here without linking.
        HUEApplication.getInstance().initSdk();
        BridgeSearchActivity search = Robolectric.buildActivity(BridgeSearchActivity.class).setup().get();
        search.findViewById(R.id.btnSearchAgain).performClick();
        // The negative button of the first dialog leads to a second dialog, and the address field
        // is found in that one.
        HueTestSupport.<AlertDialog>dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        EditText field = find(HueTestSupport.<AlertDialog>dialog().getWindow().getDecorView(), EditText.class);
        field.setText("192.168.");
        field.append("1");
        // After "192.168.1" any further digits join the third octet, so "256" would make 1256,
        // over 255, and the whole append is dropped.
        field.append("256");
        assertEquals("192.168.1", field.getText().toString());
        // ".255" is taken as a full fourth octet, while the extra dot and the letter that follow
        // are both dropped.
        field.append(".255");
        field.append(".");
        field.append("a");
        assertEquals("192.168.1.255", field.getText().toString());
        // 300 on its own is already over 255, so the field is left empty.
        field.setText("300");
        assertEquals("", field.getText().toString());
    }

    @Test
    public void theColourGridKeepsFourRecentsAndFiltersTemperatureOnlyLights() {
        List<ColorType> recent = new ArrayList<>();
        List<ColorType> favorites = new ArrayList<>(Arrays.asList(new ColorType("RGB", Color.RED), new ColorType("CT", 3000)));
        // The grid writes into these two lists, so the assertions read recent and favorites
        // directly.
        ColorButtonAdapter grid = new ColorButtonAdapter(RuntimeEnvironment.getApplication(), recent, favorites, "1", null, null);
        // Trace: 2000, 3000, 4000 and 5000 fill four slots newest first; the second 3000 moves to
        // the front instead of being added twice, and 6000 pushes out 2000, leaving 6000, 3000,
        // 5000, 4000.
        for (int kelvin : new int[]{2000, 3000, 4000, 5000, 3000, 6000}) {
            grid.updateRecent(new ColorType("CT", kelvin));
        }
        assertEquals(Arrays.asList(new ColorType("CT", 6000), new ColorType("CT", 3000), new ColorType("CT", 5000),
                new ColorType("CT", 4000)), recent);

        // With temperature-only on, the RGB favourite is hidden, so filtered index 0 is the CT
        // 3000 entry held at index 1 of favorites.
        grid.setColorTemperaturesOnly(true);
        assertEquals(Arrays.asList(new ColorType("CT", 3000)), grid.getFilteredFavorites());
        // The edit goes through the filtered index, yet lands at index 1 of the full list.
        grid.editColor(0, new ColorType("CT", 2500));
        assertEquals(new ColorType("CT", 2500), favorites.get(1));
        grid.deleteColor(0);
        assertEquals(Arrays.asList(new ColorType("RGB", Color.RED)), favorites);
        // Four recents, no temperature favourites left after the delete, and one item more.
        assertEquals(4 + 0 + 1, grid.getItemCount());
    }

    @Test
    public void storedColoursAreRecodedOnceAndLoadedIntoTheLightsGrid() throws Exception {
        support.link();
        SharedPreferences prefs = HUEApplication.getInstance().getDefaultSharedPreferences();
        // Colours in the old form: bare colour ints separated by commas, with no type prefix.
        prefs.edit().putString("favColors", Color.RED + "," + Color.BLUE).putString("recentColors", "-1").apply();
        Robolectric.buildActivity(MainActivity.class).setup();
        // The first start rewrites every entry as RGB: followed by the int, each one ending in a
        // comma.
        assertEquals("RGB:" + Color.RED + ",RGB:" + Color.BLUE + ",", prefs.getString("favColors", ""));
        assertEquals("RGB:-1,", prefs.getString("recentColors", ""));
        // A second start must not prefix the value again, so RGB:-1, stays as it was.
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals("RGB:-1,", prefs.getString("recentColors", ""));

        LightSettingsActivity settings = Robolectric.buildActivity(LightSettingsActivity.class,
                new Intent().putExtra("uniqueId", lightId("1"))).setup().get();
        RecyclerView grid = (RecyclerView) settings.findViewById(R.id.recycler_colors);
        // One recent, two favourites and one item more.
        waitFor("the stored colours", () -> grid.getAdapter().getItemCount() == 1 + 2 + 1);
    }
}
