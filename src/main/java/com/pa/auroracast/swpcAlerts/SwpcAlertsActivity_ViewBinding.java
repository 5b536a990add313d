/*
 * Finds the activity's refresh layout and recycler view in a view tree, assigns them to its
 * fields, and clears those fields again on unbind.
 */
package com.pa.auroracast.swpcAlerts;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.pa.auroracast.R;

public class SwpcAlertsActivity_ViewBinding implements Unbinder {
    private SwpcAlertsActivity target;

    @UiThread
    public SwpcAlertsActivity_ViewBinding(SwpcAlertsActivity target) {
        // With no source view given, lookups start from the window's decor view.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SwpcAlertsActivity_ViewBinding(SwpcAlertsActivity target, View source) {
        this.target = target;

        // The lookup throws if the view is missing or has a different type, using the quoted field
        // name in the message.
        target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipeRefreshLayout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.itemsRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        SwpcAlertsActivity target = this.target;
        // A second unbind throws, because the target is set to null after the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mSwipeRefreshLayout = null;
        target.mRecyclerView = null;
    }
}
