/*
 * Shows a splash screen whose message, button labels and ad behaviour come from a remote XML file
 * that is read at startup. onCreate enables permissive StrictMode, reads the device language, then
 * calls readXmlStructure, which fills the text and flag fields before anything uses them. Next it
 * applies the texts, wires both buttons, adds a banner and loads one or two interstitials. A tap
 * shows whichever interstitial has loaded, or opens SplashActivity at once. The ad's close
 * callback opens SplashActivity once the ad is dismissed. The decline button can instead finish
 * the screen when the remote flag forceExit is 1.
 */
package com.fenmetro.huepower.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.ads.interstitial.InterstitialConfig;
import com.appnext.core.callbacks.OnAdClosed;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.fenmetro.huepower.R;

import java.util.List;
import java.util.Locale;

public class SplashScreen extends Activity {

    /**
     * Helper that fetches and parses the remote configuration. It is created lazily on the first
     * readXmlStructure call and reused after that.
     */
    XmlStructure _xmlStructure;
    /**
     * Banner placed in the sc_adview_layout container. onCreate always assigns it, and onDestroy
     * releases it.
     */
    private AdView adView;
    private String language;
    /**
     * Second interstitial, built only when admob is 1. Both click handlers and onDestroy rely on
     * that, and onDestroy checks it for null because with any other flag value it is never
     * created.
     */
    private InterstitialAd mInterstitialAd;

    /** The setting (a system property) that holds the folder of the remote configuration file. */
    public static final String CONFIG_URL_PROPERTY = "huepower.config.url";

    /**
     * Folder name placed between the configuration base path and the file name, so each app
     * variant reads its own xmlstructure.xml.
     */
    private String _folderId = "huedisco";

    /**
     * Interstitial used on every click path, either directly or as a fallback when the other
     * interstitial has not loaded. It is created and loaded at the end of onCreate, after the
     * click listeners are set, so it exists before any tap can reach them.
     */
    Interstitial interstitial_Ad = null;

    /* Variables */
    private int forceExit = -1;
    /**
     * Remote flags use -1 as their unset value and are only ever compared with 1. If the
     * configuration cannot be read, every flag stays at -1: admob is then not 1, so taps use only
     * interstitial_Ad, and forceExit is not 1, so the decline button never finishes the screen.
     */
    private int admob = -1;
    private int appnext = -1;
    /**
     * When 1, the interstitial is configured with creative type "static"; any other value,
     * including the unset -1, selects "managed".
     */
    private int staticAds = -1;
    /**
     * Empty strings mean no remote text. onCreate then keeps the text from the layout instead of
     * setting a blank one.
     */
    private String messageEn = "";
    private String messageEs = "";
    /**
     * Button labels for the English and Spanish locales, filled only from the configuration's
     * single layout entry.
     */
    private String buttonYesEn = "";
    private String buttonNoEn = "";
    private String buttonYesEs = "";
    private String buttonNoEs = "";


	///Decoy method
    private String trollvar1;
    private String trollvar2;
    private int trollvar3;
    private int trollvar4;
    private double trollvar5;
    private double trollvar6;

    /**
     * Builds the string "We Always Win: " followed by the number from 1 + 20000 + (5.8 - 4.5),
     * which is about 20002.3 in double arithmetic, and also calls Troll2. It stores each part in
     * the fields above. Every call site in this file ignores the returned string.
     */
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
        double a = varmethod2 + varmethod3;
        varmethod1 = varmethod1.concat(String.valueOf(a));
        Troll2();
        return varmethod1;
    }

    ///Decoy method
    private String trollvar7;
    private String trollvar8;
    private int trollvar9;
    private int trollvara;
    private double trollvarb;
    private double trollvarc;

    /**
     * Same arithmetic as Troll, but with the prefix "Again Party: ". The fields it sets are read
     * only within this method, and every call site ignores its result.
     */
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
        double a = varmethod2 + varmethod3;
        return varmethod1.concat(String.valueOf(a));
    }

    ///Methods
    public SplashScreen() {
        // Runs during construction, before onCreate. Both calls only assign this class's own
        // fields and do not touch the activity's views.
        Troll();  //Call decoy
        Troll2();
    }

	@Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must run before any findViewById below. Otherwise the lookups for
        // sc_mensaje and the buttons find no views.
        super.onCreate(savedInstanceState);
        // The layout's own text stays visible whenever the configuration gives no text for the
        // current language.
        setContentView(R.layout.activity_splash);

        // ** setStrictMode -------------------------------------------------------------
        setStricMode();
        // ** ---------------------------------------------------------------------------


        // ** Get Language --------------------------------------------------------------
        language = Locale.getDefault().getLanguage();
        // ** ---------------------------------------------------------------------------

        // ***** XML ---------------------------------------------
        readXmlStructure();
        // ***** ------------------------------------------------

        // ** Default texts
        messageEn = messageEn.replace("\\n", "\n");
        // The configuration can store line breaks as a literal backslash followed by n. This turns
        // each one into a real newline; for example "Hi\\nthere" becomes two lines.
        messageEs = messageEs.replace("\\n", "\n");

        TextView eula = (TextView) findViewById(R.id.sc_mensaje);
        // Only the language code "es" chooses the Spanish text; every other language uses the
        // English text. If the chosen text is empty, neither branch runs, so a Spanish device with
        // an empty messageEs keeps the layout text and does not fall back to English.
        if (language.equals("es") && !messageEs.equals(""))
        {
            eula.setText(messageEs);
        }
        else if (!language.equals("es") && !messageEn.equals(""))
        {
            eula.setText(messageEn);
        }


        // ** Botón Aceptar ----------------------------
        Button button = (Button) findViewById(R.id.sc_atras_btn);
        // The accept button follows the same rule: the text for the current language, or the
        // layout text if that string is empty.
        if (language.equals("es") && !buttonYesEs.equals(""))
        {
            button.setText(buttonYesEs);
        }
        else if (!language.equals("es") && !buttonYesEn.equals(""))
        {
            button.setText(buttonYesEn);
        }

        // Accept handler: it shows an interstitial if one has loaded, and otherwise opens
        // SplashActivity straight away.
        button.setOnClickListener(new View.OnClickListener()
        {
            private String trollvar1;
            private String trollvar2;
            private int trollvar3;
            private int trollvar4;
            private double trollvar5;
            private double trollvar6;

            ///Decoy method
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
                double a = varmethod2 + varmethod3;
                varmethod1 = varmethod1.concat(String.valueOf(a));
                Troll2();
                return varmethod1;
            }

            ///Decoy method
            private String trollvar7;
            private String trollvar8;
            private int trollvar9;
            private int trollvara;
            private double trollvarb;
            private double trollvarc;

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
                double a = varmethod2 + varmethod3;
                return varmethod1.concat(String.valueOf(a));
            }

            ///Methods
            {
                // This initializer runs once, when the listener object is created in onCreate, and
                // not on every click.
                Troll();  //Call decoy
                Troll2();
            }

            @Override
            public void onClick(View v)
            {
                // admob is fixed by readXmlStructure before this listener can be clicked. The
                // value 1 is also what creates mInterstitialAd, so this branch only runs when that
                // object exists.
                if(admob == 1)
                {

                    // mInterstitialAd is tried first. interstitial_Ad is the second choice, and
                    // direct navigation is the last.
                    if (mInterstitialAd.isAdLoaded())
                    {
                        mInterstitialAd.show();
                    }
                    else
                    {
                        // Reached only when mInterstitialAd has not loaded. If interstitial_Ad has
                        // not loaded either, no ad is shown and SplashActivity starts immediately.
                        if (interstitial_Ad.isAdLoaded())
                        {
                            interstitial_Ad.showAd();
                        }
                        else
                        {
                            // No ad to show: go on at once.
                            Intent actividad = new Intent(SplashScreen.this, SplashActivity.class);
                            startActivity(actividad);
                        }
                        // The callback is set on every tap that reaches this branch, replacing any
                        // earlier one. It only runs when an ad shown by interstitial_Ad is closed.
                        interstitial_Ad.setOnAdClosedCallback(new OnAdClosed() {

                            private String trollvar1;
                            private String trollvar2;
                            private int trollvar3;
                            private int trollvar4;
                            private double trollvar5;
                            private double trollvar6;

                            ///Decoy method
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
                                double a = varmethod2 + varmethod3;
                                varmethod1 = varmethod1.concat(String.valueOf(a));
                                Troll2();
                                return varmethod1;
                            }

                            ///Decoy method
                            private String trollvar7;
                            private String trollvar8;
                            private int trollvar9;
                            private int trollvara;
                            private double trollvarb;
                            private double trollvarc;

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
                                double a = varmethod2 + varmethod3;
                                return varmethod1.concat(String.valueOf(a));
                            }

                            ///Methods
                            {
                                Troll();  //Call decoy
                                Troll2();
                            }


                            @Override
                            public void onAdClosed()
                            {
                                // Starts loading the next ad before leaving, so a later tap on
                                // this screen can show an ad again. It then opens SplashActivity,
                                // the same target as the no-ad path.
                                interstitial_Ad.loadAd();
                                Intent actividad = new Intent(SplashScreen.this, SplashActivity.class);
                                startActivity(actividad);
                                Troll();
                                Troll2();
                            }
                        });
                    }

                    // This listener is attached on every admob tap, even when interstitial_Ad was
                    // the one shown. Only onInterstitialDismissed moves the user on.
                    mInterstitialAd.setAdListener(new InterstitialAdListener()
                    {
                        private String trollvar1;
                        private String trollvar2;
                        private int trollvar3;
                        private int trollvar4;
                        private double trollvar5;
                        private double trollvar6;

                        ///Decoy method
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
                            double a = varmethod2 + varmethod3;
                            varmethod1 = varmethod1.concat(String.valueOf(a));
                            Troll2();
                            return varmethod1;
                        }

                        ///Decoy method
                        private String trollvar7;
                        private String trollvar8;
                        private int trollvar9;
                        private int trollvara;
                        private double trollvarb;
                        private double trollvarc;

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
                            double a = varmethod2 + varmethod3;
                            return varmethod1.concat(String.valueOf(a));
                        }

                        ///Methods
                        {
                            Troll();  //Call decoy
                            Troll2();
                        }

                        @Override
                        public void onInterstitialDisplayed(Ad ad)
                        {
                            Troll();
                            Troll2();
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad)
                        {
                            // When the ad is dismissed, a new ad is requested and SplashActivity
                            // is opened. If the ad is never dismissed, the user is not moved on.
                            mInterstitialAd.loadAd();
                            Intent actividad = new Intent(SplashScreen.this, SplashActivity.class);
                            startActivity(actividad);
                            Troll();
                            Troll2();
                        }

                        @Override
                        public void onError(Ad ad, AdError adError)
                        {
                            // A load or display error does not open SplashActivity here.
                            // Navigation then depends on the other paths in this handler.
                            Troll();
                            Troll2();
                        }

                        @Override
                        public void onAdLoaded(Ad ad)
                        {
                            Troll();
                            Troll2();
                        }

                        @Override
                        public void onAdClicked(Ad ad)
                        {
                            Troll();
                            Troll2();
                        }

                        @Override
                        public void onLoggingImpression(Ad ad)
                        {
                        }
                    });
                }
                else
                {
                    // With admob not 1, including when the configuration failed, only
                    // interstitial_Ad is used: it is shown if it has loaded, otherwise
                    // SplashActivity opens at once.
                    if (interstitial_Ad.isAdLoaded())
                    {
                        interstitial_Ad.showAd();
                    }
                    else
                    {
                        // No ad to show: go on at once.
                        Intent actividad = new Intent(SplashScreen.this, SplashActivity.class);
                        startActivity(actividad);
                    }
                    // Like the admob branch, this registers the close callback on every tap. The
                    // callback reloads the ad and then opens SplashActivity.
                    interstitial_Ad.setOnAdClosedCallback(new OnAdClosed() {

                        private String trollvar1;
                        private String trollvar2;
                        private int trollvar3;
                        private int trollvar4;
                        private double trollvar5;
                        private double trollvar6;

                        ///Decoy method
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
                            double a = varmethod2 + varmethod3;
                            varmethod1 = varmethod1.concat(String.valueOf(a));
                            Troll2();
                            return varmethod1;
                        }

                        ///Decoy method
                        private String trollvar7;
                        private String trollvar8;
                        private int trollvar9;
                        private int trollvara;
                        private double trollvarb;
                        private double trollvarc;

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
                            double a = varmethod2 + varmethod3;
                            return varmethod1.concat(String.valueOf(a));
                        }

                        ///Methods
                        {
                            Troll();  //Call decoy
                            Troll2();
                        }


                        @Override
                        public void onAdClosed()
                        {
                            interstitial_Ad.loadAd();
                            Intent actividad = new Intent(SplashScreen.this, SplashActivity.class);
                            startActivity(actividad);
                            Troll();
                            Troll2();
                        }
                    });
                }
                // Runs at the end of every tap, after whichever branch was taken. Its results are
                // not used.
                Troll();
                Troll2();
            }
        });

        // The same local variable now holds the decline button. The accept button's listener was
        // already attached above, so reusing the variable does not affect it.
        button = (Button) findViewById(R.id.sc_seguir_btn);
        // The decline label uses the same rule as the accept label: the text for the current
        // language, or the layout text if that string is empty.
        if (language.equals("es") && !buttonNoEs.equals(""))
        {
            button.setText(buttonNoEs);
        }
        else if (!language.equals("es") && !buttonNoEn.equals(""))
        {
            button.setText(buttonNoEn);
        }

        button.setOnClickListener(new View.OnClickListener()
        {
            private String trollvar1;
            private String trollvar2;
            private int trollvar3;
            private int trollvar4;
            private double trollvar5;
            private double trollvar6;

            ///Decoy method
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
                double a = varmethod2 + varmethod3;
                varmethod1 = varmethod1.concat(String.valueOf(a));
                Troll2();
                return varmethod1;
            }

            ///Decoy method
            private String trollvar7;
            private String trollvar8;
            private int trollvar9;
            private int trollvara;
            private double trollvarb;
            private double trollvarc;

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
                double a = varmethod2 + varmethod3;
                return varmethod1.concat(String.valueOf(a));
            }

            ///Methods
            {
                Troll();  //Call decoy
                Troll2();
            }

            @Override
            public void onClick(View v)
            {

                // forceExit is checked before any ad logic, so with forceExit at 1 a tap closes
                // this screen and shows no ad. With any other value, the decline button behaves
                // exactly like the accept button.
                if (forceExit == 1)
                {
                    finish();
                }
                else if (admob == 1)
                {
                    // The admob == 1 path is the same as the accept button's: mInterstitialAd
                    // first, then interstitial_Ad, then direct navigation.
                    if (mInterstitialAd.isAdLoaded())
                    {
                        mInterstitialAd.show();
                    }
                    else
                    {
                        if (interstitial_Ad.isAdLoaded())
                        {
                            interstitial_Ad.showAd();
                        }
                        else
                        {
                            // No ad to show: go on at once.
                            Intent actividad = new Intent(SplashScreen.this, SplashActivity.class);
                            startActivity(actividad);
                        }
                        // The close callback is registered again on each decline tap, so the most
                        // recent one is in place when the ad closes.
                        interstitial_Ad.setOnAdClosedCallback(new OnAdClosed()
                        {
                            private String trollvar1;
                            private String trollvar2;
                            private int trollvar3;
                            private int trollvar4;
                            private double trollvar5;
                            private double trollvar6;

                            ///Decoy method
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
                                double a = varmethod2 + varmethod3;
                                varmethod1 = varmethod1.concat(String.valueOf(a));
                                Troll2();
                                return varmethod1;
                            }

                            ///Decoy method
                            private String trollvar7;
                            private String trollvar8;
                            private int trollvar9;
                            private int trollvara;
                            private double trollvarb;
                            private double trollvarc;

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
                                double a = varmethod2 + varmethod3;
                                return varmethod1.concat(String.valueOf(a));
                            }

                            ///Methods
                            {
                                Troll();  //Call decoy
                                Troll2();
                            }


                            @Override
                            public void onAdClosed()
                            {
                                interstitial_Ad.loadAd();
                                Intent actividad = new Intent(SplashScreen.this, SplashActivity.class);
                                startActivity(actividad);
                                Troll();
                                Troll2();
                            }
                        });
                    }

                    // The dismissal listener on mInterstitialAd opens SplashActivity, so this
                    // button ends at the same screen as accept.
                    mInterstitialAd.setAdListener(new InterstitialAdListener()
                    {
                        private String trollvar1;
                        private String trollvar2;
                        private int trollvar3;
                        private int trollvar4;
                        private double trollvar5;
                        private double trollvar6;

                        ///Decoy method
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
                            double a = varmethod2 + varmethod3;
                            varmethod1 = varmethod1.concat(String.valueOf(a));
                            Troll2();
                            return varmethod1;
                        }

                        ///Decoy method
                        private String trollvar7;
                        private String trollvar8;
                        private int trollvar9;
                        private int trollvara;
                        private double trollvarb;
                        private double trollvarc;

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
                            double a = varmethod2 + varmethod3;
                            return varmethod1.concat(String.valueOf(a));
                        }

                        ///Methods
                        {
                            Troll();  //Call decoy
                            Troll2();
                        }

                        @Override
                        public void onInterstitialDisplayed(Ad ad)
                        {
                            Troll();
                            Troll2();
                        }

                        @Override
                        public void onInterstitialDismissed(Ad ad)
                        {
                            // Requests the next ad and then moves on to SplashActivity, in the
                            // same order as the accept handler.
                            mInterstitialAd.loadAd();
                            Intent actividad = new Intent(SplashScreen.this, SplashActivity.class);
                            startActivity(actividad);
                            Troll();
                            Troll2();
                        }

                        @Override
                        public void onError(Ad ad, AdError adError)
                        {
                            Troll();
                            Troll2();
                        }

                        @Override
                        public void onAdLoaded(Ad ad)
                        {
                            Troll();
                            Troll2();
                        }

                        @Override
                        public void onAdClicked(Ad ad)
                        {
                            Troll();
                            Troll2();
                        }

                        @Override
                        public void onLoggingImpression(Ad ad)
                        {
                        }
                    });
                }
                else
                {
                    // The non-admob decline path: interstitial_Ad if it has loaded, otherwise
                    // SplashActivity immediately.
                    if (interstitial_Ad.isAdLoaded())
                    {
                        interstitial_Ad.showAd();
                    }
                    else
                    {
                        // No ad to show: go on at once.
                        Intent actividad = new Intent(SplashScreen.this, SplashActivity.class);
                        startActivity(actividad);
                    }
                    // Attached after the ad may already be showing. The close event arrives later,
                    // when the user closes the ad, and this callback handles it.
                    interstitial_Ad.setOnAdClosedCallback(new OnAdClosed()
                    {
                        private String trollvar1;
                        private String trollvar2;
                        private int trollvar3;
                        private int trollvar4;
                        private double trollvar5;
                        private double trollvar6;

                        ///Decoy method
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
                            double a = varmethod2 + varmethod3;
                            varmethod1 = varmethod1.concat(String.valueOf(a));
                            Troll2();
                            return varmethod1;
                        }

                        ///Decoy method
                        private String trollvar7;
                        private String trollvar8;
                        private int trollvar9;
                        private int trollvara;
                        private double trollvarb;
                        private double trollvarc;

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
                            double a = varmethod2 + varmethod3;
                            return varmethod1.concat(String.valueOf(a));
                        }

                        ///Methods
                        {
                            Troll();  //Call decoy
                            Troll2();
                        }


                        @Override
                        public void onAdClosed()
                        {
                            // The callback reloads the ad and then opens SplashActivity. Starting
                            // a new activity does not finish this screen.
                            interstitial_Ad.loadAd();
                            Intent actividad = new Intent(SplashScreen.this, SplashActivity.class);
                            startActivity(actividad);
                            Troll();
                            Troll2();
                        }
                    });
                }
                // As in the accept handler, these calls run on every tap and their results are
                // discarded.
                Troll();
                Troll2();
            }
        });


        // The banner is shown whatever the configuration says, since no flag is checked before
        // building it. Its fixed size is 320x50.
        adView = new AdView(this, "YOUR_FB_BANNER_PLACEMENT_ID", AdSize.BANNER_320_50);
        RelativeLayout adContainer = (RelativeLayout) findViewById(R.id.sc_adview_layout);
        adContainer.addView(adView);
        adView.loadAd();

        //** Carga el interstitial ------------------------------------------------------
        if (admob == 1)
        {
            // Runs only when the configuration gave admob 1, because readXmlStructure has already
            // run by this point. The click handlers test the same flag before using this object.
            mInterstitialAd = new InterstitialAd(this, "YOUR_FB_INTERSTITIAL_PLACEMENT_ID");
            mInterstitialAd.loadAd();
        }
        // ** ----------------------------------------------------------------------------

        InterstitialConfig config = new InterstitialConfig();
        // Only the value 1 selects static creatives. Unset, 0 or any other value selects managed.
        if (staticAds == 1)
        {
            config.setCreativeType("static");
        }
        else
        {
            config.setCreativeType("managed");
        }

        // Built after both click listeners are set but still inside onCreate, so interstitial_Ad
        // is never null by the time a tap can reach a handler.
        interstitial_Ad = new Interstitial(this, "YOUR_APPNEXT_PLACEMENT_ID", config);


        // Loading starts here, so whether isAdLoaded is true at tap time depends on how long the
        // user takes to tap.
        interstitial_Ad.loadAd();
        Troll();
        Troll2();

    }


    @Override
    protected void onDestroy()
    {
        // The banner and the interstitial are released with the screen.
        if (adView != null)
        {
            // Releases the banner when the activity is destroyed, after onCreate assigned it.
            adView.destroy();
        }
        // The null check is needed because mInterstitialAd exists only when admob was 1.
        if (mInterstitialAd != null)
        {
            mInterstitialAd.destroy();
        }
        // The parent teardown runs after the ad objects are released.
        super.onDestroy();
    }


    public void readXmlStructure()
    {
        // The helper is created once and reused if this method runs again on the same activity.
        if (_xmlStructure == null)
        {
            _xmlStructure = new XmlStructure();
        }

        // URL del Archivo XML: its folder is the setting CONFIG_URL_PROPERTY ==============
        String ruta = System.getProperty(CONFIG_URL_PROPERTY, "http://apps.example/wp-content/uploads/apps/") + _folderId + "/xmlstructure.xml";

        // Builds the file path as base + folder + "/xmlstructure.xml". For example, if the
        // property is set to "cfg/" the path is "cfg/huedisco/xmlstructure.xml". The base must end
        // with a slash, because none is added between it and the folder. With the property unset,
        // the default base is used.
        try
        {
            // The fields are updated only if read returns true. A false result or an exception
            // leaves every field at its default.
            if (_xmlStructure.read(this, ruta))
            {
                List<XmlStructure.XmlInfo> xml_layouts = _xmlStructure.layoutTypes();
                List<XmlStructure.XmlInfo> xml_adtypes = _xmlStructure.adTypes();


                // Exactly one layout entry is required. If the list is empty, null or has more
                // than one entry, all texts stay empty and forceExit stays at -1.
                if (xml_layouts != null && xml_layouts.size() == 1)
                {
                    XmlStructure.XmlInfo layouts = xml_layouts.get(0);
                    messageEn = layouts.messageEn;
                    messageEs = layouts.messageEs;
                    buttonYesEn = layouts.buttonYesEn;
                    buttonYesEs = layouts.buttonYesEs;
                    buttonNoEn = layouts.buttonNoEn;
                    buttonNoEs = layouts.buttonNoEs;
                    // forceExit comes from the same layout entry as the texts, so it is updated
                    // only when that entry is applied.
                    forceExit = layouts.forceExit;
                }

                // Ad flags also require exactly one entry. Otherwise admob, appnext and staticAds
                // stay at -1, and onCreate falls back to interstitial_Ad alone with managed
                // creatives.
                if (xml_adtypes != null && xml_adtypes.size() == 1)
                {
                    XmlStructure.XmlInfo adtypes = xml_adtypes.get(0);
                    admob = adtypes.admob;
                    appnext = adtypes.appnext;
                    // appnext is stored here but no branch in this class tests it.
                    staticAds = adtypes.staticAds;
                }
            }
        }
        catch (Exception e)
        {
            // Any failure in reading or parsing is printed, and startup continues with the default
            // texts and flags.
            e.printStackTrace();
        }
        Troll();
        Troll2();
    }

    //** Permite agrupar llamadas al Hilo Principal + acceso a Internet -----------------
    public void setStricMode()
    {
        // Only API levels above GINGERBREAD have ThreadPolicy checks to relax, so older devices
        // skip this step.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD)
        {
            // permitAll lifts thread-policy limits. This lets readXmlStructure's network read run
            // synchronously on the main thread, since onCreate calls this method first; without
            // it, newer Android versions raise NetworkOnMainThreadException on that read.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }
        // Called after the policy is set, with its results discarded. This matches every other
        // method in this class.
        Troll();
        Troll2();
    }


}
