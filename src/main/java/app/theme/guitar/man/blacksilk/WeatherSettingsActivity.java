/*
 * Builds a weather preference screen that can also act as a widget configuration activity.
 * onCreate records the widget id from a configure intent and sets a canceled result by default. It
 * then puts a Done button in the action bar, builds the preferences from XML filled with the
 * stored values, and registers for weather-updated broadcasts. The helper listener and receiver
 * classes are constructed with this activity and reach its private state through the static
 * accessors, which read and set the temperature unit, read the widget id, set the location summary
 * and open location settings. The receiver is unregistered in onDestroy.
 */
package app.theme.guitar.man.blacksilk;

import helper.DoneClickListener;
import helper.LocationSetClickListener;
import helper.PrefChangeListener;
import helper.SettingsReceiver;
import helper.SyncForceClickListener;
import helper.TempUnitClickListener;
import helper.WeatherFetcher;
import helper.WeatherPrefs;

import android.app.ActionBar;
import android.appwidget.AppWidgetManager;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceCategory;
import android.preference.PreferenceScreen;
import android.provider.Settings;
import android.widget.Button;

import app.theme.weather.R;
import app.theme.weather.pref.WeatherLocationPreference;

public class WeatherSettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Stays INVALID_APPWIDGET_ID unless the activity was opened with the configure action.
     */
    private int widgetId = AppWidgetManager.INVALID_APPWIDGET_ID;
    private Preference.OnPreferenceChangeListener changeListener = null;

    /**
     * Starts as "F" and is replaced by the stored unit in initPreferences.
     */
    private String tempUnit = "F";

    private BroadcastReceiver broadcastReceiver = new SettingsReceiver(this);

    /**
     * The static accessors let helper classes read and change private members through an activity
     * reference.
     */
    public static String getTempUnit(WeatherSettingsActivity activity) {
        return activity.tempUnit;
    }

    /**
     * Returns the unit it stored so callers can use the new value directly.
     */
    public static String setTempUnit(WeatherSettingsActivity activity, String unit) {
        activity.tempUnit = unit;
        return unit;
    }

    public static int getWidgetId(WeatherSettingsActivity activity) {
        return activity.widgetId;
    }

    public static void applyLocationSummary(WeatherSettingsActivity activity, String summary) {
        activity.setLocationSummary(summary);
    }

    public static void openLocationSettings(WeatherSettingsActivity activity) {
        activity.launchLocationSettings();
    }

    private void setLocationSummary(String summary) {
        findPreference(getString(R.string.pref_key_weather_location)).setSummary(summary);
    }

    private void launchLocationSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        Intent intent = getIntent();
        if (intent != null && AppWidgetManager.ACTION_APPWIDGET_CONFIGURE.equals(intent.getAction())) {
            // Falls back to 0 when the intent carries no widget id.
            this.widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0);
            // A canceled result is set up front, so leaving without confirming tells the host not
            // to add the widget; the result must be replaced with RESULT_OK for the widget to be
            // kept.
            setResult(RESULT_CANCELED, (new Intent()).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, this.widgetId));
        }
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            setupActionBar(actionBar);
        }
        initPreferences();
        // After each fetch the location summary shows the fetched place's name.
        registerReceiver(broadcastReceiver, new IntentFilter(WeatherFetcher.ACTION_WEATHER_UPDATED));
    }

    /**
     * The inflated Done button replaces both the title and the home icon as the action bar's only
     * content.
     */
    private void setupActionBar(ActionBar actionBar) {
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        Button doneButton = (Button) getLayoutInflater().inflate(R.layout.include_ab_done, null);
        doneButton.setOnClickListener(new DoneClickListener(this));
        actionBar.setCustomView(doneButton);
    }

    private void initPreferences() {
        // The empty screen is set first because addPreferencesFromResource adds its items into the
        // current screen.
        PreferenceScreen preferenceScreen = getPreferenceManager().createPreferenceScreen(this);
        setPreferenceScreen(preferenceScreen);

        PreferenceCategory preferenceCategory = new PreferenceCategory(this);
        preferenceCategory.setTitle(R.string.pref_header_data_sync);
        addPreferencesFromResource(R.xml.pref_data_sync);

        // Removed at once but still referenced, so it can be added back below when location is
        // off.
        Preference locationSetPreference = findPreference(getString(R.string.pref_key_location_set));
        preferenceScreen.removePreference(locationSetPreference);
        ListPreference listPreference = (ListPreference) findPreference(getString(R.string.pref_key_sync_frequency));

        Preference locationPreference = findPreference(getString(R.string.pref_key_weather_location));
        Preference tempUnitPreference = findPreference(getString(R.string.pref_key_temp_unit));
        Preference syncForcePreference = findPreference(getString(R.string.pref_key_sync_force));
        bindSyncForceClick(syncForcePreference);
        bindChangeListener(listPreference);
        bindChangeListener(locationPreference);

        String tempUnit = WeatherPrefs.getTempUnit(getContentResolver());
        this.tempUnit = tempUnit;

        // Selects the entry whose value matches the stored sync frequency and shows its label as
        // the summary.
        int i = listPreference.findIndexOfValue(WeatherPrefs.getSyncFrequency(getContentResolver()));
        listPreference.setSummary(listPreference.getEntries()[i]);
        listPreference.setValueIndex(i);
        // Shows the label of the stored location rather than its raw value.
        locationPreference.setSummary(WeatherLocationPreference.getLocationLabel(getApplicationContext(), WeatherPrefs.getLocation(getContentResolver())).toString());
        bindTempUnitClick(tempUnitPreference);
        // Offer a shortcut to the location settings while location is off
        if (!WeatherPrefs.isLocationEnabled(this)) {
            preferenceScreen.addPreference(locationSetPreference);
            bindLocationSetClick(locationSetPreference);
            bindChangeListener(locationSetPreference);
        }

        // Any value other than "C", including null, shows the Fahrenheit icon.
        if (tempUnit != null && "C".equals(tempUnit)) {
            tempUnitPreference.setIcon(R.drawable.temp_unit_c);
        } else {
            tempUnitPreference.setIcon(R.drawable.temp_unit_f);
        }
    }

    private void bindTempUnitClick(Preference preference) {
        preference.setOnPreferenceClickListener(new TempUnitClickListener(this));
    }

    private void bindLocationSetClick(Preference preference) {
        preference.setOnPreferenceClickListener(new LocationSetClickListener(this));
    }

    private void bindSyncForceClick(Preference preference) {
        preference.setOnPreferenceClickListener(new SyncForceClickListener(this));
    }

    /**
     * Does nothing; preference changes go through the shared per-preference change listener
     * instead.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
    }

    /**
     * Every bound preference shares one PrefChangeListener, created on the first bind.
     */
    public void bindChangeListener(Preference preference) {
        if (this.changeListener == null)
            ensureChangeListener();
        preference.setOnPreferenceChangeListener(this.changeListener);
    }

    /**
     * Safe to call repeatedly; a listener is created only while none exists.
     */
    private void ensureChangeListener() {
        if (this.changeListener == null) {
            this.changeListener = new PrefChangeListener(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Any exception from unregisterReceiver, for example when the receiver is not registered, is
     * ignored so that teardown still completes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
        }
    }
}
