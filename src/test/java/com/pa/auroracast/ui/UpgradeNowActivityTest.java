/*
 * Robolectric tests of UpgradeNowActivity's purchase list against PlayBillingService, which here
 * refuses every purchase and owns only what ownForTest adds. That billing state and
 * SplashScreenActivity.mPurchaseHelper are both static, so the @After method clears them after
 * every test. A test that wants an owned item calls ownForTest before building the activity.
 */
package com.pa.auroracast.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.vending.billing.PlayBillingService;
import com.pa.auroracast.R;
import com.pa.auroracast.ServedData;
import com.pa.auroracast.auroramodel.Features;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UpgradeNowActivityTest {

    @After
    public void ownNothing() {
        PlayBillingService.ownForTest(null);
        SplashScreenActivity.mPurchaseHelper.resetPurchases();
    }

    /**
     * Builds a fresh row for position and reads its buy button's label, so the label reflects the
     * state at the time of the call.
     */
    static String button(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        return ((Button) row.findViewById(R.id.list_feature_buy_button)).getText().toString();
    }

    @Test
    public void listsEveryOptionWithBuyNow() throws Exception {
        UpgradeNowActivity activity = Robolectric.buildActivity(UpgradeNowActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.purchase_options);
        String[] names = activity.getResources().getStringArray(R.array.purchase_item_names);
        assertEquals(names.length, list.getAdapter().getCount());
        for (int i = 0; i < names.length; i++) {
            View row = list.getAdapter().getView(i, null, list);
            assertEquals(names[i], ((TextView) row.findViewById(R.id.list_feature_name)).getText().toString());
            // With nothing owned, every row offers Buy now.
            assertEquals("Buy now", button(list, i));
        }
    }

    @Test
    public void aRefusedPurchaseIsShownAndNothingBecomesOwned() throws Exception {
        UpgradeNowActivity activity = Robolectric.buildActivity(UpgradeNowActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.purchase_options);
        // Picking the first option tries to buy it, which is refused; the refusal must show a
        // dialog and leave the item unowned.
        shadowOf(list).performItemClick(0);
        ServedData.await(() -> ShadowDialog.getLatestDialog() != null);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(SplashScreenActivity.mPurchaseHelper.isPurchased(Features.UpgradePro));
        assertEquals("Buy now", button(list, 0));
    }

    @Test
    public void anOwnedProSkuShowsPurchasedAfterTheInventoryIsQueried() throws Exception {
        // The first item's SKU is owned before the activity starts, so the inventory query it
        // makes finds it.
        PlayBillingService.ownForTest(SplashScreenActivity.mPurchaseHelper.getItems().get(0).SKU);
        UpgradeNowActivity activity = Robolectric.buildActivity(UpgradeNowActivity.class).setup().get();
        // Ownership is only known once the query has run, so the test waits on the helper before
        // reading the row.
        ServedData.await(() -> SplashScreenActivity.mPurchaseHelper.isPurchased(Features.UpgradePro));
        ListView list = activity.findViewById(R.id.purchase_options);
        assertEquals("Purchased", button(list, 0));
        // Owning the first item also counts as owning the cloud cover overlay, so that SKU covers
        // more than one feature.
        assertTrue(SplashScreenActivity.mPurchaseHelper.isPurchased(Features.CloudCoverOverlay));
    }
}
