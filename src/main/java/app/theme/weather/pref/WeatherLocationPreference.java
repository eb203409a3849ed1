/*
 * An EditTextPreference that holds a city name. getLocationLabel turns the stored value into the
 * summary text: an empty or null value reads as the current-location string, and any other value
 * shows itself.
 */
package app.theme.weather.pref;

import android.content.Context;
import android.preference.EditTextPreference;
import android.text.TextUtils;
import android.util.AttributeSet;

import app.theme.weather.R;

// The city that the weather is fetched for; left empty, the device's own location.
public class WeatherLocationPreference extends EditTextPreference {

    public WeatherLocationPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public static String getLocationLabel(Context context, String location) {
        return TextUtils.isEmpty(location) ? context.getString(R.string.current_location) : location;
    }
}
