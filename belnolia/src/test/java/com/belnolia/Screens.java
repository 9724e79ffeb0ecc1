package com.belnolia;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import hintservice.HintService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

/** Test helper: runs the hint service stand-in and walks the app's screens as a user would. */
final class Screens {
    static final String SERVICE_URL = "belnolia.service.url";

    private Screens() {
    }

    /** Starts the stand-in on loopback with the given data and points the app at it. */
    static HintService startService(String data) throws IOException {
        HintService service = HintService.start(data);
        System.setProperty(SERVICE_URL, service.url());
        return service;
    }

    /** Runs the stand-in on its own data around each test; after it, lets the app's threads finish. */
    static final class Service extends ExternalResource {
        private HintService running;

        @Override
        protected void before() throws IOException {
            running = startService(HintService.data());
        }

        @Override
        protected void after() {
            running.stop();
            try {
                settle();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }

        void stop() {
            running.stop();
        }

        void restart(String data) throws IOException {
            running.stop();
            running = startService(data);
        }
    }

    /** Waits (bounded) for the app's own network threads, then runs what they posted. */
    static void settle() throws InterruptedException {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getClass().getName().startsWith("com.belnolia.")) {
                thread.join(10000);
            }
        }
        ShadowLooper.idleMainLooper();
    }

    static Main launchMain() throws InterruptedException {
        Main main = Robolectric.buildActivity(Main.class).setup().get();
        settle();
        return main;
    }

    /** Clicks a view and opens the screen it started. */
    static <T extends Activity> T click(Activity from, int viewId, Class<T> screen) throws InterruptedException {
        from.findViewById(viewId).performClick();
        return next(from, screen);
    }

    /** Opens the screen that the activity started last, as Android would. */
    static <T extends Activity> T next(Activity from, Class<T> screen) throws InterruptedException {
        Intent intent = started(from);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    static Intent started(Activity from) {
        return Shadows.shadowOf(from).getNextStartedActivity();
    }

    /** The rows of the screen's list, each as its visible texts joined by "|". */
    static List<String> rows(Activity activity) {
        ListView list = activity.findViewById(R.id.list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            rows.add(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    static void clickRow(Activity activity, int position) throws InterruptedException {
        ListView list = activity.findViewById(R.id.list);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        settle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String texts(View view) {
        if (view instanceof TextView) {
            return ((TextView) view).getText().toString();
        }
        StringBuilder out = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = texts(((ViewGroup) view).getChildAt(i));
            if (!text.isEmpty()) {
                out.append(out.length() > 0 ? "|" : "").append(text);
            }
        }
        return out.toString();
    }
}
