/*
 * The click handler for the force-sync preference: each click asks WidgetUpdateService.startSync
 * for a new fetch and returns true so the click counts as handled.
 */
package helper;

import app.theme.guitar.man.blacksilk.WeatherSettingsActivity;
import app.theme.guitar.man.blacksilk.WidgetUpdateService;

import android.preference.Preference;

public class SyncForceClickListener implements Preference.OnPreferenceClickListener {
    private final WeatherSettingsActivity activity;

    public SyncForceClickListener(WeatherSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        WidgetUpdateService.startSync(this.activity);
        return true;
    }
}
