/*
 * Checks what the Dashboard shows from stored preferences and how its buttons respond. It covers
 * the first-launch tutorial, the exit prompt, the share and rate intents, sharing while offline,
 * the compact chip display and the stored user picture.
 */
package com.jaldavex.buraco;

import static com.jaldavex.buraco.Screens.click;
import static com.jaldavex.buraco.Screens.dashboard;
import static com.jaldavex.buraco.Screens.started;
import static com.jaldavex.buraco.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.widget.ImageView;

import com.utils.PrefrenceManager;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DashboardTest {

    @Test
    public void dashboardShowsTheUserAndAnswersItsButtons() {
        PrefrenceManager.setUserName("Rita");
        PrefrenceManager.setChips(2500);
        // The bet texts are compared only by their end, a no-break space and the amount, so
        // whatever comes before it is ignored.
        PrefrenceManager.setSelectBootValueFour(3);
        Dashboard dashboard = dashboard();
        assertEquals("Rita", text(dashboard, R.id.txt_username));
        // Chips are grouped with commas in the default locale: 2500 shows as 2,500.
        assertEquals("2,500", text(dashboard, R.id.txt_chips));
        assertEquals("1.0", text(dashboard, R.id.txt_version_no));
        assertTrue(text(dashboard, R.id.boot_value).endsWith("\u00a0500"));
        assertTrue(text(dashboard, R.id.boot_value1).endsWith("\u00a05,000"));
        ImageView avatar = dashboard.findViewById(R.id.img_user);
        assertEquals(R.drawable.me, shadowOf(avatar.getDrawable()).getCreatedFromResId());
        // A fresh Dashboard first starts the daily bonus.
        assertEquals(DailyBonus.class.getName(), started(dashboard));

        Dialog tutorial = ShadowDialog.getLatestDialog();
        assertEquals("Tutorial", text(tutorial, R.id.tvTitle));
        // The tutorial's first button opens Help and clears the first-launch flag.
        click(tutorial.findViewById(R.id.button1));
        assertEquals(Help.class.getName(), started(dashboard));
        assertFalse(PrefrenceManager.isFirstLaunch());

        dashboard.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertEquals("Exit", text(exit, R.id.tvTitle));
        // The second button of the exit prompt only dismisses it; the Dashboard keeps running.
        click(exit.findViewById(R.id.button2));
        assertFalse(exit.isShowing());
        assertFalse(dashboard.isFinishing());

        click(dashboard.findViewById(R.id.share_bg));
        Intent share = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The share text ends with the store's details parameter for this package.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("details?id=com.jaldavex.buraco"));

        click(dashboard.findViewById(R.id.rate_bg));
        // Rating opens the store page for this package, passed as the intent's data.
        assertEquals("https://play.google.com/store/apps/details?id=com.jaldavex.buraco",
                shadowOf(dashboard).getNextStartedActivity().getDataString());
    }

    @Test
    @Config(qualifiers = "+de")
    public void aMillionChipsOrMoreShowCompactWhereTheLocaleWritesADecimalComma() {
        // 2,500,000 chips show as 2.5M, with a point even under the German locale.
        PrefrenceManager.setChips(2500000);
        assertEquals("2.5M", text(dashboard(), R.id.txt_chips));
    }

    @Test
    public void shareWithoutNetworkSaysSoAndSendsNothing() {
        Dashboard dashboard = dashboard();
        started(dashboard);
        // An inactive default network makes the Dashboard treat the device as offline.
        shadowOf(dashboard.getSystemService(ConnectivityManager.class)).setDefaultNetworkActive(false);
        click(dashboard.findViewById(R.id.share_bg));
        assertEquals("No Internet Available", text(ShadowDialog.getLatestDialog(), R.id.tvTitle));
        assertNull(started(dashboard));
    }

    @Test
    public void storedPictureIsShownAndOneWhoseFileIsGoneIsCleared() throws Exception {
        File picture = File.createTempFile("picture", ".png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // A 64 by 48 PNG; the shown bitmap is 256 wide, so the Dashboard scales the picture
            // rather than showing it at its source size.
            Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        PrefrenceManager.setUserPicture(picture.getPath());
        ImageView avatar = dashboard().findViewById(R.id.img_user);
        assertEquals(256, ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth());

        // Once the file is deleted, the next Dashboard empties the stored path and falls back to
        // the default drawable.
        picture.delete();
        avatar = dashboard().findViewById(R.id.img_user);
        assertEquals("", PrefrenceManager.getUserPicture());
        assertEquals(R.drawable.me, shadowOf(avatar.getDrawable()).getCreatedFromResId());
    }
}
