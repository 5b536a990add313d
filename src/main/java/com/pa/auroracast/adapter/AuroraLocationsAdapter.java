package com.pa.auroracast.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.pa.auroracast.R;
import com.pa.auroracast.model.AuroraLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Rows of aurora locations with title, subtitle and probability. Tapping a row moves the map to
 * the location's marker and shows its info window.
 */
public class AuroraLocationsAdapter extends RecyclerView.Adapter<AuroraLocationsAdapter.ViewHolder> {

    private final Context context;
    private final GoogleMap googleMap;
    private final List<AuroraLocation> locations = new ArrayList<>();

    public AuroraLocationsAdapter(Context context, List<AuroraLocation> locations, GoogleMap googleMap) {
        this.context = context;
        this.googleMap = googleMap;
        this.locations.addAll(locations);
    }

    /**
     * Shows the locations with the highest probability first; those without one yet come last.
     */
    public void sortAndUpdate(List<AuroraLocation> newLocations) {
        locations.clear();
        locations.addAll(newLocations);
        Collections.sort(locations, (a, b) -> {
            int pa = a.getProbability() == null ? -1 : a.getProbability();
            int pb = b.getProbability() == null ? -1 : b.getProbability();
            return Integer.compare(pb, pa);
        });
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.aurora_location_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        final AuroraLocation location = locations.get(position);
        holder.title.setText(location.getTitle());
        holder.subtitle.setText(location.getSubtitle());
        holder.probability.setText(location.getProbability() == null ? "" : location.getProbability() + "%");
        holder.itemView.setOnClickListener(v -> {
            if (location.getMapMarker() != null) {
                googleMap.animateCamera(CameraUpdateFactory.newLatLng(location.getMapMarker().getPosition()));
                location.getMapMarker().showInfoWindow();
            }
        });
    }

    @Override
    public int getItemCount() {
        return locations.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView subtitle;
        final TextView probability;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            subtitle = itemView.findViewById(R.id.location);
            probability = itemView.findViewById(R.id.probability);
        }
    }
}
