/*
 * Builds list rows for purchasable items, reusing a recycled row when one is given and otherwise
 * inflating the layout passed to the constructor. The name, price and description text come from
 * three string-array resources indexed by row position. The item held in the adapter only decides
 * the buy button's label. Any exception while building a row is logged, and the recycled view is
 * returned unchanged.
 */
package com.pa.auroracast.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.pa.auroracast.R;
import com.pa.auroracast.auroramodel.PurchaseItem;

public class PurchaseOptionsAdapter extends ArrayAdapter<PurchaseItem> {

    private static final String LOG_TAG = "PurchaseOptionsAdapter";

    /**
     * This layout is inflated for every new row, and it must contain the name, price, description
     * and buy-button views looked up in getView.
     */
    private int layoutResourceId;

    public PurchaseOptionsAdapter(Context context, int layoutResourceId) {
        super(context, layoutResourceId);
        this.layoutResourceId = layoutResourceId;
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        // The row starts as the recycled view, so the catch and out-of-range paths can hand back
        // exactly what was passed in.
        View row = convertView;
        try {
            PurchaseItem purchaseItem = getItem(position);
            // A new row is inflated without a parent only when nothing was recycled.
            if (row == null) {
                LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                        Context.LAYOUT_INFLATER_SERVICE);
                row = inflater.inflate(layoutResourceId, null);
            }

            TextView nameTextView = row.findViewById(R.id.list_feature_name);
            TextView priceTextView = row.findViewById(R.id.list_feature_price);
            TextView descriptionTextView = row.findViewById(R.id.list_feature_description);
            Button buy = row.findViewById(R.id.list_feature_buy_button);

            // Row text is read from resources on every call, not from the PurchaseItem. For
            // example, position 1 shows names[1], prices[1] and descriptions[1].
            String[] names = getContext().getResources().getStringArray(
                    R.array.purchase_item_names);
            String[] prices = getContext().getResources().getStringArray(
                    R.array.purchase_item_prices);
            String[] descriptions = getContext().getResources().getStringArray(
                    R.array.purchase_item_descriptions);

            // Only the names array length is checked. If the prices or descriptions array is
            // shorter, indexing it throws, and the catch below returns the recycled view.
            if (position < names.length) {
                nameTextView.setText(names[position]);
                priceTextView.setText(prices[position]);
                descriptionTextView.setText(descriptions[position]);
            } else {
                return convertView;
            }
            // The purchase flag only switches the button label between the purchased text and the
            // buy-now text.
            if (purchaseItem.isPurchased) {
                buy.setText(getContext().getResources().getString(R.string.purchase_button_purchased));
            } else {
                buy.setText(getContext().getResources().getString(R.string.purchase_button_buy_now));
            }
        } catch (Exception e) {
            Log.e(LOG_TAG, "error", e);
            return convertView;
        }
        return row;
    }
}
