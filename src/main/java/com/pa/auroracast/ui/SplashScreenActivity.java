/*
 * Draws the logo from path data, resets the refresh flags for a fresh start, and reads the billing
 * inventory before it chooses the next screen. refreshPurchases is also called by the purchase
 * screen, and both write into the one static mPurchaseHelper. The next screen opens only after
 * that read ends or fails. openNextScreen then routes on the stored consent flag and closes the
 * splash.
 */
package com.pa.auroracast.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.PathShape;
import android.os.Bundle;
import android.support.v4.graphics.PathParser;
import android.widget.ImageView;

import com.pa.auroracast.BuildConfig;
import com.pa.auroracast.GDPRActivity;
import com.pa.auroracast.R;
import com.pa.auroracast.SplashPath;
import com.pa.auroracast.auroramodel.PurchaseItem;
import com.pa.auroracast.helper.PurchaseHelper;
import com.pa.auroracast.iap.IabHelper;
import com.pa.auroracast.util.AppPrefs;

/**
 * The launcher. Shows the logo while it reads what the user owns into mPurchaseHelper, which the
 * other screens read, then opens the home screen once the user has accepted the privacy terms,
 * else the consent screen.
 */
public class SplashScreenActivity extends Activity {

    /**
     * Made once when the class loads and shared for the whole process; the purchase screen and the
     * tests read and change it directly, so its state outlives this activity.
     */
    public static PurchaseHelper mPurchaseHelper = PurchaseHelper.createInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        // The logo outline lies in a 512 by 512 box; its line breaks are folded to the single
        // spaces the support PathParser reads.
        ShapeDrawable logo = new ShapeDrawable(new PathShape(PathParser.createPathFromPathData(SplashPath.SPLASH_PATH.replaceAll("\\s+", " ").trim()), 512, 512));
        // Without an intrinsic size the drawable has no size of its own for the ImageView to
        // scale; 512 matches the PathShape's standard box, so the path is drawn one to one before
        // the view scales it.
        logo.setIntrinsicWidth(512);
        logo.setIntrinsicHeight(512);
        logo.getPaint().setColor(Color.rgb(124, 252, 154));
        ((ImageView) findViewById(R.id.splash_logo)).setImageDrawable(logo);

        // Every start of the app begins here: the charts and the live images are fetched anew, and
        // the home screen opens on tab one, where a pull is wanted.
        AppPrefs appPrefs = new AppPrefs(this);
        appPrefs.setImageTimeStamp();
        appPrefs.setLoadFromCacheTabTwo(false);
        appPrefs.setLoadFromCacheTabFour(false);
        appPrefs.setIsSwipeRefreshRequired(true);

        // Routing waits for the billing result, so the next screen already sees what is owned;
        // openNextScreen is reached only through onDone, so the splash stays up until billing
        // calls back.
        refreshPurchases(this, this::openNextScreen);
    }

    /**
     * Reads what the user owns from the billing service into mPurchaseHelper, then runs onDone on
     * the main thread; a failed setup or query leaves mPurchaseHelper as it was.
     */
    static void refreshPurchases(Context context, Runnable onDone) {
        IabHelper helper = new IabHelper(context, BuildConfig.BASE64_ENCODED_PUBLIC_KEY);
        helper.startSetup(result -> {
            // A failed setup skips the query and still calls onDone, so startup goes on when
            // billing is unavailable.
            if (!result.isSuccess()) {
                onDone.run();
                return;
            }
            helper.queryInventoryAsync((queryResult, inventory) -> {
                if (queryResult.isSuccess()) {
                    // Cleared only after a successful query, then rebuilt from scratch: an item no
                    // longer in the inventory loses its owned mark, while a failed query keeps the
                    // old marks.
                    mPurchaseHelper.resetPurchases();
                    // Only SKUs among the helper's own items are checked; any other purchase in
                    // the inventory is ignored.
                    for (PurchaseItem item : mPurchaseHelper.getItems()) {
                        if (inventory.getPurchase(item.SKU) != null) mPurchaseHelper.setPurchases(item.SKU);
                    }
                }
                onDone.run();
            });
        });
    }

    private void openNextScreen() {
        // The user may have left while billing ran; without this check a finishing splash would
        // still open the next screen.
        if (isFinishing()) return;
        // The consent screen is shown until this flag in this private preferences file reads true;
        // a missing file or key counts as not accepted.
        boolean accepted = getSharedPreferences("GDPRFileAuroraCast", MODE_PRIVATE)
                .getBoolean("hasAcceptedGDPRAuroraCast", false);
        startActivity(new Intent(this, accepted ? HomeActivity.class : GDPRActivity.class));
        // Finished so that Back from the next screen does not return to the splash.
        finish();
    }
}
