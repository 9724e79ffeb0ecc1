/*
 * Tests the rules the jobs rest on: the XML parsing in XMLStandardClient and the error code it
 * sets, and how Main trusts and rejects its version record. It also checks that each Main entry
 * resets the cheat list's level, and the rating prompt's force mode. The Service rule gives each
 * test its own HintService, and several tests stop it to reach the failures. The version tests
 * reuse JobsTest's static record helpers.
 */
package com.belnolia;

import static com.belnolia.Screens.click;
import static com.belnolia.Screens.clickRow;
import static com.belnolia.Screens.launchMain;
import static com.belnolia.Screens.rows;
import static com.belnolia.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.widget.RatingBar;

import com.belnolia.cheats.CheatsList;
import com.belnolia.news.News;


import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The rules and error paths that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
    @Rule
    public final Screens.Service service = new Screens.Service();

    @Test
    public void parserKeepsEachFieldWholeAndEmptyFieldsEmpty() {
        ArrayList<News> news = new ArrayList<>();
        // parsen is static and fills the list handed over here. Its error code is read back from
        // client instances made both before and after a parse, so the code is not kept per
        // instance.
        XMLStandardClient.setNewsList(news);
        // Entities must be decoded within one name without splitting it into pieces. An empty
        // description must come out as "", and an element other than ns2:News must add no item.
        XMLStandardClient.parsen("<r><errorCode>0</errorCode>"
                + "<ns2:News><id>7</id><name>Tom &amp; Jerry &#252;ber &lt;alles&gt;</name><datum>1</datum>"
                + "<link>a</link><description>D1</description></ns2:News>"
                + "<ns2:News><id>8</id><name>B</name><datum>2</datum><link>b</link><description></description></ns2:News>"
                + "<ns2:Other><name>not an item</name></ns2:Other></r>");
        assertEquals(2, news.size());
        assertEquals("Tom & Jerry über <alles>", news.get(0).getName());
        assertEquals(7, news.get(0).getId());
        assertEquals("D1", news.get(0).getDescription());
        assertEquals("", news.get(1).getDescription());
        assertEquals(0, new XMLStandardClient().getErrorCode());
    }

    @Test
    public void errorCodeFollowsEachReply() {
        XMLStandardClient client = new XMLStandardClient();
        // A non-numeric id makes the reply count as failed: error code 1, even though the reply
        // itself says 0.
        XMLStandardClient.parsen("<r><errorCode>0</errorCode><ns2:News><id>x</id></ns2:News></r>");
        assertEquals("a number that is none", 1, client.getErrorCode());
        // A reply cut off before its closing tag also gives 1.
        XMLStandardClient.parsen("<r><errorCode>0</errorCode>");
        assertEquals("a cut-off reply", 1, client.getErrorCode());
        // A real call to the running service resets the code to 0 and fills the platform list with
        // its 3 entries.
        client.loadPlattformListe();
        assertEquals(0, client.getErrorCode());
        assertEquals(3, client.getPlattformList().size());

        XMLStandardClient.setVotingCheatId(999);      // the service answers 500: no such cheat
        XMLStandardClient.setVotingCheatRating(3);
        // voteCheat uses the id and rating set statically above; the failed request leaves the
        // code at 1.
        client.voteCheat();
        assertEquals(1, client.getErrorCode());
    }

    /**
     * Overwrites the version record with the given text, which is how a changed file reaches Main.
     */
    private static void writeRecord(String text) throws Exception {
        try (FileOutputStream out = RuntimeEnvironment.getApplication()
                .openFileOutput(Main.VERSION_FILENAME, android.content.Context.MODE_PRIVATE)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        }
    }

    @Test
    public void versionRecordIsTrustedWithinItsWeekUntilItIsAltered() throws Exception {
        JobsTest.freshInstall(RuntimeEnvironment.getApplication());
        String record = JobsTest.record(launchMain());

        service.stop();                             // a new process with the record: no new check
        // Only the flag is reset and the file stays. With the service down, the launch still shows
        // no text and no toast, so the record was taken as it stands.
        Main.APP_VERSION_CHECKED = false;
        assertEquals("", text(launchMain(), R.id.appVersionText));
        assertNull(ShadowToast.getTextOfLatestToast());

        Main.APP_VERSION_CHECKED = false;
        // A wrong hash makes Main reject the record and report it in a toast.
        writeRecord(record.replaceAll("HASH=.*", "HASH=0123"));
        launchMain();
        assertEquals("Die gespeicherte Versionsprüfung wurde verändert.", ShadowToast.getTextOfLatestToast());

        Main.APP_VERSION_CHECKED = false;           // a record from a late week of last year is checked again
        // A December date of the previous year lies outside the current week. The check is redone,
        // and with the service down it fails and the text reports that.
        writeRecord(record.replaceAll("DATE=\\d+-\\d+-\\d+", "DATE=" + (java.time.Year.now().getValue() - 1) + "-12-24"));
        assertEquals("Die Versionsprüfung ist zurzeit nicht möglich.", text(launchMain(), R.id.appVersionText));
    }

    @Test
    public void versionCheckThatCannotReachTheServiceSaysSo() throws Exception {
        // The service is stopped before the first check ever runs, so that check has nothing to
        // reach.
        service.stop();
        JobsTest.freshInstall(RuntimeEnvironment.getApplication());
        assertEquals("Die Versionsprüfung ist zurzeit nicht möglich.", text(launchMain(), R.id.appVersionText));
    }

    @Test
    public void eachEntryFromMainStartsAtItsModesFirstLevel() throws Exception {
        Main main = launchMain();
        CheatsList<?> list = click(main, R.id.buttonCheatsPlattform, CheatsList.class);
        clickRow(list, 0);
        clickRow(list, 0);
        assertEquals("the cheats of Space Miner", 2, rows(list).size());
        // android.R.id.home is the up item, and the list handles it through onOptionsItemSelected.
        // This leaves the list two levels deep in platform mode.
        list.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));

        // A new press on the platform button shows the platforms again, and the latest button
        // shows its four cheats. Each entry therefore resets the level, whatever the previous list
        // left.
        assertEquals(Arrays.asList("PC", "Konsole", "Handheld"), rows(click(main, R.id.buttonCheatsPlattform, CheatsList.class)));
        List<String> latest = rows(click(main, R.id.buttonLatestCheats, CheatsList.class));
        assertEquals(4, latest.size());
        assertEquals("Extra Leben|Handheld - Pocket Quest|Cheat: LIFE+1", latest.get(0));
    }

    @Test
    public void ratingPromptInForceModeOpensTheStoreOnAHighRating() throws Exception {
        Main main = launchMain();
        // setForceMode returns the dialog, so showAfter(1) chains. In this mode a change of the
        // stars acts at once, with no button pressed.
        new FiveStarsDialog(main, "support@belnolia.example").setForceMode(true).showAfter(1);
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(3f);
        // Three stars start nothing, and four open the market page of the package.
        assertNull(Screens.started(main));
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(4f);
        assertEquals("market://details?id=com.belnolia", Screens.started(main).getDataString());
    }
}
