/*
 * Shows a three-level list of platforms, games and cheats, drilling down on each tap and opening a
 * cheat's detail screen at the last level. The level is kept in static fields (CHEATLIST_MODE,
 * HCID, CID) that clicks, the back key and the download code all read. Each change of level calls
 * downloadListe, which starts a worker thread that fetches the list through XMLStandardClient and
 * posts a DownloadRunnable to the UI handler to fill the ListView and captions. A tap on a game
 * first shows an interstitial ad, and the next download starts when it closes or, if no ad is
 * ready, at once. onCreate must set the context, texts, views and handler before any download
 * result is handled.
 */
package com.belnolia.cheats;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belnolia.Datenschutz;
import com.belnolia.Impressum;
import com.belnolia.R;
import com.belnolia.XMLStandardClient;
import com.google.android.apps.analytics.GoogleAnalyticsTracker;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

/**
 * Activity whose state lives in static fields so that the static nested thread and runnable can
 * read and write it without holding an instance of the activity.
 */
public class CheatsList<T> extends AppCompatActivity implements View.OnClickListener {
	
	// Meine Variablen
	static Intent static_intent = null;
	/**
	 * Holds only the most recently started download thread, and each call to downloadListe
	 * replaces it.
	 */
	private Thread downloadListeThread;
	/**
	 * Static so that DownloadRunnable can dismiss it, and onDestroy sets it to null so a late
	 * runnable skips the dismiss.
	 */
	private static ProgressDialog loadingDialog;
	/**
	 * Created in onCreate on the main thread, so anything posted to it runs on the UI thread.
	 */
	private static Handler handler;
	/**
	 * Application context stored by onCreate and returned by getAppContext for the client and the
	 * adapters.
	 */
	private static Context context;
	/**
	 * One list per level, each replaced by a fresh list at the start of a download for that level
	 * and then by the client's result.
	 */
	static ArrayList<Plattform> ar_CheatsListePlattform;
	static ArrayList<Spiel> ar_CheatsListeSpiel;
	static ArrayList<Cheat> ar_CheatsListeCheats; 
	/**
	 * Caption and description texts, set by a click or by the worker thread and shown only when
	 * DownloadRunnable runs.
	 */
	static String tv_CaptionTextausgabe;
	static String tv_Desc1Textausgabe;
	static TextView tv_ListeCaption;
	static TextView tv_ListeDesc1;
	static ListAdapter adapter;
	static ListView lv_CheatsListe;
	/**
	 * 1 starts at the platform level, 2 at the game level and 3 lists cheats directly, while 0 (no
	 * extra given) matches no branch, so nothing is loaded or clickable.
	 */
	static int CHEATLIST_MODE = 0;
	/**
	 * Id of the chosen platform, and any value above 0 moves the screen from platforms to games.
	 */
	static int HCID = 0;
	static String HCName = "";
	static String HCLink = "";
	static String HCDescription = "";
	/**
	 * Id of the chosen game, and any value above 0 moves the screen from games to cheats.
	 */
	static int CID = 0;
	static String CName = "";
	static String CLink = "";
	static String CDescription = "";
	static String CheatSpielBildName = "";
	// Lade Text
	static String textLadeCheatsCaption = "";
	/**
	 * Read from resources in onCreate before the first download, since the progress dialog uses
	 * them as title and message.
	 */
	static String textLadeCheatsDesc = "";
	static String textNews = "";
	static String errTextFehler = "";
	static String errTextInhaltNichtGeladen = "";
	// Für Admob
	private AdView adView;
    private InterstitialAd interstitial;
    
    GoogleAnalyticsTracker tracker; // Global Tracker for whole class
    private String lastClickedButton = ""; // Nice to know where our visitors clicked
    private String trollvar1; private String trollvar2; private int trollvar3;
    private int trollvar4; private double trollvar5; private double trollvar6;
    private String trollvar7; private String trollvar8; private int trollvar9;
    private int trollvara; private double trollvarb; private double trollvarc;

    // Filler methods, the results are never used
    public String Troll(){
        trollvar1 = "We Always "; trollvar2 = "Win: "; trollvar3 = 1;
        trollvar4 = 20000; trollvar5 = 4.5; trollvar6 = 5.8;
        String varmethod1 = trollvar1.concat(trollvar2); int varmethod2 = trollvar3 + trollvar4;
        double varmethod3 = trollvar6 - trollvar5; double sum = varmethod2 + varmethod3;
        varmethod1 = varmethod1.concat(String.valueOf(sum)); Troll2(); return varmethod1; }

    public String Troll2(){
        trollvar7 = "Again "; trollvar8 = "Party: "; trollvar9 = 1;
        trollvara = 20000; trollvarb = 4.5; trollvarc = 5.8;
        String varmethod1 = trollvar7.concat(trollvar8); int varmethod2 = trollvar9 + trollvara;
        double varmethod3 = trollvarc - trollvarb; double sum = varmethod2 + varmethod3;
        return varmethod1.concat(String.valueOf(sum)); }

    // Konstruktor
    public CheatsList(){

        Troll();
        Troll2();
    }

    /**
    * Returns the last button clicked by User
    */
    public String getLastClickedButton() {

        String lastClickedButton = this.lastClickedButton;

        Troll();
        Troll2();

    return lastClickedButton; }

    /**
    * sets the last button clicked by User
    */
    public void setLastClickedButton(String lastClickedButton) {

        this.lastClickedButton = lastClickedButton;

        Troll();
        Troll2();
    }
	
	/** Called when the activity is first created. */
	@Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
                
        // Set before the first download so the worker thread and the adapters get a context from
        // getAppContext.
        context = this.getApplicationContext();
        
        // Das Layout legen
        setContentView(R.layout.cheat_liste);

        Toolbar myToolbar = (Toolbar) findViewById(R.id.my_toolbar);
        myToolbar.setTitle(getResources().getString(R.string.app_name));
        setSupportActionBar(myToolbar);
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setDisplayShowTitleEnabled(false);

        // getInt falls back to 0 when CHEATLIST_MODE is missing. A new entry starts at its mode's
        // first level; the other keys are read only when present.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
        	CHEATLIST_MODE = extras.getInt("CHEATLIST_MODE");
        	if (icicle == null) {
        		HCID = 0;
        		CID = 0;
        	}
        	// HCID
        	if (extras.get("HCID") != null) {
        		HCID = extras.getInt("HCID");
        	}
        	if (extras.get("HCName") != null) {
        		HCName = extras.getString("HCName");
        	}
        	if (extras.get("HCLink") != null) {
        		HCLink = extras.getString("HCLink");
        	}
        	if (extras.get("HCDescription") != null) {
        		HCDescription = extras.getString("HCDescription");
        	}        		
        	// CID
        	if (extras.get("CID") != null) {
        		CID = extras.getInt("CID");
        	}
        	if (extras.get("CName") != null) {
        		CName = extras.getString("CName");
        	}
        	if (extras.get("CLink") != null) {
        		CLink = extras.getString("CLink");
        	}
        	if (extras.get("CDescription") != null) {
        		CDescription = extras.getString("CDescription");
        	}
        }
        
    	// Analytics
        tracker = GoogleAnalyticsTracker.getInstance();
        tracker.startNewSession(getResources().getString(R.string.analytics_id), this);
		tracker.setCustomVar(1, "Medium", "Mobile Android App");
		tracker.trackPageView("/CheatsListe");
		tracker.dispatch();

		// Werbung 1
        // Look up the AdView as a resource and load a request.
        adView = (AdView) this.findViewById(R.id.AddCheatslist);
        // The same request object is reused for the interstitial further down.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        
		// Werbung 2 
		// Create the interstitial.
        interstitial = new InterstitialAd(this);
        interstitial.setAdUnitId(getString(R.string.full_ad_unit_id_list));
        
        // Create ad listener
        interstitial.setAdListener(new AdListener() {

            private String trollvar1; private String trollvar2; private int trollvar3;
    private int trollvar4; private double trollvar5; private double trollvar6;
    private String trollvar7; private String trollvar8; private int trollvar9;
    private int trollvara; private double trollvarb; private double trollvarc;
    public String Troll(){
        trollvar1 = "We Always "; trollvar2 = "Win: "; trollvar3 = 1;
        trollvar4 = 20000; trollvar5 = 4.5; trollvar6 = 5.8;
        String varmethod1 = trollvar1.concat(trollvar2); int varmethod2 = trollvar3 + trollvar4;
        double varmethod3 = trollvar6 - trollvar5; double sum = varmethod2 + varmethod3;
        varmethod1 = varmethod1.concat(String.valueOf(sum)); Troll2(); return varmethod1; }
    public String Troll2(){
        trollvar7 = "Again "; trollvar8 = "Party: "; trollvar9 = 1;
        trollvara = 20000; trollvarb = 4.5; trollvarc = 5.8;
        String varmethod1 = trollvar7.concat(trollvar8); int varmethod2 = trollvar9 + trollvara;
        double varmethod3 = trollvarc - trollvarb; double sum = varmethod2 + varmethod3;
        return varmethod1.concat(String.valueOf(sum)); }

            {Troll();Troll2();}
        	
            // When an interstitial was shown for a game click, the game's list loads once it is
            // closed. The game click stores CID first, so this download reads the new CID.
            @Override
			public void onAdClosed() {
                // Lade nun die Daten runterladen und anzeige
            	downloadListe();

                Troll();
                Troll2();
            }
        });
        // Loads in the background, and displayInterstitial checks isLoaded so a game tap never
        // waits for it.
        interstitial.loadAd(adRequest);

        // Hole nun die Texte aus den String datei
        textLadeCheatsCaption = getResources().getString(R.string.textLadeCheatsCaption);
        textLadeCheatsDesc = getResources().getString(R.string.textLadeCheatsDesc);
        textNews = getResources().getString(R.string.textNews);
        errTextFehler = getResources().getString(R.string.errTextFehler);
        errTextInhaltNichtGeladen = getResources().getString(R.string.errTextInhaltNichtGeladen);
                
        // Nun meine Variablen mit den Daten füllen
        tv_CaptionTextausgabe = getResources().getString(R.string.hello_cheatListe);
        tv_Desc1Textausgabe = getResources().getString(R.string.hello_cheatListe_desc);
        
        tv_ListeCaption = (TextView) findViewById(R.id.helloAppTV1);
        tv_ListeDesc1 = (TextView) findViewById(R.id.helloAppTV2);
        
        // Für den letzen Cheat Button mode
        if (CHEATLIST_MODE == 3) {
            tv_CaptionTextausgabe = getResources().getString(R.string.textLatestCheatsTitle);
            tv_Desc1Textausgabe = getResources().getString(R.string.textLatestCheatsDesc);
        }
        
        // Must exist before downloadListe, because the worker thread posts its result through it.
        handler = new Handler();  
        // Lade nun die Daten runterladen und anzeige
        downloadListe();
        
        // Liste
        lv_CheatsListe = (ListView) findViewById(R.id.list);
        lv_CheatsListe.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            private String trollvar1; private String trollvar2; private int trollvar3;
    private int trollvar4; private double trollvar5; private double trollvar6;
    private String trollvar7; private String trollvar8; private int trollvar9;
    private int trollvara; private double trollvarb; private double trollvarc;
    public String Troll(){
        trollvar1 = "We Always "; trollvar2 = "Win: "; trollvar3 = 1;
        trollvar4 = 20000; trollvar5 = 4.5; trollvar6 = 5.8;
        String varmethod1 = trollvar1.concat(trollvar2); int varmethod2 = trollvar3 + trollvar4;
        double varmethod3 = trollvar6 - trollvar5; double sum = varmethod2 + varmethod3;
        varmethod1 = varmethod1.concat(String.valueOf(sum)); Troll2(); return varmethod1; }
    public String Troll2(){
        trollvar7 = "Again "; trollvar8 = "Party: "; trollvar9 = 1;
        trollvara = 20000; trollvarb = 4.5; trollvarc = 5.8;
        String varmethod1 = trollvar7.concat(trollvar8); int varmethod2 = trollvar9 + trollvara;
        double varmethod3 = trollvarc - trollvarb; double sum = varmethod2 + varmethod3;
        return varmethod1.concat(String.valueOf(sum)); }

            {Troll();Troll2();}
        	
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				// MODE 1 Wähle Plattform
				if ((CHEATLIST_MODE == 1) && (HCID < 1)) {
					// Button Click Performe for google analytiks erfolgreich und Falls in einer anderen Methode Analytiks gefordert...
					tracker.trackEvent("Clicks", "CheatsListePlattformButton", "clicked", 1); // Înfo dass button geklickt wurde!
					tracker.setCustomVar(1, "Medium", "Mobile Android App");
					tracker.setCustomVar(2, "CheatsListe " + ar_CheatsListePlattform.get(position).getName() + " Button", "Button click"); // Was für ein button wurde geklickt?
					tracker.dispatch();
					
					int tmp_HCID = ar_CheatsListePlattform.get(position).getId();
					tv_CaptionTextausgabe = ar_CheatsListePlattform.get(position).getName();
					tv_Desc1Textausgabe = ar_CheatsListePlattform.get(position).getDescription();
					HCID = tmp_HCID;
					CID = 0;
					downloadListe();
				}
				// MODE 2 Wähle Spiele oder bei latest MODE 3 wähle cheats
				else if ((CHEATLIST_MODE == 2) || (CHEATLIST_MODE == 3) || (HCID > 0)) {
					// Wähle Cheat, bei latest MODE 3 immer Cheat
					if ((CID > 0) || (CHEATLIST_MODE == 3)) {
						tracker.trackEvent("Clicks", "CheatsListeCheatButton", "clicked", 1); // Înfo dass button geklickt wurde!
						tracker.setCustomVar(1, "Medium", "Mobile Android App");
						tracker.setCustomVar(2, "CheatsListe " + ar_CheatsListeCheats.get(position).getName() + " Button", "Button click"); // Was für ein button wurde geklickt?
						tracker.dispatch();
						// Sende nun intent an Cheat
						Intent intent = new Intent(getAppContext(), CheatDetail.class);
						// Intent inhalt anhängen
						intent.putExtra("CHEATLIST_MODE", CHEATLIST_MODE);
				    	intent.putExtra("CheatID", ar_CheatsListeCheats.get(position).getId());
				    	intent.putExtra("CheatName", ar_CheatsListeCheats.get(position).getName());
				    	intent.putExtra("CheatLink", ar_CheatsListeCheats.get(position).getLink());
				    	intent.putExtra("CheatDescription", ar_CheatsListeCheats.get(position).getDescription());
				    	intent.putExtra("CheatCheat", ar_CheatsListeCheats.get(position).getCheat());
				    	intent.putExtra("CheatBild", ar_CheatsListeCheats.get(position).getBildName());
				    	intent.putExtra("CheatRating", ar_CheatsListeCheats.get(position).getRating());
						// Artikel ansehen		
						CheatsList.this.startActivity(intent);
					} 
					else {
						tracker.trackEvent("Clicks", "CheatsListeSpielButton", "clicked", 1); // Înfo dass button geklickt wurde!
						tracker.setCustomVar(1, "Medium", "Mobile Android App");
						tracker.setCustomVar(2, "CheatsListe " + ar_CheatsListeSpiel.get(position).getName() + " Button", "Button click"); // Was für ein button wurde geklickt?
						tracker.dispatch();
						
						// Lade nun Cheats unter Spiel
						int tmp_CID = ar_CheatsListeSpiel.get(position).getId();
						tv_CaptionTextausgabe = ar_CheatsListeSpiel.get(position).getName();
						tv_Desc1Textausgabe = ar_CheatsListeSpiel.get(position).getDescription();
						// The new caption and CID take effect only when the download started from
						// displayInterstitial or onAdClosed finishes.
						CID = tmp_CID;

						Log.d("CheatsList", "onItemClick CHEATLIST_MODE " + CHEATLIST_MODE + " HCID " + HCID + " CID " + CID);

						displayInterstitial(); // Wir geben erst frei wenn wir den Spiele klicken und wir dann zu dennen Cheat kommen
					}
				}

				Troll();
                Troll2();
			}
        });
        
        Troll();
        Troll2();
	}

	/**
	 * Reached only from a game click. If the ad is ready, the next step happens in onAdClosed.
	 * Otherwise the game's cheats load at once.
	 */
	public void displayInterstitial() {
        if (interstitial.isLoaded()) {
            interstitial.show();
        }
        else {
        	downloadListe();
        }
        Troll();
        Troll2();
    }
	
	/**
	 * Starts whatever intent has been stored in static_intent, and does nothing while it is null.
	 */
	public void startActivityIntent() {
		if (static_intent != null) {
			startActivity(static_intent);
		}

		Troll();
        Troll2();
	}
	
    /**
     * Shows a modal progress dialog and returns at once, and the list and captions change only
     * when the posted DownloadRunnable runs.
     */
    public void downloadListe() {
    	//show Loading dialog
    	loadingDialog = ProgressDialog.show(this, textLadeCheatsCaption, textLadeCheatsDesc);    	    	
 		downloadListeThread = new DownloadListeThread();
 		downloadListeThread.start();
    	
        Troll();
        Troll2();
    } 

    /**
     * Reads the static state at the moment it runs, so a click that changes HCID or CID before
     * this point changes what is loaded.
     */
    public static class DownloadListeThread extends Thread {
    	private String trollvar1; private String trollvar2; private int trollvar3;
    private int trollvar4; private double trollvar5; private double trollvar6;
    private String trollvar7; private String trollvar8; private int trollvar9;
    private int trollvara; private double trollvarb; private double trollvarc;
    public String Troll(){
        trollvar1 = "We Always "; trollvar2 = "Win: "; trollvar3 = 1;
        trollvar4 = 20000; trollvar5 = 4.5; trollvar6 = 5.8;
        String varmethod1 = trollvar1.concat(trollvar2); int varmethod2 = trollvar3 + trollvar4;
        double varmethod3 = trollvar6 - trollvar5; double sum = varmethod2 + varmethod3;
        varmethod1 = varmethod1.concat(String.valueOf(sum)); Troll2(); return varmethod1; }
    public String Troll2(){
        trollvar7 = "Again "; trollvar8 = "Party: "; trollvar9 = 1;
        trollvara = 20000; trollvarb = 4.5; trollvarc = 5.8;
        String varmethod1 = trollvar7.concat(trollvar8); int varmethod2 = trollvar9 + trollvara;
        double varmethod3 = trollvarc - trollvarb; double sum = varmethod2 + varmethod3;
        return varmethod1.concat(String.valueOf(sum)); }

            {Troll();Troll2();}
        	
    		@Override
    		public void run() {

    			// Platform level: a fresh empty list stands in if the load fails, so an old list
    			// is never shown again.
    			if ((CHEATLIST_MODE == 1) && (HCID < 1)) {
    				// Erstelle die Arraylist
    				ar_CheatsListePlattform = new ArrayList<Plattform>();    				
        			XMLStandardClient sc = new XMLStandardClient();
        			// Setze Context
        			XMLStandardClient.setAppContext(getAppContext());
        			sc.loadPlattformListe();
                // An error code of 0 means success, and any other value leaves the empty list and
                // switches the captions to the error texts.
                int tmp_DownloadErrorCode = sc.getErrorCode();
                if(tmp_DownloadErrorCode == 0) {
                	ar_CheatsListePlattform = sc.getPlattformList();
                } 
                else {
                	tv_CaptionTextausgabe = errTextFehler;
                	tv_Desc1Textausgabe = errTextInhaltNichtGeladen;
                }    				                    
    			}

    			// Not an else branch: once HCID is set, the platform block above is skipped and
    			// only this one runs.
    			if ((CHEATLIST_MODE == 2) || (CHEATLIST_MODE == 3) || (HCID > 0)) { // Wähle Spiele oder bei latest Games mode 3 wähle cheats    				
    				// Prüfe ob CID gesetzt // Erstelle die Array
    				if (CID < 1) {
    			    	ar_CheatsListeSpiel = new ArrayList<Spiel>();
    				} else {
    					ar_CheatsListeCheats = new ArrayList<Cheat>();
    				}
        			XMLStandardClient sc = new XMLStandardClient();
        			// Setze Context
        			XMLStandardClient.setAppContext(getAppContext());
        			// Both ids are handed to the client through static setters before it loads,
        			// which is how it knows which platform and game to fetch.
        			XMLStandardClient.setHCID(HCID);
        			XMLStandardClient.setCID(CID);
        			// Mode 3 always loads cheats even with CID 0, e.g. mode 3 with HCID 0 and CID
        			// 0 calls loadCheatsListe.
        			if ((CID < 1) && (CHEATLIST_MODE != 3)) { // Muss beim letzen zugeklappt sein !
            			sc.loadSpielListe();
    				} else {
    					sc.loadCheatsListe();
    				}
                int tmp_DownloadErrorCode = sc.getErrorCode();
                if(tmp_DownloadErrorCode == 0) {
                	ar_CheatsListeSpiel = sc.getSpielList();
                	if ((CID < 1) && (CHEATLIST_MODE != 3)) {
                    	ar_CheatsListeSpiel = sc.getSpielList();
    				} else {
    					ar_CheatsListeCheats = sc.getCheatsList();
    				}
                } 
                else {
                	tv_CaptionTextausgabe = errTextFehler;
                	tv_Desc1Textausgabe = errTextInhaltNichtGeladen;
                }    				                    
    			}
        		
    			// Hands the result to the UI thread, since the ListView and TextViews may only be
    			// touched there.
    			handler.post(new DownloadRunnable());

    			Troll();
                Troll2();
			}
        }
    
    /**
     * Runs on the UI thread, builds the adapter for the current level from the list the worker
     * thread filled, then updates the captions and closes the dialog.
     */
    public static class DownloadRunnable implements Runnable {
    	private String trollvar1; private String trollvar2; private int trollvar3;
    private int trollvar4; private double trollvar5; private double trollvar6;
    private String trollvar7; private String trollvar8; private int trollvar9;
    private int trollvara; private double trollvarb; private double trollvarc;
    public String Troll(){
        trollvar1 = "We Always "; trollvar2 = "Win: "; trollvar3 = 1;
        trollvar4 = 20000; trollvar5 = 4.5; trollvar6 = 5.8;
        String varmethod1 = trollvar1.concat(trollvar2); int varmethod2 = trollvar3 + trollvar4;
        double varmethod3 = trollvar6 - trollvar5; double sum = varmethod2 + varmethod3;
        varmethod1 = varmethod1.concat(String.valueOf(sum)); Troll2(); return varmethod1; }
    public String Troll2(){
        trollvar7 = "Again "; trollvar8 = "Party: "; trollvar9 = 1;
        trollvara = 20000; trollvarb = 4.5; trollvarc = 5.8;
        String varmethod1 = trollvar7.concat(trollvar8); int varmethod2 = trollvar9 + trollvara;
        double varmethod3 = trollvarc - trollvarb; double sum = varmethod2 + varmethod3;
        return varmethod1.concat(String.valueOf(sum)); }

            {Troll();Troll2();}
        	
    		@Override
    		public void run() {
    			// Nun die Adaper setzen und übermitteln
    			if ((CHEATLIST_MODE == 1) && (HCID < 1)) {
    				if (ar_CheatsListePlattform != null) {
    					// Erstelle PlattformAdapter
    					adapter = new CheatsListAdapterPlattform(getAppContext(), R.layout.cheat_liste_row, ar_CheatsListePlattform);
    					// Füge Adapter LV bekannt
    					lv_CheatsListe.setAdapter(adapter);
    				}

				}
    			if ((CHEATLIST_MODE == 2) || (CHEATLIST_MODE == 3) || (HCID > 0)) { // Wähle Software // Wähle Spiele oder bei latest Games mode 3 wähle cheats 					
    				if (CID < 1) { // Wähle Spiele
    					if (ar_CheatsListeSpiel != null) {    						
        					// Erstelle CheatAdapter
        					adapter = new CheatsListAdapterSpiel(getAppContext(), R.layout.cheat_liste_row, ar_CheatsListeSpiel);
        					// Füge Adapter LV bekannt
        					lv_CheatsListe.setAdapter(adapter);
    					}
					}     				
    				// In mode 3 with CID 0 both this block and the game block above run, and the
    				// cheat adapter set here replaces the game adapter, so cheats are shown.
    				if ((CID > 0) || (CHEATLIST_MODE == 3)) { // Wähle cheats
    					if (ar_CheatsListeCheats != null) {
        					// Erstelle CheatsAdapter
        					adapter = new CheatsListAdapterCheats(getAppContext(), R.layout.cheat_liste_row2, ar_CheatsListeCheats);
        					// Füge Adapter LV bekannt
        					lv_CheatsListe.setAdapter(adapter);						
    					}
					}         		
				}
    			// Runs on success and on failure alike, so the error captions set by the worker
    			// thread appear here.
    			tv_ListeCaption.setText(tv_CaptionTextausgabe);
    			tv_ListeDesc1.setText(tv_Desc1Textausgabe);
    			// Dismiss the Dialog (already gone if the activity was destroyed)
    			if (loadingDialog != null) {
    				loadingDialog.dismiss();
    			}

    			Troll();
                Troll2();
		}
     }
    
	/**
	 * Lets the static nested classes reach a context, and returns null until onCreate has run.
	 */
	public static Context getAppContext() { 		
	    return CheatsList.context; 
	} 
	
	@Override
	public void onClick(View v) {

        Troll();
        Troll2();
	}
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
            // Only the first key event of a press is handled, so holding back does not step back
            // more than once.
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
                    // Prüfe ob an Plattform
                    if (CHEATLIST_MODE == 1 && (HCID > 0) && (CID < 1)) {
                    	// Switch zurück auf Plattform
                    	HCID = 0;
                    }
                    // Prüfe ob an Spiel
                    if (CHEATLIST_MODE == 1 && (CID > 0)) {
                    	// Switch zurück auf Spiel
                    	CID = 0;
                    }
            }

            // After the level reset, the default back handling runs as usual.
            boolean ret = super.onKeyDown(keyCode, event);
            Troll();
            Troll2();
            return ret;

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
        // Handle item selection
        boolean ret;
        switch (item.getItemId()) {
            case R.id.menu_datenschutz:
                this.startActivity(new Intent(this, Datenschutz.class));
                ret = true;
                break;
            case R.id.menu_impressum:
                this.startActivity(new Intent(this, Impressum.class));
                ret = true;
                break;

            case android.R.id.home:
                // The toolbar arrow calls onBackPressed directly, so it does not pass through
                // onKeyDown and leaves HCID and CID as they are.
                onBackPressed();
                ret = true;
                break;

            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        Troll();
        Troll2();
        return ret;
    }

    @Override
    public void onPause() {
      // The banner is paused before the activity pauses and resumed after it resumes, so it does
      // not run while the screen is hidden.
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

      // Clears the shared dialog so that a DownloadRunnable arriving after destruction finds null
      // and skips the dismiss.
      if (loadingDialog != null && loadingDialog.isShowing()) {
          loadingDialog.dismiss();
          loadingDialog = null;
      }

      // Destroy the AdView.
      if (adView != null) {
        adView.destroy();
      }
      
      // Ends the analytics session started in onCreate.
      tracker.stopSession();
      Troll();
      Troll2();
    }
}
