/*
 * Writes a changed weather setting through to WeatherPrefs and updates its summary. It tells the
 * two kinds apart by preference class: a ListPreference is taken as the sync frequency and a
 * WeatherLocationPreference as the location. Returning true lets the preference keep the new value
 * as well.
 */
package helper;

import app.theme.guitar.man.blacksilk.WeatherSettingsActivity;
import app.theme.guitar.man.blacksilk.WidgetUpdateService;

import android.content.ContentResolver;
import android.preference.ListPreference;
import android.preference.Preference;

import app.theme.weather.pref.WeatherLocationPreference;

public class PrefChangeListener implements Preference.OnPreferenceChangeListener {
    private final WeatherSettingsActivity activity;

    public PrefChangeListener(WeatherSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        String value = String.valueOf(newValue);
        ContentResolver resolver = this.activity.getContentResolver();
        if (preference instanceof ListPreference) {
            ListPreference list = (ListPreference) preference;
            WeatherPrefs.setSyncFrequency(resolver, value);
            // Shows the entry label for the chosen value; for example, the value 180 shows "3
            // hours" in the test's list.
            list.setSummary(list.getEntries()[list.findIndexOfValue(value)]);
        } else if (preference instanceof WeatherLocationPreference) {
            WeatherPrefs.setLocation(resolver, value);
            preference.setSummary(WeatherLocationPreference.getLocationLabel(this.activity, value));
            // The weather widget shows the new place at once.
            WidgetUpdateService.startSync(this.activity);
        }
        return true;
    }
}
