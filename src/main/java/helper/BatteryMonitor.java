/*
 * Follows the battery level in percent. start registers for the sticky battery broadcast and takes
 * the level from it, onReceive passes on only real changes, and stop unregisters. setListener
 * comes before start, because every change goes straight to the listener.
 */
package helper;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class BatteryMonitor extends BroadcastReceiver {
    private final Application application;
    private BatteryListener listener;
    /**
     * Starts at 0, so getLevel reports 0 until start has read the broadcast.
     */
    private int level = 0;

    private BatteryMonitor(Application application) {
        this.application = application;
    }

    public static BatteryMonitor create(Application application) {
        return new BatteryMonitor(application);
    }

    public void setListener(BatteryListener listener) {
        this.listener = listener;
    }

    public void start() {
        // The battery broadcast is sticky: registering hands back the current state at once.
        Intent current = this.application.registerReceiver(this, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (current != null) {
            this.level = readLevel(current);
        }
    }

    public void stop() {
        this.application.unregisterReceiver(this);
    }

    public int getLevel() {
        return this.level;
    }

    // The broadcast also comes for temperature or voltage; only a new level is passed on.
    @Override
    public void onReceive(Context context, Intent intent) {
        int newLevel = readLevel(intent);
        if (newLevel != this.level) {
            this.level = newLevel;
            this.listener.onLevelChanged(newLevel);
        }
    }

    private static int readLevel(Intent intent) {
        // Scales the raw level to percent with integer division. For example, level 150 of scale
        // 200 gives 150*100/200 = 75, and level 1 of scale 3 gives 33. A missing extra counts as
        // level 0 or scale 100.
        return intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100 / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
    }
}
