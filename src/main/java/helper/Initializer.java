/*
 * Registers itself for the time-set and time-zone broadcasts and answers each one with a refresh
 * request to WidgetUpdateService.
 */
package helper;

import app.theme.guitar.man.blacksilk.WidgetUpdateService;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

// Redraws the clocks at once when the time or the zone is changed, not at the next alarm.
public class Initializer extends BroadcastReceiver {

    public void init(Context context) {
        IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_CHANGED);
        filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        // The application context keeps the receiver registered beyond the component that called
        // init.
        context.getApplicationContext().registerReceiver(this, filter);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        WidgetUpdateService.requestRefresh(context);
    }
}
