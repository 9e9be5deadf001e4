/*
 * Opens Help from the Dashboard and walks its five pages with the arrows. It checks that the pager
 * holds a single page view and that each arrow is hidden only at its own end.
 */
package com.jaldavex.buraco;

import static com.jaldavex.buraco.Screens.click;
import static com.jaldavex.buraco.Screens.fromDashboard;
import static com.jaldavex.buraco.Screens.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

    /**
     * Root view ids of the five pages, indexed by page.
     */
    private static final int[] PAGES = {R.id.main1, R.id.main2, R.id.main3, R.id.main4, R.id.main5};

    /** The one page the pager shows must be the given one, with the arrows shown as expected. */
    private static void assertPage(Help help, int page, int prev, int next) {
        ViewGroup pager = (ViewGroup) help.findViewById(R.id.mPager);
        // The pager has only one child, so finding the page id inside it proves which page is
        // shown.
        assertEquals(1, pager.getChildCount());
        assertNotNull(pager.getChildAt(0).findViewById(PAGES[page]));
        assertEquals(prev, help.findViewById(R.id.img_prev).getVisibility());
        assertEquals(next, help.findViewById(R.id.img_next).getVisibility());
    }

    @Test
    public void fivePagesThatNextAndPreviousWalkWithTheArrowsHiddenAtTheEnds() {
        Help help = fromDashboard(R.id.btn_help, Help.class);
        assertNull("the sizes are kept, so no Login measures the screen again", next(Login.class));
        assertPage(help, 0, View.GONE, View.VISIBLE);
        // Pages 1 to 3 show both arrows; the fifth next click reaches page 4, where the next arrow
        // is hidden.
        for (int page = 1; page < 4; page++) {
            click(help.findViewById(R.id.img_next));
            assertPage(help, page, View.VISIBLE, View.VISIBLE);
        }
        click(help.findViewById(R.id.img_next));
        assertPage(help, 4, View.VISIBLE, View.GONE);
        click(help.findViewById(R.id.img_prev));
        assertPage(help, 3, View.VISIBLE, View.VISIBLE);
        // Three previous clicks take the pager from page 3 back to 0; the loop counter only counts
        // them.
        for (int page = 2; page >= 0; page--)
            click(help.findViewById(R.id.img_prev));
        assertPage(help, 0, View.GONE, View.VISIBLE);
        click(help.findViewById(R.id.btn_close));
        assertTrue(help.isFinishing());
    }
}
