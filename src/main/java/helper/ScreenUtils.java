/*
 * Pixel helpers that read the system resources: the screen width, and dp converted by density with
 * rounding, e.g. 5 dp at density 1.5 gives round(7.5) = 8.
 */
package helper;

import android.content.res.Resources;

public final class ScreenUtils {

    // The system's metrics need no context, so the widget can fix its sizes at class load.
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
