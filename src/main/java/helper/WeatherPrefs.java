/*
 * Stores each setting and weather part as a string in the system settings table, under the prefix
 * plus a name, e.g. the temperature under blacksilk_weather_temp. A key that was never set reads
 * back as its fallback: unit F, frequency 60, location empty, weather parts empty and time 0.
 */
package helper;

import android.content.ContentResolver;
import android.content.Context;
import android.location.LocationManager;
import android.provider.Settings;

/**
 * The weather settings and the last fetched weather, kept where the service, the widgets and the
 * settings screen all read them.
 */
public final class WeatherPrefs {
    private static final String PREFIX = "blacksilk_weather_";

    public static String getTempUnit(ContentResolver resolver) {
        return get(resolver, "temp_unit", "F");
    }

    public static void setTempUnit(ContentResolver resolver, String unit) {
        put(resolver, "temp_unit", unit);
    }

    // Minutes, a value of the settings screen's list.
    public static String getSyncFrequency(ContentResolver resolver) {
        // Stored as text; WeatherUpdater parses it as a whole number of minutes, so 180 means
        // three hours.
        return get(resolver, "sync_frequency", "60");
    }

    public static void setSyncFrequency(ContentResolver resolver, String minutes) {
        put(resolver, "sync_frequency", minutes);
    }

    // A city; empty means the device's own location.
    public static String getLocation(ContentResolver resolver) {
        return get(resolver, "location", "");
    }

    public static void setLocation(ContentResolver resolver, String location) {
        put(resolver, "location", location);
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // True if either provider is enabled; false only when both GPS and network are off.
        return manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    // The temperature with its unit, as shown.
    public static void setWeather(ContentResolver resolver, String name, String temp, String condition, long time) {
        put(resolver, "name", name);
        put(resolver, "temp", temp);
        put(resolver, "condition", condition);
        // The time is stored as text, and WeatherUpdater counts the next due fetch from it.
        put(resolver, "time", String.valueOf(time));
    }

    /**
     * A part of the last fetched weather: "name", "temp" or "condition".
     */
    public static String getWeather(ContentResolver resolver, String part) {
        return get(resolver, part, "");
    }

    // When the last fetch succeeded; 0 before the first.
    public static long getWeatherTime(ContentResolver resolver) {
        // Parsed back to milliseconds. The 0 fallback makes WeatherUpdater treat a store with no
        // fetch yet as overdue.
        return Long.parseLong(get(resolver, "time", "0"));
    }

    private static String get(ContentResolver resolver, String key, String fallback) {
        String value = Settings.System.getString(resolver, PREFIX + key);
        return value == null ? fallback : value;
    }

    private static void put(ContentResolver resolver, String key, String value) {
        Settings.System.putString(resolver, PREFIX + key, value);
    }
}
