/*
 * Feeds a RecyclerView with image entries and picks one of two row layouts per item.
 * getItemViewType returns the paid layout for every item when isPaidUser is true. Otherwise it
 * returns it only for items whose isPaid string equals "true", ignoring case. onCreateViewHolder
 * inflates the matching layout. onBindViewHolder loads the image and wires the click callback only
 * on paid-layout rows. The adapter keeps a reference to the caller's list.
 */
package com.pa.auroracast.apiv2;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.pa.auroracast.R;
import com.pa.auroracast.model.TabFourImage;
import com.pa.auroracast.util.Utils;

import java.util.List;

public class TabFourImageAdapter extends RecyclerView.Adapter<TabFourImageAdapter.ViewHolder> {
    /**
     * View-type ids returned by getItemViewType and tested in onCreateViewHolder. Any value other
     * than LAYOUT_PAID inflates the free row.
     */
    private final int LAYOUT_PAID = 1;
    private final int LAYOUT_FREE = 2;
    private List<TabFourImage> tabFourImageArrayList;
    private Context mContext;
    private boolean isPaidUser;
    private ImageSelectListener imageSelectListener;
    private String timeStamp;

    public interface ImageSelectListener {
        void OnImageClicked(String url,int position);
    }

    public TabFourImageAdapter(Context mContext, List<TabFourImage> tabFourImageArrayList, String timeStamp, boolean isPaidUser, ImageSelectListener imageSelectListener) {
        this.mContext = mContext;
        this.tabFourImageArrayList = tabFourImageArrayList;
        this.isPaidUser = isPaidUser;
        this.imageSelectListener = imageSelectListener;
        this.timeStamp = timeStamp;

    }

    @Override
    @NonNull
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view;
        if (viewType == LAYOUT_PAID) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tab_four_paid, parent, false);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tab_four_free, parent, false);
        }
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // The position comes from the holder and is captured by the click listener, so a click
        // reports the index the row had when it was bound.
        final int pos = holder.getAdapterPosition();
        // Free-layout rows get no binding at all, so their content comes only from
        // item_tab_four_free.
        if (getItemViewType(pos) == LAYOUT_PAID) {
            // URLs containing ".gif" go through loadGifImage, which gets neither the timestamp nor
            // the error view. All others use loadImage with the stored timestamp,
            // R.drawable.belvedere_ic_camera and holder.message.
            if (tabFourImageArrayList.get(pos).getUrl().contains(".gif"))
                Utils.loadGifImage(mContext, tabFourImageArrayList.get(pos).getUrl(), holder.image);
            else
                Utils.loadImage(mContext, tabFourImageArrayList.get(pos).getUrl(), timeStamp, holder.image, R.drawable.belvedere_ic_camera,0, holder.message);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageSelectListener.OnImageClicked(tabFourImageArrayList.get(pos).getUrl(),pos);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return tabFourImageArrayList.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (isPaidUser) {
            return LAYOUT_PAID;

        } else {
            // isPaid is a string, and only "true" in any letter case selects the paid layout for
            // users without isPaidUser.
            if (tabFourImageArrayList.get(position).getIsPaid().equalsIgnoreCase("true"))
                return LAYOUT_PAID;
        }
        return LAYOUT_FREE;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView message;

        public ViewHolder(View itemView) {
            super(itemView);
            message = itemView.findViewById(R.id.message);
            image = itemView.findViewById(R.id.image);
        }
    }
}
