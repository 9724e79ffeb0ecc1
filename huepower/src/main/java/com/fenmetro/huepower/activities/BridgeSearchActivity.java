/*
 * Finds bridges on the local network and links the app to the one the user picks. onCreate binds
 * the views, registers a wifi receiver and wires the listeners, then calls initSearch. initSearch
 * clears the list, starts a 60-second ProgressUpdater and a chain of searchBridges rounds that
 * keeps restarting while searchIsRunning is set. Choosing a bridge from the list, or loading one
 * by IP in showIPSearchDialog, calls registerOnBridge; if the bridge asks for authentication,
 * child 2 of vfBridge shows with a 30-second ConnectProgressUpdater. After registration, the next ping
 * round arms waitForNextCacheUpdate, and the following cache update decides between returning to
 * MainActivity, starting it, or offering light search.
 */
package com.fenmetro.huepower.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.AppCompatButton;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spanned;
import android.text.method.DigitsKeyListener;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.fenmetro.huepower.R;
import com.fenmetro.huepower.HUEApplication;
import com.fenmetro.huepower.adapters.BridgeAdapter;
import com.fenmetro.huepower.utils.AnalyticsHelper;
import com.fenmetro.huesdk.BridgePingFinishedListener;
import com.fenmetro.huesdk.HueSDK;
import com.fenmetro.huesdk.OnRegisterOnBridgeListener;
import com.fenmetro.huesdk.cache.CacheUpdateListener;
import com.fenmetro.huesdk.data.bridge.BridgeData;
import com.fenmetro.huesdk.data.light.LightData;

import info.abdolahi.CircularMusicProgressBar;

import java.util.ArrayList;
import java.util.List;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class BridgeSearchActivity extends AppCompatActivity {
    /**
     * Constants
     */
    private static final long SEARCH_DURATION = 60 * 1000;
    /**
     * Passed to registerOnBridge as the timeout and used by ConnectProgressUpdater as the length of the
     * connect progress bar, so the two stay in step.
     */
    private static final long TAP_TIMEOUT = 30 * 1000;
    /**
     * Extra key read by WifiStateReceiver; when the extra is absent the receiver treats wifi as
     * connected.
     */
    private static final String STATE = "STATE";

    /**
     * Handlers
     */
    final Handler updateHandler = new Handler();

    /**
     * Entities
     */
    List<BridgeData> bridges = new ArrayList<>();
    /**
     * Bridge the Retry button registers on; set by a list click and by the manual IP lookup.
     */
    BridgeData retryBridge;
    /**
     * Result of the last manual IP lookup, checked in that lookup's onCompleted; null there means
     * no bridge data arrived.
     */
    BridgeData ipBridge;

    /**
     * Taken from the application in onCreate; when it is null, onCreate finishes early and the
     * lifecycle methods skip their listener work.
     */
    private HueSDK hueSDK;

    /**
     * Registered in onCreate and unregistered in onDestroy; stays null when onCreate returned
     * early.
     */
    WifiStateReceiver wifiStateReceiver;

    /**
     * GUI elements
     */
    BridgeAdapter adapter;


    LinearLayout layout;
    Toolbar toolbar;

    /**
     * onAuthenticationRequired jumps straight to child 2; the back handlers step toward child 0
     * and finish the activity once already there.
     */
    ViewFlipper vfBridge;

    //ViewFlipper page 1
    private TextView tvFoundBridgeCount;
    private TextView tvBridgesFoundText;
    /**
     * Becomes clickable only after a bridge is found; tapping it then opens the next page like
     * btnManage.
     */
    private CircularMusicProgressBar progressBar;
    RecyclerView bridgeRecycler;
    AppCompatButton btnSearchAgain;
    AppCompatButton btnManage;

    //ViewFlipper page 2
    private CircularMusicProgressBar connectProgress;
    /**
     * Starts out as a re-registration button; changeRetryToLightSearch later replaces its click
     * action.
     */
    AppCompatButton btnRetry;

    /**
     * Listeners
     */
    OnRegisterOnBridgeListener bridgeListener;
    /**
     * Handed to BridgeAdapter; receives taps on list rows.
     */
    BridgeAdapter.OnActionListener listener;

    /**
     * Logic
     */
    boolean showBack;
    /**
     * Set only by the one-shot ping listener installed after registration; until then
     * cacheUpdateListener ignores every update.
     */
    boolean waitForNextCacheUpdate = false;
    /**
     * Keeps MainActivity from being started twice if more cache updates arrive before finish takes
     * effect.
     */
    boolean startedOnce = false;
    /**
     * Set by initSearch and cleared by ProgressUpdater once SEARCH_DURATION has passed;
     * startBridgeSearch reads it to decide whether to chain another round.
     */
    private boolean searchIsRunning = false;
    /**
     * True from onAuthenticationRequired until onRegistered or the tap timeout; ConnectProgressUpdater
     * stops reposting as soon as it is false.
     */
    private boolean waitingForAuth = false;
    /**
     * Mirrors the number of bridges added in the current search; reset to 0 by initSearch and
     * raised by one for each new bridge.
     */
    private int bridgeCount = 0;

    /**
     * Other
     */
    Snackbar wifiSnackBar;


    /**
     * Added in onResume and removed in onPause, so it reacts only while the screen is in front.
     */
    private CacheUpdateListener cacheUpdateListener = new CacheUpdateListener() {
        @Override
        public void onCacheUpdated() {
            if (waitForNextCacheUpdate) {
                // Loads the light list on a new thread and delivers it on the main thread, because
                // the callback touches views and starts activities.
                hueSDK.getCacheManager().getAvailableLights()
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new Action1<List<LightData>>() {
                            @Override
                            public void call(List<LightData> lightDatas) {
                                // With at least one light the link is done: if the "active"
                                // preference is true, MainActivity is treated as running and gets
                                // RESULT_OK; otherwise it is started once. An empty list turns the
                                // retry button into a light search entry.
                                if (lightDatas.size() > 0) {
                                    boolean isMainRunning = HUEApplication.getInstance().getDefaultSharedPreferences().getBoolean("active", false);
                                    if (isMainRunning) {
                                        setResult(RESULT_OK);
                                        finish();
                                    } else {
                                        if (!startedOnce) {
                                            startActivity(new Intent(BridgeSearchActivity.this, MainActivity.class));
                                            startedOnce = true;
                                        }
                                        finish();
                                    }
                                } else {
                                    changeRetryToLightSearch();
                                }
                            }
                        });
            }
        }
    };


    /**
     * Main methods
     */

    private void changeRetryToLightSearch() {
        // Re-enables the retry button and repurposes it: its click now opens LightSearchActivity
        // and finishes this screen, replacing the registerOnBridge action set in onCreate.
        activateAgainButton();
        btnRetry.setText(R.string.title_light_search);
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.logClick("bridge_search_light_search");
                startActivity(new Intent(BridgeSearchActivity.this, LightSearchActivity.class));
                finish();
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The null check on the field covers the case where onCreate finished early and no
        // listener was ever added.
        if (hueSDK != null)
            HUEApplication.getInstance().getSdk().removeCacheUpdateListener(cacheUpdateListener);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with onPause so the cache listener is attached only while the screen is visible.
        if (hueSDK != null)
            HUEApplication.getInstance().getSdk().addCacheUpdateListener(cacheUpdateListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Null when onCreate returned before registering the receiver, in which case there is
        // nothing to unregister.
        if (wifiStateReceiver != null) {
            unregisterReceiver(wifiStateReceiver);
        }
        // The progress rings and the search rounds end with the screen.
        updateHandler.removeCallbacksAndMessages(null);
        searchIsRunning = false;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bridge_search);

        hueSDK = ((HUEApplication) getApplication()).getSdk();

        // Without an SDK nothing on this screen can work; returning here skips all view binding,
        // which is why later lifecycle methods check for null.
        if (hueSDK == null) {
            finish();
            return;
        }

        //Bind toolbar to this activity
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        //Show back button
        showBack = getIntent().getBooleanExtra("showBackButton", false);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(R.string.title_bridge_search);
            if (showBack) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setDisplayShowHomeEnabled(true);
                toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
            }
        }

        layout = (LinearLayout) findViewById(R.id.content_layout);
        vfBridge = (ViewFlipper) findViewById(R.id.vfBridge);

        tvFoundBridgeCount = (TextView) findViewById(R.id.tvFoundBridgeCount);
        tvBridgesFoundText = (TextView) findViewById(R.id.tvBridgesFoundText);
        progressBar = (CircularMusicProgressBar) findViewById(R.id.progressBar);
        connectProgress = (CircularMusicProgressBar) findViewById(R.id.connectProgress);
        bridgeRecycler = (RecyclerView) findViewById(R.id.bridgeRecyclerView);
        btnSearchAgain = (AppCompatButton) findViewById(R.id.btnSearchAgain);
        btnManage = (AppCompatButton) findViewById(R.id.btnManage);
        btnRetry = (AppCompatButton) findViewById(R.id.btnRetry);

        // Listens for the custom "WIFI_CHANGED" action; the snackbar below is built once so the
        // receiver can show and dismiss the same instance.
        wifiStateReceiver = new WifiStateReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("WIFI_CHANGED");
        registerReceiver(wifiStateReceiver, intentFilter);
        wifiSnackBar = Snackbar.make(layout, R.string.common_wifi_disabled, Snackbar.LENGTH_LONG);
        wifiSnackBar.getView().setBackgroundColor(getResources().getColor(R.color.darker_gray));
        // Restyles the snackbar text through the support library's snackbar_text view id; the same
        // styling is repeated for every snackbar on this screen.
        TextView snackBarText = (TextView) wifiSnackBar.getView().findViewById(android.support.design.R.id.snackbar_text);
        snackBarText.setTextColor(getResources().getColor(R.color.white));

        // A row tap stores the bridge as retryBridge before registering, so Retry repeats the
        // registration on the same bridge.
        listener = new BridgeAdapter.OnActionListener() {
            @Override
            public void onItemClick(BridgeData bridge) {
                retryBridge = bridge;
                connectToSelectedBridge(bridge, false);
                AnalyticsHelper.logClick("bridge_selected");
            }

            @Override
            public void onItemAlreadyConnected() {
                Snackbar snackbar = Snackbar.make(layout, "Already connected", Snackbar.LENGTH_SHORT);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.darker_gray));
                TextView snackBarText = (TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
                snackBarText.setTextColor(getResources().getColor(R.color.white));
                snackbar.show();
            }
        };

        // Shared by list selection, manual IP entry and the Retry button, so all three paths end
        // in the same callbacks.
        bridgeListener = new OnRegisterOnBridgeListener() {
            @Override
            public void onRegistered(String username) {
                // Clearing this makes the next ConnectProgressUpdater run stop reposting.
                waitingForAuth = false;

                Snackbar snackbar = Snackbar.make(layout, R.string.common_link_success, Snackbar.LENGTH_INDEFINITE);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.darker_gray));
                TextView snackBarText = (TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
                snackBarText.setTextColor(getResources().getColor(R.color.white));
                snackbar.show();

                // Keeps the user from starting a new search or registration while the screen waits
                // for the cache to fill.
                btnSearchAgain.setEnabled(false);
                btnRetry.setEnabled(false);

                // One-shot listener: after the next ping round it arms waitForNextCacheUpdate and
                // removes itself. It is set before refreshActiveBridgeList is called so the round
                // that call starts reaches it.
                HUEApplication.getInstance().getSdk().setBridgePingFinishedListener(new BridgePingFinishedListener() {
                    @Override
                    public void onFinish(List<BridgeData> activeBridges) {
                        waitForNextCacheUpdate = true;
                        //Remove listener after the first ping round
                        HUEApplication.getInstance().getSdk().setBridgePingFinishedListener(null);
                    }
                });
                HUEApplication.getInstance().getSdk().refreshActiveBridgeList();
            }

            @Override
            public void onAuthenticationRequired() {
                // Shows the connect page directly, starts ConnectProgressUpdater from the current time
                // (-1 means now) and disables Retry until the timeout passes.
                vfBridge.setDisplayedChild(2);
                waitingForAuth = true;
                updateHandler.post(new ConnectProgressUpdater(-1, updateHandler));
                inactivateAgainButton();
            }

            @Override
            public void onError() {
                // The registration failed or timed out: the user is told and Retry is offered.
                Snackbar snackbar = Snackbar.make(layout, R.string.bridge_search_link_failed, Snackbar.LENGTH_SHORT);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.darker_gray));
                TextView snackBarText = (TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
                snackBarText.setTextColor(getResources().getColor(R.color.white));
                snackbar.show();
                activateAgainButton();
            }
        };

        // Advances the flipper one page and installs a back handler that walks back one page at a
        // time, finishing the activity from the first page.
        progressBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vfBridge.showNext();
                //Set listener on back button
                if (toolbar != null && getSupportActionBar() != null) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setDisplayShowHomeEnabled(true);
                    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // After moving back, the up arrow follows showBack, as it does on the
                            // first page.
                            if (vfBridge.getDisplayedChild() == 0) {
                                finish();
                            } else {
                                vfBridge.showPrevious();
                            }
                            if (showBack) {
                                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                                getSupportActionBar().setDisplayShowHomeEnabled(true);
                            } else {
                                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                                getSupportActionBar().setDisplayShowHomeEnabled(false);
                            }
                        }
                    });
                }
            }
        });
        // Offers three choices: the positive button restarts the automatic search, the negative
        // opens the manual IP dialog and the neutral one closes the dialog.
        btnSearchAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(BridgeSearchActivity.this);
                builder.setTitle(R.string.dialog_title_bridge_search_again);
                builder.setMessage(R.string.dialog_message_bridge_search_again);

                builder.setPositiveButton(R.string.dialog_btn_bridge_search_again_u, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        initSearch();
                        AnalyticsHelper.logClick("bridge_search_again_automatic");
                    }
                });
                builder.setNegativeButton(R.string.dialog_btn_bridge_search_again_m, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showIPSearchDialog();
                        AnalyticsHelper.logClick("bridge_search_again_manual");
                    }
                });
                builder.setNeutralButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.show();
                AnalyticsHelper.logClick("bridge_search_again");
            }
        });
        // Same page change and back handler as the progress bar tap, plus an analytics event.
        btnManage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                vfBridge.showNext();
                if (toolbar != null && getSupportActionBar() != null) {
                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    getSupportActionBar().setDisplayShowHomeEnabled(true);
                    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (vfBridge.getDisplayedChild() == 0) {
                                finish();
                            } else {
                                vfBridge.showPrevious();
                            }
                            if (showBack) {
                                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                                getSupportActionBar().setDisplayShowHomeEnabled(true);
                            } else {
                                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                                getSupportActionBar().setDisplayShowHomeEnabled(false);
                            }
                        }
                    });
                }
                AnalyticsHelper.logClick("bridge_search_manage");
            }
        });
        // Re-registers on retryBridge with the same listener and timeout; the button stays
        // disabled until ConnectProgressUpdater times out or changeRetryToLightSearch re-enables it.
        btnRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsHelper.logClick("bridge_search_retry");
                HUEApplication.getInstance().getSdk().registerOnBridge(retryBridge, TAP_TIMEOUT, bridgeListener);
                inactivateAgainButton();
            }
        });

        // The adapter shares the bridges list, so clearing or adding to it followed by
        // notifyDataSetChanged is enough to refresh the rows.
        adapter = new BridgeAdapter(bridges, listener);
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        bridgeRecycler.setLayoutManager(layoutManager);
        bridgeRecycler.setItemAnimator(new DefaultItemAnimator());
        bridgeRecycler.setAdapter(adapter);

        // Must run after the adapter is created, because initSearch calls
        // adapter.notifyDataSetChanged.
        initSearch();

        AnalyticsHelper.pageView("bridge_search");
    }

    /**
     * Show dialog and ask for a bridge IP address.
     */
    private void showIPSearchDialog() {
        // Builds a dialog whose text field accepts only prefixes of a dotted IPv4 address and
        // checks the full address only when OK is pressed.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.dialog_title_bridge_ip);
        builder.setMessage(R.string.dialog_message_bridge_ip);
        final EditText etBridgeIP = new EditText(this);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        InputFilter[] filters = new InputFilter[1];
        // Builds the text the field would hold after the edit and rejects the edit (returns "")
        // unless it is a prefix of up to four dot-separated groups of 1 to 3 digits, each at most
        // 255. For example, typing "6" after "25" gives "256", which is refused, while "192.168."
        // passes. Returning null keeps the edit as typed; removals (end == start) are not checked.
        filters[0] = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                if (end > start) {
                    String destTxt = dest.toString();
                    String resultingTxt = destTxt.substring(0, dstart)
                            + source.subSequence(start, end)
                            + destTxt.substring(dend);
                    if (!resultingTxt.matches("^\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3}(\\.(\\d{1,3})?)?)?)?)?)?")) {
                        return "";
                    } else {
                        // split drops a trailing empty group, so "192." yields just "192"; the
                        // regex has already ensured each group is 1 to 3 digits, so valueOf cannot
                        // fail.
                        String[] splits = resultingTxt.split("\\.");
                        for (String split : splits) {
                            if (Integer.valueOf(split) > 255) {
                                return "";
                            }
                        }
                    }
                }
                return null;
            }
        };
        // Digits and dots are the only keys accepted; the filter above then limits their order.
        etBridgeIP.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
        etBridgeIP.setSingleLine(true);
        etBridgeIP.setKeyListener(DigitsKeyListener.getInstance("0123456789."));
        etBridgeIP.setFilters(filters);
        etBridgeIP.setLayoutParams(params);
        etBridgeIP.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
        // The four numbers are pixel spacing around the field: left, top, right and bottom.
        builder.setView(etBridgeIP, 50, 50, 50, 0);
        // Placeholder only; the real handler is attached to the button after show, which keeps the
        // dialog open when the address is invalid.
        builder.setPositiveButton(R.string.dialog_btn_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        // Opens the soft keyboard together with the dialog.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        dialog.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ip = etBridgeIP.getText().toString();
                // The filter lets through incomplete prefixes such as "192.168", so the complete
                // address is checked here.
                if (Patterns.IP_ADDRESS.matcher(ip).matches()) {
                    InputMethodManager inputManager = (InputMethodManager)
                            BridgeSearchActivity.this.getSystemService(Context.INPUT_METHOD_SERVICE);

                    // getCurrentFocus can be null, hence the guarded token.
                    inputManager.hideSoftInputFromWindow((null == getCurrentFocus()) ? null :
                            getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

                    // onNext stores the loaded bridge in ipBridge and retryBridge; onCompleted
                    // then connects if the bridge is not already active, or shows a snackbar for a
                    // known bridge or for no bridge data. A bridge of an earlier lookup is cleared.
                    ipBridge = null;
                    HUEApplication.getInstance().getSdk().loadBridgeData(ip)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeOn(Schedulers.newThread())
                            .subscribe(new Observer<BridgeData>() {
                                @Override
                                public void onCompleted() {
                                    if (ipBridge != null) {
                                        if (!hueSDK.getCacheManager().getActiveBridges().contains(ipBridge)) {
                                            connectToSelectedBridge(ipBridge, true);
                                        } else {
                                            Snackbar snackbar = Snackbar.make(layout, R.string.bridge_search_known, Snackbar.LENGTH_SHORT);
                                            snackbar.getView().setBackgroundColor(getResources().getColor(R.color.darker_gray));
                                            TextView snackBarText = (TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
                                            snackBarText.setTextColor(getResources().getColor(R.color.white));
                                            snackbar.show();
                                        }
                                    } else {
                                        Snackbar snackbar = Snackbar.make(layout, R.string.bridge_search_may_not_bridge, Snackbar.LENGTH_SHORT);
                                        snackbar.getView().setBackgroundColor(getResources().getColor(R.color.darker_gray));
                                        TextView snackBarText = (TextView) snackbar.getView().findViewById(android.support.design.R.id.snackbar_text);
                                        snackBarText.setTextColor(getResources().getColor(R.color.white));
                                        snackbar.show();
                                    }
                                }

                                @Override
                                public void onError(Throwable e) {

                                }

                                @Override
                                public void onNext(BridgeData bridgeData) {
                                    retryBridge = bridgeData;
                                    ipBridge = bridgeData;
                                }
                            });
                    // The dialog closes right away; the lookup result arrives later as a snackbar
                    // or as registration callbacks.
                    dialog.dismiss();
                } else {
                    // An address that fails the full check leaves the dialog open so the user can
                    // keep editing.
                    Animation shake = AnimationUtils.loadAnimation(getApplicationContext(),
                            R.anim.shake);
                    etBridgeIP.startAnimation(shake);
                }
            }
        });
    }


    /**
     * Initialize a new BridgeSearch.
     */
    private void initSearch() {
        // The flag is set first so the search chain keeps repeating. The list and count are
        // cleared, buttons are disabled until the first result, and the progress timer starts
        // before the first round.
        searchIsRunning = true;
        bridges.clear();
        bridgeCount = bridges.size();
        tvFoundBridgeCount.setText(String.valueOf(bridgeCount));
        adapter.notifyDataSetChanged();

        inactivateButtons();
        updateHandler.post(new ProgressUpdater(-1, updateHandler));


        startBridgeSearch();
    }

    /**
     * Disable all buttons.
     */
    private void inactivateButtons() {
        // Also turns the count text white; activateManageButton turns it green again.
        inactivateSearchButton();
        inactivateManageButton();
        inactiveText();
    }

    /**
     * (Re)enable all buttons.
     */
    private void activateButtons() {
        // Counterpart of inactivateButtons; the green count text comes from activateManageButton.
        activateSearchButton();
        activateManageButton();

    }

    /**
     * Disable the search button.
     */
    private void inactivateSearchButton() {
        // setClickable(false) only ignores taps and leaves the enabled state alone.
        // View.setBackgroundTintList exists from Lollipop on; older devices use AppCompatButton's
        // support tint instead.
        btnSearchAgain.setClickable(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            btnSearchAgain.setBackgroundTintList(getResources().getColorStateList(R.color.material_blue_grey_950));
        } else {
            btnSearchAgain.setSupportBackgroundTintList(getResources().getColorStateList(R.color.material_blue_grey_950));
        }
    }

    /**
     * Disable the manage button.
     */
    private void inactivateManageButton() {
        // The progress bar is blocked too, so the next page cannot be opened before any bridge has
        // been found.
        btnManage.setClickable(false);
        progressBar.setClickable(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            btnManage.setBackgroundTintList(getResources().getColorStateList(R.color.material_blue_grey_950));
        } else {
            btnManage.setSupportBackgroundTintList(getResources().getColorStateList(R.color.material_blue_grey_950));
        }
    }

    /**
     * (Re)enable the search button.
     */
    private void activateSearchButton() {

        btnSearchAgain.setClickable(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            btnSearchAgain.setBackgroundTintList(getResources().getColorStateList(R.color.colorAccent));
        } else {
            btnSearchAgain.setSupportBackgroundTintList(getResources().getColorStateList(R.color.colorAccent));
        }
    }

    /**
     * (Re)enable the manage button.
     */
    private void activateManageButton() {
        // Called for every new bridge, so the count turns green from the first result on.
        greenText();

        btnManage.setClickable(true);
        progressBar.setClickable(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            btnManage.setBackgroundTintList(getResources().getColorStateList(R.color.colorAccent));
        } else {
            btnManage.setSupportBackgroundTintList(getResources().getColorStateList(R.color.colorAccent));
        }
    }

    /**
     * Also calls setEnabled(true), undoing the setEnabled(false) from onRegistered, and makes the
     * connect progress tappable again.
     */
    private void activateAgainButton() {
        connectProgress.setClickable(true);
        btnRetry.setClickable(true);
        btnRetry.setEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            btnRetry.setBackgroundTintList(getResources().getColorStateList(R.color.colorAccent));
        } else {
            btnRetry.setSupportBackgroundTintList(getResources().getColorStateList(R.color.colorAccent));
        }
    }

    /**
     * Leaves the enabled state as it is and only blocks taps and greys the tint.
     */
    private void inactivateAgainButton() {
        connectProgress.setClickable(false);
        btnRetry.setClickable(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            btnRetry.setBackgroundTintList(getResources().getColorStateList(R.color.material_blue_grey_950));
        } else {
            btnRetry.setSupportBackgroundTintList(getResources().getColorStateList(R.color.material_blue_grey_950));
        }
    }

    /**
     * Register on the given bridge and set up back navigation.
     *
     * @param bridge          Target bridge
     * @param isManualSearch  Whether the bridge was searched manually or not.
     */
    private void connectToSelectedBridge(BridgeData bridge, boolean isManualSearch) {
        // Registration starts first; its result comes back through bridgeListener, while the code
        // below only sets up back navigation for the page that follows.
        HUEApplication.getInstance().getSdk().registerOnBridge(bridge, TAP_TIMEOUT, bridgeListener);

        if (toolbar != null && getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A manual IP connection goes straight back to the first page, because the
                    // connect page was not reached by stepping through the list.
                    if (isManualSearch) {
                        if (vfBridge.getDisplayedChild() == 0) {
                            finish();
                        } else {
                            vfBridge.setDisplayedChild(0);
                        }
                        if (showBack) {
                            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                            getSupportActionBar().setDisplayShowHomeEnabled(true);
                        } else {
                            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                            getSupportActionBar().setDisplayShowHomeEnabled(false);
                        }
                    } else {
                        // A list selection steps back one page and restores the showBack arrow
                        // state only once the first page is reached again.
                        if (vfBridge.getDisplayedChild() == 0) {
                            finish();
                        } else {
                            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                            getSupportActionBar().setDisplayShowHomeEnabled(true);
                            vfBridge.showPrevious();
                            if (vfBridge.getDisplayedChild() == 0) {
                                if (showBack) {
                                    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                                    getSupportActionBar().setDisplayShowHomeEnabled(true);
                                } else {
                                    getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                                    getSupportActionBar().setDisplayShowHomeEnabled(false);
                                }
                            }
                        }
                    }
                }
            });
        }
    }


    /**
     * Start a bridgeSearch.
     */
    private void startBridgeSearch() {
        //Start looking for bridges
        hueSDK.searchBridges(8)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.newThread())
                .subscribe(new Observer<BridgeData>() {
                    // Each round starts the next one as soon as it completes, for as long as
                    // searchIsRunning is set; after ProgressUpdater clears it, the round in
                    // progress is the last.
                    @Override
                    public void onCompleted() {
                        //Repeat searching bridges
                        if (searchIsRunning)
                            startBridgeSearch();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // An error ends this chain of rounds, since Rx does not call onCompleted
                        // after onError.
                        e.printStackTrace();
                    }

                    @Override
                    public void onNext(BridgeData bridgeData) {
                        // Bridges found again in later rounds are skipped through contains, which
                        // relies on BridgeData equality. The count then chooses the singular text
                        // for exactly one bridge and the plural otherwise.
                        if (!bridges.contains(bridgeData)) {
                            bridges.add(bridgeData);
                            bridgeCount++;
                            // The first result unlocks the manage button and the progress bar tap.
                            activateManageButton();
                            if (bridgeCount == 1) {
                                tvBridgesFoundText.setText(R.string.bridge_search_bridge_found);
                            } else {
                                tvBridgesFoundText.setText(R.string.bridge_search_bridges_found);
                            }
                            tvFoundBridgeCount.setText(String.valueOf(bridgeCount));
                            adapter.notifyDataSetChanged();
                        }
                    }
                });
    }

    /**
     * Make the count text green.
     */
    private void greenText() {
        // Green marks that at least one bridge has been found.
        tvFoundBridgeCount.setTextColor(getResources().getColor(R.color.colorPrimary));
    }

    /**
     * Make the count text white.
     */
    private void inactiveText() {
        // White marks a search that has found nothing yet.
        tvFoundBridgeCount.setTextColor(Color.WHITE);
    }

    /**
     * Runnable which updates the search progressbar.
     * <p/>
     * Also re-enables the search button when the search is over.
     */
    private class ProgressUpdater implements Runnable {

        /**
         * Reposts itself every second.
         */
        private static final long DELAY_MS = 1000;

        /**
         * Fixed for the whole run; each repost passes the original value on, so progress is
         * measured from the real start and does not drift with handler delays.
         */
        private final long startTime;
        private final Handler handler;

        /**
         * A negative start time means "now"; only the first runnable posted by initSearch uses it.
         */
        private ProgressUpdater(long startTime, Handler handler) {

            this.handler = handler;
            if (startTime < 0) {
                this.startTime = System.currentTimeMillis();
            } else {
                this.startTime = startTime;
            }
        }

        @Override
        public void run() {
            // Example: 30000 ms after the start, progress is 30000 / 60000 * 100 = 50; min clamps
            // anything past the duration at 100.
            final long elapsedTime = System.currentTimeMillis() - startTime;
            final float progress = Math.min((float) elapsedTime / (float) SEARCH_DURATION, 1) * 100;

            progressBar.setValue(progress);


            // Progress reaches 100 once 60000 ms have passed, which is when the search button is
            // enabled again.
            if (progress == 100) {
                activateSearchButton();
            }

            // Keeps reposting while within the duration; the first run past it stops the timer and
            // ends the search chain. A run at exactly 60000 ms reposts once more, so the button is
            // activated twice.
            if (elapsedTime <= SEARCH_DURATION) {
                handler.postDelayed(new ProgressUpdater(startTime, handler), DELAY_MS);
            } else {
                searchIsRunning = false;
            }
        }
    }

    /**
     * Runnable which updates the connect progressbar.
     * <p/>
     * Also re-enables the retry button when the tap timeout is over.
     */
    private class ConnectProgressUpdater implements Runnable {

        /**
         * Reposts itself every second, like ProgressUpdater.
         */
        private static final long DELAY_MS = 1000;

        private final long startTime;
        private final Handler handler;

        /**
         * A negative start time means "now", as in ProgressUpdater.
         */
        private ConnectProgressUpdater(long startTime, Handler handler) {

            this.handler = handler;
            if (startTime < 0) {
                this.startTime = System.currentTimeMillis();
            } else {
                this.startTime = startTime;
            }
        }

        @Override
        public void run() {
            final long elapsedTime = System.currentTimeMillis() - startTime;
            // Example: 15000 ms into the 30000 ms tap timeout gives 50; at the timeout progress is
            // 100 and Retry becomes usable.
            final float progress = Math.min((float) elapsedTime / (float) TAP_TIMEOUT, 1) * 100;

            connectProgress.setValue(progress);

            if (progress == 100) {
                activateAgainButton();
            }

            // Stops early as soon as onRegistered clears waitingForAuth; on a timeout it clears
            // the flag itself.
            if (elapsedTime <= TAP_TIMEOUT && waitingForAuth) {
                handler.postDelayed(new ConnectProgressUpdater(startTime, handler), DELAY_MS);
            } else {
                waitingForAuth = false;
            }
        }
    }

    /**
     * Mirrors the wifi state in the shared snackbar: shows it when STATE is false and dismisses it
     * otherwise.
     */
    public class WifiStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            boolean isConnected = intent.getBooleanExtra(STATE, true);
            if (!isConnected) {
                // The isShown checks stop a repeated broadcast from showing the snackbar again or
                // dismissing it twice.
                if (!wifiSnackBar.isShown()) {
                    wifiSnackBar.show();
                }
            } else {
                if (wifiSnackBar.isShown()) {
                    wifiSnackBar.dismiss();
                }
            }
        }
    }
}
