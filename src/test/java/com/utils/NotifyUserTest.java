package com.utils;

import static com.jaldavex.buraco.Screens.dashboard;
import static org.junit.Assert.assertEquals;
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
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class NotifyUserTest {

    private static final int TODAY = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

    private static int posted() {
        Application app = RuntimeEnvironment.getApplication();
        return shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().size();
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
            hours += at.get(Calendar.HOUR_OF_DAY) * 100 + at.get(Calendar.MINUTE);
        }
        assertEquals(1300 + 2100, hours);

        // the next day, with the app in the background
        PrefrenceManager.setDate(TODAY == 1 ? 2 : TODAY - 1);
        alarms.get(0).operation.send();
        ShadowLooper.idleMainLooper();
        assertEquals(1, posted());
        assertEquals("com.jaldavex.buraco.ANDROID", shadowOf(dashboard.getSystemService(NotificationManager.class))
                .getNotification(102).getChannelId());
    }

    @Test
    public void aSecondLaunchTheSameDaySchedulesNothing() {
        PrefrenceManager.setDate(TODAY);
        Dashboard dashboard = dashboard();
        assertEquals(0, shadowOf(dashboard.getSystemService(AlarmManager.class)).getScheduledAlarms().size());
    }

    @Test
    public void noReminderInTheForegroundWithNotificationsOffOrWhenTheDayIsStored() {
        Application app = RuntimeEnvironment.getApplication();
        Intent alarm = new Intent(app, NotifyUser.class);
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, Dashboard.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Arrays.asList(task));
        new NotifyUser().onReceive(app, alarm);
        assertEquals(0, posted());

        shadowOf(app.getSystemService(ActivityManager.class)).setTasks(Collections.emptyList());
        PrefrenceManager.setGameNotification(false);
        new NotifyUser().onReceive(app, alarm);
        assertEquals(0, posted());

        PrefrenceManager.setGameNotification(true);
        PrefrenceManager.setDate(TODAY);
        new NotifyUser().onReceive(app, alarm);
        assertEquals(0, posted());
    }
}
