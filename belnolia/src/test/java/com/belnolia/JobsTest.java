/*
 * Drives each job of the app end to end under Robolectric. Every test starts Main through the
 * Screens helpers, clicks through to list and detail screens, and checks their texts and the
 * intents they start against the data the HintService serves. The Service rule gives each test a
 * running HintService, and some tests stop it or restart it with changed data to reach the error
 * paths. The static helpers freshInstall and record are shared with RulesTest, which reads and
 * rewrites the same version record file.
 */
package com.belnolia;

import static com.belnolia.Screens.click;
import static com.belnolia.Screens.clickRow;
import static com.belnolia.Screens.launchMain;
import static com.belnolia.Screens.next;
import static com.belnolia.Screens.rows;
import static com.belnolia.Screens.started;
import static com.belnolia.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.MenuItem;
import android.webkit.WebView;
import android.widget.RatingBar;

import com.belnolia.cheats.CheatDetail;
import com.belnolia.cheats.CheatsList;
import com.belnolia.news.NewsDetail;
import com.belnolia.news.NewsList;

import hintservice.HintService;

import java.io.FileInputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Each job of the app, from Main as a user would, against the service stand-in's own data. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
    /**
     * JUnit runs this rule's before() and after() around each test. Each test therefore starts
     * with a HintService on its own data and ends with the app's threads joined. Calling stop() or
     * restart() inside a test changes only that test's service.
     */
    @Rule
    public final Screens.Service service = new Screens.Service();

    /** The app's state as a new install in a new process has it: no version record, nothing checked. */
    static void freshInstall(Context context) {
        // A static field keeps its value across activities in the same JVM. Clearing it and
        // deleting the record file is what makes the next launchMain check the version again, as
        // versionCheckAtStart expects.
        Main.APP_VERSION_CHECKED = false;
        context.deleteFile(Main.VERSION_FILENAME);
    }

    /**
     * Sizes the buffer by available() and builds the String from only the byte count that read()
     * reports. RulesTest uses this too, to take a record it then varies.
     */
    static String record(Context context) throws Exception {
        try (FileInputStream in = context.openFileInput(Main.VERSION_FILENAME)) {
            byte[] bytes = new byte[in.available()];
            return new String(bytes, 0, in.read(bytes), StandardCharsets.UTF_8);
        }
    }

    /** MD5 in hex as the record holds it: leading zeros dropped, then one "0" where the length is odd. */
    private static String md5Hex(String text) throws Exception {
        // BigInteger with signum 1 reads the 16 digest bytes as a positive number, so toString(16)
        // has no sign but loses leading zero digits. A digest starting 0x00 0x1a gives 30 digits,
        // which is even, so nothing is added. A digest starting 0x0a gives 31 digits, so one "0"
        // goes in front to make 32.
        String hex = new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes())).toString(16);
        return hex.length() % 2 != 0 ? "0" + hex : hex;
    }

    @Test
    public void versionCheckAtStart() throws Exception {
        // The application Context exists before any activity does, so the record can be removed
        // ahead of the first launch.
        freshInstall(org.robolectric.RuntimeEnvironment.getApplication());
        Main main = launchMain();
        // An empty text is what Main shows after a passing check; the failing case below fills it.
        assertEquals("", text(main, R.id.appVersionText));
        // The date is taken from the written record rather than from the clock, so the assertion
        // holds on any day. The (?s) flag lets .* run across the CRLF line breaks.
        String date = record(main).replaceAll("(?s).*VERSION_CHECKED_DATE=(\\d+-\\d+-\\d+).*", "$1");
        // The record has three CRLF-separated lines. HASH is an MD5 of an MD5: the inner one is
        // over the flag's key and value, the date and a fixed suffix. The outer one is over that
        // hex plus another suffix, and both are in md5Hex's form.
        assertEquals("APP_VERSION_CHECKED=true\r\nVERSION_CHECKED_DATE=" + date + "\r\nHASH="
                + md5Hex(md5Hex("APP_VERSION_CHECKEDtrue" + date + "_Cheat-GTAApp_Version") + "_gta2"), record(main));

        // Raising minVersion in the served data from 4 to 5 makes the same app fail the check.
        // restart stops the running service and starts a new one on the changed data.
        service.restart(HintService.data().replace("minVersion=\"4\"", "minVersion=\"5\""));
        // The record from the first launch must go too: RulesTest shows that a record within its
        // week is taken without asking the service.
        freshInstall(main);
        main = launchMain();
        assertEquals("Diese Version wird nicht mehr unterstützt. Bitte aktualisiere die App.",
                text(main, R.id.appVersionText));
        // The failure shows as the theme's red background as well as the text. The cast expects
        // Main to set a ColorDrawable.
        assertEquals(main.getResources().getColor(R.color.custom_theme_color_red),
                ((ColorDrawable) main.findViewById(R.id.appVersionText).getBackground()).getColor());
    }

    @Test
    public void newsListDetailLinkAndBackToStart() throws Exception {
        // click presses the button, asserts that the next started intent targets NewsList, and
        // builds that activity through setup and settle. The list is therefore loaded when rows
        // reads it.
        NewsList<?> list = click(launchMain(), R.id.buttonNews, NewsList.class);
        // Each row is its non-empty TextViews joined by "|". The rows come in descending date
        // order.
        assertEquals(Arrays.asList("News vom 2026-12-14|Winter-Update für Tom & Jerry",
                "News vom 2026-12-07|Rennspiel-Wochenende", "News vom 2026-11-30|Neue Cheats-Datenbank"), rows(list));

        // Under Robolectric a row click only records the intent. next takes that intent and builds
        // NewsDetail from it.
        clickRow(list, 0);
        NewsDetail detail = next(list, NewsDetail.class);
        // The caption joins date and name with ": ", where the list row showed them as two
        // separate texts.
        assertEquals("2026-12-14: Winter-Update für Tom & Jerry", text(detail, R.id.newsCaption));
        assertEquals("Neue Level und ein Schneeballmodus sind da.", text(detail, R.id.newsDesc1));
        detail.findViewById(R.id.buttonNews).performClick();
        // started takes the intent the detail recorded. Its URL carries news id 3 twice: in
        // news_id and in utm_source.
        Intent browser = started(detail);
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://m.portal.example/?p=news_detail&news_id=3&utm_source=AndroidAppFree-News-3"
                + "&utm_medium=AndroidApp&utm_campaign=AndroidAppFreeLatestNews", browser.getDataString());

        // The list's back button must start Main again; click fails if the started class differs.
        click(list, R.id.buttonZurueckZurStartseite, Main.class);
    }

    @Test
    public void cheatsByPlatformDownToTheCheatDetail() throws Exception {
        CheatsList<?> list = click(launchMain(), R.id.buttonCheatsPlattform, CheatsList.class);
        assertEquals(Arrays.asList("PC", "Konsole", "Handheld"), rows(list));

        // The same CheatsList activity goes a level deeper in place. Row 1 replaces the platforms
        // with that platform's games and sets the header to the platform's name.
        clickRow(list, 1);
        assertEquals(Arrays.asList("Turbo Kart"), rows(list));
        assertEquals("Konsole", text(list, R.id.helloAppTV1));

        // Row 0 of the games shows that game's cheats. Each row is the name, then "platform -
        // game", then the cheat text, and the header turns into the game's name.
        clickRow(list, 0);
        assertEquals(Arrays.asList("Geheime Strecke|Konsole - Turbo Kart|Cheat: Hoch, Hoch, Runter, A",
                "Goldenes Kart|Konsole - Turbo Kart|Cheat: Cup-Sieg"), rows(list));
        assertEquals("Turbo Kart", text(list, R.id.helloAppTV1));

        // Only a click on a cheat leaves the list, by starting CheatDetail.
        clickRow(list, 0);
        CheatDetail detail = next(list, CheatDetail.class);
        assertEquals("Geheime Strecke", text(detail, R.id.cheatCaption));
        assertEquals("Im Titelbildschirm drücken", text(detail, R.id.cheatDesc1));
        assertEquals("Cheat: Hoch, Hoch, Runter, A", text(detail, R.id.cheatCheat));
        // The bar shows the cheat's served rating of 3 stars, compared with zero tolerance.
        assertEquals(3f, ((RatingBar) detail.findViewById(R.id.ratingBar1)).getRating(), 0f);
        detail.findViewById(R.id.buttonCheat).performClick();
        assertEquals("http://m.cheatsite.example/?p=cheat_detail&cid=104&utm_source=AndroidAppFree-Cheat-104"
                + "&utm_medium=AndroidApp&utm_campaign=AndroidAppFreeCheatDetail", started(detail).getDataString());
    }

    @Test
    public void cheatsByTitleListAllGames() throws Exception {
        // Title mode skips the platform level and lists all four games directly.
        CheatsList<?> list = click(launchMain(), R.id.buttonCheatsTitel, CheatsList.class);
        assertEquals(Arrays.asList("Space Miner", "Castle Builder", "Turbo Kart", "Pocket Quest"), rows(list));

        // Here the first row click already gives that game's cheats, one of them.
        clickRow(list, 1);
        assertEquals(Arrays.asList("Gold & Holz|PC - Castle Builder|Cheat: RICHES"), rows(list));
    }

    @Test
    public void latestCheats() throws Exception {
        CheatsList<?> list = click(launchMain(), R.id.buttonLatestCheats, CheatsList.class);
        assertEquals("Neueste Cheats", text(list, R.id.helloAppTV1));
        // The latest list mixes cheats of all platforms in one level; its header is fixed rather
        // than a platform or game name.
        assertEquals(Arrays.asList("Extra Leben|Handheld - Pocket Quest|Cheat: LIFE+1",
                "Geheime Strecke|Konsole - Turbo Kart|Cheat: Hoch, Hoch, Runter, A",
                "Alle Schiffe|PC - Space Miner|Cheat: HANGAR99",
                "Gold & Holz|PC - Castle Builder|Cheat: RICHES"), rows(list));
    }

    /**
     * Opens the latest list from a new Main on each call, so the rating is loaded from the service
     * again. Returns the rating bar of the cheat at the given position.
     */
    private static RatingBar latestCheatRating(int position) throws Exception {
        CheatsList<?> list = click(launchMain(), R.id.buttonLatestCheats, CheatsList.class);
        clickRow(list, position);
        return next(list, CheatDetail.class).findViewById(R.id.ratingBar1);
    }

    @Test
    public void voteChangesTheRatingAndAFailedVoteSaysSo() throws Exception {
        // Position 3 is the cheat served with 5 stars.
        RatingBar rating = latestCheatRating(3);
        assertEquals(5f, rating.getRating(), 0f);
        // setRating fires the bar's change listener as a touch would, which sends the vote on an
        // app thread. settle joins that thread and runs the toast it posted.
        rating.setRating(1f);
        Screens.settle();
        assertEquals("Danke für deine Bewertung!", ShadowToast.getTextOfLatestToast());

        rating = latestCheatRating(3);
        // After a vote of 1 the reloaded rating reads 3, so the served value changed with the
        // vote.
        assertEquals(3f, rating.getRating(), 0f);
        // With the service stopped, the second vote fails and the toast reports it.
        service.stop();
        rating.setRating(2f);
        Screens.settle();
        assertEquals("Die Bewertung konnte nicht gesendet werden.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void answersThatArriveAfterTheirScreenIsGone() throws Exception {
        Main main = launchMain();
        main.findViewById(R.id.buttonLatestCheats).performClick();
        // the user leaves while the list loads (setup() would let the answer in before)
        Robolectric.buildActivity(CheatsList.class, started(main)).create().start().resume().pause().stop().destroy();
        Screens.settle();                               // the list arrives after its screen is gone

        // Main is reused here. started already consumed the earlier intent, so click gets the one
        // from this new press.
        CheatsList<?> list = click(main, R.id.buttonLatestCheats, CheatsList.class);
        clickRow(list, 3);
        // setup brings the detail to resumed so the bar exists. Setting the stars then opens the
        // vote dialog.
        ActivityController<CheatDetail> detail = Robolectric.buildActivity(CheatDetail.class, started(list)).setup();
        ((RatingBar) detail.get().findViewById(R.id.ratingBar1)).setRating(1f);
        // Destroying the screen must dismiss that dialog. The vote still completes: settle
        // delivers its answer and the thank-you toast appears.
        detail.pause().stop().destroy();
        assertFalse("the vote dialog outlives its screen", ShadowDialog.getLatestDialog().isShowing());
        Screens.settle();
        assertEquals("Danke für deine Bewertung!", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Builds any screen's options menu into a RoboMenu, then selects each of its two items. For
     * each one it checks the screen started and the URL its WebView loaded; both screens share the
     * DatenschutzWebView id.
     */
    private static void menuOpensImprintAndPrivacy(Activity screen) throws Exception {
        RoboMenu menu = new RoboMenu(screen);
        screen.onCreateOptionsMenu(menu);
        MenuItem impressum = menu.findItem(R.id.menu_impressum);
        MenuItem datenschutz = menu.findItem(R.id.menu_datenschutz);
        assertEquals("Impressum", impressum.getTitle().toString());
        // onOptionsItemSelected is called directly, as Android would on a tap. next then builds
        // the started screen so its WebView has loaded.
        screen.onOptionsItemSelected(impressum);
        WebView page = next(screen, Impressum.class).findViewById(R.id.DatenschutzWebView);
        assertEquals("https://play.google.com/store/apps/developer?id=Sample%20Developer&hl=es_419",
                Shadows.shadowOf(page).getLastLoadedUrl());
        screen.onOptionsItemSelected(datenschutz);
        page = next(screen, Datenschutz.class).findViewById(R.id.DatenschutzWebView);
        assertEquals("http://www.app-vendor.example/templates/privacy_policy.jsp", Shadows.shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void imprintAndPrivacyFromTheMenuOfEveryScreen() throws Exception {
        // The same menu check runs on Main, both list kinds and both detail kinds, with the lists
        // opened from one Main.
        Main main = launchMain();
        menuOpensImprintAndPrivacy(main);
        NewsList<?> news = click(main, R.id.buttonNews, NewsList.class);
        menuOpensImprintAndPrivacy(news);
        clickRow(news, 1);
        menuOpensImprintAndPrivacy(next(news, NewsDetail.class));
        CheatsList<?> cheats = click(main, R.id.buttonLatestCheats, CheatsList.class);
        menuOpensImprintAndPrivacy(cheats);
        clickRow(cheats, 0);
        menuOpensImprintAndPrivacy(next(cheats, CheatDetail.class));
    }

    /**
     * Idles the main looper first, so a dialog posted there is shown before the check. Returns the
     * latest dialog only while it is showing, and null otherwise.
     */
    private static AlertDialog shownDialog() {
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    /**
     * Sets the stars in the dialog's own RatingBar, presses one of its buttons, and runs what the
     * click posted.
     */
    private static void answer(AlertDialog dialog, float stars, int button) {
        ((RatingBar) dialog.findViewById(R.id.ratingBar)).setRating(stars);
        dialog.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void ratingPromptWhenCalled() throws Exception {
        Main main = launchMain();
        // The address is the one a low rating mails to.
        FiveStarsDialog prompt = new FiveStarsDialog(main, "support@belnolia.example");
        // The first showAfter(2) shows nothing and the second shows the dialog, so the prompt
        // keeps a count across calls.
        prompt.showAfter(2);
        assertNull(shownDialog());
        prompt.showAfter(2);
        AlertDialog dialog = shownDialog();
        assertEquals("How much do you love our app?", dialogText(dialog, R.id.text_content));

        answer(dialog, 2f, DialogInterface.BUTTON_NEGATIVE);            // Not now: counts again
        // After Not now the count starts over, so two more calls are needed before the dialog
        // shows again.
        prompt.showAfter(2);
        assertNull(shownDialog());
        prompt.showAfter(2);
        answer(shownDialog(), 2f, DialogInterface.BUTTON_POSITIVE);     // low rating: support e-mail
        // A low rating with the positive button starts a chooser. The mail intent inside it, read
        // from EXTRA_INTENT, is addressed to the support address.
        Intent chooser = started(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@belnolia.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        prompt.showAfter(1);
        assertNull("Ok disables the prompt", shownDialog());

        // The prompt keeps its count and its off state in the SharedPreferences named after the
        // package. Clearing them with commit, which writes synchronously, makes it a new prompt.
        main.getSharedPreferences(main.getPackageName(), Context.MODE_PRIVATE).edit().clear().commit();
        prompt.showAfter(1);
        answer(shownDialog(), 5f, DialogInterface.BUTTON_POSITIVE);     // high rating: the market
        // Five stars with the positive button opens the market page of the app's own package.
        assertEquals("market://details?id=com.belnolia", started(main).getDataString());

        main.getSharedPreferences(main.getPackageName(), Context.MODE_PRIVATE).edit().clear().commit();
        prompt.showAfter(1);
        answer(shownDialog(), 0f, DialogInterface.BUTTON_NEUTRAL);      // Never
        // Never turns the prompt off as well, so even a count of 1 shows nothing.
        prompt.showAfter(1);
        assertNull(shownDialog());
    }

    /**
     * Reads a TextView inside the dialog's own layout, which the activity's findViewById would not
     * reach.
     */
    private static String dialogText(AlertDialog dialog, int id) {
        return ((android.widget.TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void listsThatCannotLoadSayWhy() throws Exception {
        // With the service down before Main starts, both list kinds still open and show an error
        // caption and text instead of rows.
        service.stop();
        Main main = launchMain();
        NewsList<?> news = click(main, R.id.buttonNews, NewsList.class);
        assertEquals("Fehler", text(news, R.id.newsListeCaption));
        assertEquals("Der Inhalt konnte nicht geladen werden.", text(news, R.id.newsListeDesc1));
        // rows gives an empty list both for a null adapter and for an empty one, so either passes.
        assertTrue(rows(news).isEmpty());
        CheatsList<?> cheats = click(main, R.id.buttonCheatsPlattform, CheatsList.class);
        assertEquals("Fehler", text(cheats, R.id.helloAppTV1));
        assertEquals("Der Inhalt konnte nicht geladen werden.", text(cheats, R.id.helloAppTV2));
    }
}
