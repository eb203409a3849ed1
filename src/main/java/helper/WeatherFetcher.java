/*
 * Fetches the weather once and stores it. The query uses the saved city or, when none is saved,
 * the last GPS location or else the last network location. The reply goes into WeatherPrefs, the
 * weather widget is redrawn, and ACTION_WEATHER_UPDATED is sent within the app's own package. A
 * failed request only redraws, which leaves the stored weather on show.
 */
package helper;

import app.theme.guitar.man.blacksilk.R;
import app.theme.guitar.man.blacksilk.ThemeApp;
import app.theme.guitar.man.blacksilk.WeatherWidgetProvider;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.text.TextUtils;

import com.android.volley.toolbox.JsonObjectRequest;

public final class WeatherFetcher {
    // Heard by the settings screen, which shows the fetched location's name.
    public static final String ACTION_WEATHER_UPDATED = "app.theme.guitar.man.blacksilk.WEATHER_UPDATED";

    public static void fetch(Context context) {
        // The reply may come after the service that asked has gone.
        final Context app = context.getApplicationContext();
        final ContentResolver resolver = app.getContentResolver();
        final String unit = WeatherPrefs.getTempUnit(resolver);
        String location = WeatherPrefs.getLocation(resolver);
        String query;
        if (!TextUtils.isEmpty(location)) {
            // The city is URL-encoded, e.g. New York becomes q=New%20York.
            query = "q=" + Uri.encode(location);
        } else {
            LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            Location last = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (last == null) {
                last = manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
            if (last == null) {
                // The last weather stays, and the widget stops refreshing.
                WeatherWidgetProvider.update(app);
                return;
            }
            // For example, lat=51.5&lon=-0.1 for the test device's default position.
            query = "lat=" + last.getLatitude() + "&lon=" + last.getLongitude();
        }
        // With city Oslo and unit C the query ends as q=Oslo&units=C, which is what the test
        // server sees.
        String url = app.getString(R.string.weather_url) + "?" + query + "&units=" + unit;
        ThemeApp.getRequestQueue().add(new JsonObjectRequest(url, null, reply -> {
            // A missing field becomes an empty string. The temperature gets the degree sign and
            // the unit, so a reply temp of -3 with unit C is stored as -3°C.
            WeatherPrefs.setWeather(resolver, reply.optString("name"), reply.optString("temp") + "°" + unit,
                    reply.optString("condition"), System.currentTimeMillis());
            WeatherWidgetProvider.update(app);
            app.sendBroadcast(new Intent(ACTION_WEATHER_UPDATED).setPackage(app.getPackageName()));
        }, error -> WeatherWidgetProvider.update(app)));
    }
}
