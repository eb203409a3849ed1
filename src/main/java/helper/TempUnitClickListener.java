/*
 * Flips the temperature unit between C and F on each click, stores it, swaps the preference icon
 * and asks for a sync.
 */
package helper;

import app.theme.guitar.man.blacksilk.WeatherSettingsActivity;
import app.theme.guitar.man.blacksilk.WidgetUpdateService;

import android.preference.Preference;

import app.theme.weather.R;

public class TempUnitClickListener implements Preference.OnPreferenceClickListener {
    private final WeatherSettingsActivity activity;

    public TempUnitClickListener(WeatherSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Only a stored C turns into F; an F or any other value turns into C.
        boolean celsius = !"C".equals(WeatherSettingsActivity.getTempUnit(this.activity));
        String unit = WeatherSettingsActivity.setTempUnit(this.activity, celsius ? "C" : "F");
        // The unit written here is the value that setTempUnit on the activity returns, not the
        // literal chosen above.
        WeatherPrefs.setTempUnit(this.activity.getContentResolver(), unit);
        preference.setIcon(celsius ? R.drawable.temp_unit_c : R.drawable.temp_unit_f);
        // The stored temperature is in the old unit until a sync fetches it anew.
        WidgetUpdateService.startSync(this.activity);
        return true;
    }
}
