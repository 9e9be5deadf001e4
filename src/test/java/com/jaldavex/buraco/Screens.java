package com.jaldavex.buraco;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.utils.PrefrenceManager;

import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Steps shared by the Store, Setting, Help and Scoreboard tests: a new user's way in from Login. */
final class Screens {

    static void idle() {
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    /** Builds the next started screen of this class, skipping others started before it. */
    static <T extends Activity> T open(Class<T> screen) {
        Intent intent;
        do {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && !intent.getComponent().getClassName().equals(screen.getName()));
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    static Dashboard dashboard() {
        Robolectric.setupActivity(Login.class);
        return open(Dashboard.class);
    }

    /** Login, Dashboard, and a click on the Dashboard view that opens the screen. */
    static <T extends Activity> T fromDashboard(int viewId, Class<T> screen) {
        // Robolectric lists no running task, which the click sound's foreground check reads.
        PrefrenceManager.setGameSound(false);
        dashboard().findViewById(viewId).performClick();
        idle();
        return open(screen);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static String text(Activity a, int id) {
        return text(a.getWindow().getDecorView(), id);
    }

    /** The title and message of the alert shown last. */
    static String alert() {
        View alert = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        return text(alert, R.id.tvTitle) + ": " + text(alert, R.id.tvMessage);
    }
}
