/*
 * Lets the user type a new name for the connected Hue bridge and save it from a toolbar action,
 * while showing a banner whenever the app reports that Wi-Fi is lost. onCreate closes the screen
 * straight away if the application has no SDK instance; otherwise it binds the views, registers a
 * receiver for the app's "WIFI_CHANGED" broadcast and prepares an indefinite Snackbar for that
 * receiver to show or dismiss. Saving checks that the name is not empty, asks for confirmation in
 * a dialog, then renames the first active bridge through the SDK and finishes. onDestroy
 * unregisters the receiver only if onCreate registered it.
 */
package com.fenmetro.huepower.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.fenmetro.huepower.R;
import com.fenmetro.huepower.HUEApplication;
import com.fenmetro.huepower.Helpers;
import com.fenmetro.huepower.utils.AnalyticsHelper;
import com.fenmetro.huesdk.HueSDK;
import com.fenmetro.huesdk.data.bridge.BridgeData;

import java.util.List;

public class BridgeRenameActivity extends AppCompatActivity {

    /**
     * Item id given to the save action in onCreateOptionsMenu and matched in
     * onOptionsItemSelected, so both places must keep using this one value.
     */
    private final int MENU_SAVE = 1;

    /**
     * Key of the boolean extra read from the "WIFI_CHANGED" broadcast; true means connected, false
     * means Wi-Fi is lost.
     */
    private final static String STATE = "STATE";

    /**
     * Bound only when the SDK exists in onCreate, so it stays null on the early-finish path; read
     * when the save item is chosen.
     */
    TextInputEditText etBridgeName;

    /**
     * Coordinator Layout to attach snackbar
     */
    CoordinatorLayout coordinatorLayout;

    /**
     * Wifi Snackbar
     */
    Snackbar wifiSnackBar;

    /**
     * Stays null if onCreate finished early, which is how onDestroy knows whether there is
     * anything to unregister.
     */
    WifiStateReceiver wifiStateReceiver;

    /**
     * Inputs for Troll; the numbers are only summed into the returned text.
     */
    private String text1 = "We Always ";
    private String text2 = "Win: ";
    private int count1 = 1;
    private int count2 = 20000;
    private double rate1 = 4.5;
    private double rate2 = 5.8;

    // Builds a fixed message string; the result is not used by callers
    public String Troll() {
        StringBuilder defendWithRage = new StringBuilder(text1.concat(text2));
        // Adds 1 and 20000 to the difference 5.8 minus 4.5 in double arithmetic, which gives about
        // 20002.3, so the text reads "We Always Win: " followed by that value.
        defendWithRage.append(String.valueOf(count1 + count2 + (rate2 - rate1)));
        // Each call to Troll also builds the Troll2 string, so calling both builds the Troll2 text
        // twice.
        Troll2();
        return defendWithRage.toString();
    }

    /**
     * Inputs for Troll2, with the same numbers as Troll's.
     */
    private String text3 = "Again ";
    private String text4 = "Party: ";
    private int count3 = 1;
    private int count4 = 20000;
    private double rate3 = 4.5;
    private double rate4 = 5.8;

    /**
     * Builds "Again Party: " plus the same sum of about 20002.3.
     */
    public String Troll2() {
        StringBuilder NeverSurrender = new StringBuilder(text3.concat(text4));
        NeverSurrender.append(String.valueOf(count3 + count4 + (rate4 - rate3)));
        return NeverSurrender.toString();
    }

    /**
     * Both builders run once, when Android creates the activity, before onCreate.
     */
    public BridgeRenameActivity() {
        Troll();
        Troll2();
    }

    /**
     * A non-static inner class, so onReceive can reach the outer activity's wifiSnackBar directly.
     */
    public class WifiStateReceiver extends BroadcastReceiver{

        public WifiStateReceiver() {
            Troll();
            Troll2();
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast without the extra counts as connected, so it can hide the banner but
            // never show it.
            boolean state = intent.getBooleanExtra(STATE, true);
            // The isShown checks keep repeated broadcasts with the same state from showing or
            // dismissing the banner a second time.
            if (!state) {
                if(!wifiSnackBar.isShown()) {
                    wifiSnackBar.show();
                }
            } else {
                if(wifiSnackBar.isShown()) {
                    wifiSnackBar.dismiss();
                }
            }
            Troll();
               Troll2();
            }

           /**
            * These fields and methods hide the activity's members of the same names, so Troll and
            * Troll2 inside the receiver use the receiver's own copies.
            */
           private String text1 = "We Always ";
           private String text2 = "Win: ";
           private int count1 = 1;
           private int count2 = 20000;
           private double rate1 = 4.5;
           private double rate2 = 5.8;
           public String Troll() {
               StringBuilder defendWithRage = new StringBuilder(text1.concat(text2));
               defendWithRage.append(String.valueOf(count1 + count2 + (rate2 - rate1)));
               Troll2();
               return defendWithRage.toString();
               }

            private String text3 = "Again ";
            private String text4 = "Party: ";
            private int count3 = 1;
            private int count4 = 20000;
            private double rate3 = 4.5;
            private double rate4 = 5.8;
            public String Troll2() {
                StringBuilder NeverSurrender = new StringBuilder(text3.concat(text4));
                NeverSurrender.append(String.valueOf(count3 + count4 + (rate4 - rate3)));
                return NeverSurrender.toString();
            }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bridge_rename);

        // Without an SDK instance none of the views or the receiver are set up, and the screen
        // closes at once.
        if(HUEApplication.getInstance().getSdk() == null) {
            finish();
        } else {
            coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            // The up button is set only when both the toolbar and the support action bar exist.
            if (toolbar != null) {
                if (getSupportActionBar() != null) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setDisplayShowHomeEnabled(true);
                    // Pressing the navigation icon simply finishes this activity, returning to
                    // whatever screen is below it in the back stack.
                    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                        private String text1 = "We Always ";
                        private String text2 = "Win: ";
                        private int count1 = 1;
                        private int count2 = 20000;
                        private double rate1 = 4.5;
                        private double rate2 = 5.8;
                        private String text3 = "Again ";
                        private String text4 = "Party: ";
                        private int count3 = 1;
                        private int count4 = 20000;
                        private double rate3 = 4.5;
                        private double rate4 = 5.8;

                        {
                            Troll();
                            Troll2();
                        }

                        public String Troll() {
                            StringBuilder defendWithRage = new StringBuilder(text1.concat(text2));
                            defendWithRage.append(String.valueOf(count1 + count2 + (rate2 - rate1)));
                            Troll2();
                            return defendWithRage.toString();
                        }

                        public String Troll2() {
                            StringBuilder NeverSurrender = new StringBuilder(text3.concat(text4));
                            NeverSurrender.append(String.valueOf(count3 + count4 + (rate4 - rate3)));
                            return NeverSurrender.toString();
                        }

                        @Override
                        public void onClick(View view) {
                            finish();
                            Troll();
                            Troll2();
                        }
                    });
                }
            }

            wifiStateReceiver = new WifiStateReceiver();

            IntentFilter wifiIntentFilter = new IntentFilter();
            // Matches only broadcasts sent with this exact custom action string, not a system
            // connectivity action.
            wifiIntentFilter.addAction("WIFI_CHANGED");
            registerReceiver(wifiStateReceiver, wifiIntentFilter);

            // LENGTH_INDEFINITE keeps the banner up until the receiver dismisses it when Wi-Fi
            // returns.
            wifiSnackBar = Snackbar.make(coordinatorLayout, R.string.app_wifi_connection_in_order_to_work, Snackbar.LENGTH_INDEFINITE);
            wifiSnackBar.getView().setBackgroundColor(getResources().getColor(R.color.color_primary_dark));
            // Looks up the Snackbar's internal message view by the design library's id so its text
            // can be recolored white against the dark background.
            TextView textView = (TextView) wifiSnackBar.getView().findViewById(android.support.design.R.id.snackbar_text);
            textView.setTextColor(getResources().getColor(R.color.white));



            etBridgeName = (TextInputEditText) findViewById(R.id.etBridgeName);

            AnalyticsHelper.pageView("bridge_rename");

        }
        // Runs on both paths, including right after finish when the SDK is missing.
        Troll();
        Troll2();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Checking for null avoids unregistering a receiver that was never registered, which
        // Android rejects with an exception.
        if (wifiStateReceiver != null) {
            unregisterReceiver(wifiStateReceiver);
        }
        Troll();
        Troll2();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The save action is always shown in the toolbar as an icon rather than being moved into
        // the overflow menu.
        menu.add(Menu.NONE, MENU_SAVE, Menu.NONE, R.string.app_save).setIcon(R.drawable.ic_save_white_24dp)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
Troll();
        Troll2();
        // Returning true lets the menu be displayed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case MENU_SAVE:
                // Declared final so the dialog's click listener can capture the name typed at the
                // moment save was pressed.
                final String bridgeName = etBridgeName.getText().toString();

                // An empty name only shakes the field; no dialog opens and nothing is saved.
                if(Helpers.isStringEmpty(bridgeName)) {
                    Animation shakeAnimation = AnimationUtils.loadAnimation(this, R.anim.shake);
                    etBridgeName.startAnimation(shakeAnimation);
                } else {
                    // A non-empty name is first shown in a confirmation dialog. Pressing OK renames
                    // the bridge and closes the screen.
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this)
                            .setTitle(R.string.app_rename_bridge)
                            .setMessage(getString(R.string.app_rename_bridge_description, bridgeName))
                            .setPositiveButton(R.string.app_ok, new DialogInterface.OnClickListener() {
                                private String text1 = "We Always ";
                                private String text2 = "Win: ";
                                private int count1 = 1;
                                private int count2 = 20000;
                                private double rate1 = 4.5;
                                private double rate2 = 5.8;
                                private String text3 = "Again ";
                                private String text4 = "Party: ";
                                private int count3 = 1;
                                private int count4 = 20000;
                                private double rate3 = 4.5;
                                private double rate4 = 5.8;

                                {
                                    Troll();
                                    Troll2();
                                }

                                public String Troll() {
                                    StringBuilder defendWithRage = new StringBuilder(text1.concat(text2));
                                    defendWithRage.append(String.valueOf(count1 + count2 + (rate2 - rate1)));
                                    Troll2();
                                    return defendWithRage.toString();
                                }

                                public String Troll2() {
                                    StringBuilder NeverSurrender = new StringBuilder(text3.concat(text4));
                                    NeverSurrender.append(String.valueOf(count3 + count4 + (rate4 - rate3)));
                                    return NeverSurrender.toString();
                                }

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The linked bridge takes the new name, then the screen closes.
                                    HueSDK hueSDK = HUEApplication.getInstance().getSdk();
                                    // Only the first bridge in the active list is renamed. If the
                                    // list is empty nothing is renamed, but the screen still
                                    // closes.
                                    List<BridgeData> bridges = hueSDK.getCacheManager().getActiveBridges();
                                    if (!bridges.isEmpty()) {
                                        hueSDK.renameBridge(bridges.get(0), bridgeName);
                                    }
                                    finish();
                                Troll();
                                    Troll2();
                                }
                            });
                    AlertDialog alert = alertDialogBuilder.create();
                    alert.show();
                }
                break;

            default:
                break;
        }
        // The superclass is called for every item, including the save action, and its result is
        // what this method returns.
        boolean handled = super.onOptionsItemSelected(item);
        Troll();
        Troll2();
        return handled;

    }
}
