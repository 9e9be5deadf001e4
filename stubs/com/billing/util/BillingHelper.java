// Stand-in for the in-app billing helper: there is no store behind it, so it answers unpaid. Setup
// succeeds, the inventory owns nothing and a purchase fails with "billing unavailable", unless a
// test has put the SKU in forSale: then the purchase succeeds and the account owns it until it is
// consumed. Every call reports to its listener before it returns.
package com.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class BillingHelper {
    static final int RESPONSE_OK = 0;
    static final int RESPONSE_BILLING_UNAVAILABLE = 3;
    static final int RESPONSE_ITEM_ALREADY_OWNED = 7;
    static final int RESPONSE_ITEM_NOT_OWNED = 8;

    /** Test hook: SKUs the store sells. Only tests add to it; nothing in the app does. */
    public static final Set<String> forSale = new HashSet<>();
    /** SKUs the account has bought and not consumed, shared by every helper like a store account. */
    public static final Set<String> owned = new HashSet<>();

    private boolean debugLog;
    private boolean setupDone;
    private int purchaseRequestCode = -1;

    public interface OnSetupFinishedListener {
        void onSetupFinished(BillingResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(BillingResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase info, BillingResult result);
    }

    public BillingHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    private void log(String message) {
        if (debugLog)
            Log.d("BillingHelper", message);
    }

    public void startSetup(OnSetupFinishedListener listener) {
        setupDone = true;
        log("Setup done.");
        listener.onSetupFinished(new BillingResult(RESPONSE_OK, "Setup successful."));
    }

    public boolean isSetupDone() {
        return setupDone;
    }

    /** Every operation finishes before it returns, so none is ever in progress between calls. */
    public boolean isAsyncInProgress() {
        return false;
    }

    public void queryInventoryAsync(QueryInventoryFinishedListener listener) {
        Inventory inventory = new Inventory();
        for (String sku : owned)
            inventory.addPurchase(new Purchase(sku));
        log("Inventory owns " + owned);
        listener.onQueryInventoryFinished(new BillingResult(RESPONSE_OK, "Inventory refresh successful."), inventory);
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode,
                                   OnPurchaseFinishedListener listener) {
        purchaseRequestCode = requestCode;
        log("Purchase of " + sku);
        if (!forSale.contains(sku)) {
            listener.onPurchaseFinished(new BillingResult(RESPONSE_BILLING_UNAVAILABLE,
                    "Billing service unavailable on device."), null);
        } else if (owned.contains(sku)) {
            listener.onPurchaseFinished(new BillingResult(RESPONSE_ITEM_ALREADY_OWNED,
                    "Item already owned."), null);
        } else {
            owned.add(sku);
            listener.onPurchaseFinished(new BillingResult(RESPONSE_OK, "Success"), new Purchase(sku));
        }
    }

    /** Claims the results that carry the last purchase flow's request code. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return requestCode == purchaseRequestCode;
    }

    public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener) {
        if (owned.remove(purchase.getSku())) {
            listener.onConsumeFinished(purchase, new BillingResult(RESPONSE_OK,
                    "Successful consume of sku " + purchase.getSku()));
        } else {
            listener.onConsumeFinished(purchase, new BillingResult(RESPONSE_ITEM_NOT_OWNED,
                    "Item not owned: " + purchase.getSku()));
        }
    }

    public void dispose() {
        setupDone = false;
        log("Disposed.");
    }
}
