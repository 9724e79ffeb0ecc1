/*
 * Shows one cheat entry handed over in intent extras, lets the user rate it with a rating bar, and
 * opens the cheat's web page when the link button is pressed. onCreate copies the extras into
 * static fields, fills the views, starts an analytics session and loads a banner ad and an
 * interstitial ad, then wires the rating bar. Each rating change shows a progress dialog and
 * starts a VotingThread, which sends the cheat id and rating through XMLStandardClient off the
 * main thread. That thread stores the error code in a static field and posts a
 * VotingThreadRunnable to the handler created in onCreate. The runnable shows a success or failure
 * toast, dismisses the dialog and shows the interstitial if one has loaded. The static fields are
 * shared by the activity and its static nested classes, so onCreate must run before any vote is
 * sent.
 */
package com.belnolia.cheats;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belnolia.Datenschutz;
import com.belnolia.Impressum;
import com.belnolia.R;
import com.belnolia.XMLStandardClient;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import junit.framework.Assert;

public class CheatDetail extends AppCompatActivity implements View.OnClickListener{

    private AdView adView;
    /**
     * Static so that the static displayInterstitial, called from VotingThreadRunnable, can reach
     * it; each onCreate replaces it with a new ad object.
     */
    private static InterstitialAd interstitial;

    private Button linkButton;

    private Thread votingThread;

    /**
     * Created in onCreate on the main thread, so runnables that VotingThread posts here run on the
     * UI thread, where toasts and dialogs may be touched.
     */
    private static Handler handler;
    /**
     * Written by VotingThread from XMLStandardClient.getErrorCode() before it posts
     * VotingThreadRunnable, which treats 0 as success and any other value as failure.
     */
    static int votingErrorCode = 0;
    /**
     * Whole-star rating taken from the rating bar with any fraction cut off, read by VotingThread
     * when it sends the vote.
     */
    static int votingRating = 0;

    GoogleAnalyticsTracker tracker;

    static int HCID = 0;
    /**
     * These values come from the intent extras in onCreate; because they are static, a key that is
     * missing from a later intent leaves the value from the previous cheat in place.
     */
    static int Cheat_Id = 0;
    static int Cheat_Rating = 0;
    static String Cheat_Name = "";
    static String Cheat_Link = "";
    static String Cheat_Description = "";
    static String Cheat_Cheat = "";
    static String Cheat_Bild = "";

    /**
     * Localized texts loaded from resources in onCreate; static so the static nested classes can
     * use them for the progress dialog and the toasts.
     */
    static String textCheat = "";
    static String textLadeVotingCaption = "";
    static String textLadeVotingDesc = "";
    static String textVotingErfolgreich = "";
    static String textVotingNichtErfolgreich = "";

    /**
     * Static view references, filled in onCreate from the current layout.
     */
    static TextView tv_cheatCaption;
    static TextView tv_cheatDesc1;
    static TextView tv_cheatCheat;
    static RatingBar rb_cheatRating;

    /**
     * Shared by bewerteCheat, which creates it, and by VotingThreadRunnable and onDestroy, which
     * dismiss it; onDestroy also sets it to null.
     */
    private static ProgressDialog loadingDialog;
    /**
     * Application context, not the activity, set in onCreate and handed out by getAppContext so
     * the nested runnable can build toasts without an activity reference.
     */
    static Context context;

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

    public String Troll(){
        String trollname =  "We Always ";
        String trollbot = "Win: ";
        trollvar1 = trollname;
        trollvar2 = trollbot;
        trollvar3 = 1;
        trollvar4 = 20000;
        trollvar5 = 4.5;
        trollvar6 = 5.8;
        double y = trollvar6 - trollvar5;
        int z = trollvar3 + trollvar4;

        double x = z + y;
        String a;
        a = trollname + trollbot + String.valueOf(x);
        Troll2();
        return a;
    }
    public String Troll2(){
        String trollname =  "Again ";
        String trollbot = "Party: ";
        trollvar7 = trollname;
        trollvar8 = trollbot;
        trollvar9 = 1;
        trollvara = 20000;
        trollvarb = 4.5;
        trollvarc = 5.8;
        double y = trollvarc - trollvarb;
        int z = trollvar9 + trollvara;

        double x = z + y;
        String a;
        a = trollname + trollbot + String.valueOf(x);

        return a;
    }
    public CheatDetail(){
        Troll();
        Troll2();
    }

/**
 * Handles the Creating of Cheat Detail
 */
    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        context = getApplicationContext();

        setContentView(R.layout.cheat_detail);

        // The layout's toolbar stands in for the action bar; the app name is set on it but the
        // action bar title is hidden, and the up arrow is handled as android.R.id.home in
        // onOptionsItemSelected.
        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        myToolbar.setTitle(getResources().getString(R.string.app_name));
        setSupportActionBar(myToolbar);
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(false);





        // Each key is checked with get() first, because getInt would give 0 and getString null for
        // a missing key; with the check, an absent key leaves the static field unchanged.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.get("HCID")!=null) {HCID = extras.getInt("HCID");};
            if (extras.get("CheatID")!=null) {Cheat_Id = extras.getInt("CheatID");};
            if (extras.get("CheatName")!=null) {Cheat_Name = extras.getString("CheatName");};
            if (extras.get("CheatLink")!=null) {Cheat_Link = extras.getString("CheatLink");};
            if (extras.get("CheatDescription")!=null) {Cheat_Description = extras.getString("CheatDescription");};
            if (extras.get("CheatCheat")!=null) {Cheat_Cheat = extras.getString("CheatCheat");};
            if (extras.get("CheatBild")!=null) {Cheat_Bild = extras.getString("CheatBild");};
            if (extras.get("CheatRating")!=null) {Cheat_Rating = extras.getInt("CheatRating");};
        }

        // The session started here is stopped in onDestroy; custom variable slot 1 marks the
        // traffic as coming from the mobile app before the page view is sent and dispatched.
        tracker = GoogleAnalyticsTracker.getInstance();
        tracker.startNewSession(getResources().getString(R.string.analytics_id), this);
        tracker.setCustomVar(1, "Medium", "Mobile Android App");
        tracker.trackPageView("/CheatDetail");
        tracker.dispatch();

// Create an ad.
        adView = (AdView) findViewById(R.id.AddCheatDetails);
        // The same request object is used for the banner here and for the interstitial further
        // down.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Create an interstitial ad.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.full_ad_unit_id_details));
        // The listener only reacts to the ad being closed; nothing else depends on it.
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

            public String Troll(){
                String trollname =  "We Always ";
                String trollbot = "Win: ";
                trollvar1 = trollname;
                trollvar2 = trollbot;
                trollvar3 = 1;
                trollvar4 = 20000;
                trollvar5 = 4.5;
                trollvar6 = 5.8;
                double y = trollvar6 - trollvar5;
                int z = trollvar3 + trollvar4;

                double x = z + y;
                String a;
                a = trollname + trollbot + String.valueOf(x);
                Troll2();
                return a;
            }
            public String Troll2(){
                String trollname =  "Again ";
                String trollbot = "Party: ";
                trollvar7 = trollname;
                trollvar8 = trollbot;
                trollvar9 = 1;
                trollvara = 20000;
                trollvarb = 4.5;
                trollvarc = 5.8;
                double y = trollvarc - trollvarb;
                int z = trollvar9 + trollvara;

                double x = z + y;
                String a;
                a = trollname + trollbot + String.valueOf(x);

                return a;
            }
            {
                Troll();
                Troll2();
            }
/**
 * Called when the interstitial advertisement is closed
 */

            @Override
            public void onAdClosed() {
                Troll();
                Troll2();
            }
        });
        // Loading starts now so the ad may be ready by the time a vote completes;
        // displayInterstitial shows it only if loading has finished.
        interstitial.loadAd(adRequest);

        textCheat = getResources().getString(R.string.textCheat);
        textLadeVotingCaption = getResources().getString(R.string.textLadeVotingCaption);
        textLadeVotingDesc = getResources().getString(R.string.textLadeVotingDesc);
        textVotingErfolgreich = getResources().getString(R.string.textVotingErfolgreich);
        textVotingNichtErfolgreich = getResources().getString(R.string.textVotingNichtErfolgreich);



        // This activity is the click listener; onClick compares the view with linkButton to tell
        // it apart.
        linkButton = (Button)findViewById(R.id.buttonCheat);
        linkButton.setOnClickListener(this);

        tv_cheatCaption = (TextView) findViewById(R.id.cheatCaption);
        tv_cheatDesc1 = (TextView) findViewById(R.id.cheatDesc1);
        tv_cheatCheat = (TextView) findViewById(R.id.cheatCheat);
        rb_cheatRating = (RatingBar) findViewById(R.id.ratingBar1);

        // The rating bar is set up before the handler exists, which holds because setting the
        // start value inside does not trigger a vote.
        addListenerOnRatingBar();

        // Must exist before any VotingThread finishes, since run() posts to it without a null
        // check.
        handler = new Handler();

        // The image name is looked up as a drawable resource only when a name was passed; with an
        // empty name the image view keeps its layout default.
        if (!Cheat_Bild.equals("")) {
            ImageView image = (ImageView) findViewById(R.id.cheatBild);
            image.setImageResource(CheatDetail.getDrawable(getApplicationContext(),Cheat_Bild));
        }

        tv_cheatCaption.setText(Cheat_Name);
        tv_cheatDesc1.setText(Cheat_Description);
        // The label is prefixed with a colon, so a cheat text "xyz" with the label "Cheat" shows
        // as "Cheat: xyz".
        tv_cheatCheat.setText(textCheat+": "+Cheat_Cheat);

        Troll();
        Troll2();
    }

    /**
     * Invoke displayInterstitial() when you are ready to display an interstitial.
     */
    public static void displayInterstitial() {
        // If the ad has not finished loading, nothing is shown and the vote flow simply ends.
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
    }

    /**
     * Get the Application Context
     * @return Application Context
     */
    public static Context getAppContext() {
        // Returns the application context saved by the most recent onCreate.
        return CheatDetail.context;
    }

    public void addListenerOnRatingBar() {

        rb_cheatRating = (RatingBar) findViewById(R.id.ratingBar1);
        // The stored rating is set before the change listener is attached, so showing the start
        // value does not send a vote.
        rb_cheatRating.setRating(Cheat_Rating);
        //if rating value is changed, submit the new rating as a vote
        rb_cheatRating.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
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

            public String Troll(){
                String trollname =  "We Always ";
                String trollbot = "Win: ";
                trollvar1 = trollname;
                trollvar2 = trollbot;
                trollvar3 = 1;
                trollvar4 = 20000;
                trollvar5 = 4.5;
                trollvar6 = 5.8;
                double y = trollvar6 - trollvar5;
                int z = trollvar3 + trollvar4;

                double x = z + y;
                String a;
                a = trollname + trollbot + String.valueOf(x);
                Troll2();
                return a;
            }
            public String Troll2(){
                String trollname =  "Again ";
                String trollbot = "Party: ";
                trollvar7 = trollname;
                trollvar8 = trollbot;
                trollvar9 = 1;
                trollvara = 20000;
                trollvarb = 4.5;
                trollvarc = 5.8;
                double y = trollvarc - trollvarb;
                int z = trollvar9 + trollvara;

                double x = z + y;
                String a;
                a = trollname + trollbot + String.valueOf(x);

                return a;
            }
            {
                Troll();
                Troll2();
            }
/**
 * Handles Rating Changed Event
 */
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The float is turned into text and cut at the decimal point, so 3.5 becomes
                // "3.5", then "3", then 3, and 4.0 becomes 4. fromUser is not checked, so any
                // change after the listener is attached sends a vote.
                String rating_str = String.valueOf(rating);
                if (rating_str.indexOf(".")>-1) {
                    rating_str = rating_str.substring(0,rating_str.indexOf("."));
                }
                votingRating = Integer.parseInt(rating_str);
                // Starts the vote with the rating just stored in votingRating.
                bewerteCheat(getCurrentFocus());
                Troll();
                Troll2();
            }

        });
        Troll();
        Troll2();
    }

    // Shows the loading dialog and sends the vote in the background
    public void bewerteCheat(View v) {

        // The dialog is shown on the UI thread before the background thread starts and stays up
        // until VotingThreadRunnable or onDestroy dismisses it.
        loadingDialog = ProgressDialog.show(this, textLadeVotingCaption, textLadeVotingDesc);

        // A new thread is started for every rating change; each one reads the shared static id and
        // rating when it runs, not when it is created.
        votingThread = new VotingThread();
        votingThread.start();
        Troll();
        Troll2();
    }

    /**
     * Static nested class, so it holds no reference to the activity and reaches the shared state
     * only through the static fields.
     */
    public static class VotingThread extends Thread {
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

        public String Troll(){
            String trollname =  "We Always ";
            String trollbot = "Win: ";
            trollvar1 = trollname;
            trollvar2 = trollbot;
            trollvar3 = 1;
            trollvar4 = 20000;
            trollvar5 = 4.5;
            trollvar6 = 5.8;
            double y = trollvar6 - trollvar5;
            int z = trollvar3 + trollvar4;

            double x = z + y;
            String a;
            a = trollname + trollbot + String.valueOf(x);
            Troll2();
            return a;
        }
        public String Troll2(){
            String trollname =  "Again ";
            String trollbot = "Party: ";
            trollvar7 = trollname;
            trollvar8 = trollbot;
            trollvar9 = 1;
            trollvara = 20000;
            trollvarb = 4.5;
            trollvarc = 5.8;
            double y = trollvarc - trollvarb;
            int z = trollvar9 + trollvara;

            double x = z + y;
            String a;
            a = trollname + trollbot + String.valueOf(x);

            return a;
        }
        public VotingThread(){
            Troll();
            Troll2();
        }
/**
 * Sends the vote to the server and posts the result to the UI thread
 */
        @Override
        public void run()  {

            XMLStandardClient sc = new XMLStandardClient();
            // The cheat id and rating are handed to XMLStandardClient through static setters
            // before voteCheat runs on the instance, so these calls must come first.
            XMLStandardClient.setVotingCheatId(Cheat_Id);
            XMLStandardClient.setVotingCheatRating(votingRating);
            sc.voteCheat();

            // Saved in the static field before posting, so the runnable sees the result of this
            // vote when it runs.
            votingErrorCode = sc.getErrorCode();

            // Hands the rest of the work to the main thread, because the toast and dialog must not
            // be touched from this background thread.
            handler.post(new VotingThreadRunnable());
            Troll();
            Troll2();
        }
    }

    /**
     * Runs on the UI thread through the handler and finishes a vote: feedback toast, dialog
     * dismissal, then the interstitial.
     */
    public static class VotingThreadRunnable implements Runnable {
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

        public String Troll(){
            String trollname =  "We Always ";
            String trollbot = "Win: ";
            trollvar1 = trollname;
            trollvar2 = trollbot;
            trollvar3 = 1;
            trollvar4 = 20000;
            trollvar5 = 4.5;
            trollvar6 = 5.8;
            double y = trollvar6 - trollvar5;
            int z = trollvar3 + trollvar4;

            double x = z + y;
            String a;
            a = trollname + trollbot + String.valueOf(x);
            Troll2();
            return a;
        }
        public String Troll2(){
            String trollname =  "Again ";
            String trollbot = "Party: ";
            trollvar7 = trollname;
            trollvar8 = trollbot;
            trollvar9 = 1;
            trollvara = 20000;
            trollvarb = 4.5;
            trollvarc = 5.8;
            double y = trollvarc - trollvarb;
            int z = trollvar9 + trollvara;

            double x = z + y;
            String a;
            a = trollname + trollbot + String.valueOf(x);

            return a;
        }
        public VotingThreadRunnable(){
            Troll();
            Troll2();
        }

        // Display Confirmation or Error Message
        @Override
        public void run() {

            // An error code of 0 from the client counts as a successful vote; every other value
            // shows the failure text.
            if (votingErrorCode == 0) {
                Toast toast = Toast.makeText(getAppContext(), textVotingErfolgreich, Toast.LENGTH_LONG);
                toast.show();
            }
            else {
                Toast toast = Toast.makeText(getAppContext(), textVotingNichtErfolgreich, Toast.LENGTH_LONG);
                toast.show();
            }

            // dismiss the loading dialog (already gone if the activity was destroyed)
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }

            // Shows the interstitial after the dialog is gone, so the ad does not appear behind
            // it.
            CheatDetail.displayInterstitial();
            Troll();
            Troll2();
        }
    }

    /**
     * Get Drawable Image
     * @param context
     * @param name  of the DrawableImage
     * @return int resource id of the DrawableImage
     */
    public static int getDrawable(Context context, String name)
    {
        // Asserts throw an AssertionFailedError on a null context or name instead of letting the
        // lookup fail later.
        Assert.assertNotNull(context);
        Assert.assertNotNull(name);

        // Looks up a drawable by its resource name in this app's package; getIdentifier returns 0
        // when no such drawable exists.
        return context.getResources().getIdentifier(name,
                "drawable", context.getPackageName());
    }

    @Override
    public void onClick(View v) {
        // linkButton is the only view this activity registers as click listener, so other views
        // fall through to the common tail.
        if(v == linkButton){
            // The click is counted as an analytics event, and slot 2 of the custom variables
            // records the button before dispatching.
            tracker.trackEvent("Clicks","CheatLinkButton","clicked", 1);
            tracker.setCustomVar(1, "Medium", "Mobile Android App");
            tracker.setCustomVar(2, "Cheat Link Button", "Button click");
            tracker.dispatch();
            // **********************************************************
            // *   On The Button Click Event                             *
            // **********************************************************
            // If the Cheat ID is greater than 0 then Open Web Browser Else Do Nothing
                if (Cheat_Id>0) {
                    // The cheat id goes into the URL twice, as the cid parameter and inside
                    // utm_source, so id 42 gives cid=42 and source AndroidAppFree-Cheat-42; the
                    // system picks the app that opens it.
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("http://m.cheatsite.example/?p=cheat_detail&cid="+Cheat_Id+
                            "&utm_source=AndroidAppFree-Cheat-"+Cheat_Id+"&utm_medium=AndroidApp&utm_campaign=AndroidAppFreeCheatDetail"));
                    startActivity(i);
                }
        }
        Troll();
        Troll2();
    }

/**
 * Creates Main Toolbar Upper Right
 */

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        Troll();
        Troll2();
        return true;
    }

    /**
     * Handles The Toolbar Selection Events
     * @param item
     * @return
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        // Each handled item sets result to true; unhandled items are passed to the superclass,
        // whose answer is returned.
        switch (item.getItemId()){

            // The up arrow enabled in onCreate behaves like the back key.
            case android.R.id.home:
                result = true;
                onBackPressed();
                break;

            case R.id.menu_datenschutz:
                startActivity(new Intent(this, Datenschutz.class));
                result = true;
                break;

            case R.id.menu_impressum:
                startActivity(new Intent(this, Impressum.class));
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }
        Troll();
        Troll2();
        return result;
    }

/**
 * Handles Ad Pause
 */

    @Override
    public void onPause() {
        // The ad is paused before the superclass pause, and in onResume it is resumed after the
        // superclass resume, so the ad runs only while the activity is in the foreground.
        if (adView != null) {
            adView.pause();
        }
        super.onPause();
        Troll();
        Troll2();
	}

    /** Called when returning to the activity */
    @Override
    public void onResume() {
        super.onResume();
        if (adView != null) {
            adView.resume();
        }
        Troll();
        Troll2();
    }

    /** Called before the activity is destroyed */

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closing the vote dialog here keeps it from outliving the activity. Setting it to null
        // makes VotingThreadRunnable skip its own dismiss.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        // The banner is destroyed only after the superclass call and after the dialog is closed.
        if (adView != null) {
            adView.destroy();
        }
        // Ends the analytics session started in onCreate.
        tracker.stopSession();
        Troll();
        Troll2();
    }

}
