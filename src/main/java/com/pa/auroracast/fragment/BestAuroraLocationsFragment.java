/*
 * Loads the best locations when the fragment is created and hands them to the base class for
 * display, or shows a toast if the load fails.
 */
package com.pa.auroracast.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.Toast;

import com.pa.auroracast.model.AuroraLocation;
import com.pa.auroracast.network.GetBestAuroraLocations;

import java.util.List;

public class BestAuroraLocationsFragment extends AuroraLocationsBaseFragment {
  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // The load starts in onCreate, before any view exists; updateUIWithLocations returns early if
    // the view is not there when the results arrive.
    new GetBestAuroraLocations(new GetBestAuroraLocations.Listener() {
      @Override
      public void onSuccess(List<AuroraLocation> locations) {
        updateUIWithLocations(locations);
      }

      @Override
      public void onError() {
        Toast.makeText(
            getActivity(),
            "Could not load data, please check your internet connection. The server may also be down temporarily. Sorry!",
            Toast.LENGTH_SHORT)
            .show();
      }
    }).execute();
  }
}
