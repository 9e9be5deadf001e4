/*
 * Checks the daily reminders. Launching the Dashboard stores today's day of month and schedules
 * two repeating alarms, and the alarm's receiver, NotifyUser, posts a notification only when the
 * app is not in the foreground, notifications are on and the stored day is not today. app() sets
 * the process importance and task list the receiver sees, and posted() counts the notifications
 * posted so far.
 */
package com.utils;

import static com.jaldavex.buraco.Screens.dashboard;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Intent;

import com.jaldavex.buraco.Dashboard;

import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NotifyUserTest {

    /**
     * The day of the month when the class loads; PrefrenceManager stores a day number in the same
     * form.
     */
    private static final int TODAY = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

    private static int posted() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size();
    }

    /** The app's process at this importance, with its task still listed, as in the recent tasks. */
    private static void app(int importance) {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, new String[] {app.getPackageName()});
        process.importance = importance;
        // Both the process list and a running task with the Dashboard on top are set.
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(Arrays.asList(process));
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, Dashboard.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Arrays.asList(task));
    }

    @Test
    public void dashboardSchedulesTheRemindersWhoseAlarmPostsTheDailyReward() throws Exception {
        Dashboard dashboard = dashboard();
        assertEquals(TODAY, PrefrenceManager.getDate());
        List<ScheduledAlarm> alarms = shadowOf(dashboard.getSystemService(AlarmManager.class)).getScheduledAlarms();
        assertEquals(2, alarms.size());
        Calendar at = Calendar.getInstance();
        int hours = 0;
        for (ScheduledAlarm alarm : alarms) {
            assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
            at.setTimeInMillis(alarm.getTriggerAtMs());
            // Each trigger time is encoded as hour × 100 + minute, and the codes are summed so the
            // order of the alarms does not matter. For example, 13:00 gives 1300 and 21:00 gives
            // 2100, for a total of 3400.
            hours += at.get(Calendar.HOUR_OF_DAY) * 100 + at.get(Calendar.MINUTE);
        }
        assertEquals(1300 + 2100, hours);

        // the next day, with the app in the background
        PrefrenceManager.setDate(TODAY == 1 ? 2 : TODAY - 1);
        app(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        // Sending the alarm's PendingIntent delivers the broadcast; idling the looper lets the
        // receiver run and post notification 102 on the app's channel.
        alarms.get(0).operation.send();
        ShadowLooper.idleMainLooper();
        assertEquals(1, posted());
        assertEquals("com.jaldavex.buraco.ANDROID", shadowOf(dashboard.getSystemService(NotificationManager.class))
                .getNotification(102).getChannelId());
    }

    @Test
    public void aLaunchLateInTheDaySetsBothRemindersForTomorrow() {
        // The offset that turns the current UTC hour into 22, wrapped into the range -12 to 11. At
        // 15:xx UTC, 22 - 15 + 12 = 19, and 19 - 12 = 7 gives Etc/GMT-7. At 23:xx UTC, 11 - 12 =
        // -1 gives Etc/GMT+1.
        int hours = Math.floorMod(22 - (int) (System.currentTimeMillis() / 3600000 % 24) + 12, 24) - 12;
        // the device's zone is one where it is 22:xx now (Etc/GMT-h is h hours ahead of UTC; Robolectric
        // sets the zone back after the test)
        RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class).setTimeZone(
                "Etc/GMT" + (hours == 0 ? "" : hours > 0 ? "-" + hours : "+" + -hours));
        Dashboard dashboard = dashboard();
        // At 22:xx both reminder times have already passed today, so each alarm must fall after
        // the current time.
        for (ScheduledAlarm alarm : shadowOf(dashboard.getSystemService(AlarmManager.class)).getScheduledAlarms())
            assertTrue(alarm.getTriggerAtMs() > System.currentTimeMillis());
    }

    @Test
    public void aSecondLaunchTheSameDaySchedulesNothing() {
        // The stored day is already today, so launching the Dashboard schedules no alarms.
        PrefrenceManager.setDate(TODAY);
        Dashboard dashboard = dashboard();
        assertEquals(0, shadowOf(dashboard.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
    }

    @Test
    public void noReminderInTheForegroundWithNotificationsOffOrWhenTheDayIsStored() {
        Application app = RuntimeEnvironment.getApplication();
        Intent alarm = new Intent(app, NotifyUser.class);
        // Three cases, each posting nothing: the app in the foreground; the app in the background
        // with notifications off; notifications back on but today's day already stored.
        app(ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
        new NotifyUser().onReceive(app, alarm);
        assertEquals(0, posted());

        app(ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
        PrefrenceManager.setGameNotification(false);
        new NotifyUser().onReceive(app, alarm);
        assertEquals(0, posted());

        PrefrenceManager.setGameNotification(true);
        PrefrenceManager.setDate(TODAY);
        new NotifyUser().onReceive(app, alarm);
        assertEquals(0, posted());
    }
}
