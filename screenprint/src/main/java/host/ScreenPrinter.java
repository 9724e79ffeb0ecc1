package host;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/**
 * Robolectric as the Android host of the start commands: launches the activity that the app's
 * manifest declares as MAIN/LAUNCHER, as Android would, and prints what its screen shows.
 */
public final class ScreenPrinter {

    private ScreenPrinter() {
    }

    /** Resolves the manifest's launcher through the package manager and starts it. */
    @SuppressWarnings("unchecked")
    public static ActivityController<? extends Activity> launch() throws ClassNotFoundException {
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent == null) {
            throw new IllegalStateException("no MAIN/LAUNCHER activity in the manifest of " + pkg);
        }
        Class<? extends Activity> launcher =
                (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, intent).setup();
        ShadowLooper.idleMainLooper();
        return controller;
    }

    /** The title and the visible texts of the activity's views, one a line, and prints them. */
    public static String print(Activity activity) {
        StringBuilder out = new StringBuilder("[" + activity.getClass().getSimpleName() + "] " + activity.getTitle() + "\n");
        texts(activity.getWindow().getDecorView(), out);
        System.out.print(out);
        return out.toString();
    }

    private static void texts(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                texts(group.getChildAt(i), out);
            }
        }
    }
}
