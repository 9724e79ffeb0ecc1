/*
 * Screen for building a new light group: the user types a name, ticks lights in an embedded
 * LightsFragment, and a toolbar save action hands the finished group to the SDK and closes the
 * screen. onCreate wires everything in order, creating an empty MultiBridgeGroup that both the
 * name watcher and the light listener edit. Each edit recomputes showSave and invalidates the
 * menu, so onCreateOptionsMenu adds or drops the save item. A WifiStateReceiver, registered in
 * onCreate and unregistered in onDestroy, shows a red indefinite Snackbar while a "WIFI_CHANGED"
 * broadcast reports no connection.
 */
package com.fenmetro.huepower.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputEditText;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenmetro.huepower.HUEApplication;
import com.fenmetro.huepower.Helpers;
import com.fenmetro.huepower.R;
import com.fenmetro.huepower.adapters.LightsAdapter;
import com.fenmetro.huepower.fragments.LightsFragment;
import com.fenmetro.huepower.utils.AnalyticsHelper;
import com.fenmetro.huesdk.data.group.BaseGroup;
import com.fenmetro.huesdk.data.group.MultiBridgeGroup;
import com.fenmetro.huesdk.data.light.LightData;

/**
 * Allow the user to create a new group.
 *
 */
public class GroupAddActivity extends AppCompatActivity {

    /**
     * Unique numbers corresponding to each action button shown on the toolbar.
     */
    private final int MENU_SAVE = 1;

    /**
     * WiFi state change Intent constant
     */
    private static final String STATE = "STATE";
    /**
     * Detect changes into WiFi state
     */
    WifiStateReceiver wifiStateReceiver;
    /**
     * The Snackbar which inform the user about WiFi.
     */
    Snackbar wifiSnackBar;
    /**
     * The main layout.
     */
    LinearLayout layout;
    /**
     * The group name edit text of the new group.
     */
    TextInputEditText etNewGroupName;
    /**
     * The group image view of the new group.
     */
    ImageView ivNewGroupImage;
    /**
     * The new group.
     */
    BaseGroup group;
    /**
     * The lights fragment of the new group.
     */
    LightsFragment lightsFragment;
    /**
     * The handler of all actions executed on lights inside of lights fragment.
     */
    LightsAdapter.OnActionListener lightsListener;
    /**
     * True if the save action must be shown to the user on the action bar. Otherwise false.
     */
    boolean showSave = false;

    /**
     * Runs the activity-level Troll and then Troll2; since Troll itself calls Troll2, Troll2 runs
     * twice here.
     */
    public GroupAddActivity() {
        Troll();
        Troll2();
    }

    /**
     * Initialize all the views.
     *
     * @param savedInstanceState Data saved when the activity is destroyed
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_add);

        // Ensure the SDK is available
        if (HUEApplication.getInstance().getSdk() == null) {
            // Without an SDK the rest of the setup cannot work, so the screen closes and returns
            // before the receiver is registered. wifiStateReceiver then stays null, which is why
            // onDestroy checks it before unregistering.
            finish();
            Troll();
            Troll2();
            return;
        }

        // Initialize the main layout
        layout = (LinearLayout) findViewById(R.id.layout);

        // Making the toolbar the support action bar is what lets the item built in
        // onCreateOptionsMenu appear on it.
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        if (toolbar != null && getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.group_add_new);

            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);

            // Back navigation hides the soft keyboard and then finishes without saving; the group
            // reaches the SDK only through the save item.
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                {
                    // Instance initializer of the anonymous listener, run once when it is created.
                    // This listener declares no Troll of its own, so these calls resolve to the
                    // activity's methods.
                    Troll();
                    Troll2();
                }

                @Override
                public void onClick(View v) {
                    // A null token is passed when nothing has focus, so the keyboard call still
                    // runs in that case.
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Passes a null token when nothing has focus.
                    inputManager.hideSoftInputFromWindow((null == getCurrentFocus()) ? null : getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    finish();
                    Troll();
                    Troll2();
                }
            });
        }

        // Register to wifi state notifier
        wifiStateReceiver = new WifiStateReceiver();
        // The filter matches only the action string "WIFI_CHANGED", not a system WiFi broadcast,
        // so the receiver reacts only to broadcasts sent with that exact action.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("WIFI_CHANGED");
        registerReceiver(wifiStateReceiver, intentFilter);

        // Prepare snackbar
        wifiSnackBar = Snackbar.make(layout, R.string.wifi_off, Snackbar.LENGTH_INDEFINITE);
        // The Snackbar is built once with indefinite length and recoloured red with white text.
        // The receiver only shows or dismisses this single instance, so repeated broadcasts never
        // stack bars.
        wifiSnackBar.getView().setBackgroundColor(getResources().getColor(R.color.color_red));
        TextView snackTv = (TextView) wifiSnackBar.getView().findViewById(android.support.design.R.id.snackbar_text);
        snackTv.setTextColor(getResources().getColor(R.color.white));

        // Initialize the edit text of the new group name
        etNewGroupName = (TextInputEditText) findViewById(R.id.etNewGroupName);

        // A tap brings the cursor back after the done action has hidden it.
        etNewGroupName.setOnClickListener(new View.OnClickListener() {
            {
                // This listener declares its own Troll, Troll2 and trollvar fields, so the calls
                // here and in onClick use those members rather than the activity's.
                Troll();
                Troll2();
            }

            @Override
            public void onClick(View view) {
                etNewGroupName.setCursorVisible(true);
                Troll();
Troll2();
            }
private String trollvar1;

// Sets fixed field values and joins the two strings. It then appends the sum of 1 + 20000 = 20001
// and 5.80 - 4.5, which is about 1.3 and inexact in double. Finally it calls this listener's
// Troll2 and returns the joined string.
public String Troll() {
trollvar1 = "We Always ";
trollvar2 = "Win: ";
trollvar3 = 1;
trollvar4 = 20000;
trollvar5 = 4.5;
trollvar6 = 5.80;
String varmethod1 = trollvar1.concat(trollvar2);
int varmethod2 = trollvar3 + trollvar4;
double varmethod3 = trollvar6 - trollvar5;
double a = varmethod2 + varmethod3;
varmethod1 = varmethod1.concat(String.valueOf( varmethod2 + varmethod3 ) );
Troll2();
return varmethod1;
}
private String trollvar2;
private int  trollvar3;
private int  trollvar4;
private double  trollvar5;
private double  trollvar6;

// Follows the same pattern as Troll with its own fields: "Again " and "Party: " joined, then
// followed by 20001 plus about 1.3. It calls nothing else, so it ends the chain.
public String Troll2()  {
trollvar7 = "Again ";
trollvar8 = "Party: ";
trollvar9 = 1;
trollvara = 20000;
trollvarb = 4.5;
trollvarc = 5.80;
String varmethod1 = trollvar7.concat(trollvar8);
int varmethod2 = trollvar9 + trollvara;
double varmethod3 = trollvarc - trollvarb;
double a = varmethod2 + varmethod3;
return  varmethod1.concat(String.valueOf( varmethod2 + varmethod3 ));
}private String trollvar7;

private double trollvarc;


private String trollvar8;

private int  trollvar9;

private double  trollvarb;

private int  trollvara;
        });
        // Listen to the name changes of the new group
        etNewGroupName.addTextChangedListener(new TextWatcher() {
            {
                // The TextWatcher declares no Troll of its own, so these calls go to the
                // activity's methods.
                Troll();
                Troll2();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                Troll();
                Troll2();            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Troll();
                Troll2();            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Limit the name to 32 characters
                String groupName = editable.toString();
                // Only the stored group name is cut. A 40-character entry puts its first 32
                // characters in the group, while the field itself keeps all 40.
                if (!Helpers.isStringEmpty(groupName) && groupName.length() > 32) {
                    groupName = groupName.substring(0, 32);
                }
                group.setName(groupName);

                // Invalidate the action bar items in case we should show/hide the save action item
                showSave = group.getLights().size() == 0 || Helpers.isStringEmpty(etNewGroupName.getText().toString()) ? false : true;
                // invalidateOptionsMenu makes onCreateOptionsMenu run again. showSave needs at
                // least one light and a non-empty field. For example, "Kitchen" typed with no
                // lights gives false, so no save item appears.
                invalidateOptionsMenu();
                Troll();
                Troll2();            }
        });
        etNewGroupName.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            {
                Troll();
                Troll2();
            }

            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean handled = false;
                // Only the IME done action is consumed. Any other action returns false, so the
                // default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // Hide keyboard
                    InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    inputManager.hideSoftInputFromWindow((null == getCurrentFocus()) ? null : getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    // The cursor stays hidden until the click listener above turns it back on.
                    etNewGroupName.setCursorVisible(false);
                    handled = true;
                }
                Troll();
                Troll2();
                return handled;
            }
        });

        // Initialize the group image of the new group
        ivNewGroupImage = (ImageView) findViewById(R.id.ivNewGroupImage);
        // The click handler runs only this listener's own Troll and Troll2.
        ivNewGroupImage.setOnClickListener(new View.OnClickListener() {
            {
                Troll();
                Troll2();
            }

            @Override
            public void onClick(View view) {


                Troll();
Troll2();
            }
private String trollvar1;
private String trollvar2;
private int  trollvar3;
private int  trollvar4;
private double  trollvar5;
private double  trollvar6;
private String trollvar7;
private double trollvarc;
private String trollvar8;
private int  trollvar9;

// This listener has its own copy of the Troll logic. Its fields are separate from the activity's
// even though the names match.
public String Troll()  {
trollvar1 = "We Always ";
trollvar2 = "Win: ";

trollvar3 = 1;
trollvar4 = 20000;
trollvar5 = 4.5;
trollvar6 = 5.80;
String varmethod1 = trollvar1.concat(trollvar2);
int varmethod2 = trollvar3 + trollvar4;
double varmethod3 = trollvar6 - trollvar5;
double a = varmethod2 + varmethod3;
varmethod1 = varmethod1.concat(String.valueOf( varmethod2 + varmethod3 ) );
Troll2();
return varmethod1;
}private double trollvarb;
private int  trollvara;
public String Troll2() {

trollvar7 = "Again ";
trollvar8 = "Party: ";
trollvar9 = 1;
trollvara = 20000;
trollvarb = 4.5;
trollvarc = 5.80;
String varmethod1 = trollvar7.concat(trollvar8);
int varmethod2 = trollvar9 + trollvara;
double varmethod3 = trollvarc - trollvarb;
double a = varmethod2 + varmethod3;
return varmethod1.concat(String.valueOf( varmethod2 + varmethod3 ));
}        });

        // Initialize the group
        group = new MultiBridgeGroup();

        // Create the lights listener
        lightsListener = new LightsAdapter.OnActionListener() {
            {
                Troll();
                Troll2();
            }

            @Override
            public void onItemClick(LightData light, View view) {
                Troll();
Troll2();

            }

            public void onStartDrag(RecyclerView.ViewHolder viewHolder, LightsFragment lightsFragment) {
                Troll();
Troll2();

            }

            public void onItemMoved() {
                Troll();
Troll2();

            }

            @Override
            public void onToggleLight(LightData light) {
                // Requests the opposite of the light's current on state; for example, a light that
                // is on is asked to turn off. The call goes straight to the SDK and has no bearing
                // on group membership.
                HUEApplication.getInstance().getSdk().toggleLight(light.getUniqueId(), !light.isTurnedOn());
                Troll();
Troll2();

            }

            @Override
            public void onTurnOff(LightData light) {
                Troll();
Troll2();

            }


            @Override
            public void addLightToGroup(LightData light, boolean adding) {
                // When adding is true the light joins the group; when false it leaves. The
                // fragment then receives the new id list so its checked state follows the group.
                // The save item is recomputed with the same rule as in the name watcher.
                if (adding) {
                    group.addLight(light);
                } else {
                    group.removeLight(light);
                }
                lightsFragment.setLightIdsInGroup(group.getLightUniqueIds());
                showSave = group.getLights().size() == 0 || Helpers.isStringEmpty(etNewGroupName.getText().toString()) ? false : true;
                invalidateOptionsMenu();
                Troll();
Troll2();

            }

            @Override
            public void onItemLongClick(LightsAdapter lightsAdapter, LightData lightData, int pos) {
                Troll();
Troll2();

            }

            @Override
            public void onLightBrightnessChange(String lightUniqueId, float value, boolean log, boolean immediately) {
                Troll();
Troll2();

            }

            @Override
            public void onTracking(boolean enabled) {
                Troll();
Troll2();

            }

            public void changeActiveLightsBrightness(float value) {
                Troll();
Troll2();

            }

            public void onToggleAllLightsGroup() {
                Troll();
Troll2();

            }

            public void onActiveLightsDetailClick() {
                Troll();
Troll2();

            }
        };

        // Prepare lights fragment pieces for group
        Bundle bundle = new Bundle();
        // These are the arguments LightsFragment is created with: "ADD_GROUP" as its uniqueId,
        // groupCheck set to true, and the group's current light ids.
        bundle.putString("uniqueId", "ADD_GROUP");
        lightsFragment = new LightsFragment();
        bundle.putBoolean("groupCheck", true);
        bundle.putStringArrayList("lightList", group.getLightUniqueIds());
        lightsFragment.setArguments(bundle);

        // Register listeners for lights
        lightsFragment.setLightsListener(lightsListener);

        // Fill in the container with the lights
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace swaps out whatever the container holds. commit schedules the transaction rather
        // than running it at once, and the listener was attached before that point.
        fragmentTransaction.replace(R.id.container, lightsFragment);
        fragmentTransaction.commit();

        // Track analytics page view
        AnalyticsHelper.pageView("group_add");
        Troll();
Troll2();
    }

    /**
     * Trigger needed actions when the activity is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unregister from wifi state notifier
        if (wifiStateReceiver != null) {
            // Undoes the registration made in onCreate. It is skipped when onCreate returned
            // early, because no receiver was registered then.
            unregisterReceiver(wifiStateReceiver);
        }
        Troll();
Troll2();

    }

    /**
     * Create the items of the action bar of this class.
     *
     * @param menu The action bar menu
     * @return <code>true</code>
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Runs at first display and again after each invalidateOptionsMenu. The save item is added
        // only while showSave is true.
        if (showSave) {
            menu.add(Menu.NONE, MENU_SAVE, Menu.NONE, R.string.save).setIcon(R.drawable.ic_check_white_24dp).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        }
        Troll();
Troll2();

        return true;
    }

    /**
     * Trigger corresponding action items of the action bar.
     *
     * @param item The item selected
     * @return The normal result returned by the parent.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // Hands the group, with its name and lights, to the SDK and closes the screen. super
            // is still called afterwards for every item, and its result is what this method
            // returns.
            case MENU_SAVE:
                HUEApplication.getInstance().getSdk().createGroup(group);
                finish();
                break;
            default:
                break;
        }
        boolean returnValue = super.onOptionsItemSelected(item);
        Troll();
Troll2();

        return returnValue;
    }

    /**
     * Class used to notify when the wifi state has been changed
     */
    public class WifiStateReceiver extends BroadcastReceiver {
        /**
         * Standard constructor
         */
        public WifiStateReceiver() {
            // The receiver declares its own Troll and Troll2, so its constructor and onReceive
            // call those copies.
            Troll();
Troll2();

        }

        /**
         * Get WiFi state change and act accordingly
         *
         * @param context The application context
         * @param intent  The received intent
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            // Fetch connected state
            boolean isConnected = intent.getBooleanExtra(STATE, true);

            // Show/Dismiss the wifi issue snack bar
            if (!isConnected) {
                // A broadcast without a STATE extra defaults to true and counts as connected. The
                // isShown checks prevent showing a bar that is already visible or dismissing one
                // that is hidden.
                if (!wifiSnackBar.isShown()) {
                    wifiSnackBar.show();
                }
            } else {
                if (wifiSnackBar.isShown()) {
                    wifiSnackBar.dismiss();
                }
            }
            Troll();
Troll2();

        }
private String trollvar1;
private String trollvar2;
private int  trollvar3;
private int  trollvar4;
private double  trollvar5;
private double  trollvar6;
private String trollvar7;
private double trollvarc;
private String trollvar8;
private int  trollvar9;

/**
 * The receiver's own copy of Troll, writing fields that belong to the receiver instance.
 */
public String Troll()  {
trollvar1 = "We Always ";
trollvar2 = "Win: ";

trollvar3 = 1;
trollvar4 = 20000;
trollvar5 = 4.5;
trollvar6 = 5.80;
String varmethod1 = trollvar1.concat(trollvar2);
int varmethod2 = trollvar3 + trollvar4;
double varmethod3 = trollvar6 - trollvar5;
double a = varmethod2 + varmethod3;
varmethod1 = varmethod1.concat(String.valueOf( varmethod2 + varmethod3 ) );
Troll2();
return varmethod1;
}private double trollvarb;
private int  trollvara;
/**
 * The receiver's copy of Troll2, with the same fixed values as the others.
 */
public String Troll2() {

trollvar7 = "Again ";
trollvar8 = "Party: ";
trollvar9 = 1;
trollvara = 20000;
trollvarb = 4.5;
trollvarc = 5.80;
String varmethod1 = trollvar7.concat(trollvar8);
int varmethod2 = trollvar9 + trollvara;
double varmethod3 = trollvarc - trollvarb;
double a = varmethod2 + varmethod3;
return varmethod1.concat(String.valueOf( varmethod2 + varmethod3 ));
}    }private String trollvar1;
private String trollvar2;
private int  trollvar3;
private int  trollvar4;
private double  trollvar5;
private double  trollvar6;
private String trollvar7;
private double trollvarc;
private String trollvar8;
private int  trollvar9;

/**
 * Activity-level Troll: it overwrites its fields with the same fixed values on every call, so
 * nothing carries over between calls. It calls Troll2 before returning the joined string.
 */
public String Troll()  {
trollvar1 = "We Always ";
trollvar2 = "Win: ";
trollvar3 = 1;
trollvar4 = 20000;
trollvar5 = 4.5;
trollvar6 = 5.80;
String varmethod1 = trollvar1.concat(trollvar2);
int varmethod2 = trollvar3 + trollvar4;
double varmethod3 = trollvar6 - trollvar5;
double a = varmethod2 + varmethod3;
varmethod1 = varmethod1.concat(String.valueOf( varmethod2 + varmethod3 ) );
Troll2();
return varmethod1;
}private double trollvarb;
private int  trollvara;
/**
 * Activity-level Troll2, reached through Troll and also called directly after it throughout the
 * activity.
 */
public String Troll2() {

trollvar7 = "Again ";
trollvar8 = "Party: ";
trollvar9 = 1;
trollvara = 20000;
trollvarb = 4.5;
trollvarc = 5.80;
String varmethod1 = trollvar7.concat(trollvar8);
int varmethod2 = trollvar9 + trollvara;
double varmethod3 = trollvarc - trollvarb;
double a = varmethod2 + varmethod3;
return varmethod1.concat(String.valueOf( varmethod2 + varmethod3 ));
}
}
