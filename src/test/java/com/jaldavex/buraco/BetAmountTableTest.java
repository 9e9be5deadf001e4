/*
 * Drives the bet table reached from the two Dashboard bet frames and the direct player buttons. It
 * checks which preference slot stores the pick, whether Playing starts, and how a shortage of
 * chips is handled.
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

import android.app.Dialog;
import android.widget.GridView;

import com.utils.CommonData;
import com.utils.PrefrenceManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class BetAmountTableTest {

    /** Opens the bet table from a Dashboard bet frame. */
    private static BetAmountTable open(Dashboard dashboard, int frame) {
        click(dashboard.findViewById(frame));
        return Screens.open(BetAmountTable.class);
    }

    /**
     * amount is the grid position of the price button, not a chip value.
     */
    private static void pick(BetAmountTable table, int amount) {
        click(((GridView) table.findViewById(R.id.gridView1)).getChildAt(amount).findViewById(R.id.btn_price));
    }

    @Test
    public void aBetFromEitherFrameIsStoredForThePlayersChosenAndStartsTheTable() {
        Dashboard dashboard = dashboard();
        // Consumes the bonus screen a fresh Dashboard starts, so later started calls see only what
        // the test triggers.
        started(dashboard);
        BetAmountTable table = open(dashboard, R.id.frm_boot_value);
        // With four players chosen, position 2 goes into the four-player slot, the two-player slot
        // stays 0 and isTwoPlayer is false.
        click(table.findViewById(R.id.select4));
        pick(table, 2);
        assertTrue(table.isFinishing());
        assertEquals(2, PrefrenceManager.getSelectBootValueFour());
        assertEquals(0, PrefrenceManager.getSelectBootValueTwo());
        assertEquals(Playing.class.getName(), started(dashboard));
        assertFalse(CommonData.getInstance().isTwoPlayer);

        table = open(dashboard, R.id.frm_boot_value1);
        // The second frame with two players stores position 1 in the two-player slot and sets
        // isTwoPlayer.
        click(table.findViewById(R.id.select2));
        pick(table, 1);
        assertEquals(1, PrefrenceManager.getSelectBootValueTwo());
        assertEquals(Playing.class.getName(), started(dashboard));
        assertTrue(CommonData.getInstance().isTwoPlayer);
    }

    @Test
    public void betsTheChipsCannotCoverOpenTheOutOfChipsDialogWhoseBuyChipsOpensTheStore() {
        // 1499 is one chip short of the 1500 that lets player_four start at the end of this test.
        PrefrenceManager.setChips(1499);
        Dashboard dashboard = dashboard();
        started(dashboard);
        click(dashboard.findViewById(R.id.player_two));
        assertEquals("Out of Chips", text(ShadowDialog.getLatestDialog(), R.id.tvTitle));
        assertNull(started(dashboard));

        BetAmountTable table = open(dashboard, R.id.frm_boot_value);
        // The table refuses the bet as well: it stays open, stores nothing and shows the same
        // dialog.
        pick(table, 1);
        Dialog outOfChips = ShadowDialog.getLatestDialog();
        assertEquals("Out of Chips", text(outOfChips, R.id.tvTitle));
        assertFalse(table.isFinishing());
        assertEquals(0, PrefrenceManager.getSelectBootValueTwo());
        click(outOfChips.findViewById(R.id.button1));
        // Store is started from the table, not from the Dashboard.
        assertEquals(Store.class.getName(), started(table));

        PrefrenceManager.setChips(1500);
        click(dashboard.findViewById(R.id.player_four));
        assertEquals(Playing.class.getName(), started(dashboard));
    }
}
