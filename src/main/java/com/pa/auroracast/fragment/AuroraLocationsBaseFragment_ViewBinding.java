/*
 * Connects the three view fields of AuroraLocationsBaseFragment to their views by id and clears
 * them again later. The constructor looks up each id in the given root view and casts it, and
 * unbind sets the fields to null; the fragment calls unbind from onDestroyView.
 */
package com.pa.auroracast.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.maps.MapView;
import com.pa.auroracast.R;

public class AuroraLocationsBaseFragment_ViewBinding implements Unbinder {
  private AuroraLocationsBaseFragment target;

  @UiThread
  public AuroraLocationsBaseFragment_ViewBinding(AuroraLocationsBaseFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the id is missing or the view
    // has a different type.
    target.mapView = Utils.findRequiredViewAsType(source, R.id.mv_best_aurora_locations, "field 'mapView'", MapView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_best_aurora_locations, "field 'recyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb_best_aurora_locations, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AuroraLocationsBaseFragment target = this.target;
    // A second unbind throws, because the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapView = null;
    target.recyclerView = null;
    target.progressBar = null;
  }
}
