package com.fenmetro.huepower;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.concurrent.Callable;

/**
 * What the groups, snapshots and settings tests share beside HueTestSupport: finding a row by its
 * text, a finger's touch, and the bridge's state of a light.
 */
final class Views {

    private Views() {
    }

    /** The stand-in bridge's state of one light ({"on","bri","xy",...}). */
    static JSONObject state(HueTestSupport support, String id) throws Exception {
        return support.light(id).getJSONObject("state");
    }

    /** Runs the main looper until the screen shows what the condition checks. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        HueTestSupport.waitFor("the screen", condition);
    }

    /** The view under root that shows exactly this text, or null. */
    static View findText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The row (a direct child of the list) that shows this text, or null. */
    static View row(ViewGroup list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            if (findText(list.getChildAt(i), text) != null) return list.getChildAt(i);
        }
        return null;
    }

    /** A finger put down and lifted at (x, y) of the view. */
    static void touch(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
    }
}
