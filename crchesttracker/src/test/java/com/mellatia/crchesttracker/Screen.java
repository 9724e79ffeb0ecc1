package com.mellatia.crchesttracker;

import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/** Drives MainActivity as a user would: taps, then lets the animations run out. */
class Screen {

    final ActivityController<MainActivity> controller;
    final MainActivity activity;

    Screen() {
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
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
        view(id).performClick();
        idle();
        return this;
    }

    /** Taps cell index of the grid (scrolled so that it is laid out). */
    Screen tapCell(int gridId, int index, int viewId) {
        GridView grid = (GridView) view(gridId);
        grid.setSelection(index);
        idle();
        View cell = grid.getChildAt(index - grid.getFirstVisiblePosition());
        (viewId == 0 ? cell : cell.findViewById(viewId)).performClick();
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

    /** Starts the app again, as after closing it. */
    Screen restart() {
        controller.pause().stop().destroy();
        return new Screen();
    }
}
