/*
 * Checks the daily bonus amounts and the streak counter. It fakes the stored date of the last
 * collect, then opens a fresh Dashboard, which starts the bonus screen.
 */
package com.jaldavex.buraco;

import static com.jaldavex.buraco.Screens.click;
import static com.jaldavex.buraco.Screens.dashboard;
import static com.jaldavex.buraco.Screens.started;
import static com.jaldavex.buraco.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.utils.PrefrenceManager;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class DailyBonusTest {

    /** Collects the bonus that the Dashboard opens; returns the chips it gave. */
    private static long collect(Dashboard dashboard) {
        // Takes the start the Dashboard made and builds the bonus screen from that same intent.
        Intent bonus = shadowOf(dashboard).getNextStartedActivity();
        assertEquals(DailyBonus.class.getName(), bonus.getComponent().getClassName());
        DailyBonus screen = Robolectric.buildActivity(DailyBonus.class, bonus).setup().get();
        long before = PrefrenceManager.getChips();
        click(screen.findViewById(R.id.collect));
        assertTrue(screen.isFinishing());
        // The difference in stored chips is the amount the collect button added.
        return PrefrenceManager.getChips() - before;
    }

    /** A launch after the last collect daysAgo days back, at that streak count. */
    private static long collectAfter(int daysAgo, int count) {
        Calendar then = Calendar.getInstance();
        // Calendar.add crosses month and year boundaries, so the day of month and day of year
        // stored below stay consistent with each other.
        then.add(Calendar.DAY_OF_YEAR, -daysAgo);
        PrefrenceManager.setFirstLaunch(false);
        PrefrenceManager.setInstallDay(1);
        PrefrenceManager.setInstallYear(2000);
        PrefrenceManager.setDbCollected(true);
        PrefrenceManager.setDbDate(then.get(Calendar.DAY_OF_MONTH));
        PrefrenceManager.setDbCollectDay(then.get(Calendar.DAY_OF_YEAR));
        PrefrenceManager.setDbCount(count);
        return collect(dashboard());
    }

    @Test
    public void firstLaunchBonusIsCollectedOnceAndDashboardSaysHowMuch() {
        Dashboard dashboard = dashboard();
        assertEquals(100, collect(dashboard));
        assertEquals(1, PrefrenceManager.getDbCount());
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("Daily Rewards", text(alert, R.id.tvTitle));
        assertEquals("You have collected 100 Chips. Come Back Tomorrow for More..!", text(alert, R.id.tvMessage));

        // A second Dashboard on the same day starts nothing, so the bonus is offered once a day.
        assertNull(started(dashboard()));
    }

    @Test
    public void consecutiveDaysMoveTheStreakOnAndAMissedDayStartsOver() {
        // Worked streak: count 3 collected a day ago pays 1000 and moves to 4; count 6 pays 2500
        // and wraps to 0; count 4 collected three days ago pays 100 and restarts at 1, like a
        // first launch.
        assertEquals(1000, collectAfter(1, 3));
        assertEquals(4, PrefrenceManager.getDbCount());
        assertEquals(2500, collectAfter(1, 6));
        assertEquals(0, PrefrenceManager.getDbCount());
        assertEquals(100, collectAfter(3, 4));
        assertEquals(1, PrefrenceManager.getDbCount());
    }
}
