/*
 * Shows the five most recent SWPC alerts in a pull-to-refresh list, and hides ads for users who
 * own a pro purchase. onCreate binds the views, sets up the list and calls callAPI. callAPI
 * fetches the alert JSON through an OkHttp client that has a disk cache and cache-rewriting
 * interceptors. Gson parses the reply into mProductList, and onItemsLoadComplete sorts it with
 * ToSort and copies the newest items into mRecentProductList. The adapter is built once around
 * that list, so each later refresh refills the same list and notifies the adapter.
 */
package com.pa.auroracast.swpcAlerts;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pa.auroracast.R;
import com.pa.auroracast.auroramodel.Features;
import com.pa.auroracast.baseclass.BaseActivity;
import com.pa.auroracast.helper.PurchaseHelper;
import com.pa.auroracast.iap.IabHelper;
import com.pa.auroracast.ui.SplashScreenActivity;
import com.pa.auroracast.ui.UpgradeNowActivity;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.CacheControl;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import timber.log.Timber;

public class SwpcAlertsActivity extends BaseActivity {

    /**
     * Replaced with a new parsed list on each successful response, on OkHttp's callback thread.
     */
    private List<ProductItem> mProductList;
    /**
     * The adapter holds this instance and it is never reassigned, so clearing and refilling it in
     * place is what updates the rows.
     */
    private List<ProductItem> mRecentProductList;

    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout mSwipeRefreshLayout;

    @BindView(R.id.itemsRecyclerView)
    RecyclerView mRecyclerView;

    private ProductAdapter mRecyclerAdapter;
    private IabHelper mHelper;

    private AdView mAdView;
    private LinearLayout mAdLayout;
    private TextView adText1, adText2;


    PurchaseHelper mPurchases;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_swpc);
        mRecentProductList = new ArrayList<>(5);
        mPurchases=PurchaseHelper.createInstance();
        mAdView = findViewById(R.id.adView);
        mAdLayout = findViewById(R.id.adLayout);

        AdRequest adRequest = new AdRequest.Builder()
                .build();

        mAdView.loadAd(adRequest);
        mAdView = findViewById(R.id.adView);
        mAdLayout = findViewById(R.id.adLayout);

        adText1 = findViewById(R.id.adText1);//upgrade now
        adText2 = findViewById(R.id.adText2);//upgrade now


        // Both ad labels open the same upgrade screen.
        adText1.setOnClickListener(view->{
            startActivity(new Intent(SwpcAlertsActivity.this, UpgradeNowActivity.class));
        });
        adText2.setOnClickListener(view->{
            startActivity(new Intent(SwpcAlertsActivity.this, UpgradeNowActivity.class));
        });

        // The binding must come before initUI and callAPI, since both use the bound refresh layout
        // and recycler view.
        ButterKnife.bind(this);
        initUI();
        callAPI();

        // Owning any one of the four pro features hides the ads. The check uses the purchase
        // helper held statically by SplashScreenActivity.
        if (SplashScreenActivity.mPurchaseHelper.isPurchased(Features.UpgradePro) ||SplashScreenActivity.mPurchaseHelper.isPurchased(Features.UpgradeProDiscounted)||SplashScreenActivity.mPurchaseHelper.isPurchased(Features.UpgradeProDiscount)||SplashScreenActivity.mPurchaseHelper.isPurchased(Features.UpgradeProSubscription)) {
            mAdView.setVisibility(View.GONE);
            mAdLayout.setVisibility(View.GONE);
        }
    }

    private void initUI() {
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);

        // A pull runs the same fetch again. The spinner is stopped either in onItemsLoadComplete
        // or in the failure callback.
        mSwipeRefreshLayout.setOnRefreshListener(this::refreshItems);
    }

    void refreshItems() {
        callAPI();
    }

    /**
     * Runs on OkHttp's callback thread, and the shown list, adapter and spinner work is posted to
     * the UI thread. The list is sorted newest first and the first min(5, size) items are kept, so
     * 12 alerts give 5 rows and 3 alerts give 3.
     */
    void onItemsLoadComplete() {
        // Update the adapter and notify data set changed
        Collections.sort(mProductList, new ToSort());

        runOnUiThread(() -> {
            mRecentProductList.clear();
            Iterator<ProductItem> mRecentIterator = mProductList.iterator();
            // The bound min(5, size) keeps next() from running past the end of a short list.
            for (int i = 0; i < Math.min(5, mProductList.size()); i++) {
                mRecentProductList.add(mRecentIterator.next());
            }

            // Only the first load creates the adapter; later loads just notify the existing one.
            if (mRecyclerAdapter == null) {
                mRecyclerAdapter = new ProductAdapter(mRecentProductList);
                mRecyclerView.setAdapter(mRecyclerAdapter);
            } else {
                mRecyclerAdapter.notifyDataSetChanged();
            }
            // Stop refresh animation
            mSwipeRefreshLayout.setRefreshing(false);
        });
    }

    private void callAPI() {
        // A new client is built for each fetch, but every client uses the same cache directory, so
        // cached responses outlive any single client.
        OkHttpClient client = provideOkHttpClient();

        Request request = new Request.Builder()
                .url("http://services.swpc.noaa.gov/products/alerts.json")
                .build();
        // enqueue runs the callbacks off the main thread, which is why each view update is posted
        // with runOnUiThread.
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
                runOnUiThread(() -> {
                    mSwipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(SwpcAlertsActivity.this, R.string.download_error, Toast.LENGTH_SHORT).show();
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A non-success status is handled as a failure and leaves the list as it was.
                if (!response.isSuccessful()) {
                    // The response is closed before the failure path runs, because its body is
                    // never read here.
                    response.close();
                    onFailure(call, new IOException("Unexpected code " + response));
                } else {
                    // string() reads the whole body and closes the response.
                    String responseText = response.body().string();
                    Gson gson = new Gson();
                    Type type = new TypeToken<List<ProductItem>>() {
                    }.getType();
                    // The TypeToken gives Gson the generic element type, so each JSON object
                    // becomes a ProductItem and not a map.
                    mProductList = gson.fromJson(responseText, type);
                    onItemsLoadComplete();
                }
            }
        });
    }

    private OkHttpClient provideOkHttpClient() {
        // Application interceptors run before the cache, so the offline rule can change what the
        // cache accepts. The network interceptor sees only real network replies and rewrites their
        // headers before the cache stores them.
        return new OkHttpClient.Builder()
                .addInterceptor(provideHttpLoggingInterceptor())
                .addInterceptor(provideOfflineCacheInterceptor())
                .addNetworkInterceptor(provideCacheInterceptor())
                .cache(provideCache())
                .build();
    }

    private Cache provideCache() {
        Cache cache = null;
        try {
            // 10 * 1024 * 1024 is 10485760 bytes. If creation fails, the method returns null and
            // the client is built with no cache.
            cache = new Cache(new File(getCacheDir(), "http-cache"), 10 * 1024 * 1024); // 10 MB
        } catch (Exception e) {
            Timber.e(e, "Could not create Cache!");
        }
        return cache;
    }

    private static HttpLoggingInterceptor provideHttpLoggingInterceptor() {
        HttpLoggingInterceptor httpLoggingInterceptor =
                new HttpLoggingInterceptor(message -> Timber.d(message));

        // Level NONE logs nothing, so this interceptor passes requests through unchanged.
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.NONE);
        return httpLoggingInterceptor;
    }

    public Interceptor provideCacheInterceptor() {
        return chain -> {
            Response response = chain.proceed(chain.request());

            CacheControl cacheControl = new CacheControl.Builder().maxAge(1, TimeUnit.SECONDS)
                    .build();

            // The server's caching header is replaced with max-age of one second. A stored copy is
            // therefore fresh for only a second while online, but the offline rule can still serve
            // it.
            return response.newBuilder().header("Cache-Control", cacheControl.toString()).build();
        };
    }

    public Interceptor provideOfflineCacheInterceptor() {
        return chain -> {
            Request request = chain.request();

            boolean isConnected = false;
            ConnectivityManager conMan =
                    (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = conMan.getActiveNetworkInfo();
            // Only the presence of an active network is tested; its connection state is not
            // checked.
            if (netInfo != null) {
                isConnected = true;
            }

            // Without a network, accept cached responses up to a year old
            if (!isConnected) {
                CacheControl cacheControl = new CacheControl.Builder()
                        .maxStale(365, TimeUnit.DAYS)
                        .build();

                request = request.newBuilder().cacheControl(cacheControl).build();
            }

            return chain.proceed(request);
        };
    }
    @Override
    protected void onResume() {
        super.onResume();

            // This runs on every resume, so a purchase made on another screen takes effect here.
            // Ads are paused and hidden for pro users, and shown and resumed for everyone else.
            if (SplashScreenActivity.mPurchaseHelper.isPurchased(Features.UpgradePro) ||SplashScreenActivity.mPurchaseHelper.isPurchased(Features.UpgradeProDiscounted)||SplashScreenActivity.mPurchaseHelper.isPurchased(Features.UpgradeProDiscount)||SplashScreenActivity.mPurchaseHelper.isPurchased(Features.UpgradeProSubscription)) {
                if (mAdView != null) {
                    mAdView.pause();
                    mAdView.setVisibility(View.GONE);
                    mAdLayout.setVisibility(View.GONE);
                }
            } else {
                mAdView.setVisibility(View.VISIBLE);
                mAdLayout.setVisibility(View.VISIBLE);
                if (mAdView != null) {
                    mAdView.resume();
                }
            }
        }


    @Override
    public int getLayoutResId() {
        return R.layout.activity_swpc;
    }

    /**
     * Orders alerts newest first: the other item's date is compared to this item's, so the item
     * issued later sorts ahead. A date that cannot be parsed makes the pair compare equal.
     */
    public class ToSort implements Comparator<ProductItem> {

        @Override
        public int compare(ProductItem item, ProductItem otherItem) {
            // The parser is built on each comparison and reads the issue time down to
            // milliseconds.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
            try {
                Date dateMatch = sdf.parse(item.issue_datetime);
                Date dateOther = sdf.parse(otherItem.issue_datetime);
                return dateOther.compareTo(dateMatch);
            } catch (ParseException e) {
                e.printStackTrace();
                return 0;
            }
        }
    }
}
