/*
 * Plays short game sounds through one static SoundPool when the sound preference is on, the app is
 * in the foreground, the keyguard is not restricting input and the ringer is in normal mode.
 * Constructing it releases the previous instance's pool, takes the application context from
 * PrefrenceManager and starts a task that builds the pool off the UI thread. onPostExecute then
 * loads six raw sounds and stores their ids. Volume follows the music stream's current level as a
 * fraction of its maximum.
 */
package com.utils;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.AsyncTask;
import android.os.Build;

import com.jaldavex.buraco.R;


/**
 * All important game sounds are covered here, sound will only run if the user has enabled it otherwise wont take action
 *
 */

public class SoundManager {

    /**
     * Static, so every instance and the static play methods share one pool; it is replaced
     * whenever a new SoundManager is built.
     */
    private static SoundPool soundPool;
    /**
     * Ids returned by SoundPool.load, 0 until onPostExecute assigns them.
     */
    private static int buttonClickId;
    private static int cardDealingId;
    private static int userTurnId;
    private static int hitId;
    private static int spreadId;
    private static int cardPickDiscardId;
    private static AudioManager audioManager;

    @SuppressLint("StaticFieldLeak")
    private static Context appContext;
    @SuppressLint("StaticFieldLeak")
    private static SoundManager instance;

    /**
     * The previous pool is released before a new one is made. appContext must already be set in
     * PrefrenceManager; if it is null, getSystemService throws, the exception is printed and no
     * loading task starts.
     */
    public SoundManager() {
        try {
            if (instance != null) {
                instance.releaseSoundPool();
            }
            appContext = PrefrenceManager.appContext;
            if (soundPool != null) {
                soundPool.release();
            }
            audioManager = (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
            LoadSoundsTask loadSoundsTask = new LoadSoundsTask();
            loadSoundsTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * The context argument is not used; the sound context comes from PrefrenceManager.
     */
    public static SoundManager getInstance(Context context) {
        if (instance == null) {
            instance = new SoundManager();
        }
        return instance;
    }

    public static void playButtonClick() {

        // The checks short-circuit in order. isAppInForeground fails on a null appContext, so
        // isKeyguardLocked never runs with it null, and isRingerOn rejects a null AudioManager
        // before getVolume reads it.
        if (PrefrenceManager.isGameSound() && isAppInForeground() && !isKeyguardLocked()) {
            if (soundPool != null && isRingerOn()) {
                try {
                    Logger.reset();
                    // Priority 1, no loop, normal rate, with the same stream-relative volume on
                    // both channels.
                    soundPool.play(buttonClickId, getVolume(), getVolume(), 1, 0, 1f);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void playUserTurn() {

        if (PrefrenceManager.isGameSound() && isAppInForeground() && !isKeyguardLocked()) {
            if (soundPool != null && isRingerOn()) {
                Logger.reset();
                // Unlike playButtonClick, this and the other play methods have no try, so an
                // exception from play reaches the caller.
                soundPool.play(userTurnId, getVolume(), getVolume(), 1, 0, 1f);
            }
        }
    }

    public static void playHit() {

        if (PrefrenceManager.isGameSound() && isAppInForeground() && !isKeyguardLocked()) {
            if (soundPool != null && isRingerOn()) {
                Logger.reset();
                soundPool.play(hitId, getVolume(), getVolume(), 1, 0, 1f);
            }
        }
    }

    public static void playSpread() {

        if (PrefrenceManager.isGameSound() && isAppInForeground() && !isKeyguardLocked()) {
            if (soundPool != null && isRingerOn()) {
                Logger.reset();
                soundPool.play(spreadId, getVolume(), getVolume(), 1, 0, 1f);
            }
        }
    }

    public static void playCardPick() {

        if (PrefrenceManager.isGameSound() && isAppInForeground() && !isKeyguardLocked()) {
            if (soundPool != null && isRingerOn()) {
                Logger.reset();
                soundPool.play(cardPickDiscardId, getVolume(), getVolume(), 1, 0, 1f);
            }
        }
    }

    /**
     * Runs on the AsyncTask's background thread and reports whether a pool now exists.
     */
    private boolean initSoundPool() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            initSoundPoolModern();
        } else {
            initSoundPoolLegacy();
        }
        if (soundPool == null) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Game usage with sonification content marks the sounds as short effects for the audio system.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initSoundPoolModern() {

        AudioAttributes attributes = new AudioAttributes.Builder()
                .setUsage(AudioAttributes.USAGE_GAME)
                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                .build();

        soundPool = new SoundPool.Builder()
                .setAudioAttributes(attributes)
                .build();
    }

    /**
     * Allows up to 5 simultaneous streams on the music stream, with quality argument 0.
     */
    @SuppressWarnings("deprecation")
    private void initSoundPoolLegacy() {
        soundPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
    }

    /**
     * Also clears instance, so the next getInstance builds a new SoundManager.
     */
    private void releaseSoundPool() {
        try {
            if (soundPool != null) {
                soundPool.release();
                soundPool = null;
            }

            instance = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("StaticFieldLeak")
    private class LoadSoundsTask extends AsyncTask<Void, Void, Boolean> {

        @Override
        protected Boolean doInBackground(Void... voids) {
            return initSoundPool();
        }

        @Override
        protected void onPostExecute(Boolean isAsyncLoad) {
            super.onPostExecute(isAsyncLoad);
            if (!isAsyncLoad) {
                initSoundPoolLegacy();
            }
            if (soundPool != null) {
                buttonClickId = soundPool.load(appContext, R.raw.button_click, 1);
                cardDealingId = soundPool.load(appContext, R.raw.carddealing, 1);
                userTurnId = soundPool.load(appContext, R.raw.userturn, 1);
                hitId = soundPool.load(appContext, R.raw.hit, 1);
                spreadId = soundPool.load(appContext, R.raw.spread, 1);
                cardPickDiscardId = soundPool.load(appContext, R.raw.cardpickdiscard, 1);
            }
        }
    }

    /**
     * Silent and vibrate modes suppress game sounds, as does a missing AudioManager.
     */
    private static boolean isRingerOn() {
        if (audioManager == null
                || audioManager.getRingerMode() == AudioManager.RINGER_MODE_SILENT
                || audioManager.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE) {
            return false;
        }
        return true;
    }

    /**
     * Fraction of the music stream's maximum; e.g. level 7 of 15 gives about 0.47 for each
     * channel.
     */
    private static float getVolume() {
        float actualVolume = (float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        float maxVolume = (float) audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        return (actualVolume / maxVolume);
    }

    /**
     * True while this app's process has foreground importance, by NotifyUser's check. getRunningTasks
     * is limited on newer platforms, where it lists this app's own tasks even in the background, or none.
     */
    private static boolean isAppInForeground(){
        return appContext != null && NotifyUser.isAppInForeground(appContext);
    }

    /**
     * True while the keyguard restricts input, such as on the lock screen.
     */
    private static boolean isKeyguardLocked(){
        KeyguardManager myKM = (KeyguardManager) appContext.getSystemService(Context.KEYGUARD_SERVICE);
        if (myKM != null && myKM.inKeyguardRestrictedInputMode()) {
            return true;
        }  else {
            return false;
        }
    }
}
