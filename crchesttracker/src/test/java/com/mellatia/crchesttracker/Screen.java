package com.mellatia.crchesttracker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.app.FragmentManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Drives MainActivity as a user would: taps, then lets the animations run out. */
class Screen {

    final ActivityController<MainActivity> controller;
    MainActivity activity;

    Screen() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    /** The app as a user left it: at this chest position (0: none yet), in this language. */
    static Screen at(int position, String language) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putInt("CURRENT_CHEST_POSITION_PREF", position).putString("LANGUAGE_PREF", language)
                .putBoolean("IS_UPDATE_LOG_VERSION_CODE_2_DISPLAY_AVAILABLE_PREF", false).commit();
        Screen screen = new Screen();
        // a first run's introduction is passed over
        if (position == 0) screen.activity.getFragmentManager().popBackStack("IntroductionBackStack", FragmentManager.POP_BACK_STACK_INCLUSIVE);
        idle();
        return screen;
    }

    static void idle() {
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
    }

    /** The view with this id on the screen. */
    View view(int id) {
        View found = activity.findViewById(id);
        if (found == null) throw new AssertionError("not on screen: " + activity.getResources().getResourceEntryName(id));
        return found;
    }

    Screen tap(int id) {
        View v = view(id);
        if (!v.isClickable()) throw new AssertionError("can't be tapped: " + activity.getResources().getResourceEntryName(id));
        v.performClick();
        idle();
        return this;
    }

    /** The Back key. */
    Screen back() {
        activity.onBackPressed();
        idle();
        return this;
    }

    /** Taps the view viewId in cell index of the grid (scrolled so that it is laid out). */
    Screen tapCell(int gridId, int index, int viewId) {
        GridView grid = (GridView) view(gridId);
        grid.setSelection(index);
        idle();
        View cell = grid.getChildAt(index - grid.getFirstVisiblePosition());
        cell.findViewById(viewId).performClick();
        idle();
        return this;
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    static int image(View imageView) {
        return shadowOf(((ImageView) imageView).getDrawable()).getCreatedFromResId();
    }

    int image(int id) {
        return image(view(id));
    }

    Fragment fragment(String tag) {
        return activity.getFragmentManager().findFragmentByTag(tag);
    }

    boolean shows(String tag) {
        Fragment f = fragment(tag);
        return f != null && f.isAdded() && f.getView() != null;
    }

    /** A configuration change: the activity is built again with its saved state. */
    Screen recreate() {
        controller.recreate();
        activity = controller.get();
        idle();
        return this;
    }

    /** Starts the app again, as after closing it. */
    Screen restart() {
        controller.pause().stop().destroy();
        return new Screen();
    }
}
