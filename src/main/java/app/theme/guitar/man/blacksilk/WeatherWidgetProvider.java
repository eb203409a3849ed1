/*
 * Draws the weather widget from the last stored weather. refresh reads the place, temperature and
 * condition from WeatherPrefs, makes a tap open WeatherSettingsActivity, and sends the views to
 * every weather widget at once. The system's onUpdate draws nothing; it only asks
 * WidgetUpdateService.startSync for a new fetch.
 */
package app.theme.guitar.man.blacksilk;

import helper.WeatherPrefs;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

public class WeatherWidgetProvider extends AppWidgetProvider {

    public static void update(Context context) {
        // This is the plain redraw that WeatherFetcher calls after a reply or an error; passing
        // false also takes the refreshing word away again.
        refresh(context, false);
    }

    // While a fetch runs, a refreshing word stands in place of the condition.
    public static void refresh(Context context, boolean refreshing) {
        ContentResolver resolver = context.getContentResolver();
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_weather);
        // Before the first fetch the stored parts are empty strings, so the widget shows blanks
        // there.
        views.setTextViewText(R.id.weather_location, WeatherPrefs.getWeather(resolver, "name"));
        views.setTextViewText(R.id.weather_temp, WeatherPrefs.getWeather(resolver, "temp"));
        views.setTextViewText(R.id.weather_condition,
                refreshing ? context.getString(R.string.weather_refreshing) : WeatherPrefs.getWeather(resolver, "condition"));
        Intent settings = new Intent(context, WeatherSettingsActivity.class);
        views.setOnClickPendingIntent(R.id.widget_weather, PendingIntent.getActivity(context, 0, settings, PendingIntent.FLAG_UPDATE_CURRENT));
        AppWidgetManager.getInstance(context).updateAppWidget(new ComponentName(context, WeatherWidgetProvider.class), views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        WidgetUpdateService.startSync(context);
    }
}
