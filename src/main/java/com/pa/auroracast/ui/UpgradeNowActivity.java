/*
 * Lists the purchase options from the shared mPurchaseHelper, refreshes their owned state from the
 * billing service, and starts a purchase for a tapped option that is not owned. Both the refresh
 * and a successful purchase change mPurchaseHelper and then only redraw the rows, so the rows must
 * read their state from it.
 */
package com.pa.auroracast.ui;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.widget.ListView;

import com.pa.auroracast.BuildConfig;
import com.pa.auroracast.R;
import com.pa.auroracast.adapter.PurchaseOptionsAdapter;
import com.pa.auroracast.auroramodel.PurchaseItem;
import com.pa.auroracast.iap.IabHelper;

/**
 * The purchase screen: one row per purchase option, its button saying whether it is owned.
 * Tapping a row that is not owned starts its purchase; a purchase that does not go through is
 * shown to the user.
 */
public class UpgradeNowActivity extends AppCompatActivity {

    private PurchaseOptionsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upgrade_now);

        adapter = new PurchaseOptionsAdapter(this, R.layout.purchase_option_row);
        adapter.addAll(SplashScreenActivity.mPurchaseHelper.getItems());
        ListView list = findViewById(R.id.purchase_options);
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> buy(adapter.getItem(position)));

        // The rows first show the state read at startup; this refresh redraws them once the
        // billing service answers, whether or not the query succeeded.
        SplashScreenActivity.refreshPurchases(this, adapter::notifyDataSetChanged);
    }

    private void buy(PurchaseItem item) {
        if (item.isPurchased) return;
        new IabHelper(this, BuildConfig.BASE64_ENCODED_PUBLIC_KEY).launchPurchaseFlow(item.SKU, (result, purchase) -> {
            // The purchase result can arrive after the screen was closed; no dialog is built for a
            // finishing activity.
            if (isFinishing()) return;
            if (result.isFailure()) {
                new AlertDialog.Builder(this).setTitle(R.string.title_buy_pro)
                        .setMessage(getString(R.string.purchase_failed, result.getMessage()))
                        .setPositiveButton(R.string.ok, null).show();
                return;
            }
            // Marks the product id that the billing result names, which the redraw then shows as
            // owned.
            SplashScreenActivity.mPurchaseHelper.setPurchases(purchase.productId);
            adapter.notifyDataSetChanged();
        });
    }
}
