/*
 * Builds the clock widget's tap action: an intent to show the alarms, wrapped as an activity
 * PendingIntent only once the package manager finds an activity that resolves it.
 */
package helper;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.provider.AlarmClock;

public final class ClockIntents {

    // Null where no clock app answers, so the widget takes no tap that would fail.
    public static PendingIntent getClockIntent(Context context) {
        Intent intent = new Intent(AlarmClock.ACTION_SHOW_ALARMS);
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            return null;
        }
        return PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
