package com.jaldavex.buraco;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.utils.CommonData;

import java.util.concurrent.TimeUnit;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

/** Steps shared by the screen tests: a new user's way in from Login, taps and what the screens show. */
public final class Screens {

    /** Past the screens' 500 ms guard against repeated taps and their 100 ms click delays. */
    public static void idle() {
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
    }

    /** The next started screen of this class, skipping others started before it. */
    public static Intent next(Class<?> screen) {
        Intent intent;
        do {
            // Pops started intents until one matches. Skipped intents are consumed, and null comes
            // back when none matches.
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } while (intent != null && !intent.getComponent().getClassName().equals(screen.getName()));
        return intent;
    }

    /** Builds the next started screen of this class. */
    public static <T extends Activity> T open(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen, next(screen)).setup().get();
        idle();
        return activity;
    }

    /** Login, then the Dashboard it starts. */
    public static Dashboard dashboard() {
        // Keeps the rating prompt off, so the latest dialog is the one the test opens.
        CommonData.getInstance().showRateUs = false;
        Robolectric.setupActivity(Login.class);
        return open(Dashboard.class);
    }

    /** Login, Dashboard, and a click on the Dashboard view that opens the screen. */
    public static <T extends Activity> T fromDashboard(int viewId, Class<T> screen) {
        click(dashboard().findViewById(viewId));
        return open(screen);
    }

    /** A tap past the 500 ms double-tap guard, then the 100 ms press delay; returns the dialog shown last. */
    public static Dialog click(View view) {
        idle();
        // performClick returns false when the view has no click listener, so a tap on a dead view
        // fails here.
        assertTrue(view.performClick());
        idle();
        // May be an older dialog, or null, if this tap showed none.
        return ShadowDialog.getLatestDialog();
    }

    /** The text of a TextView in an Activity, Dialog or View. */
    public static String text(Object from, int id) {
        // Anything not an Activity or Dialog is cast to View, and a view that is not a TextView
        // fails the cast below.
        View v = from instanceof Activity ? ((Activity) from).findViewById(id)
                : from instanceof Dialog ? ((Dialog) from).findViewById(id) : ((View) from).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    /** The class name of the next started screen, or null. */
    public static String started(Activity activity) {
        // Consumes the intent, so a second call returns the one after it.
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The title and message of the alert shown last. */
    public static String alert() {
        Dialog alert = ShadowDialog.getLatestDialog();
        return text(alert, R.id.tvTitle) + ": " + text(alert, R.id.tvMessage);
    }
}
