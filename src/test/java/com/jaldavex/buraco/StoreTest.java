/*
 * Opens the Store from the Dashboard and taps the price buttons in its six-item grid.
 * BillingHelper.forSale decides which product ids a purchase succeeds for, and owned lists what
 * remains unconsumed. The tests check the pack labels, the chip credits and the remove-ads flag,
 * the Restore answers, and the alerts with no network. A last test runs the Dashboard's remove-ads
 * button through the same billing.
 */
package com.jaldavex.buraco;

import static com.jaldavex.buraco.Screens.alert;
import static com.jaldavex.buraco.Screens.click;
import static com.jaldavex.buraco.Screens.dashboard;
import static com.jaldavex.buraco.Screens.fromDashboard;
import static com.jaldavex.buraco.Screens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;

import com.billing.util.BillingHelper;
import com.utils.PrefrenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoreTest {

    /**
     * Runs both before and after each test, because these static collections would otherwise carry
     * products from one test into the next.
     */
    @Before
    @After
    public void clearStore() {
        BillingHelper.forSale.clear();
        BillingHelper.owned.clear();
    }

    private static Store store() {
        return fromDashboard(R.id.btn_chips, Store.class);
    }

    /**
     * Grid positions 0 to 3 are chip packs, 4 is Remove Ads and 5 is Restore.
     */
    private static View pack(Store store, int position) {
        return ((GridView) store.findViewById(R.id.griddata)).getChildAt(position);
    }

    private static void buy(Store store, int position) {
        click(pack(store, position).findViewById(R.id.btn_price));
    }

    @Test
    public void dashboardOpensSixPacksAndAnUnpaidPurchaseFails() {
        PrefrenceManager.setChips(2500);
        Store store = store();
        assertEquals(6, ((GridView) store.findViewById(R.id.griddata)).getChildCount());
        assertEquals("750,000 $9.99", text(pack(store, 0), R.id.txt_chips) + " " + text(pack(store, 0), R.id.btn_price));
        assertEquals("25,000 $0.99", text(pack(store, 3), R.id.txt_chips) + " " + text(pack(store, 3), R.id.btn_price));
        assertEquals("Remove Ads $2.99", text(pack(store, 4), R.id.txt_chips) + " " + text(pack(store, 4), R.id.btn_price));
        assertEquals("Restore", text(pack(store, 5), R.id.btn_price));
        // Nothing is in forSale, so the purchase fails and the 2500 chips stay as they were.
        buy(store, 3);
        assertTrue(alert().startsWith("Purchase Failed: "));
        assertEquals(2500, PrefrenceManager.getChips());
    }

    @Test
    public void soldPacksCreditChipsAndOnlyMarkedPacksRemoveAds() {
        PrefrenceManager.setChips(2500);
        BillingHelper.forSale.add("buracopack1");
        BillingHelper.forSale.add("buracospack4");
        Store store = store();
        // Position 3 credits 25,000 chips: 2500 + 25000 = 27500. Ads stay on.
        buy(store, 3);
        assertEquals("Purchase Chips: Purchase Chips Credited in your account", alert());
        assertEquals(27500, PrefrenceManager.getChips());
        assertFalse(PrefrenceManager.isRemoveAdPurchased());
        // Position 0 credits 750,000 chips (27500 + 750000 = 777500) and also sets the remove-ads
        // flag, while the smaller pack did not.
        buy(store, 0);
        assertEquals(777500, PrefrenceManager.getChips());
        assertTrue(PrefrenceManager.isRemoveAdPurchased());
        // chip packs are consumed, so they can be bought again
        assertTrue(BillingHelper.owned.isEmpty());
    }

    @Test
    public void restoreAnswersByTheStoredPurchase() {
        Store store = store();
        buy(store, 5);
        assertEquals("Restore: You have not purchased any Pack", alert());
        // With this flag stored, Restore reports success and sets both the restored flag and the
        // remove-ads flag.
        PrefrenceManager.setRemoveAdPurchased1(true);
        buy(store, 5);
        assertEquals("Restore: Remove Ads Successfully", alert());
        assertTrue(PrefrenceManager.isRestored());
        assertTrue(PrefrenceManager.isRemoveAdPurchased());
    }

    @Test
    public void withoutNetworkPacksAndRestoreSayNoInternet() {
        Store store = store();
        // With the default network inactive, both a pack purchase and Restore stop at the No
        // Internet alert.
        shadowOf((ConnectivityManager) store.getSystemService(Context.CONNECTIVITY_SERVICE)).setDefaultNetworkActive(false);
        buy(store, 2);
        assertTrue(alert().startsWith("No Internet Available: "));
        buy(store, 5);
        assertTrue(alert().startsWith("No Internet Available: "));
    }

    @Test
    public void dashboardRemoveAdsGoesThroughTheSameBilling() {
        Dashboard dashboard = dashboard();
        // With nothing for sale the first tap leaves ads on. After buracoremoveads is added, the
        // same tap succeeds.
        click(dashboard.findViewById(R.id.removead_bg));
        assertFalse(PrefrenceManager.isRemoveAdPurchased());
        BillingHelper.forSale.add("buracoremoveads");
        click(dashboard.findViewById(R.id.removead_bg));
        assertEquals("Remove Ads: Remove Ads Successfully", alert());
        assertTrue(PrefrenceManager.isRemoveAdPurchased());
    }
}
