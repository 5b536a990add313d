/*
 * Shared base for the home screen widgets: it keeps the widget context, manager and ids, restores
 * in-app purchases, then asks the subclass to load and show its data. onUpdate stores the
 * framework arguments and, while mHelper is unset, starts billing setup. updateWidgetInfo runs
 * when that setup fails, or after the inventory query succeeds and the purchase flags are
 * refreshed. Subclasses fetch data asynchronously and call updateViews, which renders their
 * RemoteViews for pro buyers and an upgrade prompt otherwise. The fields set in onUpdate must be
 * in place before any callback reaches updateViews.
 */
package com.pa.auroracast.widget;

import android.Manifest;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.app.ActivityCompat;
import android.util.Log;
import android.widget.RemoteViews;

import com.pa.auroracast.R;
import com.pa.auroracast.auroramodel.Features;
import com.pa.auroracast.auroramodel.PurchaseItem;
import com.pa.auroracast.helper.PurchaseHelper;
import com.pa.auroracast.iap.IabHelper;
import com.pa.auroracast.iap.IabResult;
import com.pa.auroracast.iap.Inventory;
import com.pa.auroracast.ui.UpgradeNowActivity;

public abstract class BaseWidgetProvider extends AppWidgetProvider {
    private static final String TAG = BaseWidgetProvider.class.getSimpleName();
    /**
     * Set by onUpdate and onReceive and read by subclasses inside their asynchronous callbacks.
     */
    protected Context context;
    protected AppWidgetManager appWidgetManager;
    protected int[] appWidgetIds;

    protected IabHelper mHelper;
    /**
     * Holds purchase flags for the pro features; created just before mHelper in onUpdate and
     * refreshed by mGotInventoryListener.
     */
    protected PurchaseHelper mPurchases1;

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);
        this.context = context;
        this.appWidgetManager = appWidgetManager;
        // A null id array becomes empty, so updateViews later loops over nothing instead of
        // failing.
        if(appWidgetIds != null) this.appWidgetIds = appWidgetIds;
        else this.appWidgetIds = new int[0];

        // Billing setup starts only while mHelper is unset, so on a given instance later updates
        // reuse the existing helper.
        if(mHelper == null) {
            mPurchases1 = PurchaseHelper.createInstance();
            createPurchaseHelper();
        } else {
            Log.i(TAG, "IabHelper is null");
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        this.context = context;
        int[] appWidgetIds = this.appWidgetIds;
        // A broadcast naming one widget narrows the target to that id instead of the stored array.
        if(intent.hasExtra(AppWidgetManager.EXTRA_APPWIDGET_ID)) {
            appWidgetIds = new int[] { intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0) };
        }
        // Only update broadcasts reach onUpdate here; other actions just refresh the stored
        // context.
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(intent.getAction())) {
            onUpdate(context, AppWidgetManager.getInstance(context), appWidgetIds);
        }
    }

    private void createPurchaseHelper() {
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        mHelper = new IabHelper(context,base64EncodedPublicKey);
        mHelper.enableDebugLogging(true);

        // A failed setup still loads the widget data, using the purchase flags as PurchaseHelper
        // created them.
        mHelper.startSetup(result -> {
            if (!result.isSuccess()) {
                updateWidgetInfo();
                return;
            }

            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null)  return;

            // IAB is fully set up. Now, let's get an inventory of stuff we own.
            mHelper.queryInventoryAsync(mGotInventoryListener);
        });
    }

    /**
     * On success the flags are cleared and re-marked for each known item whose SKU appears in the
     * inventory, then data loading starts; a failed query returns without refreshing the widget.
     */
    IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        @Override
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            if (mHelper == null) return;
            if (result.isFailure()) return;

            mPurchases1.resetPurchases();
            for (PurchaseItem item : mPurchases1.getItems()) {
                if (inventory.getPurchase(item.SKU) != null) mPurchases1.setPurchases(item.SKU);
            }

            updateWidgetInfo();
        }
    };

    protected void updateViews(String... values) {
        if (appWidgetIds == null) return;
        // Any one of the pro purchases unlocks the full widget; with none, every widget gets the
        // upgrade layout whose text opens UpgradeNowActivity when tapped.
        if (mPurchases1.isPurchased(Features.UpgradePro) ||
            mPurchases1.isPurchased(Features.UpgradeProDiscounted) ||
            mPurchases1.isPurchased(Features.UpgradeProDiscount) ||
            mPurchases1.isPurchased(Features.UpgradeProSubscription) ||
            mPurchases1.isPurchased(Features.UpgradeProSubscription) ||
            mPurchases1.isPurchased(Features.UpgradePro) ||
            mPurchases1.isPurchased(Features.UpgradeProDiscounted) ||
            mPurchases1.isPurchased(Features.UpgradeProDiscount)) {

            for (int appWidgetId : appWidgetIds)
                appWidgetManager.updateAppWidget(appWidgetId, getRemoteViewsAndSetTexts(values));
        } else {
            for (int appWidgetId : appWidgetIds) {
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.aurora_widget_layout2);
                Intent intent = new Intent(context, UpgradeNowActivity.class);
                views.setOnClickPendingIntent(R.id.aurora_text, PendingIntent.getActivity(context, 0, intent, 0));
                appWidgetManager.updateAppWidget(appWidgetId, views);
            }
        }
    }

    /**
     * Returns null unless fine or coarse location is granted. Otherwise the GPS fix wins only when
     * it is strictly newer than the network fix, and a missing fix counts as time 0. For example,
     * GPS at 5000 ms and network at 3000 ms gives GPS, equal times give network, and no fix from
     * either returns null.
     */
    protected Location getLastBestLocation() {
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location locationGPS = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

        Location locationNet = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

        long GPSLocationTime = 0;
        if (null != locationGPS) { GPSLocationTime = locationGPS.getTime(); }

        long NetLocationTime = 0;
        if (null != locationNet) { NetLocationTime = locationNet.getTime(); }

        return (0 < GPSLocationTime - NetLocationTime) ? locationGPS : locationNet;
    }

    abstract void updateWidgetInfo();
    abstract RemoteViews getRemoteViewsAndSetTexts(String... values);
}
