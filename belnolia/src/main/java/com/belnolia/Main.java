/*
 * Shows the start screen of a cheats and news app, where four buttons lead to a cheat list in one
 * of three modes or to a news list. Each click logs an analytics event and shows an interstitial
 * ad first if one is loaded. On create, unless a check already ran in this process, it reads a
 * small private file that records whether and when the app version was last checked, with a hash
 * over those values. If no check is recorded for the current calendar week, it opens that file for
 * writing and starts a background thread that asks an XMLStandardClient about the version and
 * saves the result. The thread then posts a runnable to a main-thread handler that paints the
 * status text red when the error code is 1. Static fields carry the check's state between
 * onCreate, the thread and the runnable.
 */
package com.belnolia;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belnolia.cheats.CheatsList;
import com.belnolia.news.NewsList;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.GregorianCalendar;

public class Main extends AppCompatActivity implements View.OnClickListener {
    private AdView adView;
    private Button buttonLatestCheats;
    private Button buttonCheatsTitel;
    private Button buttonCheatsPlattform;
    /**
     * Static so the nested runnable can reach it; it is set in each onCreate, so the runnable
     * writes to the view of the latest activity.
     */
    static TextView tv_appVersionText = null;
    private Button buttonNews;
    /**
     * Application context stored in onCreate and handed out by getAppContext; it is null until the
     * first onCreate has run.
     */
    private static Context context;
    /**
     * Filled by the check thread from the client; 0 means the check succeeded and is written to
     * the file, and 1 makes the runnable show versionCheckVerbText on a red background.
     */
    static int versionCheckErrorCode = 0;
    /**
     * Message from the client, replaced by the "request not possible" text when the client returns
     * an empty one, so a red label is never blank.
     */
    static String versionCheckVerbText = "";
    private Thread checkVersionThread;
    /**
     * Created in onCreate on the main thread, so a runnable posted to it from the worker thread
     * runs where views may be changed.
     */
    private static Handler handler;
    static boolean versionCheckcloseApp = false;
    static String textAppWirdBeendet = "";
    static String errTextAppVersionVeraendert = "";
    static int color_white = 0;
    /**
     * Process-wide flag: once true, later onCreate calls skip reading the file and the weekly
     * test. The thread sets it after a successful check, and onCreate clears it when the stored
     * week is older.
     */
    static boolean APP_VERSION_CHECKED = false;
    /**
     * Date of the last stored check as year-month-day with a 1-based month and no zero padding,
     * read from the file and split on "-" for the weekly test.
     */
    static String VERSION_CHECKED_DATE = "";
    /**
     * versionCode from the package info, sent to the client as the requested version; it stays 0
     * if the package lookup fails.
     */
    static int versionNumber = 0;
    static String versionName = "";
    static String errTextAppVersionAnfrageNichtMoeglich = "";
    private InterstitialAd interstitial;
    /**
     * Name of the pressed button, saved before the ad is shown so that startActivityIntent can
     * choose the target, whether it is called at once or later from onAdClosed.
     */
    private String lastClickedButton = "";
    /**
     * Stream to the version file, opened in onCreate only when a new check is due and picked up by
     * the check thread when it is created.
     */
    static FileOutputStream fos = null;
    /**
     * Same name as the literal that onCreate uses when it reads the file, so writes and reads go
     * to one file.
     */
    static String VERSION_FILENAME = "version_file";
    GoogleAnalyticsTracker tracker;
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

    // Setzt Text aus festen Werten zusammen, ohne weitere Wirkung
    public String Troll() {
        trollvar1 = "We Always ";
        trollvar2 = "Win: ";
        trollvar3 = 1;
        trollvar4 = 20000;
        trollvar5 = 4.5;
        trollvar6 = 5.8;
        String varmethod1 = trollvar1.concat(trollvar2);
        int varmethod2 = trollvar3 + trollvar4;
        double varmethod3 = trollvar6 - trollvar5;
        double sum = varmethod2 + varmethod3;
        varmethod1 = varmethod1.concat(String.valueOf(sum));
        Troll2();
        return varmethod1;
    }

    // Setzt Text aus festen Werten zusammen, ohne weitere Wirkung
    public String Troll2() {
        trollvar7 = "Again ";
        trollvar8 = "Party: ";
        trollvar9 = 1;
        trollvara = 20000;
        trollvarb = 4.5;
        trollvarc = 5.8;
        String varmethod1 = trollvar7.concat(trollvar8);
        int varmethod2 = trollvar9 + trollvara;
        double varmethod3 = trollvarc - trollvarb;
        double sum = varmethod2 + varmethod3;
        return varmethod1.concat(String.valueOf(sum));
    }

    public Main() {
        Troll();
        Troll2();
    }

    public String getLastClickedButton() {
        String lastClickedButton = this.lastClickedButton;
        Troll();
        Troll2();
        return lastClickedButton;
    }

    public void setLastClickedButton(String lastClickedButton) {
        this.lastClickedButton = lastClickedButton;
        Troll();
        Troll2();
    }

    /**
     * Runs on the main thread through handler after the check thread finishes; it changes the
     * status view only for error code 1 and leaves it untouched otherwise.
     */
    public static class CheckVersionRunnable implements Runnable {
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
            trollvar1 = "We Always ";
            trollvar2 = "Win: ";
            trollvar3 = 1;
            trollvar4 = 20000;
            trollvar5 = 4.5;
            trollvar6 = 5.8;
            String varmethod1 = trollvar1.concat(trollvar2);
            int varmethod2 = trollvar3 + trollvar4;
            double varmethod3 = trollvar6 - trollvar5;
            double sum = varmethod2 + varmethod3;
            varmethod1 = varmethod1.concat(String.valueOf(sum));
            Troll2();
            return varmethod1;
        }

        public String Troll2() {
            trollvar7 = "Again ";
            trollvar8 = "Party: ";
            trollvar9 = 1;
            trollvara = 20000;
            trollvarb = 4.5;
            trollvarc = 5.8;
            String varmethod1 = trollvar7.concat(trollvar8);
            int varmethod2 = trollvar9 + trollvara;
            double varmethod3 = trollvarc - trollvarb;
            double sum = varmethod2 + varmethod3;
            return varmethod1.concat(String.valueOf(sum));
        }

        public CheckVersionRunnable() {
            Troll();
            Troll2();
        }

        public void run() {
            if (Main.versionCheckErrorCode == 1) {
                tv_appVersionText.setBackgroundResource(R.color.custom_theme_color_red);
                tv_appVersionText.setText(Main.versionCheckVerbText);
            }
            Troll();
            Troll2();
        }
    }

    /**
     * Static nested class, so it keeps no reference to the activity and works only on the static
     * fields of Main.
     */
    public static class CheckVersionThread extends Thread {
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
        // The stream onCreate opened for this check, taken when the thread is created: a later
        // onCreate or onDestroy may replace or clear the static fos while the thread runs.
        private final FileOutputStream versionFile = fos;

        public String Troll() {
            trollvar1 = "We Always ";
            trollvar2 = "Win: ";
            trollvar3 = 1;
            trollvar4 = 20000;
            trollvar5 = 4.5;
            trollvar6 = 5.8;
            String varmethod1 = trollvar1.concat(trollvar2);
            int varmethod2 = trollvar3 + trollvar4;
            double varmethod3 = trollvar6 - trollvar5;
            double sum = varmethod2 + varmethod3;
            varmethod1 = varmethod1.concat(String.valueOf(sum));
            Troll2();
            return varmethod1;
        }

        public String Troll2() {
            trollvar7 = "Again ";
            trollvar8 = "Party: ";
            trollvar9 = 1;
            trollvara = 20000;
            trollvarb = 4.5;
            trollvarc = 5.8;
            String varmethod1 = trollvar7.concat(trollvar8);
            int varmethod2 = trollvar9 + trollvara;
            double varmethod3 = trollvarc - trollvarb;
            double sum = varmethod2 + varmethod3;
            return varmethod1.concat(String.valueOf(sum));
        }

        public CheckVersionThread() {
            Troll();
            Troll2();
        }

        /**
         * Makes one version request, stores its results in the static fields, writes the file on
         * success, and closes the stream in both cases before handing over to the main thread.
         */
        public void run() {
            XMLStandardClient sc = new XMLStandardClient();
            // The request carries the installed versionCode and marks the caller as the free app;
            // the results are read back through the client's getters after checkAppVersion
            // returns.
            sc.setRequestetVersion(versionNumber);
            sc.setFreeAppVersion(true);
            sc.checkAppVersion();
            versionCheckErrorCode = sc.getErrorCode();
            versionCheckVerbText = sc.getVerbText();
            versionCheckcloseApp = sc.getCloseApp();
            if (Main.versionCheckVerbText.equals("")) {
                Main.versionCheckVerbText = errTextAppVersionAnfrageNichtMoeglich;
            }

            // Daten speichern, wann Versionscheck durchgeführt wurde
            if (Main.versionCheckErrorCode == 0) {
                // Set before the hash is built, so the hash input always contains
                // "APP_VERSION_CHECKEDtrue", which is what onCreate rebuilds from the parsed flag.
                APP_VERSION_CHECKED = true;
                String tmp_date = "";
                GregorianCalendar cal1 = new GregorianCalendar();
                tmp_date += cal1.get(cal1.YEAR);
                // Calendar.MONTH counts from 0, so 1 is added to match the 1-based month that
                // onCreate subtracts again when it parses the date.
                tmp_date += "-" + ((cal1.get(cal1.MONTH)) + 1);
                tmp_date += "-" + cal1.get(cal1.DAY_OF_MONTH);

                // Generiere HASH-Wert
                String tmp_HASH = "";
                // The hash input is the flag text, the date and a fixed suffix. Its MD5 hex is
                // then hashed again with "_gta2" appended, and onCreate repeats the same two
                // rounds to compare.
                tmp_HASH += "APP_VERSION_CHECKED" + APP_VERSION_CHECKED;
                tmp_HASH += tmp_date + "_Cheat-GTAApp_Version";

                try {
                    MessageDigest md = MessageDigest.getInstance("MD5");
                    md.update(tmp_HASH.getBytes());
                    //convert String to a number (128-bit integer, in base 16) (Wandle String in eine Zahl um (128-Bit Integer, Basis 16)
                    // erzeuge 128-bit Hex-Hash-Wert)
                    BigInteger hash = new BigInteger(1, md.digest());
                    tmp_HASH = hash.toString(16);
                    // BigInteger.toString(16) drops leading zeros; an odd-length result gets one
                    // "0" in front, and onCreate pads the same way, so both sides produce equal
                    // strings.
                    if (tmp_HASH.length() % 2 != 0) {
                        tmp_HASH = "0" + tmp_HASH;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                tmp_HASH += "_gta2";
                try {
                    MessageDigest md2 = MessageDigest.getInstance("MD5");
                    md2.update(tmp_HASH.getBytes());
                    //convert String to a number (128-bit integer, in base 16) (Wandle String in eine Zahl um (128-Bit Integer, Basis 16)
                    // erzeuge 128-bit Hex-Hash-Wert)
                    BigInteger hash = new BigInteger(1, md2.digest());
                    tmp_HASH = hash.toString(16);
                    if (tmp_HASH.length() % 2 != 0) {
                        tmp_HASH = "0" + tmp_HASH;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // Speichere Daten
                String string = "APP_VERSION_CHECKED=" + APP_VERSION_CHECKED + "\r\n";
                string += "VERSION_CHECKED_DATE=" + tmp_date + "\r\n";
                string += "HASH=" + tmp_HASH;
                try {
                    // versionFile is opened in onCreate only when a new check is due, and it is
                    // closed after one write. If opening failed, it is null here, the exception
                    // is caught, and nothing is saved.
                    versionFile.write(string.getBytes());
                    versionFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // A failed check saves nothing, but its stream is closed all the same.
                try {
                    versionFile.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Posted after the file has been handled, whatever the result, so the red status text
            // appears only once the stream is closed.
            handler.post(new CheckVersionRunnable());
            Troll();
            Troll2();
        }

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Stored before any other step so that getAppContext works for code run from here on.
        Main.context = getApplicationContext();

        setContentView(R.layout.main);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        myToolbar.setTitle(getResources().getString(R.string.app_name));
        this.setSupportActionBar(myToolbar);

        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(false);
        ab.setDisplayShowTitleEnabled(true);

        // GoogleAnalyticsTracker holen
        tracker = GoogleAnalyticsTracker.getInstance();
        // Starts the analytics session, records the start page, and sends the queued data at once.
        tracker.startNewSession(this.getResources().getString(R.string.analytics_id), this);
        tracker.setCustomVar(1, "Medium", "Mobile Android App");
        tracker.trackPageView("/Startseite");
        tracker.dispatch();

        adView = (AdView) this.findViewById(R.id.AddWelcome);
        AdRequest addRequest;
        // The same request object is used again later to load the interstitial.
        addRequest = new AdRequest.Builder().build();
        adView.loadAd(addRequest);

        // Create the interstitial
        interstitial = new InterstitialAd(this);

        // Insert the Ad Unit ID
        interstitial.setAdUnitId(getString(R.string.full_ad_unit_id_start));

        // Listen for when the ad is closed.
        interstitial.setAdListener(new AdListener() {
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

            {
                Troll();
                Troll2();
            }

            public String Troll() {
                trollvar1 = "We Always ";
                trollvar2 = "Win: ";
                trollvar3 = 1;
                trollvar4 = 20000;
                trollvar5 = 4.5;
                trollvar6 = 5.8;
                String varmethod1 = trollvar1.concat(trollvar2);
                int varmethod2 = trollvar3 + trollvar4;
                double varmethod3 = trollvar6 - trollvar5;
                double sum = varmethod2 + varmethod3;
                varmethod1 = varmethod1.concat(String.valueOf(sum));
                Troll2();
                return varmethod1;
            }

            public String Troll2() {
                trollvar7 = "Again ";
                trollvar8 = "Party: ";
                trollvar9 = 1;
                trollvara = 20000;
                trollvarb = 4.5;
                trollvarc = 5.8;
                String varmethod1 = trollvar7.concat(trollvar8);
                int varmethod2 = trollvar9 + trollvara;
                double varmethod3 = trollvarc - trollvarb;
                double sum = varmethod2 + varmethod3;
                return varmethod1.concat(String.valueOf(sum));
            }

            @Override
            public void onAdClosed() {
                // Ziel-Activity nach dem Schließen der Anzeige starten
                startActivityIntent();
                Troll();
                Troll2();
            }
        });

        // Begin loading your interstitial.
        interstitial.loadAd(addRequest);


        tv_appVersionText = (TextView) findViewById(R.id.appVersionText);
        errTextAppVersionVeraendert = this.getResources().getString(R.string.errTextAppVersionVeraendert);
        errTextAppVersionAnfrageNichtMoeglich = this.getResources().getString(R.string.errTextAppVersionAnfrageNichtMoeglich);
        // Must exist before checkVersion starts the thread, because the thread posts to it when it
        // finishes.
        handler = new Handler();

        // Versionsdaten holen
        PackageInfo pinfo = null;
        try {
            // On NameNotFoundException versionNumber and versionName keep their earlier values,
            // which are 0 and "" the first time.
            pinfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionNumber = pinfo.versionCode;
            versionName = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }

        // The file is read only while no successful check is known in this process; a later
        // onCreate in the same process skips all of this.
        if (!APP_VERSION_CHECKED) {
            try {
                StringBuffer strContent = new StringBuffer("");

                String FILENAME = "version_file";
                // Throws if the file does not exist yet; the empty catch below then leaves the
                // flag false and the date empty, so a new check is started.
                FileInputStream fis = this.openFileInput(FILENAME);

                int ch;
                // Reads byte by byte and casts each byte to char, which fits the ASCII text the
                // thread writes.
                while ((ch = fis.read()) != -1) {
                    strContent.append((char) ch);
                }

                fis.close();

                String strContent_str = "" + strContent;
                String[] strContent_arr = strContent_str.split("\r\n");

                String tmp_HASH = "";
                for (int i = 0; i < strContent_arr.length; i++) {
                    // The offsets skip the key and its "=": "APP_VERSION_CHECKED" has 19
                    // characters, so the value starts at 20; "HASH" has 4, so 5;
                    // "VERSION_CHECKED_DATE" has 20, so 21.
                    if ((strContent_arr[i].indexOf("APP_VERSION_CHECKED")) > -1) {
                        // Boolean.parseBoolean gives true only for "true" in any case; any other
                        // value leaves the flag false and forces a new check.
                        APP_VERSION_CHECKED = Boolean.parseBoolean(strContent_arr[i].substring(
                                (strContent_arr[i].indexOf("APP_VERSION_CHECKED") + 20),
                                (strContent_arr[i].length())));
                    }
                    if ((strContent_arr[i].indexOf("HASH")) > -1) {
                        tmp_HASH = strContent_arr[i].substring(
                                (strContent_arr[i].indexOf("HASH") + 5),
                                (strContent_arr[i].length()));
                    }
                    if ((strContent_arr[i].indexOf("VERSION_CHECKED_DATE")) > -1) {
                        VERSION_CHECKED_DATE = strContent_arr[i].substring(
                                (strContent_arr[i].indexOf("VERSION_CHECKED_DATE") + 21),
                                (strContent_arr[i].length()));
                    }
                }

                // Rebuilds the hash from the parsed flag and date exactly as the thread built it,
                // then compares it with the stored HASH value.
                if (APP_VERSION_CHECKED) {
                    String tmp_HASH_check = "";
                    tmp_HASH_check += "APP_VERSION_CHECKED" + APP_VERSION_CHECKED;
                    tmp_HASH_check += VERSION_CHECKED_DATE + "_Cheat-GTAApp_Version";
                    try {
                        MessageDigest md = MessageDigest.getInstance("MD5");
                        md.update(tmp_HASH_check.getBytes());
                        //convert String to a number (128-bit integer, in base 16) (Wandle String in eine Zahl um (128-Bit Integer, Basis 16)
                        // erzeuge 128-bit Hex-Hash-Wert)
                        BigInteger hash = new BigInteger(1, md.digest());
                        tmp_HASH_check = hash.toString(16);
                        if (tmp_HASH_check.length() % 2 != 0) {
                            tmp_HASH_check = "0" + tmp_HASH_check;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    tmp_HASH_check = tmp_HASH_check + "_gta2";
                    try {
                        MessageDigest md = MessageDigest.getInstance("MD5");
                        md.update(tmp_HASH_check.getBytes());
                        //convert String to a number (128-bit integer, in base 16) (Wandle String in eine Zahl um (128-Bit Integer, Basis 16)
                        // erzeuge 128-bit Hex-Hash-Wert)
                        BigInteger hash = new BigInteger(1, md.digest());
                        tmp_HASH_check = hash.toString(16);
                        if (tmp_HASH_check.length() % 2 != 0) {
                            tmp_HASH_check = "0" + tmp_HASH_check;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // A mismatch only shows a toast; the parsed flag and date are kept and still
                    // decide below whether a new check runs.
                    if (!tmp_HASH_check.equals(tmp_HASH)) {
                        Toast.makeText(this, errTextAppVersionVeraendert, Toast.LENGTH_LONG).show();
                    }
                }
            } catch (Exception e) {
            }

            // Check ob der letzte Versionscheck in einer früheren Kalenderwoche ausgeführt wurde
            if (!VERSION_CHECKED_DATE.equals("")) {
                if (APP_VERSION_CHECKED) {
                    String[] VERSION_CHECKED_DATE_arr = VERSION_CHECKED_DATE.split("-");
                    // A date that does not split into exactly three parts counts as no valid check
                    // and forces a new one.
                    if (VERSION_CHECKED_DATE_arr.length == 3) {
                        GregorianCalendar cal = new GregorianCalendar();
                        GregorianCalendar cal2 = new GregorianCalendar();
                        // Both calendars start as today at 00:00:01.000; only cal is then moved to
                        // the stored date, and only year and week number are compared.
                        cal.set(cal.HOUR_OF_DAY, 0);
                        cal.set(cal.MINUTE, 0);
                        cal.set(cal.SECOND, 1);
                        cal.set(cal.MILLISECOND, 0);

                        cal2.set(cal2.HOUR_OF_DAY, 0);
                        cal2.set(cal2.MINUTE, 0);
                        cal2.set(cal2.SECOND, 1);
                        cal2.set(cal2.MILLISECOND, 0);

                        cal.set(cal.YEAR, Integer.parseInt(VERSION_CHECKED_DATE_arr[0]));
                        cal.set(cal.MONTH, (Integer.parseInt(VERSION_CHECKED_DATE_arr[1]) - 1));
                        cal.set(cal.DAY_OF_MONTH, Integer.parseInt(VERSION_CHECKED_DATE_arr[2]));

                        // A later year, or a later week number, forces a new check: a stored week
                        // 10 with a current week 11 does, and so does a stored week 50 of last year.
                        if ((cal2.get(cal2.YEAR) > cal.get(cal.YEAR)) || (cal2.get(cal2.WEEK_OF_YEAR)) > (cal.get(cal.WEEK_OF_YEAR))) {
                            APP_VERSION_CHECKED = false;
                        }
                    } else {
                        APP_VERSION_CHECKED = false;
                    }
                }
            }

            if (!APP_VERSION_CHECKED) {
                // Datei erst öffnen, wenn neu geprüft wird, sonst würde sie geleert
                try {
                    // MODE_PRIVATE replaces any content on open, so stored data is lost only when
                    // a new check is about to write it again; if opening fails, the thread gets
                    // whatever fos holds.
                    fos = this.openFileOutput(VERSION_FILENAME, Context.MODE_PRIVATE);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The view passed here is not used by checkVersion.
                checkVersion(this.getCurrentFocus());
            }
        }

        // Clicks on all four buttons are handled by this activity's onClick.
        buttonCheatsPlattform = (Button) findViewById(R.id.buttonCheatsPlattform);
        buttonCheatsPlattform.setOnClickListener(this);
        buttonCheatsTitel = (Button) findViewById(R.id.buttonCheatsTitel);
        buttonCheatsTitel.setOnClickListener(this);
        buttonNews = (Button) findViewById(R.id.buttonNews);
        buttonNews.setOnClickListener(this);
        buttonLatestCheats = (Button) findViewById(R.id.buttonLatestCheats);
        buttonLatestCheats.setOnClickListener(this);
    }

    /**
     * Creates a new thread on each call; the thread copies fos when it is constructed, so fos has
     * to be opened before this call.
     */
    public void checkVersion(View view) {
        checkVersionThread = new CheckVersionThread();
        checkVersionThread.start();
        Troll();
        Troll2();
    }


    /**
     * Returns null if no Main has been created yet in this process.
     */
    public static Context getAppContext() {
        return Main.context;
    }

    @Override
    public void onClick(View v) {
        // Each button records its name, logs a click event with slot 1 holding the medium and slot
        // 2 naming the button, sends the data, and then goes through displayInterstitial. A view
        // matches at most one button, so only one branch runs.
        if (v == buttonLatestCheats) {
            setLastClickedButton("buttonLatestCheats");
            tracker.trackEvent("Clicks",  // Kategorie
                    "StartseiteLatestCheatsButton",  // Aktion
                    "clicked",  // Name
                    1);

            tracker.setCustomVar(1, "Medium", "Mobile Android App");
            tracker.setCustomVar(2, "Startseite LatestCheats Button", "Button click");
            tracker.dispatch();
            displayInterstitial();
        }
        if (v == buttonCheatsTitel) {
            setLastClickedButton("buttonCheatsTitel");
            tracker.trackEvent("Clicks",  // Kategorie
                    "StartseiteCheatlistTitelButton",  // Aktion
                    "clicked",  // Name
                    1);

            tracker.setCustomVar(1, "Medium", "Mobile Android App");
            tracker.setCustomVar(2, "Startseite Cheatlist Titel Button", "Button click");
            tracker.dispatch();
            displayInterstitial();
        }
        if (v == buttonCheatsPlattform) {
            setLastClickedButton("buttonCheatsPlattform");
            tracker.trackEvent("Clicks",  // Kategorie
                    "StartseiteCheatlistPlattformButton",  // Aktion
                    "clicked",  // Name
                    1);

            tracker.setCustomVar(1, "Medium", "Mobile Android App");
            tracker.setCustomVar(2, "Startseite Cheatlist Plattform Button", "Button click");
            tracker.dispatch();
            displayInterstitial();
        }
        if (v == buttonNews) {
            setLastClickedButton("buttonNews");
            tracker.trackEvent("Clicks",  // Kategorie
                    "StartseiteNewsButton",  // Aktion
                    "clicked",  // Name
                    1);

            tracker.setCustomVar(1, "Medium", "Mobile Android App");
            tracker.setCustomVar(2, "Startseite News Button", "Button click");
            tracker.dispatch();
            displayInterstitial();
        }
        Troll();
        Troll2();
    }

    // Zeigt die Interstitial-Anzeige, falls geladen, sonst direkt die Ziel-Activity
    public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        } else {
            startActivityIntent();
        }
        Troll();
        Troll2();
    }


    /**
     * Maps the saved button name to a target: cheat list mode 3 for latest cheats, 2 for by title,
     * 1 for by platform, or the news list. Any other name, including the empty start value, starts
     * nothing.
     */
    public void startActivityIntent() {
        Intent intent = null;
        if (getLastClickedButton().equals("buttonLatestCheats")) {
            intent = new Intent(this, CheatsList.class);
            intent.putExtra("CHEATLIST_MODE", 3);

        } else if (getLastClickedButton().equals("buttonCheatsTitel")) {
            intent = new Intent(this, CheatsList.class);
            intent.putExtra("CHEATLIST_MODE", 2);
        } else if (getLastClickedButton().equals("buttonCheatsPlattform")) {
            intent = new Intent(this, CheatsList.class);
            intent.putExtra("CHEATLIST_MODE", 1);
        } else if (getLastClickedButton().equals("buttonNews")) {
            intent = new Intent(this, NewsList.class);
        }
        if (intent != null) {
            startActivity(intent);
        }
        Troll();
        Troll2();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        Troll();
        Troll2();
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The two menu entries open their own activities and return true; every other item is
        // passed to the superclass, which decides the result.
        boolean out = true;
        switch (item.getItemId()) {
            case R.id.menu_impressum:
                startActivity(new Intent(this, Impressum.class));
                break;
            case R.id.menu_datenschutz:
                startActivity(new Intent(this, Datenschutz.class));
                break;
            default:
                out = super.onOptionsItemSelected(item);
        }
        Troll();
        Troll2();
        return out;
    }

    @Override
    public void onPause() {
        // The ad is paused before super.onPause and resumed after super.onResume, so it runs only
        // while the activity is in the foreground.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
        Troll();
        Troll2();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        Troll();
        Troll2();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (adView != null) {
            adView.destroy();
        }

        // Only the static reference is cleared; a running check thread keeps its own reference to
        // the stream and closes it itself.
        if (fos != null) {
            fos = null;
        }

        // Ends the analytics session that onCreate started.
        tracker.stopSession();
        Troll();
        Troll2();
    }
}
