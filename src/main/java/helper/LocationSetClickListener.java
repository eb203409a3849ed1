/*
 * The click handler for the location-settings preference. It hands off to
 * WeatherSettingsActivity.openLocationSettings and returns true to mark the click as handled; the
 * test sees the system's location source settings start.
 */
package helper;

import app.theme.guitar.man.blacksilk.WeatherSettingsActivity;

import android.preference.Preference;

public class LocationSetClickListener implements Preference.OnPreferenceClickListener {
    private final WeatherSettingsActivity activity;

    public LocationSetClickListener(WeatherSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        WeatherSettingsActivity.openLocationSettings(this.activity);
        return true;
    }
}
