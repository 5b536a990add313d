/*
 * Fills and clears the two view fields of AuroraLocationsActivity: the constructors look each view
 * up by id in a source view and store it on the activity, and unbind later drops the target and
 * both fields.
 */
package com.pa.auroracast.ui;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pa.auroracast.R;

public class AuroraLocationsActivity_ViewBinding implements Unbinder {
  private AuroraLocationsActivity target;

  @UiThread
  public AuroraLocationsActivity_ViewBinding(AuroraLocationsActivity target) {
    // Uses the window's decor view as the source, so setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AuroraLocationsActivity_ViewBinding(AuroraLocationsActivity target, View source) {
    this.target = target;

    target.vpAuroraLocations = Utils.findRequiredViewAsType(source, R.id.vp_aurora_locations, "field 'vpAuroraLocations'", ViewPager.class);
    target.tlAuroraLocations = Utils.findRequiredViewAsType(source, R.id.tl_aurora_locations, "field 'tlAuroraLocations'", TabLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AuroraLocationsActivity target = this.target;
    // A second unbind throws, because the first one nulls the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.vpAuroraLocations = null;
    target.tlAuroraLocations = null;
  }
}
