/*
 * Handles the done button when the weather widget is configured. It returns RESULT_OK with the
 * widget id, which the home screen expects from a configure activity, then starts a weather sync
 * and closes the screen.
 */
package helper;

import app.theme.guitar.man.blacksilk.WeatherSettingsActivity;
import app.theme.guitar.man.blacksilk.WidgetUpdateService;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;

public class DoneClickListener implements View.OnClickListener {
    private final WeatherSettingsActivity activity;

    public DoneClickListener(WeatherSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent result = new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, WeatherSettingsActivity.getWidgetId(this.activity));
        this.activity.setResult(Activity.RESULT_OK, result);
        // A weather widget that was just placed gets its weather.
        WidgetUpdateService.startSync(this.activity);
        // finish comes after setResult so that the result goes back with the closing screen.
        this.activity.finish();
    }
}
