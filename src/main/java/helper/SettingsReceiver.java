/*
 * Bound to one settings activity, it updates the location summary there with the stored weather's
 * name after each fetch. The screen then shows the place the fetch found, such as "Paris, FR" for
 * a typed "Paris".
 */
package helper;

import app.theme.guitar.man.blacksilk.WeatherSettingsActivity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Hears WeatherFetcher.ACTION_WEATHER_UPDATED.
public class SettingsReceiver extends BroadcastReceiver {
    private final WeatherSettingsActivity activity;

    public SettingsReceiver(WeatherSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        WeatherSettingsActivity.applyLocationSummary(this.activity, WeatherPrefs.getWeather(context.getContentResolver(), "name"));
    }
}
