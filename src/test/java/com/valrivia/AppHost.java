/*
 * Drives the app under Robolectric for the tests. database writes the JSON document and points the
 * valrivia.database system property at it. launch resolves the launcher intent, builds
 * SplashActivity, then builds whatever activity it started. Work posted on the main looper runs
 * only when idle, advance or await turns it, and advance also moves the clock, which is how timed
 * behaviour is tested. showingDialogs, rows and texts flatten views into strings of their visible,
 * non-empty texts joined by ' | ', and the tests compare against those strings.
 */
package com.valrivia;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.valrivia.view.MainActivity;
import com.valrivia.view.SplashActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Does the host's part: starts the launcher activity as a device does and follows it to MainActivity. */
final class AppHost {

    private AppHost() {
    }

    static MainActivity launch() {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.valrivia");
        // Checks that the manifest's launcher is SplashActivity, so a changed launcher fails here
        // instead of testing a different entry point.
        if (!launcher.getComponent().getClassName().equals(SplashActivity.class.getName())) {
            throw new AssertionError("launcher is " + launcher.getComponent());
        }
        // setup() takes the activity through create, start and resume; the splash's onward intent
        // is then read from its shadow, because nothing starts it automatically.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity started;
        try {
            // The next class is loaded by name from the recorded intent, so launch follows
            // whatever the splash chose; the cast on return expects MainActivity.
            started = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName())
                    .asSubclass(Activity.class), next).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
        // Runs what the new activity posted during setup, such as its dialogs and list updates,
        // before any test looks at the screen.
        idle();
        return (MainActivity) started;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the dialogs now showing, one string each. */
    static List<String> showingDialogs() {
        List<String> shown = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // getShownDialogs keeps every dialog shown so far, so dismissed ones are filtered out
            // here.
            if (dialog.isShowing()) {
                shown.add(texts(dialog.getWindow().getDecorView()));
            }
        }
        return shown;
    }

    static void advance(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
    }

    /** Runs the main looper until the condition holds, while the app's own threads work. */
    static void await(BooleanSupplier condition) {
        // Polls up to 500 times with 10 ms sleeps, about five seconds, because the app's other
        // threads move on in real time while the looper runs only when idled.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        if (!condition.getAsBoolean()) {
            throw new AssertionError("timed out");
        }
    }

    /** Writes the database document with three channels and three apps, this one among them. */
    static void database(File file, String appVersion, boolean serverOn) throws IOException {
        String channels = "";
        for (String[] c : new String[][] {{"Alpha", "Pop", "Ireland"}, {"Beta", "News", "Chile"}, {"Gamma", "Jazz", "Japan"}}) {
            channels += (channels.isEmpty() ? "" : ",") + "{\"title\":\"" + c[0] + "\",\"genre\":\"" + c[1]
                    + "\",\"nation\":\"" + c[2] + "\",\"url\":\"http://localhost/" + c[0] + "\",\"image_url\":\"http://localhost/flag.png\"}";
        }
        // The first ad names this app's own package; MoreAppsTest expects only Maps and Notes on
        // screen.
        String json = "{\"c_data\":{\"app_version\":\"" + appVersion + "\",\"app_server_on\":" + serverOn
                + ",\"channel_array\":[" + channels + "]},\"ad_data\":{\"ad_array\":["
                + "{\"title\":\"Radio\",\"package_name\":\"com.valrivia\",\"icon_url\":\"http://localhost/r.png\"},"
                + "{\"title\":\"Maps\",\"package_name\":\"com.example.maps\",\"icon_url\":\"http://localhost/m.png\"},"
                + "{\"title\":\"Notes\",\"package_name\":\"com.example.notes\",\"icon_url\":\"http://localhost/n.png\"}]}}";
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        // A system property stays set for later tests in the same JVM until it is overwritten, so
        // every test sets it again before launching.
        System.setProperty("valrivia.database", file.getPath());
    }

    static View row(Activity activity, int listId, int position) {
        return laidOut(activity, listId).getChildAt(position);
    }

    /** The rows of a list, each as the texts that it shows. */
    static List<String> rows(Activity activity, int listId) {
        ViewGroup list = laidOut(activity, listId);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(texts(list.getChildAt(i)));
        }
        return rows;
    }

    private static ViewGroup laidOut(Activity activity, int listId) {
        // a frame passes, so the lists lay out their rows
        advance(Duration.ofMillis(20));
        return activity.findViewById(listId);
    }

    static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // Views that are not visible are skipped together with their children, so hidden texts
        // never appear in rows or dialog strings.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            // The separator goes only between texts, so a row showing Alpha and Pop becomes 'Alpha
            // | Pop'.
            out.append(out.length() == 0 ? "" : " | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
