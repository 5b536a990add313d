/*
 * Shows the aurora alert settings and writes them back to AppPrefs, and only upgraded users can
 * change them. onCreate creates AppPrefs, then setUI binds the views and fills them from the
 * stored values, then checkUpgrade enables or disables the inputs. setUI must run before
 * checkUpgrade, because checkUpgrade uses the view fields that setUI assigns. Whether the user has
 * upgraded comes from SplashScreenActivity.mPurchaseHelper: the user counts as upgraded if any one
 * of four upgrade features is purchased. On save, the values are stored, the Kp and SWPC alarms
 * are started or cancelled through AlarmHelper, and the screen closes.
 */
package com.pa.auroracast.ui;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.pa.auroracast.R;
import com.pa.auroracast.auroramodel.Features;
import com.pa.auroracast.baseclass.BaseActivity;
import com.pa.auroracast.helper.AlarmHelper;
import com.pa.auroracast.helper.PurchaseHelper;
import com.pa.auroracast.util.AppPrefs;

public class SettingsActivity extends BaseActivity {

    /**
     * Choices for the interval spinner; setUI selects the row whose value equals the stored
     * interval.
     */
    private static Integer[] timeIntervalMin = {1, 2, 3, 4};
    /**
     * Choices for the visibility chance spinner, matched against the stored chance in the same
     * way.
     */
    private static Integer[] visibilityChance = {25, 50, 75, 100};
    Button buttonSave;
    PurchaseHelper mPurchases1;
    AppPrefs appPrefs;
    CheckBox chkKpValue, chkKpVisibility, chkSWPCAlert;
    Spinner spinnerNotificationInterval, spinnerVisibilityChance;
    EditText editTextKpValue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_settings_t);
        mPurchases1 = PurchaseHelper.createInstance();
        // Must exist before setUI, which reads every stored setting from it.
        appPrefs = new AppPrefs(this);
        // Assigns the view fields that checkUpgrade then enables or disables, so this call has to
        // come first.
        setUI();
        checkUpgrade();
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_settings_t;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar up arrow acts like the back button; returning true for every item marks all
        // menu selections as handled here.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        }

        return true;
    }

    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Used to check upgrade status before further processing
     */
    private void checkUpgrade() {
        // Unpaid means none of the four features is purchased. The save button stays enabled so
        // that tapping it shows the upgrade dialog again through the save listener's own check.
        if (!SplashScreenActivity.mPurchaseHelper
            .isPurchased(Features.UpgradePro)
            && !SplashScreenActivity.mPurchaseHelper.isPurchased(
            Features.UpgradeProDiscounted)
            && !SplashScreenActivity.mPurchaseHelper.isPurchased(
            Features.UpgradeProDiscount)
            && !SplashScreenActivity.mPurchaseHelper.isPurchased(
            Features.UpgradeProSubscription)) {
            showAppPurchaseDialog();
            buttonSave.setEnabled(true);
            editTextKpValue.setEnabled(false);
            spinnerNotificationInterval.setEnabled(false);
            spinnerVisibilityChance.setEnabled(false);
            chkKpValue.setEnabled(false);
            chkKpVisibility.setEnabled(false);
            chkSWPCAlert.setEnabled(false);
        } else {
            buttonSave.setEnabled(true);
            editTextKpValue.setEnabled(true);
            spinnerNotificationInterval.setEnabled(true);
            spinnerVisibilityChance.setEnabled(true);
            chkKpVisibility.setEnabled(true);
            chkKpValue.setEnabled(true);
            chkSWPCAlert.setEnabled(true);
        }
    }

    @SuppressLint("SetTextI18n")
    private void setUI() {
        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(
            getResources().getString(R.string.action_settings));
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
        editTextKpValue = findViewById(R.id.edit_kp_value);
        buttonSave = findViewById(R.id.button_save);
        spinnerNotificationInterval = findViewById(
            R.id.spinner_interval);
        spinnerVisibilityChance = findViewById(
            R.id.spinner_visibility_chance);
        chkKpValue = findViewById(R.id.check_kp_value);
        chkKpVisibility = findViewById(R.id.check_kp_visibility);
        chkSWPCAlert = findViewById(R.id.check_SWPC_alert);

        // The three checkboxes mirror the three stored alert flags.
        if (appPrefs.isKpValueSelected()) {
            chkKpValue.setChecked(true);
        } else {
            chkKpValue.setChecked(false);
        }

        if (appPrefs.isKpVisibilitySelected()) {
            chkKpVisibility.setChecked(true);
        } else {
            chkKpVisibility.setChecked(false);
        }

        if (appPrefs.isSWPCSelected()) {
            chkSWPCAlert.setChecked(true);
        } else {
            chkSWPCAlert.setChecked(false);
        }

        ArrayAdapter<?> adapter1 = new ArrayAdapter<>(this,
            R.layout.spinner_item, timeIntervalMin);

        ArrayAdapter<?> adapter2 = new ArrayAdapter<>(this,
            R.layout.spinner_item, visibilityChance);
        spinnerNotificationInterval.setAdapter(adapter1);
        spinnerVisibilityChance.setAdapter(adapter2);

        // A stored interval of 3 selects index 2. If no entry matches, the spinner keeps its
        // default first row.
        for (int i = 0; i < timeIntervalMin.length; i++) {
            if (appPrefs.getNotificationInterval() == timeIntervalMin[i]) {
                spinnerNotificationInterval.setSelection(i);
            }
        }
        // A stored chance of 75 selects index 2; a value outside the list leaves the first row
        // selected.
        for (int j = 0; j < visibilityChance.length; j++) {
            if (appPrefs.getKpVisibilityChance() == visibilityChance[j]) {
                spinnerVisibilityChance.setSelection(j);
            }
        }

        // getKpValue returns a boxed value, so toString gives text such as "5.0". The cursor is
        // then moved to the end so typing appends to it.
        editTextKpValue.setText(appPrefs.getKpValue().toString());
        if (!editTextKpValue.getText().toString()
            .equalsIgnoreCase(""))

        {
            editTextKpValue.setSelection(
                editTextKpValue.getText().toString().length());
        }

        // The purchase state is checked again at click time, so a locked screen can never write
        // settings.
        buttonSave.setOnClickListener(view1 -> {
            //If not purchased, open upgrade dialog
            if (!SplashScreenActivity.mPurchaseHelper.isPurchased(
                Features.UpgradePro) && !SplashScreenActivity.mPurchaseHelper
                .isPurchased(
                    Features.UpgradeProDiscounted) && !SplashScreenActivity.mPurchaseHelper.isPurchased(
                Features.UpgradeProDiscount) && !SplashScreenActivity.mPurchaseHelper.isPurchased(
                Features.UpgradeProSubscription)) {
                showAppPurchaseDialog();
            } else {
                // The spinner items are Integers, so parsing their text gives back the chosen
                // number, for example "2" becomes 2.
                int interval = Integer.parseInt(
                    spinnerNotificationInterval.getSelectedItem().toString());
                appPrefs.setNotificationInterval(interval);

                // An empty or unfinished entry keeps the stored threshold.
                float kpValue = appPrefs.getKpValue();
                try {
                    // For example, "6.5" stores 6.5, while "" or "." throws and the value loaded
                    // just before is written back unchanged.
                    kpValue = Float.parseFloat(
                        editTextKpValue.getText().toString());
                } catch (NumberFormatException e) {
                }
                appPrefs.setKpValue(kpValue);

                int kpChance = Integer
                    .parseInt(spinnerVisibilityChance.getSelectedItem()
                        .toString());
                appPrefs.setKpVisibilityChance(kpChance);

                appPrefs.setKpVisibilitySelected(chkKpVisibility.isChecked());
                appPrefs.setKpValueSelected(chkKpValue.isChecked());
                appPrefs.setSWPCSelected(chkSWPCAlert.isChecked());

                Toast.makeText(this, "Setting saved successfully",
                    Toast.LENGTH_SHORT)
                    .show();

                // The Kp alarm runs if either Kp option is checked and is cancelled only when both
                // are off.
                if (!chkKpVisibility.isChecked() && !chkKpValue.isChecked()) {
                    AlarmHelper.cancelKpAlarm(this);
                } else {
                    AlarmHelper.startKpAlarm(this);
                }

                // The SWPC alarm follows its own checkbox, independent of the Kp options.
                if (chkSWPCAlert.isChecked()) {
                    AlarmHelper.startSwpcAlarm(this);
                } else {
                    AlarmHelper.cancelSwpcAlarm(this);
                }
                finish();
            }
        });

    }

    /**
     * Used to show upgrade dialog
     */
    private void showAppPurchaseDialog() {
        // A single listener serves both buttons; only the positive button opens the upgrade
        // screen, and Cancel just dismisses the dialog.
        final DialogInterface.OnClickListener listener = (dialog, which) -> {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                buyPro();
            }
        };
        new AlertDialog.Builder(this).setMessage(R.string.update_message)
            .setPositiveButton("Learn More", listener)
            .setNegativeButton("Cancel", listener)
            .show();
    }

    /**
     * Used to start upgrade activity
     */
    private void buyPro() {
        Intent intent = new Intent(this, UpgradeNowActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
    }

}
