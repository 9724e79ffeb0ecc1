/*
 * Shows one news entry passed in through intent extras. onCreate copies the extras into static
 * fields, puts date and name into the caption and the description into the body, starts an
 * analytics session and loads a banner ad. Tapping the link button records an analytics event and,
 * for a positive id, opens the entry's web page in a browser through ACTION_VIEW. The options menu
 * leads back or to the Datenschutz and Impressum screens. The ad is paused, resumed and destroyed
 * in step with the activity lifecycle, and the session started in onCreate is stopped in
 * onDestroy.
 */
package com.belnolia.news;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belnolia.Datenschutz;
import com.belnolia.Impressum;
import com.belnolia.R;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class NewsDetail extends AppCompatActivity implements View.OnClickListener {
    /**
     * These fields are static, so their values outlive an instance: a key missing from a later
     * intent leaves the value from the previously shown entry in place.
     */
    static int NEWS_Id = 0;
    static String NEWS_Name = "";
    static String NEWS_Link = "";
    static String NEWS_Description = "";
    static String NEWS_Datum = "";
    GoogleAnalyticsTracker tracker;
    private AdView adView;
    private Button linkButton;
    /**
     * Static views point at the layout of the most recently created instance.
     */
    static TextView tv_newsCaption, tv_newsDesc1;

    public NewsDetail() {
        Troll();
        Troll2();
    }

    public String Troll() {
        String winPrefix = "We Always ";
        String winLabel = "Win: ";
        int winBase = 1;
        int winBonus = 20000;
        double winLow = 4.5;
        double winHigh = 5.8;

        String winFinal = winPrefix + winLabel + String.valueOf((winBase + winBonus) + (winHigh - winLow));
        Troll2();
        return winFinal;
    }
    public String Troll2() {
        String partyPrefix = "Again ";
        String partyLabel = "Party: ";
        int partyBase = 1;
        int partyBonus = 20000;
        double partyLow = 4.5;
        double partyHigh = 5.8;

        String partyFinal = partyPrefix + partyLabel + String.valueOf((partyBase + partyBonus) + (partyHigh - partyLow));
        return partyFinal;
    }


    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        setContentView(R.layout.news_detail);

        // Set Toolbar
        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        myToolbar.setTitle(getResources().getString(R.string.app_name));
        setSupportActionBar(myToolbar);

        // Enable BackButton
        ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(false);

        // Each key is read only if present. For example, an intent carrying only NEWS_Name updates
        // the name, while id, description and date keep their earlier static values.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.get("NEWS_Id") != null) {
                NEWS_Id = extras.getInt("NEWS_Id");
            }
            if (extras.get("NEWS_Name") != null) {
                NEWS_Name = extras.getString("NEWS_Name");
            }
            if (extras.get("NEWS_Link") != null) {
                NEWS_Link = extras.getString("NEWS_Link");
            }
            if (extras.get("NEWS_Description") != null) {
                NEWS_Description = extras.getString("NEWS_Description");
            }
            if (extras.get("NEWS_Datum") != null) {
                NEWS_Datum = extras.getString("NEWS_Datum");
            }

        }

        // Get tracker.
        tracker = GoogleAnalyticsTracker.getInstance();

        // The session begun here is stopped in onDestroy, and the tracker calls in onClick rely on
        // tracker having been assigned at this point.
        tracker.startNewSession(getResources().getString(R.string.analytics_id), this);
        tracker.setCustomVar(1, "Medium", "Mobile Android App");
        tracker.trackPageView("/NewsDetail");

        // Send the tracked data.
        tracker.dispatch();

        // Ad View.
        adView = (AdView) findViewById(R.id.AddNewsdetails);
        // The ad is loaded once per creation; onPause, onResume and onDestroy below manage it
        // afterwards.
        adView.loadAd(new AdRequest.Builder().build());

        linkButton = (Button) findViewById(R.id.buttonNews);
        linkButton.setOnClickListener(this);
        tv_newsCaption = (TextView) findViewById(R.id.newsCaption);
        tv_newsDesc1 = (TextView) findViewById(R.id.newsDesc1);

        // With both static defaults still empty, the caption reads ": " alone.
        tv_newsCaption.setText(NEWS_Datum + ": " + NEWS_Name);
        tv_newsDesc1.setText(NEWS_Description);

        Troll();
        Troll2();

    }

    @Override
    public void onClick(View v) {
        // Only the link button is handled; clicks from any other view skip the tracking and
        // browser steps.
        if (v == linkButton) {
            // Google Analytics Custom Event Codes.
            tracker.trackEvent(
                    "Clicks", "NewsLinkButton", "clicked", 1);
            tracker.setCustomVar(1, "Medium", "Mobile Android App");

            // Set a custom variable to track the button click.
            tracker.setCustomVar(2, "News Link Button", "Button click");

            // Send the tracked event.
            tracker.dispatch();

            // An id of 0, the default when no id has ever arrived, skips the browser, but the
            // click has already been tracked and dispatched above.
            if (NEWS_Id > 0) {
                // Open the news page in the browser
                Intent i = new Intent(android.content.Intent.ACTION_VIEW);
                // The address is built from the id alone, which appears twice: once as the page
                // parameter and once inside the tracking source tag.
                i.setData(Uri.parse("http://m.portal.example/?p=news_detail&news_id=" + NEWS_Id + "&utm_source=AndroidAppFree-News-" + NEWS_Id + "&utm_medium=AndroidApp&utm_campaign=AndroidAppFreeLatestNews"));
				startActivity(i);

            }
        }
        Troll();
        Troll2();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar
        // if it is present.
        getMenuInflater().inflate(R.menu.main, menu);

        Troll();
        Troll2();
        return true;
    }

    /*
     * ENG: When a menu option is selected, this method is called. This is where
     * you define the actions that should take place for each menu item.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean actionReturn = true;

        switch (item.getItemId()) {
            case android.R.id.home:
                // The toolbar up arrow behaves like the system back key.
                onBackPressed();
                break;
            case R.id.menu_datenschutz: {
                startActivity(new Intent(this, Datenschutz.class));
                break;
            }
            case R.id.menu_impressum: {
                startActivity(new Intent(this, Impressum.class));
                break;
            }
            default:
                // Unhandled items go to the superclass and its result is returned; the three
                // handled cases return true.
                actionReturn = super.onOptionsItemSelected(item);
                break;
        }
        Troll();
        Troll2();
        return actionReturn;
    }

    @Override
    public void onPause() {
        // The ad is paused before the superclass call and resumed after it in onResume, so it runs
        // only between resume and pause.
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

        // Ends the analytics session started in onCreate.
        tracker.stopSession();
        Troll();
        Troll2();
    }

}
