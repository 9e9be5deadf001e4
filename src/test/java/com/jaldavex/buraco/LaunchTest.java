/*
 * Starts Login with a stored name and chip count and checks that it finishes itself. It then
 * builds a Dashboard from the intent Login started to see both values, with the chips grouped as
 * 2,500.
 */
package com.jaldavex.buraco;

import static com.jaldavex.buraco.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.utils.PrefrenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void loginReachesDashboardShowingStoredNameAndChips() {
        PrefrenceManager.setUserName("Rita");
        PrefrenceManager.setChips(2500);
        Activity login = Robolectric.setupActivity(Login.class);
        // The intent Login started is reused, so the Dashboard receives exactly what Login sent.
        Intent next = shadowOf(login).getNextStartedActivity();
        assertTrue(login.isFinishing());
        Activity dashboard = Robolectric.buildActivity(Dashboard.class, next).setup().get();
        assertEquals("Rita", text(dashboard, R.id.txt_username));
        assertEquals("2,500", text(dashboard, R.id.txt_chips));
    }
}
