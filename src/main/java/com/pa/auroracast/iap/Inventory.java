package com.pa.auroracast.iap;

import com.pa.auroracast.auroramodel.PurchaseData;

import java.util.HashMap;
import java.util.Map;

/**
 * What the user owns, by SKU, as the billing service reported it.
 */
public class Inventory {
    Map<String, PurchaseData> mPurchaseMap = new HashMap<>();

    /** Returns the purchase of the SKU, or null when it is not owned. */
    public PurchaseData getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    void addPurchase(PurchaseData p) {
        mPurchaseMap.put(p.productId, p);
    }
}
