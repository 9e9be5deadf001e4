package com.jaldavex.buraco;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.utils.CommonData;
import com.utils.PrefrenceManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    /** Login, then the Dashboard it starts. */
    public static Dashboard launch() {
        // SoundManager asks for the running tasks, which Robolectric leaves empty: the screens play silent.
        PrefrenceManager.setGameSound(false);
        CommonData.getInstance().showHints = false;
        Activity login = Robolectric.setupActivity(Login.class);
        return Robolectric.buildActivity(Dashboard.class, shadowOf(login).getNextStartedActivity()).setup().get();
    }

    /** A tap past the screens' 500 ms double-tap guard, then the 100 ms press delay. */
    public static void click(View view) {
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertTrue(view.performClick());
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
    }

    public static String text(Object from, int id) {
        View v = from instanceof Dialog ? ((Dialog) from).findViewById(id) : ((Activity) from).findViewById(id);
        return ((TextView) v).getText().toString();
    }

    public static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void dashboardShowsTheUserAndAnswersItsButtons() {
        PrefrenceManager.setUserName("Rita");
        PrefrenceManager.setChips(2500);
        PrefrenceManager.setSelectBootValueFour(3);
        Dashboard dashboard = launch();
        assertEquals("Rita", text(dashboard, R.id.txt_username));
        assertEquals("2,500", text(dashboard, R.id.txt_chips));
        assertEquals("1.0", text(dashboard, R.id.txt_version_no));
        assertTrue(text(dashboard, R.id.boot_value).endsWith("\u00a0500"));
        assertTrue(text(dashboard, R.id.boot_value1).endsWith("\u00a05,000"));
        ImageView avatar = dashboard.findViewById(R.id.img_user);
        assertEquals(R.drawable.me, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        assertEquals(DailyBonus.class.getName(), started(dashboard));

        Dialog tutorial = ShadowDialog.getLatestDialog();
        assertEquals("Tutorial", text(tutorial, R.id.tvTitle));
        click(tutorial.findViewById(R.id.button1));
        assertEquals(Help.class.getName(), started(dashboard));
        assertFalse(PrefrenceManager.isFirstLaunch());

        dashboard.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("Exit", text(exit, R.id.tvTitle));
        click(exit.findViewById(R.id.button2));
        assertFalse(exit.isShowing());
        assertFalse(dashboard.isFinishing());

        click(dashboard.findViewById(R.id.share_bg));
        Intent share = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.jaldavex.buraco"));

        click(dashboard.findViewById(R.id.rate_bg));
        assertEquals("https://play.google.com/store/apps/details?id=com.jaldavex.buraco",
                shadowOf(dashboard).getNextStartedActivity().getDataString());
    }

    @Test
    public void shareWithoutNetworkSaysSoAndSendsNothing() {
        Dashboard dashboard = launch();
        started(dashboard);
        shadowOf(dashboard.getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(false);
        click(dashboard.findViewById(R.id.share_bg));
        assertEquals("No Internet Available", text(ShadowDialog.getLatestDialog(), R.id.tvTitle));
        assertNull(started(dashboard));
    }

    @Test
    public void storedPictureIsShownAndOneWhoseFileIsGoneIsCleared() throws Exception {
        File picture = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PrefrenceManager.setUserPicture(picture.getPath());
        ImageView avatar = launch().findViewById(R.id.img_user);
        assertEquals(256, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());

        picture.delete();
        avatar = launch().findViewById(R.id.img_user);
        assertEquals("", PrefrenceManager.getUserPicture());
        assertEquals(R.drawable.me, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }
}
