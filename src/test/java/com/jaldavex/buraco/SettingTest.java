/*
 * Opens the Setting screen from the Dashboard and taps its icon items. The toggles must flip the
 * notification, sound and vibration preferences and swap each icon's drawable. Sound off must stop
 * SoundManager from playing through its SoundPool. Two other items open a mail chooser and the
 * Help screen. icon() maps an item index to its row and cell, and iconRes() reads back which
 * drawable a cell was created from.
 */
package com.jaldavex.buraco;

import static com.jaldavex.buraco.Screens.fromDashboard;
import static com.jaldavex.buraco.Screens.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.media.SoundPool;
import android.view.View;
import android.view.ViewGroup;

import com.utils.PrefrenceManager;
import com.utils.SoundManager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {

    /** Item i of the screen: four in the first row, the rest in the second; the icon is its first child. */
    private static View icon(Setting setting, int i) {
        // Indices 0 to 3 sit in lnr1 and the rest in lnr2, at position i % 4. For example, i = 4
        // is the first cell of lnr2, and i = 2 is the third cell of lnr1.
        ViewGroup row = (ViewGroup) setting.findViewById(i < 4 ? R.id.lnr1 : R.id.lnr2);
        return ((ViewGroup) row.getChildAt(i % 4)).getChildAt(0);
    }

    private static int iconRes(Setting setting, int i) {
        // The shadow records the resource id the background drawable was loaded from, so the icon
        // state is checked by id rather than by pixels.
        return shadowOf(icon(setting, i).getBackground()).getCreatedFromResId();
    }

    @Test
    public void togglesFlipTheStoredValueAndIconAndSoundOffSilencesTheSounds() throws Exception {
        // SoundManager loads its sounds in an AsyncTask: run it in line, so the pool is ready.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // sound starts off; Robolectric lists this app's process in the foreground, as the sounds need
        PrefrenceManager.setGameSound(false);
        Setting setting = fromDashboard(R.id.btn_setting, Setting.class);
        assertEquals(R.drawable.sound_off_se, iconRes(setting, 1));
        // soundPool is a private static field, so it is read by reflection with a null target. The
        // shadow of that pool then reports which sounds were played.
        Field field = SoundManager.class.getDeclaredField("soundPool");
        field.setAccessible(true);
        SoundPool pool = (SoundPool) field.get(null);

        // One tap turns sound from off to on, in the preference and in the icon; a button click
        // sound then reaches the pool.
        click(icon(setting, 1));
        assertTrue(PrefrenceManager.isGameSound());
        assertEquals(R.drawable.sound_on_se, iconRes(setting, 1));
        SoundManager.playButtonClick();
        assertTrue(shadowOf(pool).wasResourcePlayed(R.raw.button_click));

        // After one tap each, notification and vibration must read false, so these asserts require
        // them to start on. The second tap on sound turns it back off.
        click(icon(setting, 0));
        click(icon(setting, 1));
        click(icon(setting, 2));
        assertFalse(PrefrenceManager.isGameNotification());
        assertFalse(PrefrenceManager.isGameSound());
        assertFalse(PrefrenceManager.isGameVibrate());
        assertEquals(R.drawable.notification_off_se, iconRes(setting, 0));
        assertEquals(R.drawable.sound_off_se, iconRes(setting, 1));
        assertEquals(R.drawable.vibration_off_se, iconRes(setting, 2));
        // Clearing the played record makes the next check see only the click made with sound off.
        shadowOf(pool).clearPlayed();
        SoundManager.playButtonClick();
        assertFalse(shadowOf(pool).wasResourcePlayed(R.raw.button_click));

        // a new screen shows the stored states
        assertEquals(R.drawable.vibration_off_se, iconRes(Robolectric.buildActivity(Setting.class).setup().get(), 2));
    }

    @Test
    public void feedbackOpensAMailChooserAndHowToPlayOpensHelp() {
        Setting setting = fromDashboard(R.id.btn_setting, Setting.class);
        // Item 4, the first cell of the second row, starts a chooser that wraps a SENDTO intent
        // with a mailto URI.
        click(icon(setting, 4));
        Intent chooser = shadowOf(setting).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // Item 3 starts Help and finishes Setting.
        click(icon(setting, 3));
        assertEquals(Help.class.getName(), shadowOf(setting).getNextStartedActivity().getComponent().getClassName());
        assertTrue(setting.isFinishing());
    }
}
