/*
 * Shows a Google map in one of four modes chosen by the int in its arguments: an aurora heatmap
 * built by LoadAuroraIntensity, light pollution tiles with a twilight countdown fed by
 * UpdateInfoTaskTwo, a toggled cloud tile layer, or a marker at a supplied highest-value point
 * named by reverse geocoding. onCreateView attaches a child map fragment whose async callback runs
 * setUpMap, and setUpMap dispatches on the mode. The GoogleApiClient connected in onResume streams
 * positions into loc, which the twilight fetch and the local alert job both read. The fragment
 * also keeps the scheduled aurora and calendar alert jobs in step with purchases and preferences,
 * and lets the user search places, drop markers and save or reload named locations. updatePro has
 * to run before alert jobs can be reconciled or tiles switched to the purchased state.
 */
package com.pa.auroracast.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.maps.android.heatmaps.HeatmapTileProvider;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pa.auroracast.R;
import com.pa.auroracast.auroramodel.AppMode;
import com.pa.auroracast.auroramodel.Features;
import com.pa.auroracast.auroramodel.MapVersion;
import com.pa.auroracast.auroramodel.UpdateInfo;
import com.pa.auroracast.baseclass.BaseFragment;
import com.pa.auroracast.helper.AddressesAdapter;
import com.pa.auroracast.helper.PurchaseHelper;
import com.pa.auroracast.helper.SaveLocationHelper;
import com.pa.auroracast.helper.SavedItemsAdapter;
import com.pa.auroracast.helper.SettingsHelper;
import com.pa.auroracast.mapFiles.TranslucentUrlTileProvider;
import com.pa.auroracast.mapInterface.OnCommonFragmentInteractionListener;
import com.pa.auroracast.mapInterface.OnFragmentInteractionListener;
import com.pa.auroracast.network.ApiService;
import com.pa.auroracast.network.LoadAuroraIntensity;
import com.pa.auroracast.network.UpdateInfoTaskTwo;
import com.pa.auroracast.scheduler.Job;
import com.pa.auroracast.scheduler.SmartScheduler;
import com.pa.auroracast.services.AlertNotification;
import com.pa.auroracast.ui.MapsActivity;
import com.pa.auroracast.ui.UpgradeNowActivity;
import com.pa.auroracast.util.AppConstants;
import com.pa.auroracast.widget.CustomSupportMapFragment;
import com.pa.auroracast.widget.OpacityPopup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The fragment itself is registered as map, location, preference and task listener, so the
 * callbacks below all read and write the same fields.
 */
public class TilesMapFragment extends BaseFragment
        implements GoogleMap.OnMapClickListener, GoogleMap.OnMapLongClickListener,
        GoogleMap.OnMyLocationButtonClickListener,
        OnMapReadyCallback,
        GoogleMap.OnMarkerDragListener, GoogleMap.OnMarkerClickListener,
        SharedPreferences.OnSharedPreferenceChangeListener,
        ActivityCompat.OnRequestPermissionsResultCallback,
        GoogleApiClient.ConnectionCallbacks, LocationListener,
        GoogleApiClient.OnConnectionFailedListener, LoadAuroraIntensity.Listener, UpdateInfoTaskTwo.Listener {

    private final String TEMP_TEMPLATE = "%s%s %s%%";


    /**
     * Both listeners are cast from the host activity in onAttach and nulled in onDetach.
     */
    private OnFragmentInteractionListener mListener;
    private OnCommonFragmentInteractionListener mCommonListener;
    /**
     * Child map fragment, created once by setUpMapIfNeeded and placed into R.id.map again on each
     * call.
     */
    private CustomSupportMapFragment mMapFragment;
    private CustomSupportMapFragment mCloudMapFragment;
    /**
     * Assigned in the getMapAsync callback; several methods dereference it directly, so they only
     * work after the map is ready.
     */
    private GoogleMap mMap;
    private ImageView mBtnAuroraKey;
    /**
     * mCircle and mMarker hold the single custom circle and marker; the setters overwrite them and
     * deleteCustomMarker removes and nulls both.
     */
    private Circle mCircle;

    private Marker mMarker;
    private static final int HUE_MAX = 360;
    private static final int ALPHA_MAX = 255;
    private static final int WIDTH_MAX = 50;
    /**
     * Set only by updatePro; initServices and the preference listener read it.
     */
    private PurchaseHelper mIsPro;
    private OpacityPopup mOpacityPopup;
    private ProgressBar mProgress;
    private TextView mTwilightTextView;
    /**
     * Both times come from onInfoUpdatedTwo and stay null until the first twilight fetch succeeds;
     * while both are null the countdown leaves the text unchanged.
     */
    private Date mTwilightEnd;
    private Date mTwilightBegin;
    private SettingsHelper mSettings;

    /**
     * contains, addJob and removeJob refer to the two alert jobs by these fixed IDs, so starting
     * an alert first removes any job with the same ID.
     */
    private static final int JOB_ID_GLOBAL_AURORA_ALERTS = 1;
    private static final int JOB_ID_CALENDER_ALERTS = 2;
    /**
     * Tags are passed to Job.Builder and printed by the job callbacks through getPeriodicTaskTag.
     */
    private static final String JOB_TAG_GLOBAL_AUROROA_ALERTS = "com.pa.lightpollutionmap.global_auroroa_alerts";
    private static final String JOB_TAG_CALENDER_ALERTS = "com.pa.lightpollutionmap.calender_alerts";


    /**
     * Returns the same layout that onCreateView inflates directly.
     */
    @Override
    public int getLayout() {
        return R.layout.fragment_tiles_map;
    }

    private static final String LOG_TAG = TilesMapFragment.class.getName();
    /**
     * Mean Earth radius in metres, used by toRadiusLatLng to turn a distance into an angle.
     */
    public static final double RADIUS_OF_EARTH_METERS = 6371009;
    /**
     * Radius in metres (25 km) of the DraggableCircle made by a long press.
     */
    private static final double DEFAULT_RADIUS = 25000;

    /**
     * Latest location from onLocationChanged; null until the first one arrives. Read by the
     * twilight fetch and by the aurora job callback.
     */
    private Location loc = null;
    /**
     * Default shared preferences, fetched once and registered for change callbacks; the job
     * callbacks read their settings from it each time they run.
     */
    private SharedPreferences pref = null;
    //Initial value...
    private Toast mToast_Failure = null;
    /**
     * Location update period in milliseconds: 6000 * 10 = 60,000, one minute, until handleViews
     * replaces it from the temp_sync_frequency preference.
     */
    private int mInterval = 6000 * 10;
    /**
     * Opacity of the light pollution tiles, loaded from settings in onCreate and changed by the
     * opacity popup.
     */
    private int mOpacity = AppConstants.DEFAULT_OPACITY;
    /**
     * initVariable resets these flags to false on every onCreateView; showClouds tracks whether
     * the cloud layer is on.
     */
    private Boolean showClouds = false;
    private Boolean showAuroraAdvanced = false;
    private Boolean showMarker = false;
    private Boolean showCurrentMarker = false;
    /**
     * Circles made by long presses; onMapLongClick clears the list before adding, so it holds at
     * most one.
     */
    private List<DraggableCircle> mCircles = new ArrayList<DraggableCircle>(1);


    /**
     * Built once in handleViews, connected in onResume and disconnected in onPause.
     */
    private GoogleApiClient mGoogleApiClient;
    private LatLng currentViewLocation;
    /**
     * Rebuilt on every onConnected so it carries the current mInterval.
     */
    private LocationRequest mLocationRequest;
    /**
     * True while the search popup is showing; the popup's dismiss listener resets it.
     */
    private boolean mIsSearchOpened = false;
    private PopupWindow mSearchPopup = null;
    /**
     * Holds this fragment once handleViews runs; passed as the listener to the async tasks and
     * used for resources in the countdown.
     */
    private TilesMapFragment context;
    /**
     * Handler on the looper of the thread that constructs the fragment; it runs the repeating
     * twilight countdown.
     */
    private Handler twilight_update_handler = new Handler();


    /**
     * Countdown refresh period in milliseconds.
     */
    private int mTwilightInterval = 1000;


    /**
     * Set when the sync frequency preference changes; the next onConnected removes the old
     * location subscription before subscribing with the new interval, then clears the flag.
     */
    private boolean reset_interval = false;


    /**
     * Receives the LoadAuroraIntensity result. A non-null heatmap provider becomes the tile
     * overlay kept in mOverlay, which auroraOverMap later shows again instead of rebuilding; a
     * null provider adds nothing. The zoom to 2 comes after the zoom to 0 that setUpMap applies in
     * mode 1.
     */
    @Override
    public void onInfoUpdated(String result, HeatmapTileProvider auroraGenerateHeatMap) {
        if (auroraGenerateHeatMap != null) {
            TileOverlayOptions mOverlayOptions = new TileOverlayOptions().tileProvider(auroraGenerateHeatMap);
            mOverlay = mMap.addTileOverlay(mOverlayOptions);
        }

        // Dismisses the dialog from auroraOverMap whether or not an overlay was produced.
        if (progress != null) {
            progress.dismiss();
        }
        mMap.animateCamera(CameraUpdateFactory.zoomTo(2));
    }

    /**
     * Cancels the previous failure toast so repeated failures do not queue up toasts. getString
     * throws once the fragment is detached, and the empty catch drops that case.
     */
    @Override
    public void onError() {
        try {
            if (mToast_Failure != null) {
                mToast_Failure.cancel();
            }
            mToast_Failure = Toast.makeText(this.getActivity(), this.getString(R.string.download_error), Toast.LENGTH_SHORT);
            mToast_Failure.show();
        } catch (Exception ex) {
        }
    }


    /**
     * Stores the fetched twilight times; the countdown runnable picks them up on its next tick, at
     * most one second later.
     */
    @Override
    public void onInfoUpdatedTwo(UpdateInfo result) {
        // The record's twilight_end is the morning begin, which the countdown calls mTwilightEnd;
        // its twilight_start is the evening end.
        mTwilightEnd = result.twilight_end;
        mTwilightBegin = result.twilight_start;
    }

    /**
     * Same toast handling as onError, for failures of the twilight fetch.
     */
    @Override
    public void onErrorTwo() {
        try {

            if (mToast_Failure != null) {
                mToast_Failure.cancel();
            }
            mToast_Failure = Toast.makeText(this.getActivity(), this.getString(R.string.download_error), Toast.LENGTH_SHORT);
            mToast_Failure.show();
        } catch (Exception ex) {
        }
    }


    /**
     * Subscribes this fragment to fused location updates at mInterval. onRequestPermissionsResult
     * also calls it directly with a null bundle, so it checks the connection and the permission
     * first and returns early when either is missing.
     */
    @Override
    public void onConnected(@Nullable Bundle bundle) {

        if (!mGoogleApiClient.isConnected()) {
            Log.i(LOG_TAG, "GoogleApiClient is not connected yet");
            return;
        }


        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Log.i(LOG_TAG, "GoogleApiClient connected");

        // Any exception from the removal is logged, and finally clears the flag either way, so a
        // later connect does not remove again.
        if (reset_interval) {
            //Remove the location callback
            try {
                LocationServices.FusedLocationApi.removeLocationUpdates(mGoogleApiClient, this);
            } catch (Exception ex) {
                Log.i(LOG_TAG, ex.toString());
            } finally {
                //Reset the flag
                reset_interval = false;
            }
        }

        //Set location criteria
        mLocationRequest = LocationRequest.create();
        // High accuracy at mInterval; for example 60 minutes of temp_sync_frequency gives an
        // interval of 3,600,000 ms.
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        mLocationRequest.setInterval(mInterval);

        //Check location permission
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {

            //Subscribe for location updates
            if (mGoogleApiClient.isConnected()) {
                LocationServices.FusedLocationApi.requestLocationUpdates(mGoogleApiClient, mLocationRequest, this);
            }
        } else {

            //Ask for runtime permission
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 200);
        }
    }

    /**
     * Suspension and failure are only logged; nothing here retries the connection.
     */
    @Override
    public void onConnectionSuspended(int i) {
        Log.i(LOG_TAG, "GoogleApiClient connection has been suspended");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {
        Log.i(LOG_TAG, "GoogleApiClient connection has been failed");
    }

    /**
     * Keeps the newest location in loc. In mode 2 every update starts a twilight fetch with
     * longitude before latitude; the result arrives in onInfoUpdatedTwo or onErrorTwo.
     */
    @Override
    public void onLocationChanged(Location location) {
        Log.i(LOG_TAG, location.toString());
        loc = location;

        if (LOAD_PARTICULAR_MAP == 2) {
            new UpdateInfoTaskTwo(context).execute(loc.getLongitude(), loc.getLatitude());
        }

    }

    /**
     * Each instance's own mode, kept in its arguments so a restored fragment keeps it too.
     * setUpMap reads it as 1 aurora overlay, 2 light pollution tiles, 3 cloud layer toggle and 4
     * highest value view.
     */
    private int LOAD_PARTICULAR_MAP = 1;
    /**
     * In mode 4 this is the whole arguments bundle; highestValueView reads the nested bundle out
     * of it.
     */
    Bundle highestValueBundle;

    /**
     * The mode goes into the fragment arguments. For mode 4 the caller must also put a nested
     * bundle into them under "highestValueBundle" with string keys "lat", "long" and "value".
     */
    public static TilesMapFragment newInstance(int LOAD_MAP_TYPE) {

        TilesMapFragment fragment = new TilesMapFragment();

        Bundle arguments = new Bundle();
        // onCreate reads this key back and falls back to mode 1 when it is absent.
        arguments.putInt("LOAD_PARTICULAR_MAP", LOAD_MAP_TYPE);
        fragment.setArguments(arguments);


        return fragment;
    }


    /**
     * The framework re-creates fragments through this no-argument constructor, so all setup is
     * read back from the arguments.
     */
    public TilesMapFragment() {
        // Required empty public constructor
    }

    /**
     * Reads the mode from the arguments, which newInstance always sets. mSettings is created only
     * while an activity is attached.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LOAD_PARTICULAR_MAP = getArguments().getInt("LOAD_PARTICULAR_MAP", 1);
        if (getActivity() != null) {
            // The highest value bundle is read only in mode 4, from the arguments.
            if (LOAD_PARTICULAR_MAP == 4) {
                highestValueBundle = getArguments();
            }
            mSettings = new SettingsHelper(getActivity().getApplicationContext());
            mOpacity = mSettings.getOpacity(AppConstants.DEFAULT_OPACITY);
        }
        // Saved locations are kept under the "LightPollution" name whatever the mode.
        mSaveHelper = new SaveLocationHelper(getActivity(), "LightPollution");
        checkMapVersion();


    }


    /**
     * Clears the image loader's disk and memory caches and any existing tile caches right away,
     * then asks the server for the map version. If the settings report it is not the last version,
     * the async callback clears them again, which also covers overlays added while the request was
     * in flight. A failed request is ignored.
     */
    private void checkMapVersion()

    {
        ImageLoader.getInstance().clearDiskCache();
        ImageLoader.getInstance().clearMemoryCache();
        if (mTileOverlay != null) {
            mTileOverlay.clearTileCache();
        }
        if (mTileCloudOverlay != null) {
            mTileCloudOverlay.clearTileCache();
        }
        ApiService.getEndpoint().getVersion(new Callback<MapVersion>() {
            @Override
            public void success(MapVersion mapVersion, Response response) {
                if (!mSettings.isLastMapVersion(mapVersion)) {
                    ImageLoader.getInstance().clearDiskCache();
                    ImageLoader.getInstance().clearMemoryCache();
                    if (mTileOverlay != null) {
                        mTileOverlay.clearTileCache();
                    }
                    if (mTileCloudOverlay != null) {
                        mTileCloudOverlay.clearTileCache();
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
            }
        });
    }


    /**
     * Order matters: handleViews sets pref, context and the GoogleApiClient that later steps and
     * callbacks use, setUpMapIfNeeded starts async map loading, and initServices needs mIsPro from
     * updatePro. An exception there, such as when updatePro has not run yet, is logged and view
     * creation carries on.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        initVariable();


        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_tiles_map, container, false);

        handleViews(view);
        // Call function to initialize Map...
        setUpMapIfNeeded();

        //Initialize opacity popup

        initOpacityPopup();

        try {
            initServices();
        } catch (Exception e) {
            Log.i(LOG_TAG, e.toString());
        }
        return view;
    }


    /**
     * Reconciles each alert job with its purchase. Without the purchase an existing job is removed
     * with a toast; with it, a missing job is created from the current preferences without a
     * toast. startAuroraAlert and startOtherAlerts still create nothing while their switch
     * preferences are off.
     */
    private void initServices() {

        SmartScheduler jobScheduler = SmartScheduler.getInstance(getContext());

        //Auroroa Services ...
        if (!mIsPro.isPurchased(Features.AuroraAlerts)) {
            if (jobScheduler.contains(JOB_ID_GLOBAL_AURORA_ALERTS)) {
                removeAuroraPeriodicJob(true);
            }
        } else {
            if (!jobScheduler.contains(JOB_ID_GLOBAL_AURORA_ALERTS)) {
                //Start the tracker
                startAuroraAlert(pref, false);
            }
        }

        //Other services
        if (!mIsPro.isPurchased(Features.MeterorShowerAlerts)) {
            if (jobScheduler.contains(JOB_ID_CALENDER_ALERTS)) {
                removeCalenderPeriodicJob(true);
            }
        } else {
            if (!jobScheduler.contains(JOB_ID_CALENDER_ALERTS)) {
                //Start the tracker
                startOtherAlerts(pref, false);
            }
        }
    }


    /**
     * Reacts to each group of preference keys. The activity is cast to MapsActivity, so any other
     * host would throw here. Alert keys are ignored unless the matching feature is purchased.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        MapsActivity currActivity = (MapsActivity) getActivity();

        if (currActivity == null) {
            return;
        }

        //Check and change the language
        if (key.equals("languages")) {
            String code = sharedPreferences.getString("languages", "en");
            currActivity.setLocale(code);
            Log.i(LOG_TAG, "language is set to " + code);
        }

        //Check location update time
        if (key.equals("temp_sync_frequency")) {
            // The value is minutes stored as text, e.g. "30" gives 30 * 60 * 1000 = 1,800,000 ms;
            // non-numeric text throws NumberFormatException. The new interval only takes effect at
            // the next onConnected.
            int temp = Integer.parseInt(sharedPreferences.getString("temp_sync_frequency", "60"));
            mInterval = temp * 60 * 1000; //minute

            reset_interval = true;
        }

        if (key.equals("global_aurora_alerts") || key.equals("global_alert_frequency") ||
                key.equals("switch_enable_local_alerts") || key.equals("hide_minor_global_alerts")
                || key.equals("hide_minor_local_alerts")) {

            if (!mIsPro.isPurchased(Features.AuroraAlerts)) {
                Context context = getActivity().getApplicationContext();
                String resources = getString(R.string.NAL_lbl_feature) + getString(R.string.NAL_pro_feature_text);
                return;
            }

            // startAuroraAlert returns true on every path, so this always returns; the other-alert
            // keys checked below are different keys anyway.
            if (startAuroraAlert(sharedPreferences, true))
                return;
        }

        if (key.equals("other_alerts") || key.equals("other_alerts_start_day") || key.equals("other_alerts_maximum_day")
                || key.equals("other_alerts_enable_days_advance") || key.equals("other_alerts_days_advance")) {

            if (!mIsPro.isPurchased(Features.MeterorShowerAlerts)) {
                Context context = getActivity().getApplicationContext();
                String resources = getString(R.string.NAL_lbl_feature) + getString(R.string.NAL_pro_feature_text);
                return;
            }
            startOtherAlerts(sharedPreferences, true);
        }
    }

    /**
     * With "other_alerts" on, replaces any calendar job by a fresh daily job; with it off, removes
     * the job if present. show_message controls every toast, including those from
     * removeCalenderPeriodicJob.
     */
    private void startOtherAlerts(SharedPreferences sharedPreferences, Boolean show_message) {

        Boolean alert_status = sharedPreferences.getBoolean("other_alerts", false);

        SmartScheduler jobScheduler = SmartScheduler.getInstance(getContext());

        if (alert_status) {
            if (jobScheduler.contains(JOB_ID_CALENDER_ALERTS)) {
                removeCalenderPeriodicJob(show_message);
            }
            //Create the job
            Job job = createCalenderJob(JOB_ID_CALENDER_ALERTS, JOB_TAG_CALENDER_ALERTS, 1 * 24 * 60 * 60 * 1000);
            // The period passed above is 1 * 24 * 60 * 60 * 1000 = 86,400,000 ms, one day, which
            // fits in an int. A null job shows alert_error when messages are on and schedules
            // nothing.
            if (job == null) {
                if (show_message)
                    Toast.makeText(getActivity(), getString(R.string.alert_error), Toast.LENGTH_SHORT).show();
                return;
            }

            // The started toast appears only when addJob reports success.
            if (jobScheduler.addJob(job)) {
                if (show_message)
                    Toast.makeText(getActivity(), getString(R.string.other_alert_started), Toast.LENGTH_SHORT).show();
            }

        } else {
            if (jobScheduler.contains(JOB_ID_CALENDER_ALERTS)) {
                removeCalenderPeriodicJob(show_message);
            }
        }
    }

    /**
     * Schedules the aurora job when either the global or the local alert switch is on, with the
     * "global_alert_frequency" period in minutes: the default "180" gives 180 * 60 * 1000 =
     * 10,800,000 ms. Any existing job is removed first so the new period applies. With both
     * switches off the job is removed instead.
     */
    private boolean startAuroraAlert(SharedPreferences sharedPreferences, boolean show_message) {
        Boolean global_alerts = sharedPreferences.getBoolean("global_aurora_alerts", false);
        Boolean local_alerts = sharedPreferences.getBoolean("switch_enable_local_alerts", false);
        int interval = Integer.parseInt(sharedPreferences.getString("global_alert_frequency", "180"));
        interval = interval * 60 * 1000; //minute

        SmartScheduler jobScheduler = SmartScheduler.getInstance(getContext());

        if ((global_alerts != null && global_alerts) || (local_alerts != null && local_alerts)) {
            //Remove the existing job, if contain
            if (jobScheduler.contains(JOB_ID_GLOBAL_AURORA_ALERTS)) {
                removeAuroraPeriodicJob(show_message);
            }

            //Now schedule a new job.
            Job job = createAuroraJob(JOB_ID_GLOBAL_AURORA_ALERTS, JOB_TAG_GLOBAL_AUROROA_ALERTS, interval);
            if (job == null) {
                if (show_message)
                    Toast.makeText(getActivity(), getString(R.string.alert_error), Toast.LENGTH_SHORT).show();
                return true;
            }

            if (jobScheduler.addJob(job)) {
                if (show_message)
                    Toast.makeText(getActivity(), getString(R.string.global_alert_started), Toast.LENGTH_SHORT).show();
            }

        } else {
            if (jobScheduler.contains(JOB_ID_GLOBAL_AURORA_ALERTS)) {
                removeAuroraPeriodicJob(show_message);
            }
        }
        return true;
    }


    /**
     * Returns the Date timer string
     *
     * @param millis
     * @return String
     */
    private String getDateString(long millis) {

        // Splits millis into days, hours, minutes and seconds by successive division but formats
        // only hours, minutes and seconds, so whole days are dropped: 90,061,000 ms is 1 day plus
        // 3,661,000 ms and prints "01:01:01".
        long days;
        try {
            days = millis / (24 * 60 * 60 * 1000);
            millis -= days * (24 * 60 * 60 * 1000);

            long hours = millis / (60 * 60 * 1000);
            millis -= hours * (60 * 60 * 1000);

            long minutes = millis / (60 * 1000);
            millis -= minutes * (60 * 1000);

            long seconds = millis / 1000;

            return String.format("%02d:%02d:%02d", hours, minutes, seconds);
        } catch (Exception ex) {
            Log.i(LOG_TAG, ex.toString());
        }

        return null;
    }


    /**
     * Runs on every view creation, so in mode 3 each new map starts by adding the cloud layer.
     */
    private void initVariable() {

        showClouds = false;
        showCurrentMarker = false;
        showMarker = false;
    }

    /**
     * Creates the Job for Aurora alert
     */
    private Job createAuroraJob(int jobId, String jobTag, long updateInterval) {

        // getJobType and getNetworkTypeForJob both switch on a constant, so this job always gets
        // type 1 and network type 0.
        int typeId = getJobType();

        int networkType = getNetworkTypeForJob();


        //scheduled callback.
        SmartScheduler.JobScheduledCallback jobScheduledCallback = new SmartScheduler.JobScheduledCallback() {
            // Runs each time the scheduler fires the job. It reads the fragment's pref and loc
            // fields at that moment, so it sees preference changes made after scheduling and the
            // newest location.
            @Override
            public void onJobScheduled(Context context, Job job) {
                if (job != null) {
                    //Check the global alert
                    Boolean show_minor_alert = pref.getBoolean("hide_minor_global_alerts", true);
                    Boolean global_alerts = pref.getBoolean("global_aurora_alerts", false);
                    // The "hide_minor_global_alerts" value, default true, is what goes in as the
                    // second argument.
                    if (global_alerts) {
                        AlertNotification.getInstance().AuroraGlobalAlerts(context, show_minor_alert);
                    }

                    //Check the local alerts
                    Boolean local_alert = pref.getBoolean("switch_enable_local_alerts", false);
                    if (local_alert) {
                        // Local alerts need location permission; without it they are skipped
                        // silently.
                        boolean permission = (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
                        if (permission) {
                            //MyLocation <latitude>,<longitude>
                            try {
                                // When no location has reached loc yet, reading it throws; the
                                // catch logs that and the local alert is skipped for this run.
                                double lat = loc.getLatitude();
                                double lon = loc.getLongitude();
                                AlertNotification.getInstance().AuroraLocalAlerts(context, lon, lat, pref.getBoolean("hide_minor_local_alerts", true));
                            } catch (Exception ex) {
                                Log.e(LOG_TAG, ex.toString());
                            }

                        }
                    }

                    Log.d(LOG_TAG, "Job: " + job.getPeriodicTaskTag() + " ran successfully!");
                }
            }
        };

        // Build the job now
        Job.Builder jobBuilder = new Job.Builder(jobId, jobScheduledCallback, typeId, jobTag)
                .setRequiredNetworkType(networkType)
                .setRequiresCharging(false)
                .setIntervalMillis(updateInterval);

        // The period equals the interval passed in, e.g. 10,800,000 ms for the default three
        // hours.
        jobBuilder.setPeriodic(updateInterval, 1000);

        Job job = jobBuilder.build();
        return job;
    }

    /**
     * Removes the aurora job by ID. When none is scheduled and messages are on, the toast appends
     * the job ID number to alert_no_service; the removed toast shows only if removeJob reports
     * success.
     */
    private void removeAuroraPeriodicJob(boolean show_message) {

        SmartScheduler jobScheduler = SmartScheduler.getInstance(getContext());
        if (!jobScheduler.contains(JOB_ID_GLOBAL_AURORA_ALERTS)) {
            if (show_message) {
                Toast.makeText(getActivity(), getString(R.string.alert_no_service) + JOB_ID_GLOBAL_AURORA_ALERTS, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        if (jobScheduler.removeJob(JOB_ID_GLOBAL_AURORA_ALERTS)) {
            if (show_message) {
                Toast.makeText(getActivity(), getString(R.string.alert_aurora_job_removed), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * Creates the Job for Calendar/Other alert
     */
    private Job createCalenderJob(int jobId, String jobTag, long updateInterval) {

        // getJobType yields 1 here as well; unlike the aurora job, the network type passed below
        // is the literal 2.
        int typeId = getJobType();


        //scheduled callback.
        SmartScheduler.JobScheduledCallback jobScheduledCallback = new SmartScheduler.JobScheduledCallback() {
            // Reads its options from pref on each run; advance_day_count keeps 3 when the stored
            // text does not parse.
            @Override
            public void onJobScheduled(Context context, Job job) {
                if (job != null) {

                    Boolean start_day = pref.getBoolean("other_alerts_start_day", true);
                    Boolean max_day = pref.getBoolean("other_alerts_maximum_day", true);
                    Boolean advance_day = pref.getBoolean("other_alerts_enable_days_advance", true);
                    Integer advance_day_count = 3; //Default 3 days

                    try {
                        advance_day_count = Integer.parseInt(pref.getString("other_alerts_days_advance", "3"));
                    } catch (Exception ex) {
                    }


                    AlertNotification.getInstance().AuroraOtherAlerts(context, start_day, max_day,
                            advance_day, advance_day_count);
                    Log.d(LOG_TAG, "Job: " + job.getPeriodicTaskTag() + " ran successfully!");
                }
            }
        };

        // Build the job now
        Job.Builder jobBuilder = new Job.Builder(jobId, jobScheduledCallback, typeId, jobTag)
                .setRequiredNetworkType(2)
                .setRequiresCharging(false)
                .setIntervalMillis(updateInterval);

        jobBuilder.setPeriodic(updateInterval, 1000);

        Job job = jobBuilder.build();
        return job;
    }

    /**
     * Calendar counterpart of removeAuroraPeriodicJob, with the same toast rules.
     */
    private void removeCalenderPeriodicJob(boolean show_message) {
        SmartScheduler jobScheduler = SmartScheduler.getInstance(getContext());
        if (!jobScheduler.contains(JOB_ID_CALENDER_ALERTS)) {
            if (show_message) {
                Toast.makeText(getActivity(), getString(R.string.alert_no_service) + JOB_ID_CALENDER_ALERTS, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        if (jobScheduler.removeJob(JOB_ID_CALENDER_ALERTS)) {
            if (show_message) {
                Toast.makeText(getActivity(), getString(R.string.alert_calender_job_removed), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Must run before map set-up: it stores this fragment in context, finds the twilight text and
     * search progress views, loads preferences and mInterval, and builds the GoogleApiClient. The
     * null guards keep one preference registration and one client across repeated view creation.
     */
    private void handleViews(View mainView) {
        context = this;

        mTwilightTextView = mainView.findViewById(R.id.twilight_text);
        mProgress = mainView.findViewById(R.id.progress_search);

        //Get the shared preference, create it, if not exist
        if (pref == null) {
            pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
            pref.registerOnSharedPreferenceChangeListener(this);
        }

        // The stored value is minutes as text; "60" gives 3,600,000 ms.
        int temp = Integer.parseInt(pref.getString("temp_sync_frequency", "60"));
        mInterval = temp * 60 * 1000; //minute


        //Initialize the GoogleAPIClient object
        if (mGoogleApiClient == null) {
            mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                    .addApi(LocationServices.API)
                    .addConnectionCallbacks(this)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }

    }


    /**
     * The first call shows a spinner dialog and starts LoadAuroraIntensity with this fragment as
     * listener; onInfoUpdated then dismisses the dialog and adds the overlay. Once mOverlay
     * exists, later calls only make it visible again.
     */
    private void auroraOverMap() {

        if (mOverlay == null) {
            //Create Overlay
            progress = new ProgressDialog(this.getActivity());

            progress.setMessage("Generating Aurora Overlay");
            progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            progress.setIndeterminate(false);
            progress.show();
            new LoadAuroraIntensity(context).execute();

        } else if (mOverlay != null) {
            //Show Overlay
            mOverlay.setVisible(true);
        }
    }

    /**
     * setUpMap skips gotoMyLocation in this mode, so the camera ends on the supplied point rather
     * than the user's position.
     */
    private void highestValueView() {

        // Reads the nested bundle and keeps the outer one, so a second map set-up reads it again.
        // parseDouble throws on a missing or malformed "lat" or "long".
        Bundle values = highestValueBundle.getBundle("highestValueBundle");
        double lat = Double.parseDouble(values.getString("lat"));
        double longi = Double.parseDouble(values.getString("long"));
        String title_value = values.getString("value");


        // Adds a titled marker and centres the camera as a side effect. The geocoder blocks, so
        // it runs off the main thread.
        new Thread(() -> getCompleteAddressString(lat, longi)).start();

    }

    /**
     * Mode 2 set-up: applies the saved map type, adds the light pollution tile overlay from two
     * server URLs, refreshes mInterval, requests twilight times if a location is already known and
     * starts the countdown. Without a location, the first onLocationChanged makes the request
     * instead. updatePro applies purchase state only to a provider that already exists, so a
     * provider created here gets no setPro call until updatePro runs again.
     */
    private void lightPollutionMap() {

        //Set Map settings == terrain
        updateMapType(mSettings.getMapType(GoogleMap.MAP_TYPE_TERRAIN));
        //Create new provider
        mTileProvider = new TranslucentUrlTileProvider(AppConstants.SERVER_URL, AppConstants.SERVER_URL_FREE);
        //add provider to map
        if (mMap != null) {
            //Add new overlay view
            mTileOverlay = mMap.addTileOverlay(new TileOverlayOptions().tileProvider(mTileProvider));
        }

        if (pref == null) {
            pref = PreferenceManager.getDefaultSharedPreferences(getActivity());
            pref.registerOnSharedPreferenceChangeListener(this);
        }

        //Load location update time
        int temp = Integer.parseInt(pref.getString("temp_sync_frequency", "60"));
        mInterval = temp * 60 * 1000; //minute


        if (loc != null) {
            new UpdateInfoTaskTwo(context).execute(loc.getLongitude(), loc.getLatitude());
        }

        // Starts the self-reposting twilight countdown, replacing a chain that an earlier set-up
        // started.
        twilight_update_handler.removeCallbacks(twlight_update_runnable);
        twilight_update_handler.postDelayed(twlight_update_runnable, mTwilightInterval);

    }

    /**
     * Mode 3 toggle: adds the cloud tile layer when showClouds is false and removes it when true,
     * flipping the flag each time.
     */
    private void loadCloudMap() {

        if (showClouds == false) {
            addUpcloudMapLayer();
            showClouds = true;
            getActivity().getApplicationContext();
            getString(R.string.wind);
        } else {
            deleteUpcloudMapLayer();
            showClouds = false;
            getActivity().getApplicationContext();
            getString(R.string.wind);
        }

    }


    /**
     * Handles request code 200, which both onConnected and setUpMap use. On a grant it centres on
     * the user and subscribes to location updates; a denial shows a toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {

        if (requestCode == 200) {
            boolean location_granted = (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED);
            if (location_granted) {
                boolean permission = (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
                if (permission) {

                    gotoMyLocation();

                    //Subscribe for location updates; onConnected builds the request it needs.
                    onConnected(null);
                }
            } else {
                Toast.makeText(this.getActivity(), this.getString(R.string.wind), Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * The host activity must implement both listener interfaces; otherwise attaching throws
     * ClassCastException.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnFragmentInteractionListener) activity;
            mCommonListener = (OnCommonFragmentInteractionListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    /**
     * Removing the runnable stops the self-reposting countdown, which would otherwise keep
     * rescheduling itself after detach.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
        mCommonListener = null;
        twilight_update_handler.removeCallbacks(twlight_update_runnable);
    }


    /**
     * Stores the purchase helper and pushes its state to the tile providers that exist: the light
     * pollution provider counts as pro when no purchase dialog is needed, the cloud provider when
     * CloudCoverOverlay is purchased. Clearing the tile caches makes the map fetch tiles again
     * under the new state.
     */
    public void updatePro(PurchaseHelper purchaseHelper) {

        mIsPro = purchaseHelper;
        if (mTileProvider != null) {
            mTileProvider.setPro(!purchaseHelper.showPurchaseDialog());
        }
        if (mTileOverlay != null) {
            mTileOverlay.clearTileCache();


        }

        if (mTileCloudProvider != null) {
            mTileCloudProvider.setPro(purchaseHelper.isPurchased(Features.CloudCoverOverlay));
        }

        if (mTileCloudOverlay != null) {
            mTileCloudOverlay.clearTileCache();
        }
    }


    /**
     * Each change is saved to settings and applied to the light pollution provider; refreshOverlay
     * then clears both tile caches so visible tiles are redrawn. With neither provider present the
     * value is only saved.
     */
    private void initOpacityPopup() {
        mOpacityPopup = new OpacityPopup(getActivity(), mOpacity, new
                OpacityPopup.OnOpacityChangeListener() {
                    @Override
                    public void onOpacityChange(int opacity) {
                        mOpacity = opacity;
                        mSettings.setOpacity(opacity);
                        if (mTileProvider != null || mTileCloudProvider != null) {
                            if (mTileProvider != null) {
                                mTileProvider.setOpacity(opacity);
                            }
                            refreshOverlay();
                        }
                    }
                });
    }


    /**
     * Shows the slider that sets the light pollution layer's opacity, near the top of the screen.
     */
    public void showOpacityPopup() {
        // getScreenRect().y is the screen height in pixels, so on a 1920-pixel screen the popup
        // sits 240 pixels below the top.
        mOpacityPopup.showAtLocation(getView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, getScreenRect().y / 8);
    }

    /**
     * Shows a search field near the top of the map; the keyboard's search action looks it up.
     */
    public void showSearchPopup() {
        // Any editor action, whatever its actionId, closes the popup and starts a SearchTask with
        // the typed text.
        final EditText field = (EditText) LayoutInflater.from(getActivity()).inflate(R.layout.popup_search, null);
        field.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                closeSearch();
                new SearchTask(field.getText().toString()).execute();
                return true;
            }
        });
        // Width is three quarters of the screen width, e.g. 810 of 1080 pixels; the last argument
        // makes the popup focusable so the field can take keyboard input.
        mSearchPopup = new PopupWindow(field, getScreenRect().x * 3 / 4, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        mSearchPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                mIsSearchOpened = false;
            }
        });
        mSearchPopup.showAtLocation(getView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, getScreenRect().y / 8);
        mIsSearchOpened = true;
    }

    /**
     * Returns the display size with x as width and y as height; with no activity it stays 0,0,
     * which places popups at the top and makes the search popup zero wide.
     */
    private Point getScreenRect() {
        Point point = new Point();
        if (getActivity() != null) {
            Display dp = getActivity().getWindowManager().getDefaultDisplay();
            dp.getSize(point);
        }
        return point;
    }


    /**
     * Clearing a TileOverlay's cache makes the map request its tiles from the provider again.
     */
    private void refreshOverlay() {
        //force to regenerate tiles
        if (mTileOverlay != null) {
            mTileOverlay.clearTileCache();
        }
        if (mTileCloudOverlay != null) {
            mTileCloudOverlay.clearTileCache();
        }
    }

    /**
     * Posts setUpMapIfNeeded to run after the current message on this thread's looper rather than
     * immediately.
     */
    private void initMap(View view) {
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                setUpMapIfNeeded();
            }
        });
    }

    //Cloud Code
    private TileOverlay mTileOverlay;
    /**
     * mTileProvider and mTileOverlay belong to the light pollution layer, mTileCloudProvider and
     * mTileCloudOverlay to the cloud layer; refreshOverlay and updatePro act on whichever are
     * non-null.
     */
    private TranslucentUrlTileProvider mTileProvider;
    private TranslucentUrlTileProvider mTileCloudProvider;
    private TileOverlay mTileCloudOverlay;

    /**
     * Creates a new cloud provider and overlay on every call; any exception, such as mMap still
     * being null, is printed and no layer is added.
     */
    private void addUpcloudMapLayer() {
        try {

            mTileCloudProvider = new TranslucentUrlTileProvider(AppConstants.CLOUD_SERVER_URL, AppConstants.CLOUD_SERVER_URL_FREE);
            mTileCloudOverlay = mMap.addTileOverlay(new TileOverlayOptions().tileProvider(mTileCloudProvider));
        } catch (Exception e) {
            System.out.println("Cloud exception :- " + e.getMessage());
        }
    }


    /**
     * Needs mTileCloudOverlay to be set; loadCloudMap only calls this while showClouds is true,
     * which it sets after an add.
     */
    private void deleteUpcloudMapLayer() {
        mTileCloudOverlay.clearTileCache();
        mTileCloudOverlay.remove();

    }

    /**
     * Creates the child map fragment once and, on every call, puts it into R.id.map. When its view
     * is created, getMapAsync delivers the GoogleMap and setUpMap runs, with initialCreate true
     * only if no map had been stored yet, so only the first map centres on the user.
     */
    private void setUpMapIfNeeded() {

        if (mMapFragment == null) {
            mMapFragment = new CustomSupportMapFragment();
            mMapFragment.setOnMapCreatedListener(new CustomSupportMapFragment.MapViewCreatedListener() {
                @Override
                public void onMapCreated() {
                    // Captured before getMapAsync assigns mMap, so it records whether this is the
                    // first map.
                    final boolean initialCreate = (mMap == null);
                    mMapFragment.getMapAsync(new OnMapReadyCallback() {
                        @Override
                        public void onMapReady(GoogleMap googleMap) {
                            mMap = googleMap;

                            if (mMap != null) {
                                setUpMap(initialCreate);
                            }
                        }
                    });
                }
            });
        }

        FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
        transaction.replace(R.id.map, mMapFragment);
        transaction.commit();
    }

    /**
     * Wires up each new map: enables the my-location layer or asks for permission, installs the
     * zoom clamp and this fragment's map listeners, sets the map type, then runs the mode's
     * loader. The permission answer arrives later in onRequestPermissionsResult.
     */
    private void setUpMap(boolean initMapLocation) {
        boolean permission = (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
        if (permission) {
            mMap.setMyLocationEnabled(true);
        } else {
            //Ask for runtime permission
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 200);
        }

        mMap.setOnCameraChangeListener(new GoogleMap.OnCameraChangeListener() {
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {
                // The clamp applies only in mode 1. Above AppConstants.MAX_ZOOM the camera is
                // moved back at once and then also animated to MAX_ZOOM; below 0 it is animated to
                // 0.
                if (LOAD_PARTICULAR_MAP == 1) {
                    if (cameraPosition.zoom > AppConstants.MAX_ZOOM) {
                        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(cameraPosition.target, AppConstants.MAX_ZOOM);
                        mMap.moveCamera(update);
                    }

                    if (cameraPosition.zoom > AppConstants.MAX_ZOOM) {
                        mMap.animateCamera(CameraUpdateFactory.zoomTo(AppConstants.MAX_ZOOM));
                    } else if (cameraPosition.zoom < 0.0f) {
                        mMap.animateCamera(CameraUpdateFactory.zoomTo(0.0f));
                    }
                }
            }
        });

            mMap.setOnMapLongClickListener(this);
            mMap.setOnMyLocationButtonClickListener(this);
            mMap.setOnMapClickListener(this);
            mMap.setOnMarkerDragListener(this);
            mMap.setOnMarkerClickListener(this);
            mMap.getUiSettings().setScrollGesturesEnabled(true);

        updateMapType(mSettings.getMapType(GoogleMap.MAP_TYPE_TERRAIN));

        // if it is the first time to load the map, we should go to user location
        if (initMapLocation && LOAD_PARTICULAR_MAP != 4) {
            gotoMyLocation();
        }

        // Modes outside 1 to 4 load no layer.
        switch (LOAD_PARTICULAR_MAP) {
            case 1:
                auroraOverMap();
                // onInfoUpdated later zooms to 2 once the heatmap is ready.
                mMap.animateCamera(CameraUpdateFactory.zoomTo(0.0f));
                break;
            case 2:
                lightPollutionMap();
                break;
            case 3:
                loadCloudMap();
                break;
            case 4:
                highestValueView();
                break;

        }


    }

    /**
     * Only the positive button opens the upgrade screen; Cancel just closes the dialog.
     */
    private void showAppPurchaseDialog() {
        DialogInterface.OnClickListener listener =
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            buyPro();
                        }
                    }
                };
        new AlertDialog.Builder(getActivity())
                .setMessage(R.string.update_message)
                .setPositiveButton("MORE INFO", listener)
                .setNegativeButton("Cancel", listener)
                .show();
    }

    private void buyPro() {
        // FLAG_ACTIVITY_NO_ANIMATION suppresses the transition animation.
        Intent upgradeActivity = new Intent(getActivity(), UpgradeNowActivity.class);
        upgradeActivity.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(upgradeActivity);
    }

    /**
     * Hands the marker position to the activity; does nothing without a marker or once onDetach
     * has nulled the listener.
     */
    private void openGoogleMap(Marker marker) {
        if (marker != null && mCommonListener != null) {
            mCommonListener.openGoogleMap(marker.getPosition());
        }
    }

    /**
     * Does nothing without location permission. Otherwise it installs a one-shot listener: the
     * first non-null location sets currentViewLocation, moves the camera there at DEFAULT_ZOOM and
     * unregisters, so later updates do not pull the camera back.
     */
    private void gotoMyLocation() {
        boolean permission = (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
        if (permission) {
            mMap.setMyLocationEnabled(true);
            try {
                Location myLocation = mMap.getMyLocation();
            } catch (Exception ex) {
            }

            //Update Location based on current location
            mMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
                @Override
                public void onMyLocationChange(Location location) {
                    if (location != null) {
                        LatLng myLoc = new LatLng(location.getLatitude(), location.getLongitude());
                        currentViewLocation = new LatLng(location.getLatitude(), location.getLongitude());
                        gotoLocation(myLoc);

                        mMap.setOnMyLocationChangeListener(null);
                    }
                }
            });
        }
    }


    /**
     * moveCamera jumps, without animation, to the point at AppConstants.DEFAULT_ZOOM.
     */
    private void gotoLocation(LatLng loc) {
        CameraUpdate update = CameraUpdateFactory.newLatLngZoom(loc, AppConstants.DEFAULT_ZOOM);
        mMap.moveCamera(update);
    }


    /**
     * @param view View used to determine position and size
     * @return the on-screen bounds of the view, or null if they cannot be determined
     */
    public static Rect locateView(View view) {
        int[] location = new int[2];
        if (view == null) {
            return null;
        } else {
            // location[0] = x, location[1] = y
            try {
                view.getLocationOnScreen(location);
            } catch (NullPointerException npe) {
                return null; // View NPE
            }
        }
        Rect rect = new Rect();
        rect.left = location[0];
        rect.top = location[1];
        // For a view at 100,200 that is 50 wide and 40 high, the result is left 100, top 200,
        // right 150, bottom 240.
        rect.right = rect.left + view.getWidth();
        rect.bottom = rect.top + view.getHeight();
        return rect;
    }

    /**
     * Ignored until the map exists; lightPollutionMap and setUpMap pass the saved type, defaulting
     * to terrain.
     */
    private void updateMapType(int mapType) {
        if (mMap == null) {
            return;
        }

        mMap.setMapType(mapType);

        switch (mapType) {
            case GoogleMap.MAP_TYPE_HYBRID:

                break;
            case GoogleMap.MAP_TYPE_NORMAL:
                break;
            case GoogleMap.MAP_TYPE_SATELLITE:
                break;
            case GoogleMap.MAP_TYPE_TERRAIN:
                break;


        }
    }


    /**
     * Created in onCreate; the load, save and delete dialogs all work on its item list by
     * position.
     */
    private SaveLocationHelper mSaveHelper;

    /**
     * With saved items, lists them in a dialog: a tap moves to that item and closes the dialog,
     * while a long press asks to delete it and keeps the dialog open. With none, shows
     * no_saved_item.
     */
    public void loadLocation() {
        if (mSaveHelper.getItems().size() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.load_location);

            final SavedItemsAdapter adapter = new SavedItemsAdapter(getActivity(), mSaveHelper);

            ListView list = new ListView(getActivity());
            list.setAdapter(adapter);
            builder.setView(list);

            builder.setNegativeButton(android.R.string.cancel, null);
            final AlertDialog dialog = builder.create();

            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view,
                                        int position, long id) {
                    loadSavedItem(position);
                    dialog.dismiss();
                }

            });

            list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view,
                                               int position, long id) {
                    askDeleteItem(adapter, position);
                    return true;
                }
            });

            dialog.show();
        } else {
            Toast.makeText(getActivity(), R.string.no_saved_item, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Captures the item object when the dialog opens and removes that object rather than the
     * position, then tells the adapter its data changed so the open list redraws.
     */
    @SuppressLint("StringFormatInvalid")
    private void askDeleteItem(final SavedItemsAdapter adapter, int position) {
        final SaveLocationHelper.SavedLocation loc = mSaveHelper.getItems().get(position);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Delete Saved Item?");
        builder.setMessage(getString(R.string.saved_item,
                loc.name != null ? loc.name : ""));
        builder.setNegativeButton(android.R.string.cancel, null);
        builder.setPositiveButton("Delete", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                mSaveHelper.remove(loc);
                adapter.notifyDataSetChanged();
            }
        });

        builder.show();
    }

    /**
     * Removes the current marker first so mMarker refers only to the new one, then marks and
     * centres on the saved point. Does nothing before the map is ready.
     */
    private void loadSavedItem(int position) {
        SaveLocationHelper.SavedLocation loc = mSaveHelper.getItems().get(position);
        if (mMap != null) {
            if (mMarker != null) {
                mMarker.remove();
                mMarker = null;
            }
            if (loc != null) {
                setMarker(loc);
                gotoLocation(loc.location);
            }
        }
    }

    /**
     * Returns the point due east of from at radiusMeters: arc length over Earth radius gives an
     * angle, divided by cos(latitude) because meridians converge. For 25,000 m the angle is 0.2248
     * degrees, and at latitude 60 (cosine 0.5) the longitude grows by 0.4497 degrees. At a pole
     * the cosine is 0 and the offset is infinite.
     */
    private static LatLng toRadiusLatLng(LatLng from, double radiusMeters) {
        double radiusAngle = Math.toDegrees(radiusMeters / RADIUS_OF_EARTH_METERS) /
                Math.cos(Math.toRadians(from.latitude));
        return new LatLng(from.latitude, from.longitude + radiusAngle);
    }

    /**
     * Location.distanceBetween writes the distance in metres between the two points into
     * result[0]; it is widened from float to double.
     */
    private static double toRadiusMeters(LatLng center, LatLng radius) {
        float[] result = new float[1];
        Location.distanceBetween(center.latitude, center.longitude,
                radius.latitude, radius.longitude, result);
        return result[0];
    }

    /**
     * Draws a 50 km (50 * 1000 m) circle with a green 6-pixel outline and fully transparent fill,
     * since the leading 0x00 is alpha, plus a fixed marker at the location; both replace the
     * references in mCircle and mMarker.
     */
    private void setCustomMarker(Location location) {
        BitmapDescriptorFactory.fromResource(R.drawable.marker);

        if (mMap != null && location != null) {
            CircleOptions cOptions = new CircleOptions()
                    .center(new LatLng(location.getLatitude(), location.getLongitude()))
                    .radius(50 * 1000)
                    .fillColor(0x00FFFFFF)
                    .strokeColor(Color.GREEN)
                    .strokeWidth(6);

            mCircle = mMap.addCircle(cOptions);

            MarkerOptions mOptions = new MarkerOptions()
                    .position(new LatLng(location.getLatitude(), location.getLongitude()));

            mMarker = mMap.addMarker(mOptions);


        }
    }


    /**
     * Same 50 km circle with a 12-pixel outline, and here the marker is draggable, so the drag
     * callbacks fire for it.
     */
    private void setCustomMarker(LatLng latLng) {

        BitmapDescriptorFactory.fromResource(R.drawable.marker);


        if (mMap != null && latLng != null) {

            MarkerOptions options = new MarkerOptions()
                    .position(latLng)
                    .draggable(true);
            mMarker = mMap.addMarker(options);

            CircleOptions cOptions = new CircleOptions()
                    .center(latLng)
                    .radius(50 * 1000)
                    .fillColor(0x00FFFFFF)
                    .strokeColor(Color.GREEN)
                    .strokeWidth(12);

            mCircle = mMap.addCircle(cOptions);
        }
    }

    /**
     * Removes whatever mCircle and mMarker refer to and nulls them, so setCenterMarker and
     * saveLocation then see no marker.
     */
    public void deleteCustomMarker() {
        if (mCircle != null) {
            mCircle.remove();
            mCircle = null;
        }
        if (mMarker != null) {
            mMarker.remove();
            mMarker = null;
        }
    }

    /**
     * Adds a default-icon marker titled with the saved name, or the saved_item string when the
     * name is null, and makes it mMarker; it does not remove the previous marker itself.
     */
    private void setMarker(SaveLocationHelper.SavedLocation location) {
        if (mMap != null && location != null) {
            MarkerOptions options = new MarkerOptions()
                    .position(location.location)
                    .title(location.name != null ? location.name : getString(R.string.saved_item))
                    .icon(BitmapDescriptorFactory.defaultMarker());
            mMarker = mMap.addMarker(options);
        }
    }

    /**
     * Picks the point to save: the current marker with its title, or else, with permission, the
     * map's my-location point named user_position. The dialog pre-fills that name and an empty
     * entry is saved as NAL_empty_title; after adding, the activity's mode is reset. With no point
     * available it only shows select_location_first.
     */
    public void saveLocation() {
        LatLng location = null;
        String name = null;
        if (mMarker != null) {
            location = mMarker.getPosition();
            name = mMarker.getTitle();
        } else if (mMarker == null && mMap != null) {
            boolean permission = (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED);
            if (permission) {
                Location myLocation = mMap.getMyLocation();
                if (myLocation != null) {
                    location = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
                    name = getString(R.string.user_position);
                }
            }
        }

        if (location != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.title_save_location);

            View view = LayoutInflater.from(getActivity()).inflate(R.layout.save_dlg, null, false);
            final EditText editLabel = view.findViewById(R.id.edit_name);
            if (name != null) {
                editLabel.setText(name);
            }

            builder.setView(view);

            builder.setNegativeButton(android.R.string.cancel, null);

            final LatLng finalLocation = location;

            builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {

                String loc_name = editLabel.getText().toString();
                if (loc_name.length() == 0) {
                    loc_name = getString(R.string.NAL_empty_title);
                }
                SaveLocationHelper.SavedLocation location1 = new SaveLocationHelper.SavedLocation(loc_name,
                        finalLocation);
                mSaveHelper.add(location1);

                MapsActivity currActivity = (MapsActivity) getActivity();

                if (currActivity != null) {
                    currActivity.resetMode();
                }
            });

            builder.show();
        } else {

            Toast.makeText(getActivity(), R.string.select_location_first, Toast.LENGTH_LONG).show();

        }
    }


    /**
     * Acts only while showMarker is true: removes every existing DraggableCircle, centres the
     * camera on the press and adds a new circle of DEFAULT_RADIUS with a draggable centre marker.
     */
    @Override
    public void onMapLongClick(LatLng latLng) {
        if (mMap != null && latLng != null) {
            SaveLocationHelper.SavedLocation location = new SaveLocationHelper.SavedLocation(null,
                    latLng);

            if (showMarker) {

                if (mMap != null && latLng != null) {

                    if (mCircles != null) {
                        for (int i = 0; i < mCircles.size(); i++) {
                            mCircles.get(i).deleteCircle();

                        }
                        mCircles.clear();
                    }

                    gotoLocation(latLng);
                    DraggableCircle circle = new DraggableCircle(latLng, DEFAULT_RADIUS);
                    mCircles.add(circle);

                }
            }

        }
    }

    /**
     * Moves the first circle whose centre marker is the dragged one and stops; a marker that
     * belongs to no circle changes nothing.
     */
    private void onMarkerMoved(Marker marker) {
        for (DraggableCircle draggableCircle : mCircles) {
            if (draggableCircle.onMarkerMoved(marker)) {
                break;
            }
        }
    }

    /**
     * Toggles showCurrentMarker. Turning it on replaces the marker with one at the current
     * location; turning it off removes the marker. Either way the camera jumps there and true
     * tells the map the click was handled; without a location, false lets the map's default
     * my-location behaviour run.
     */
    @Override
    public boolean onMyLocationButtonClick() {

        if (!showCurrentMarker) {
            showCurrentMarker = true;
            //Show Current Location marker
            if (mMap == null) return false;
            if (mMarker != null) {
                mMarker.remove();
            }
            Location myLocation = mMap.getMyLocation();
            if (myLocation != null) {
                LatLng location = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
                setMarker(new SaveLocationHelper.SavedLocation(null, location));
                gotoLocation(location);

                return true;
            }


        } else {
            showCurrentMarker = false;
            //Remove the current location marker
            if (mMap == null) return false;
            if (mMarker != null) {
                mMarker.remove();
            }
            Location myLocation = mMap.getMyLocation();
            if (myLocation != null) {
                LatLng location = new LatLng(myLocation.getLatitude(), myLocation.getLongitude());
                new SaveLocationHelper.SavedLocation(null, location);
                gotoLocation(location);
                return true;
            }

        }
        return false;
    }

    /**
     * Only in the activity's EditLocation mode does a tap replace the marker and circle with a
     * marker titled Place at the tapped point.
     */
    @Override
    public void onMapClick(LatLng latLng) {

        MapsActivity currActivity = (MapsActivity) getActivity();

        if (currActivity != null && currActivity.getAppMode() == AppMode.EditLocation) {
            deleteCustomMarker();
            setMarker(new SaveLocationHelper.SavedLocation("Place", latLng));
            Log.i(LOG_TAG, "added place mark on map tap");
        }
    }

    /**
     * Empty; the map arrives through the callback given to getMapAsync in setUpMapIfNeeded.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

    }

    /**
     * Returning false leaves the map's default marker-click behaviour in place.
     */
    @Override
    public boolean onMarkerClick(Marker marker) {

        return false;
    }

    /**
     * Adds a Place marker at the camera centre only when no marker exists yet.
     */
    public void setCenterMarker() {
        if (mMarker == null && mMap != null) {
            setMarker(new SaveLocationHelper.SavedLocation("Place", mMap.getCameraPosition().target));
            Log.i(LOG_TAG, "added place mark on map center");
        }
    }

    /**
     * All three drag callbacks keep any DraggableCircle centred on its marker while it is dragged.
     */
    @Override
    public void onMarkerDragStart(Marker marker) {
        onMarkerMoved(marker);
        Log.d("System out", "onMarkerDragStart..." + marker.getPosition().latitude + "..." + marker.getPosition().longitude);
    }

    @Override
    public void onMarkerDrag(Marker marker) {
        onMarkerMoved(marker);
        Log.d("System out", "onMarkerDragStart..." + marker.getPosition().latitude + "..." + marker.getPosition().longitude);
    }

    /**
     * At the end of a drag the camera also pans to the marker's final position.
     */
    @Override
    public void onMarkerDragEnd(Marker marker) {
        onMarkerMoved(marker);
        Log.d("System out", "onMarkerDragStart..." + marker.getPosition().latitude + "..." + marker.getPosition().longitude);
        mMap.animateCamera(CameraUpdateFactory.newLatLng(marker.getPosition()));
    }


    /*Circle Code*/
// Class representing a circle whose center follows its draggable marker.
private class DraggableCircle {
    /**
     * The constructors add the marker and circle to the map, so mMap must be ready; deleteCircle
     * removes both.
     */
    private final Marker centerMarker;
    private final Circle circle;
    private double radius;
    double radiusInMeters = DEFAULT_RADIUS;
    int strokeColor = Color.GREEN;
    int shadeColor = 0x00FFFFFF;
    int strokeWidth = 10;


    /**
     * zIndex 9999 draws this circle above shapes with a lower z.
     */
    public DraggableCircle(LatLng center, double radius) {
        this.radius = radius;
        centerMarker = mMap.addMarker(new MarkerOptions()
                .position(center)
                .draggable(true));
        circle = mMap.addCircle(new CircleOptions()
                .zIndex(9999)
                .center(center)
                .radius(radius)
                .strokeWidth(strokeWidth)
                .strokeColor(strokeColor)
                .fillColor(shadeColor));
    }

    /**
     * The radius is the distance from center to radiusLatLng, so the point toRadiusLatLng(center,
     * 25000) gives back about 25,000 m; this circle uses zIndex 0.
     */
    public DraggableCircle(LatLng center, LatLng radiusLatLng) {
        radius = toRadiusMeters(center, radiusLatLng);
        centerMarker = mMap.addMarker(new MarkerOptions()
                .position(center)
                .draggable(true));

        circle = mMap.addCircle(new CircleOptions()
                .zIndex(0)
                .center(center)
                .radius(radius)
                .strokeWidth(strokeWidth)
                .strokeColor(strokeColor)
                .fillColor(shadeColor));
    }

    /**
     * Returns true only for this circle's own centre marker, after moving the circle to it, which
     * ends the search in onMarkerMoved.
     */
    public boolean onMarkerMoved(Marker marker) {
        if (marker.equals(centerMarker)) {
            circle.setCenter(marker.getPosition());
            return true;
        }
        // Not one of our markers.
        return false;
    }
    public void deleteCircle() {
        circle.remove();
        centerMarker.remove();
    }
}

    /*Map Search*/

    private class SearchTask extends AsyncTask<Void, Void, Void> {
        /**
         * The query text and the geocoder's results; mAddresses stays null when the lookup throws
         * IOException.
         */
        private String mSearchStr = null;
        private List<Address> mAddresses = null;

        public SearchTask(String searchStr) {
            mSearchStr = searchStr;
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // The geocoder blocks, so it runs on the background thread, asking for at most 10
            // matches.
            Geocoder geocoder = new Geocoder(getActivity(), Locale.getDefault());
            try {
                mAddresses = geocoder.getFromLocationName(mSearchStr, 10);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // onPreExecute and onPostExecute run on the main thread, showing the progress
            // indicator around the lookup.
            mProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            mProgress.setVisibility(View.GONE);
            if (mAddresses != null) {
                showAddressSelection(mAddresses);
            } else {
                Toast.makeText(getActivity(), R.string.found_nothing, Toast.LENGTH_LONG).show();
            }
        }
    }


    /**
     * A single match is shown at once; several open a single-choice list with nothing preselected
     * (-1), and picking one shows it and closes the dialog.
     */
    private void showAddressSelection(final List<Address> addresses) {
        if (addresses.size() == 1) {
            showAddress(addresses.get(0));
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setTitle(R.string.select_address);
            builder.setSingleChoiceItems(new AddressesAdapter(getActivity(), addresses),
                    -1, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            showAddress(addresses.get(which));
                            dialog.dismiss();
                        }
                    });
            builder.setNegativeButton(android.R.string.cancel, null);
            builder.create().show();
        }
    }

    /**
     * Builds the marker title from the country code, or the country name when there is none, then
     * either the feature name or the locality, admin area and sub-admin area, joined with ", ".
     * Code NO with no feature name, locality Bergen and admin area Vestland gives "NO, Bergen,
     * Vestland". An address without coordinates shows found_nothing.
     */
    private void showAddress(Address address) {
        if (address.hasLatitude() && address.hasLongitude()) {
            LatLng loc = new LatLng(address.getLatitude(), address.getLongitude());

            String name = "";
            if (address.getCountryCode() != null) {
                name += address.getCountryCode();
            } else if (address.getCountryName() != null) {
                name += address.getCountryName();
            }

            if (address.getFeatureName() != null) {
                name += (name.length() > 0 ? ", " : "") + address.getFeatureName();
            } else {
                if (address.getLocality() != null) {
                    name += (name.length() > 0 ? ", " : "") + address.getLocality();
                }
                if (address.getAdminArea() != null) {
                    name += (name.length() > 0 ? ", " : "") + address.getAdminArea();
                }

                if (address.getSubAdminArea() != null) {
                    name += (name.length() > 0 ? ", " : "") + address.getSubAdminArea();
                }
            }


            String addressDetails = "";
            for (int i = 0; i < address.getMaxAddressLineIndex(); i++) {
                if (i > 0) {
                    addressDetails += ", ";
                }
                addressDetails += address.getAddressLine(i);
            }



            // The old marker is removed before setMarker replaces the reference.
            if (mMarker != null) {
                mMarker.remove();
            }
            setMarker(new SaveLocationHelper.SavedLocation(name, loc));
            gotoLocation(loc);

        } else {
            Toast.makeText(getActivity(), R.string.found_nothing, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Connecting here leads to onConnected, which subscribes to location updates; connect and
     * disconnect pair with the resumed state, and exceptions from either are only logged.
     */
    @Override
    public void onResume() {
        try {
            mGoogleApiClient.connect();
        } catch (Exception ex) {
            Log.i(LOG_TAG, ex.toString());
        }
        super.onResume();
    }

    @Override
    public void onPause() {
        try {
            mGoogleApiClient.disconnect();
        } catch (Exception ex) {
            Log.i(LOG_TAG, ex.toString());
        }
        super.onPause();
    }

    /**
     * Dismissing fires the popup's dismiss listener, which clears mIsSearchOpened.
     */
    private void closeSearch() {
        if (mSearchPopup != null) {
            mSearchPopup.dismiss();
        }
    }

    /**
     * Looks up the address at the given position, marks it on the map and returns it.
     */
    private String getCompleteAddressString(double latitude, double longitude) {
        String strAdd = "";
        Geocoder geocoder = new Geocoder(getContext(), Locale.getDefault());
        try {
            // Asks for one address; an empty list makes get(0) throw, and the catch leaves strAdd
            // empty.
            List<Address> addresses = geocoder.getFromLocation(latitude, longitude, 1);
            if (addresses != null) {
                Address returnedAddress = addresses.get(0);
                StringBuilder strReturnedAddress = new StringBuilder("");

                // The loop runs to getMaxAddressLineIndex inclusive, so every line is added, each
                // followed by a newline.
                for (int i = 0; i <= returnedAddress.getMaxAddressLineIndex(); i++) {
                    strReturnedAddress.append(returnedAddress.getAddressLine(i));
                    strReturnedAddress.append("\n");
                }
                strAdd = strReturnedAddress.toString();
                Log.w("My Current address", strReturnedAddress.toString());
            } else {
                Log.w("My Current address", "No Address returned!");
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.w("My Current address", "Canont get Address!");
        }

        // The marker and camera move happen on the main thread even when lookup failed, with an
        // empty title in that case.
        LatLng position = new LatLng(latitude, longitude);
        String title = strAdd;
        new Handler(Looper.getMainLooper()).post(() -> {
            mMap.addMarker(new MarkerOptions().position(position).title(String.valueOf(title)));
            mMap.moveCamera(CameraUpdateFactory.newLatLng(position));
        });
        return strAdd;
    }


    /**
     * The switch is on the constant 1, which matches no case, so the result is always 1.
     */
    private int getJobType() {
        int result = 1;
        switch (1) {
            case 2:
                result = 3;
                break;
            case 3:
                result = 2;
                break;
        }
        return result;
    }


    /**
     * The switch on 1 takes case 1, so the result is always 0.
     */
    private int getNetworkTypeForJob() {
        int result = 2;
        switch (1) {
            case 1:
                result = 0;
                break;
            case 2:
                result = 1;
                break;
        }
        return result;
    }

    private void openMapTypeSelector(View view) {
    }

    private void updateLegendButton() {
    }



    /*New Service*/
    ProgressDialog progress = null;
    //Asynchronous AuroraOverlay Generator
    HeatmapTileProvider mProvider = null;
    /**
     * mOverlay is the aurora heatmap overlay, null until the first onInfoUpdated with a provider;
     * progress is the dialog that auroraOverMap shows and onInfoUpdated dismisses.
     */
    TileOverlay mOverlay = null;

    /*Twilight Service*/

    private Runnable twlight_update_runnable = new Runnable() {
        // Updates the twilight text from the two stored times on each tick. With morning at 06:00
        // and evening at 18:00 of the same day: at 04:30 it counts to the morning, "01:30:00"
        // under twilight_begins; at 12:00 to the evening, "06:00:00" under twilight_ends; at 20:00
        // to the morning time plus one day, "10:00:00". Exceptions are logged, and the repost
        // still happens because it sits outside the try.
        @Override
        public void run() {

            try {

                // Skips the update when detached or before any twilight data has arrived; the
                // check passes with either time set, and both are then read.
                if (getActivity() != null && (mTwilightEnd != null || mTwilightBegin != null)) {
                    long diff = 0;
                    Date currentDate = new Date();
                    if (currentDate.getTime() <= mTwilightEnd.getTime()) {
                        diff = mTwilightEnd.getTime() - currentDate.getTime();
                        String timer_label = getString(R.string.twilight_begins);
                        mTwilightTextView.setText(String.format(context.getResources().getConfiguration().locale, "%s %s", timer_label, getDateString(diff)));
                    } else if (mTwilightBegin.getTime() > currentDate.getTime()) {
                        diff = mTwilightBegin.getTime() - currentDate.getTime();
                        String timer_label = getString(R.string.twilight_ends);
                        mTwilightTextView.setText(String.format(context.getResources().getConfiguration().locale, "%s %s", timer_label, getDateString(diff)));
                    } else {
                        // TimeUnit.DAYS.toMillis(1) is 86,400,000 ms, moving the stored morning
                        // time to the next day.
                        diff = (mTwilightEnd.getTime() + TimeUnit.DAYS.toMillis(1)) - currentDate.getTime();
                        String timer_label = getString(R.string.twilight_begins);
                        mTwilightTextView.setText(String.format(context.getResources().getConfiguration().locale, "%s %s", timer_label, getDateString(diff)));
                    }
                }

            } catch (Exception ex) {
                Log.i(LOG_TAG, ex.toString());
            }
            // Reposts itself every mTwilightInterval (1 second) on every run, until onDetach
            // removes it from twilight_update_handler.
            twilight_update_handler.postDelayed(this, mTwilightInterval);
        }
    };

}
