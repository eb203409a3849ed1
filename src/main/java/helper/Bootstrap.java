/*
 * A startup hook: init queues a single refresh start for WidgetUpdateService from the given
 * context.
 */
package helper;

import app.theme.guitar.man.blacksilk.WidgetUpdateService;

import android.content.Context;

public final class Bootstrap {

    // The refresh's start command also re-arms the minute schedule.
    public static void init(Context context) {
        WidgetUpdateService.requestRefresh(context);
    }
}
