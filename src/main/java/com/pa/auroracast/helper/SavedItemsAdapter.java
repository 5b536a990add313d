/*
 * Shows a SaveLocationHelper's saved locations as list rows, each with a name and coordinates. The
 * adapter is backed by the same list object that getItems returns, so items added or removed
 * through the helper are in this list too. Row views are recycled through a ViewHolder kept in
 * each view's tag.
 */
package com.pa.auroracast.helper;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.google.android.gms.maps.model.LatLng;
import com.pa.auroracast.R;

public class SavedItemsAdapter extends ArrayAdapter<SaveLocationHelper.SavedLocation> {
    private LayoutInflater mInflater;

    public SavedItemsAdapter(Context context, SaveLocationHelper mSaveLocationHelper) {
        // Resource id 0 is passed because getView inflates its own row layout.
        super(context, 0, mSaveLocationHelper.getItems());

        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.saved_location_list_item, parent, false);
                holder = new ViewHolder(convertView);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.build(position);
        } catch (Exception e){
            // Any failure while binding a row is logged, and the view is still returned.
            Log.e("SavedItemsAdapter", "error", e);
        }
        return convertView;
    }

    private String getLocationAsText(LatLng location) {
        // Latitude 64.1 and longitude -21.9 give "@64.10000--21.90000". The decimal separator
        // follows the default locale.
        return "@" + String.format("%.5f-%.5f", location.latitude, location.longitude);
    }


    private class ViewHolder {
        private TextView title;
        private TextView location;

        public ViewHolder(View convertView) {
            title = convertView.findViewById(R.id.title);
            location = convertView.findViewById(R.id.location);
            convertView.setTag(this);
        }

        public void build(int position) {
            SaveLocationHelper.SavedLocation savedLocation = getItem(position);
            title.setText(savedLocation.name);
            location.setText(getLocationAsText(savedLocation.location));
        }
    }
}
