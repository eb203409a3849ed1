/*
 * Switches the minute alarm: enable arms it through UpdateScheduler, and disable cancels it and
 * also calls WidgetUpdateService.stopSync.
 */
package helper;

import app.theme.guitar.man.blacksilk.WidgetUpdateService;

import android.content.Context;

public final class WidgetScheduler {

    public static void enable(Context context) {
        UpdateScheduler.getInstance(context).schedule();
    }

    public static void disable(Context context) {
        UpdateScheduler.getInstance(context).cancel();
        WidgetUpdateService.stopSync(context);
    }
}
