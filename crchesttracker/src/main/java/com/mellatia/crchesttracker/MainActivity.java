package com.mellatia.crchesttracker;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.mellatia.crchesttracker.fragments.*;
import com.mellatia.crchesttracker.support.TextRetriever;

import java.util.HashMap;
import java.util.Locale;

/**
 * The app's one activity: holds the chest cycle and the settings, and shows the screens (the
 * fragments) over its own bar of buttons. showInterstitialAd() and isAdDisplay are a stand-in for
 * an ad network: the app has no ad SDK, so nothing shows.
 */
public class MainActivity extends Activity {

    public static final String CHEST_HISTORY_PREF = "CHEST_HISTORY_PREF";
    public static final String IS_SHOW_SHORTCUT_ICON_PREF = "IS_SHOW_SHORTCUT_ICON_PREF";
    private static final String LANGUAGE_PREF = "LANGUAGE_PREF";
    private static final String CURRENT_CHEST_POSITION_PREF = "CURRENT_CHEST_POSITION_PREF";
    private static final String REGISTER_COUNT_PREF = "REGISTER_COUNT_PREF";
    private static final String IS_RATING_REQUEST_DISPLAY_AVAILABLE_PREF = "IS_RATING_REQUEST_DISPLAY_AVAILABLE_PREF";
    private static final String IS_SHARE_REQUEST_DISPLAY_AVAILABLE_PREF = "IS_SHARE_REQUEST_DISPLAY_AVAILABLE_PREF";
    private static final String IS_UPDATE_LOG_VERSION_CODE_2_DISPLAY_AVAILABLE_PREF = "IS_UPDATE_LOG_VERSION_CODE_2_DISPLAY_AVAILABLE_PREF";
    private static final String MODE_STATE = "MODE_STATE";
    private static final int SHORTCUT_NOTIFICATION_ID = 1;
    private static final String SHORTCUT_CHANNEL_ID = "shortcut";
    // The rating request comes every 10th registration and the share request every 25th, while
    // their flags allow.
    private static final int RATING_REQUEST_INTERVAL = 10;
    private static final int SHARE_REQUEST_INTERVAL = 25;

    public int screenWidth;
    public int screenHeight;
    public String language;
    public String phoneLanguage;
    public int currentChestPosition;
    // Keys 1..240 only: get(k) for any other key is null.
    public HashMap<Integer, String> chestRotation;
    // Ad stand-in: the app has no ad SDK, so no banner takes a band and no interstitial shows.
    public boolean isAdDisplay = false;
    public boolean isExiting = false;
    public boolean isRatingRequestDisplayAvailable;
    public boolean isShareRequestDisplayAvailable;
    public boolean isUpdateLogVersionCode2DisplayAvailable;
    public boolean isShowShortcutIcon;
    // The base screen shown: "ChestTracker", "PositionFinder", or "" before either.
    public String mode = "";
    private int registerCount;
    private SharedPreferences preferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;

        String[] cycle = getResources().getStringArray(R.array.chest_rotation);
        chestRotation = new HashMap<Integer, String>();
        for (int i = 0; i < cycle.length; i++) {
            chestRotation.put(i + 1, cycle[i]);
        }

        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        language = preferences.getString(LANGUAGE_PREF, "Unknown");
        phoneLanguage = toLanguageName(Locale.getDefault());
        currentChestPosition = preferences.getInt(CURRENT_CHEST_POSITION_PREF, 0);
        registerCount = preferences.getInt(REGISTER_COUNT_PREF, 0);
        isRatingRequestDisplayAvailable = preferences.getBoolean(IS_RATING_REQUEST_DISPLAY_AVAILABLE_PREF, true);
        isShareRequestDisplayAvailable = preferences.getBoolean(IS_SHARE_REQUEST_DISPLAY_AVAILABLE_PREF, true);
        isUpdateLogVersionCode2DisplayAvailable = preferences.getBoolean(IS_UPDATE_LOG_VERSION_CODE_2_DISPLAY_AVAILABLE_PREF, true);
        isShowShortcutIcon = preferences.getBoolean(IS_SHOW_SHORTCUT_ICON_PREF, false);

        findViewById(R.id.tv_main_menu_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMenuFragment();
            }
        });
        findViewById(R.id.tv_main_right_menu_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showRightMenuFragment();
            }
        });
        findViewById(R.id.tv_main_instruction_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showInstructionFragment();
            }
        });

        if (savedInstanceState == null) {
            // A position of 0 is a first run: the introduction leads to a position. The tracker
            // can't be shown without one.
            if (currentChestPosition == 0) {
                showIntroductionFragment();
            } else {
                showChestTrackerFragment();
            }
            if (language.equals("Unknown")) {
                showLanguageSelectionFragment();
            }
        } else {
            // The fragments come back by themselves; which base screen is shown does not.
            mode = savedInstanceState.getString(MODE_STATE);
        }
        if (isShowShortcutIcon) {
            initiateNotificationBarIcon(this);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(MODE_STATE, mode);
    }

    /** The device's language under one of the ten names the app uses; any other is English. */
    private static String toLanguageName(Locale locale) {
        String code = locale.getLanguage();
        if (code.equals("zh")) {
            String country = locale.getCountry();
            boolean traditional = "Hant".equals(locale.getScript())
                    || country.equals("TW") || country.equals("HK") || country.equals("MO");
            return traditional ? "ChineseTraditional" : "ChineseSimplify";
        }
        String[] codes = {"es", "it", "fr", "de", "pt", "ru", "ja"};
        String[] names = {"Spanish", "Italian", "French", "German", "Portuguese", "Russian", "Japanese"};
        for (int i = 0; i < codes.length; i++) {
            if (codes[i].equals(code)) return names[i];
        }
        return "English";
    }

    // Back: an open slide menu slides out, an open popup or overlay closes, and on a base screen
    // with nothing open the app offers to leave. It offers to leave too where closing the overlay
    // would leave nothing under the bar, and on the first-run picker, which stays until a
    // language is chosen.
    @Override
    public void onBackPressed() {
        FragmentManager fm = getFragmentManager();
        MenuFragment menu = (MenuFragment) fm.findFragmentByTag("MenuFragment");
        RightMenuFragment rightMenu = (RightMenuFragment) fm.findFragmentByTag("RightMenuFragment");
        NextChestFragment nextChest = (NextChestFragment) fm.findFragmentByTag("NextChestFragment");
        PercentageChestFragment percentageChest = (PercentageChestFragment) fm.findFragmentByTag("PercentageChestFragment");
        if (menu != null) {
            menu.animateHideFragment();
        } else if (rightMenu != null) {
            rightMenu.animateHideFragment();
        } else if (nextChest != null) {
            nextChest.dismissNextChestFragment();
        } else if (percentageChest != null) {
            percentageChest.dismissPercentageChestFragment();
        } else if (fm.getBackStackEntryCount() > (fm.findFragmentById(R.id.fl_main_base) == null ? 1 : 0)
                && !(language.equals("Unknown") && "LanguageSelectionBackStack".equals(
                        fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 1).getName()))) {
            fm.popBackStack();
        } else {
            showMoreAppsFragment("Exit");
            showExitConfirmationFragment();
        }
    }

    // Persistence ===============================================================================
    public void saveCurrentChestPosition() {
        preferences.edit().putInt(CURRENT_CHEST_POSITION_PREF, currentChestPosition).apply();
    }

    public void saveLanguage() {
        preferences.edit().putString(LANGUAGE_PREF, language).apply();
    }

    public void saveRatingRequestDisplayAvailable() {
        preferences.edit().putBoolean(IS_RATING_REQUEST_DISPLAY_AVAILABLE_PREF, isRatingRequestDisplayAvailable).apply();
    }

    public void saveShareRequestDisplayAvailable() {
        preferences.edit().putBoolean(IS_SHARE_REQUEST_DISPLAY_AVAILABLE_PREF, isShareRequestDisplayAvailable).apply();
    }

    public void saveUpdateLogVersionCode2DisplayAvailable() {
        preferences.edit().putBoolean(IS_UPDATE_LOG_VERSION_CODE_2_DISPLAY_AVAILABLE_PREF, isUpdateLogVersionCode2DisplayAvailable).apply();
    }

    /** Counts a registered chest; now and then asks for a rating or a share while they are allowed. */
    public void increaseRegisterCount() {
        registerCount++;
        preferences.edit().putInt(REGISTER_COUNT_PREF, registerCount).apply();
        if (isRatingRequestDisplayAvailable && registerCount % RATING_REQUEST_INTERVAL == 0) {
            showFragment(new RatingRequestFragment(), true);
        } else if (isShareRequestDisplayAvailable && registerCount % SHARE_REQUEST_INTERVAL == 0) {
            showFragment(new ShareRequestFragment(), true);
        }
    }

    // Language and text =========================================================================
    /** Re-applies the language to the screens that show language art. */
    public void updateLanguage() {
        FragmentManager fm = getFragmentManager();
        Fragment base = fm.findFragmentById(R.id.fl_main_base);
        if (base instanceof ChestTrackerFragment && base.getView() != null) {
            ((ChestTrackerFragment) base).updateLanguage(null);
        } else if (base instanceof PositionFinderFragment && base.getView() != null) {
            ((PositionFinderFragment) base).updateLanguage(null);
        }
        IntroductionFragment introduction = (IntroductionFragment) fm.findFragmentByTag("IntroductionFragment");
        if (introduction != null && introduction.getView() != null) {
            introduction.updateLanguage(null);
        }
    }

    /** Sets the app's font and a text size whose pixel height is textHeight. */
    public void setTextHeight(TextView tv, float textHeight) {
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/supercell_magic_0.ttf");
        tv.setTypeface(tf);
        float testTextSize = 30.0f;
        tv.setTextSize(testTextSize);
        // setTextSize takes scaled units and getTextSize gives pixels: the quotient converts.
        float textSize = tv.getTextSize();
        tv.setTextSize(testTextSize / textSize * textHeight);
    }

    // Outside apps ==============================================================================
    /** Ad stand-in: the app has no ad SDK, so nothing shows. */
    public void showInterstitialAd() {
    }

    public void openGooglePlay() {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, TextRetriever.getString_FailedToOpenAppMarket(language), Toast.LENGTH_LONG).show();
        }
    }

    public void sendFeedback() {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.feedback_subject));
        startOutside(intent);
    }

    public void shareToFriend(boolean isPromotion) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, getString(isPromotion ? R.string.share_text_promotion : R.string.share_text));
        startOutside(Intent.createChooser(intent, null));
    }

    private void startOutside(Intent intent) {
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // No app on the device handles it: nothing to open.
        }
    }

    /** Puts the shortcut into the notification bar: a tap on it opens the app. */
    public static void initiateNotificationBarIcon(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(SHORTCUT_CHANNEL_ID,
                    context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(context, SHORTCUT_CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent intent = new Intent(context, MainActivity.class);
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_IMMUTABLE);
        builder.setSmallIcon(R.drawable.ic_shortcut)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(context.getString(R.string.shortcut_text))
                .setContentIntent(pendingIntent)
                .setOngoing(true);
        manager.notify(SHORTCUT_NOTIFICATION_ID, builder.build());
    }

    public void dismissNotificationBarIcon() {
        ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).cancel(SHORTCUT_NOTIFICATION_ID);
    }

    // Screens ===================================================================================
    /**
     * Adds an overlay on top of everything, tagged with its class name; on the back stack as
     * "<Name>BackStack", which its own dismiss pops. A fragment that removes itself by tag is
     * added without a back-stack entry.
     */
    private void showFragment(Fragment fragment, boolean onBackStack) {
        String tag = fragment.getClass().getSimpleName();
        FragmentTransaction transaction = getFragmentManager().beginTransaction()
                .add(R.id.fl_main_overlay, fragment, tag);
        if (onBackStack) {
            transaction.addToBackStack(tag.replace("Fragment", "BackStack"));
        }
        transaction.commit();
    }

    private static Fragment withArguments(Fragment fragment, Bundle arguments) {
        fragment.setArguments(arguments);
        return fragment;
    }

    /** A base screen is always a new instance: a fragment's view can't be built twice. */
    private void showBaseFragment(Fragment fragment, String baseMode) {
        mode = baseMode;
        getFragmentManager().beginTransaction()
                .replace(R.id.fl_main_base, fragment, fragment.getClass().getSimpleName()).commit();
    }

    public void showChestTrackerFragment() {
        showBaseFragment(new ChestTrackerFragment(), "ChestTracker");
    }

    public void showPositionFinderFragment() {
        showBaseFragment(new PositionFinderFragment(), "PositionFinder");
    }

    public void showMenuFragment() {
        showFragment(new MenuFragment(), false);
    }

    public void showRightMenuFragment() {
        showFragment(new RightMenuFragment(), false);
    }

    /** The instructions of the base screen shown. */
    public void showInstructionFragment() {
        if (mode.equals("ChestTracker")) {
            showFragment(new InstructionChestTrackerFragment(), true);
        } else if (mode.equals("PositionFinder")) {
            showFragment(new InstructionPositionFinderFragment(), true);
        }
    }

    public void showExitConfirmationFragment() {
        showFragment(new ExitConfirmationFragment(), true);
    }

    public void showAboutUsFragment() {
        showFragment(new AboutUsFragment(), true);
    }

    public void showChestRotationFragment() {
        showFragment(new ChestRotationFragment(), true);
    }

    public void showConfirmationFragment() {
        showFragment(new ConfirmationFragment(), true);
    }

    public void showFoundFragment() {
        showFragment(new FoundFragment(), true);
    }

    public void showIntroductionFragment() {
        showFragment(new IntroductionFragment(), true);
    }

    public void showLanguageSelectionFragment() {
        showFragment(new LanguageSelectionFragment(), true);
    }

    public void showResetConfirmationFragment() {
        showFragment(new ResetConfirmationFragment(), true);
    }

    public void showSettingsFragment() {
        showFragment(new SettingsFragment(), true);
    }

    public void showShareRequestSimpleFragment() {
        showFragment(new ShareRequestSimpleFragment(), true);
    }

    public void showUpdateLogVersionCode2Fragment() {
        showFragment(new UpdateLogVersionCode2Fragment(), true);
    }

    public void showUserManualFragment() {
        showFragment(new UserManualFragment(), true);
    }

    public void showMoreAppsFragment(String mode) {
        Bundle arguments = new Bundle();
        arguments.putString("Mode", mode);
        showFragment(withArguments(new MoreAppsFragment(), arguments), true);
    }

    public void showSelectionFragment(String mode, int initialPosition) {
        Bundle arguments = new Bundle();
        arguments.putString("Mode", mode);
        arguments.putInt("InitialPosition", initialPosition);
        showFragment(withArguments(new SelectionFragment(), arguments), true);
    }

    public void showNextChestFragment(String nextChest) {
        Bundle arguments = new Bundle();
        arguments.putString("NextChest", nextChest);
        showFragment(withArguments(new NextChestFragment(), arguments), false);
    }

    public void showPercentageChestFragment(int silver, int golden, int giant, int magical) {
        Bundle arguments = new Bundle();
        arguments.putInt("NextSilverPercentage", silver);
        arguments.putInt("NextGoldenPercentage", golden);
        arguments.putInt("NextGiantPercentage", giant);
        arguments.putInt("NextMagicalPercentage", magical);
        showFragment(withArguments(new PercentageChestFragment(), arguments), false);
    }
}
