/*
 * Settings screen with a toolbar and up button, a temperature-unit choice stored as the boolean
 * "key_is_celsius_unit" in SPUtils, a cache clear, and rows that open the privacy policy, user
 * agreement and about pages. onCreate inflates the layout, sets up the toolbar, then wires each
 * row. The unit dialog edits selectedUnit as the user taps and writes it to storage only on OK.
 */
package com.app.wifi.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;

import com.app.wifi.R;
import com.app.wifi.base.BaseActivity;
import com.app.wifi.util.FileUtils;
import com.app.wifi.util.SPUtils;

public class SettingsActivity extends BaseActivity {
    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingsActivity.class));
    }

    private Toolbar toolbar;
    private TextView tempUnitText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_activity);
        toolbar = findViewById(R.id.toolbar);
        // toolbar must be assigned before initToolbar, which sets it as the support action
        // bar.
        initToolbar();
        initSettingItems();
    }

    private void initSettingItems() {
        // A missing key falls back to Celsius; true maps to index 0 and false to 1, the same order
        // as unitNames, so the dialog preselects the stored unit.
        boolean isCelsiusUnit = SPUtils.getInstance().getBoolean("key_is_celsius_unit", DEFAULT_IS_CELSIUS_UNIT);
        selectedUnit = isCelsiusUnit ? UNIT_CELSIUS : UNIT_FAHRENHEIT;
        unitNames[UNIT_CELSIUS] = getString(R.string.settings_temperature_unit_celsius);
        unitNames[UNIT_FAHRENHEIT] = getString(R.string.settings_temperature_unit_fahrenheit);

        // The single-choice listener writes selectedUnit at once and Cancel does not undo it, so
        // the selection is reloaded from storage before each showing.
        findViewById(R.id.ll_temp).setOnClickListener(v -> {
            loadUnitSelection();
            showUnitDialog();
        });
        tempUnitText = findViewById(R.id.tv_temp_unit);
        tempUnitText.setText(getString(isCelsiusUnit ? R.string.settings_temperature_unit_celsius : R.string.settings_temperature_unit_fahrenheit));

        findViewById(R.id.tv_clear).setOnClickListener(v -> {
            // Deletes the app's cache directory; the toast is shown as soon as deleteDir returns.
            FileUtils.deleteDir(getCacheDir());
            Toast.makeText(activity, R.string.settings_item_clear_cache_success, Toast.LENGTH_SHORT).show();
        });
        findViewById(R.id.tv_yinsi).setOnClickListener(v -> {
            WebViewActivity.launch(activity, getString(R.string.splash_desc_privacy_policy), getString(R.string.url_policy));
        });

        findViewById(R.id.tv_xieyi).setOnClickListener(v -> {
            WebViewActivity.launch(activity, getString(R.string.splash_desc_privacy_user), getString(R.string.user_policy));
        });

        findViewById(R.id.tv_about).setOnClickListener(v -> {
            AboutActivity.start(activity);
        });
    }

    private void initToolbar() {
        toolbar.setTitle(R.string.settings_title);
        // View elevation exists only from API 21 onward, hence the guard.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            toolbar.setElevation(0);
        }
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }
    }

    private void showUnitDialog() {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.settings_temperature_unit)
                .setSingleChoiceItems(unitNames, selectedUnit, (dialog, which) -> {
                    selectedUnit = which;
                })
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> dialog.dismiss())
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    // Stores true only for index 0, and shows the chosen name without reading
                    // storage again.
                    String selectedUnitName = unitNames[selectedUnit];
                    SPUtils.getInstance().put("key_is_celsius_unit", selectedUnit == UNIT_CELSIUS);
                    tempUnitText.setText(selectedUnitName);
                    dialog.dismiss();
                })
                .show();
    }

    /**
     * Indexes into unitNames and positions in the single-choice list; they must stay 0 and 1.
     */
    private static final int UNIT_CELSIUS = 0;
    private static final int UNIT_FAHRENHEIT = 1;
    private int selectedUnit;
    private String[] unitNames = new String[2];
    private static final boolean DEFAULT_IS_CELSIUS_UNIT = true;

    private void loadUnitSelection() {
        boolean isCelsiusUnit = SPUtils.getInstance().getBoolean("key_is_celsius_unit", DEFAULT_IS_CELSIUS_UNIT);
        selectedUnit = isCelsiusUnit ? UNIT_CELSIUS : UNIT_FAHRENHEIT;
    }

    /**
     * Same as start(Context), but adds the launch source as the "com.bat.clean.from" extra.
     */
    public static void start(Context context, String from) {
        Intent intent = new Intent(context, SettingsActivity.class);
        intent.putExtra("com.bat.clean.from", from);
        context.startActivity(intent);
    }

    @Override
    protected String getPageName() {
        return "SettingsPage";
    }

    @Override
    protected boolean isFullscreen() {
        return false;
    }
}
