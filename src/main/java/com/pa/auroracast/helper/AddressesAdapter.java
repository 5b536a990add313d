/*
 * Shows a list of android.location.Address objects as rows of the saved_location_list_item layout,
 * each with a title and a location line. getView inflates a row only when no recycled view is
 * passed in. A ViewHolder is kept as the row's tag and holds the two TextViews, so recycled rows
 * skip findViewById. build then fills those views from the Address at that position.
 */
package com.pa.auroracast.helper;

import android.content.Context;
import android.location.Address;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.pa.auroracast.R;

import java.util.List;

public class AddressesAdapter extends ArrayAdapter<Address> {

    private LayoutInflater mInflater;

    public AddressesAdapter(Context context, List<Address> addresses) {
        super(context, 0, addresses);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView==null){
            convertView = mInflater.inflate(R.layout.saved_location_list_item,parent,false);
            // The ViewHolder constructor stores itself as the view's tag, and the else branch
            // below reads it back for recycled rows.
            holder = new ViewHolder(convertView);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        holder.build(position);
        return convertView;
    }

    private class ViewHolder{
        private TextView title;
        private TextView location;
        public ViewHolder(View view){
            title = view.findViewById(R.id.title);
            location = view.findViewById(R.id.location);
            view.setTag(this);
        }
        /**
         * The title uses the country code, or the country name when there is no code. It then adds
         * the feature name, or, when there is none, the locality, admin area and sub-admin area in
         * that order. Parts are joined with ", " only once the title is non-empty. For example,
         * code "NO", no feature name, locality "Tromsø" and admin area "Troms" give "NO, Tromsø,
         * Troms".
         */
        public void build(int position){
            Address address = getItem(position);
            String title = "";

            if (address.getCountryCode()!=null){
                title += address.getCountryCode()+"";
            }else if (address.getCountryName()!=null){
                title += address.getCountryName();
            }

            if(address.getFeatureName()!=null){
                title += title.length()>0?", ":"";
                title += address.getFeatureName();
            }else {
                if (address.getLocality() != null){
                    title += title.length()>0?", ":"";
                    title += address.getLocality();
                }
                if (address.getAdminArea() != null){
                    title += title.length()>0?", ":"";
                    title += address.getAdminArea();
                }
                if (address.getSubAdminArea() != null){
                    title += title.length()>0?", ":"";
                    title += address.getSubAdminArea();
                }
            }

            this.title.setText(title);
            String description = "";
            // getMaxAddressLineIndex() is the index of the last line, so it is included
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++){
                if (i>0)
                    description += ", ";
                description += address.getAddressLine(i);
            }
            // getMaxAddressLineIndex returns -1 when the Address has no lines, so the loop adds
            // nothing and the coordinates are shown instead, provided both are set.
            if (description.length() == 0 && address.hasLongitude() && address.hasLatitude())
                description = getLocationAsText(address.getLatitude(), address.getLongitude());
            this.location.setText(description);
        }
    }

    private String getLocationAsText(double lat, double lng){
        // Each value gets five decimals and the two are joined by "-". For example, 69.65 and
        // 18.96 give "@69.65000-18.96000". The decimal separator follows the default locale.
        return "@"+String.format("%.5f-%.5f", lat, lng);
    }
}
