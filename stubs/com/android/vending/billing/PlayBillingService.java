// Stand-in for the Play Store's in-app billing service (a store and a payment service that these
// machines lack). It owns nothing and refuses every purchase; only a test's own call to
// ownForTest adds an owned SKU.
package com.android.vending.billing;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public final class PlayBillingService {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE = 4;

    private static final Set<String> owned = ConcurrentHashMap.newKeySet();

    private PlayBillingService() {
    }

    /** The SKUs this user owns. */
    public static List<String> getPurchases() {
        return new ArrayList<>(owned);
    }

    /** No store is reached, so every purchase is refused. */
    public static int buy(String sku) {
        return BILLING_RESPONSE_RESULT_ITEM_UNAVAILABLE;
    }

    /** For tests only: makes the user own {@code sku}, or owns nothing again for null. */
    public static void ownForTest(String sku) {
        if (sku == null) owned.clear();
        else owned.add(sku);
    }
}
