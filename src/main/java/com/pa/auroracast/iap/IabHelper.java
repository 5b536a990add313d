package com.pa.auroracast.iap;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.PlayBillingService;
import com.pa.auroracast.auroramodel.PurchaseData;

/**
 * Talks to the in-app billing service: sets up, queries what the user owns and starts purchases.
 * Every answer is delivered on the main thread.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = PlayBillingService.BILLING_RESPONSE_RESULT_OK;
    private static final String TAG = "IabHelper";

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mDebugLog = false;
    private boolean mSetupDone = false;

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, PurchaseData info);
    }

    /**
     * The stand-in billing service signs nothing, so the key is not kept.
     */
    public IabHelper(Context ctx, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        mDebugLog = enable;
    }

    public void startSetup(final OnIabSetupFinishedListener listener) {
        mSetupDone = true;
        logDebug("Billing service connected.");
        mHandler.post(() -> listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful.")));
    }

    /**
     * Reads the owned SKUs off the main thread and hands the inventory to the listener.
     */
    public void queryInventoryAsync(final QueryInventoryFinishedListener listener) {
        if (!mSetupDone) {
            mHandler.post(() -> listener.onQueryInventoryFinished(new IabResult(-1008, "IAB helper is not set up."), null));
            return;
        }
        new Thread(() -> {
            final Inventory inv = new Inventory();
            for (String sku : PlayBillingService.getPurchases()) {
                PurchaseData purchase = new PurchaseData();
                purchase.productId = sku;
                inv.addPurchase(purchase);
            }
            mHandler.post(() -> listener.onQueryInventoryFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful."), inv));
        }).start();
    }

    /**
     * Asks the billing service to buy the SKU; the listener gets the outcome and, on success,
     * the purchase.
     */
    public void launchPurchaseFlow(String sku, final OnIabPurchaseFinishedListener listener) {
        final int response = PlayBillingService.buy(sku);
        final IabResult result;
        final PurchaseData purchase;
        if (response == BILLING_RESPONSE_RESULT_OK) {
            result = new IabResult(response, "Success");
            purchase = new PurchaseData();
            purchase.productId = sku;
        } else {
            result = new IabResult(response, "Unable to buy item (response: " + response + ")");
            purchase = null;
        }
        logDebug(result.getMessage());
        mHandler.post(() -> listener.onIabPurchaseFinished(result, purchase));
    }

    private void logDebug(String msg) {
        if (mDebugLog) Log.d(TAG, msg);
    }
}
