/*
 * Draws the clock widget. update formats one moment as the time and the long date in the device's
 * own formats. Where a clock app answers, a tap opens the alarm list. The views go to every clock
 * widget at once through the provider's ComponentName. The system's periodic onUpdate draws
 * nothing itself: it sends an explicit ACTION_UPDATE_CLOCK start to WidgetUpdateService.
 */
package app.theme.guitar.man.blacksilk;

import helper.ClockIntents;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import java.util.Date;

public class ClockWidgetProvider extends AppWidgetProvider {

    public static void update(Context context) {
        // One Date feeds both texts, so the time and the date come from the same instant even
        // across midnight.
        Date now = new Date(System.currentTimeMillis());
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_clock);
        views.setTextViewText(R.id.clock_time, DateFormat.getTimeFormat(context).format(now));
        views.setTextViewText(R.id.clock_date, DateFormat.getLongDateFormat(context).format(now));
        PendingIntent clickIntent = ClockIntents.getClockIntent(context);
        if (clickIntent != null) {
            views.setOnClickPendingIntent(R.id.widget_clock, clickIntent);
        }
        AppWidgetManager.getInstance(context).updateAppWidget(new ComponentName(context, ClockWidgetProvider.class), views);
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        Intent intent = new Intent(WidgetUpdateService.ACTION_UPDATE_CLOCK);
        intent.setComponent(new ComponentName(context, WidgetUpdateService.class));
        context.startService(intent);
    }
}
