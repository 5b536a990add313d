package com.pa.auroracast.swpcAlerts;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pa.auroracast.R;

import java.util.List;

/**
 * One row per SWPC alert: its issue time, product id and message. The list is shared with the
 * activity, which changes it and notifies this adapter.
 */
public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ViewHolder> {

    private final List<ProductItem> mProducts;

    public ProductAdapter(List<ProductItem> products) {
        mProducts = products;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.swpc_alert_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        ProductItem item = mProducts.get(position);
        holder.issueDatetime.setText(item.issue_datetime);
        holder.productId.setText(item.product_id);
        holder.message.setText(item.message);
    }

    @Override
    public int getItemCount() {
        return mProducts.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView issueDatetime;
        final TextView productId;
        final TextView message;

        ViewHolder(View itemView) {
            super(itemView);
            issueDatetime = itemView.findViewById(R.id.issue_datetime);
            productId = itemView.findViewById(R.id.product_id);
            message = itemView.findViewById(R.id.message);
        }
    }
}
