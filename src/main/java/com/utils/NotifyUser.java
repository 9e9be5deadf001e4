/*
 * Posts a daily reward notification when its broadcast arrives on a day of the month other than
 * the one stored in preferences, the app's process is not in the foreground, and game
 * notifications are enabled. On Android O and later the inner ChannelNotifier creates the channel
 * and posts notification 102 through it. On older versions the receiver first rings or vibrates
 * through alertUser and then posts notification 0 with the platform builder. Either notification
 * opens Login when tapped. Any exception in onReceive is caught and printed, so a failure drops
 * that day's notification without crashing.
 */
package com.utils;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import com.jaldavex.buraco.Login;
import com.jaldavex.buraco.R;

import java.util.Calendar;
import java.util.List;

public class NotifyUser extends BroadcastReceiver {

    MediaPlayer mediaPlayer;
    NotificationManager notificationManager;
    /**
     * Taken from the "openfrom" extra, and true when the extra is missing.
     */
    boolean openFrom = false;

    /**
     * Acts only in normal ringer mode. Sound plays only through an already existing player, and
     * every failure is swallowed so the notification still gets posted.
     */
    private void alertUser(Context context) {
        try {
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

            if (null != audioManager) {
                int ring = audioManager.getRingerMode();
                if (ring != AudioManager.RINGER_MODE_SILENT && ring != AudioManager.RINGER_MODE_VIBRATE) {
                    try {
                        if (mediaPlayer != null) {
                            mediaPlayer.reset();
                            mediaPlayer = MediaPlayer.create(context, R.raw.chaal);
                            mediaPlayer.setAudioStreamType(AudioManager.STREAM_NOTIFICATION);
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                        }
                    } catch (Exception e) {
                    }
                    Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
                    if (vibrator != null) {
                        // Vibrates for 500 milliseconds.
                        vibrator.vibrate(500);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * This package's process counts as foreground while its importance is foreground; a task left
     * in the recent list does not. The name match ignores case. A null manager or process list
     * yields false.
     */
    static boolean isAppInForeground(Context context) {

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = null;
        if (am != null) {
            processes = am.getRunningAppProcesses();

        }
        if (processes != null) {

            for (int i = 0; i < processes.size(); i++) {
                // The whole process name must match the package name, so a secondary process whose
                // name carries a colon suffix never counts.
                if (processes.get(i).importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && processes.get(i).processName.equalsIgnoreCase(context.getPackageName())) {
                    return true;
                }
            }
        }
        return false;
    }

    public PendingIntent getLaunchIntent(Context context) {
        Intent launchIntent = new Intent(context, Login.class);
        // With request code 0 and no flags, each call returns the same PendingIntent for Login
        // rather than a new one.
        return PendingIntent.getActivity(context, 0, launchIntent, 0);
    }

    public void showNotification(Context applicationContext, NotificationManager notificationManager, String title, String message) {
        PendingIntent launchInt = getLaunchIntent(applicationContext);
        Notification.Builder notifyBuilder = new Notification.Builder(applicationContext);
        notifyBuilder.setContentTitle(title)
                .setContentText(message)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setAutoCancel(true)
                .setContentIntent(launchInt);

        Notification notification = new Notification.BigTextStyle(notifyBuilder)
                .bigText(message).build();
        // Fixed id 0, so a new notification replaces the previous one instead of stacking.
        notificationManager.notify(0, notification);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Calendar.DATE is the day of the month, 1 to 31, while the stored default is 0, so the
        // first broadcast always passes the check. A stored 14 blocks the 14th of any month.
        int date = Calendar.getInstance().get(Calendar.DATE);
        Context applicationContext = context.getApplicationContext();
        try {
            if (date != PrefrenceManager.getDate()) {
                if (intent != null) {
                    Logger.reset();
                }
                if (intent != null)
                    openFrom = intent.getBooleanExtra("openfrom", true);
                notificationManager = (NotificationManager) applicationContext.getSystemService(Context.NOTIFICATION_SERVICE);

                // No notification is posted while this package's process is in the foreground.
                if (!isAppInForeground(applicationContext) && PrefrenceManager.isGameNotification()) {

                    // Notifications on O and later need a channel, which ChannelNotifier registers
                    // in its constructor.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        ChannelNotifier channelNotifier = new ChannelNotifier(applicationContext);

                        NotificationCompat.Builder builder = channelNotifier.buildNotification(applicationContext, "Buraco", "Your Daily Reward is ready! Claim your Bonus Chips NOW!");

                        // Id 102 differs from the pre-O id 0, so the two paths never replace each
                        // other's notification.
                        channelNotifier.getNotificationManager().notify(102, builder.build());
                    } else {
                        alertUser(applicationContext);
                        String title = applicationContext.getResources().getString(com.karumi.dexter.R.string.app_name);
                        showNotification(applicationContext, notificationManager, title, "Your Daily Reward is ready! Claim your Bonus Chips NOW!");

                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Inner class bound to a NotifyUser instance. It wraps a context to create the channel on each
     * construction and to post through a cached NotificationManager.
     */
    public class ChannelNotifier extends ContextWrapper {
        private NotificationManager manager;

        public ChannelNotifier(Context base) {
            super(base);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createChannel();
            }
        }

        public NotificationCompat.Builder buildNotification(Context context, String title, String body) {
            Intent intent = new Intent(context, Login.class);
            PendingIntent pendingIntent = PendingIntent.getActivity(context,
                    0, intent, 0);

            Bitmap largeIcon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
            // The channel id must match the one registered in createChannel, or the post is not
            // shown on O and later.
            return new NotificationCompat.Builder(this, "com.jaldavex.buraco.ANDROID")
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(title)
                    .setContentText(body)
                    .setLargeIcon(largeIcon)
                    .setStyle(new NotificationCompat.BigTextStyle().bigText(body))
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);
        }

        @TargetApi(Build.VERSION_CODES.O)
        public void createChannel() {

            AudioManager audioService = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

            NotificationChannel channel = new NotificationChannel("com.jaldavex.buraco.ANDROID",
                    "ANDROID CHANNEL buraco",
                    NotificationManager.IMPORTANCE_DEFAULT);

            channel.enableLights(true);
            // Vibration follows the ringer mode at the moment of creation. Re-creating an existing
            // channel does not change its vibration or lights, so the setting from the first
            // creation sticks.
            channel.enableVibration(audioService != null && audioService.getRingerMode() != AudioManager.RINGER_MODE_SILENT && audioService.getRingerMode() != AudioManager.RINGER_MODE_VIBRATE);

            channel.setLightColor(Color.GREEN);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            }
            getNotificationManager().createNotificationChannel(channel);
        }

        public NotificationManager getNotificationManager() {
            // Looked up once and reused on later calls.
            if (manager == null) {
                manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            }
            return manager;
        }
    }
}
