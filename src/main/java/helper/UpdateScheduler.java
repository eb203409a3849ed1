/*
 * Schedules the minute tick. One process-wide scheduler holds the AlarmManager and a single
 * PendingIntent that starts WidgetUpdateService with ACTION_REFRESH. schedule sets a one-shot
 * alarm for the next whole minute, and cancel drops it.
 */
package helper;

import app.theme.guitar.man.blacksilk.WidgetUpdateService;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

public class UpdateScheduler {
    private static UpdateScheduler instance;

    private final Context context;
    private final AlarmManager alarmManager;
    private final PendingIntent operation;

    private UpdateScheduler(Context context) {
        this.context = context;
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // One PendingIntent, so a new alarm replaces the earlier one.
        Intent intent = new Intent(WidgetUpdateService.ACTION_REFRESH);
        intent.setComponent(new ComponentName(context, WidgetUpdateService.class));
        this.operation = PendingIntent.getService(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    // A new application context (a new process under test) gets a new scheduler.
    public static synchronized UpdateScheduler getInstance(Context context) {
        Context application = context.getApplicationContext();
        if (instance == null || instance.context != application) {
            instance = new UpdateScheduler(application);
        }
        return instance;
    }

    public void schedule() {
        // Rounds down to the current minute and adds one. For example, 125300 ms gives (2 + 1) ×
        // 60000 = 180000; an exact 120000 also gives 180000, so the alarm always lies in the
        // future.
        long nextMinute = (System.currentTimeMillis() / 60000L + 1) * 60000L;
        // RTC counts wall-clock time without waking the device, and set fires once, so each
        // refresh has to set the next alarm.
        this.alarmManager.set(AlarmManager.RTC, nextMinute, this.operation);
    }

    public void cancel() {
        this.alarmManager.cancel(this.operation);
    }
}
