/*
 * Keeps the widgets current from a background service. onCreate starts a weather updater and a
 * battery monitor and then a sync controller; each reports to a listener built with this service.
 * Each start command dispatches on its action. A sync refreshes the weather widget and fetches
 * weather, and a clock update redraws the clock widget. A refresh reads the battery level and
 * redraws the clock, weather and battery-clock widgets. After any command, including an unknown
 * action or a null intent, the next update is scheduled. onDestroy stops the tasks and the sync
 * controller.
 */
package app.theme.guitar.man.blacksilk;

import helper.BatteryListener;
import helper.BatteryMonitor;
import helper.Bootstrap;
import helper.ServiceBinder;
import helper.SyncController;
import helper.SyncListener;
import helper.UpdateScheduler;
import helper.WeatherFetcher;
import helper.WeatherListener;
import helper.WeatherUpdater;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class WidgetUpdateService extends Service {
    public static final String ACTION_SYNC = "app.theme.guitar.man.blacksilk.ACTION_SYNC";
    public static final String ACTION_REFRESH = "app.theme.guitar.man.blacksilk.ACTION_REFRESH";
    public static final String ACTION_UPDATE_CLOCK = "app.theme.guitar.man.blacksilk.ACTION_UPDATE_CLOCK";
    private BatteryMonitor batteryMonitor;
    private WeatherUpdater weatherUpdater;
    private SyncController syncController;
    /**
     * Keeps its previous value, initially 0, when no battery monitor exists at refresh time.
     */
    private int batteryLevel = 0;
    private ServiceBinder binder = new ServiceBinder();

    /**
     * The explicit component makes sure the action reaches only this service; a null context is
     * ignored.
     */
    public static void startSync(Context context) {
        if (context != null) {
            Intent intent = new Intent(ACTION_SYNC);
            intent.setComponent(new ComponentName(context, WidgetUpdateService.class));
            context.startService(intent);
        }
    }

    public static void requestRefresh(Context context) {
        if (context != null) {
            Intent intent = new Intent(ACTION_REFRESH);
            intent.setComponent(new ComponentName(context, WidgetUpdateService.class));
            context.startService(intent);
        }
    }

    public static void stopSync(Context context) {
        if (context != null) {
            context.stopService(new Intent(context, WidgetUpdateService.class));
        }
    }

    /**
     * The static wrappers let helper classes stop or restart the updater and monitor through a
     * service reference.
     */
    public static void stopServiceTasks(WidgetUpdateService service) {
        service.stopTasks();
    }

    public static void startServiceTasks(WidgetUpdateService service) {
        service.startTasks();
    }


    @Override
    public void onCreate() {
        super.onCreate();
        startTasks();
        this.syncController = SyncController.create(this);
        this.syncController.setListener(new SyncListener(this));
        this.syncController.start();
        Bootstrap.init(this);
    }

    /**
     * Helpers are created only when null, so repeated calls reuse them, but start is called every
     * time.
     */
    private void startTasks() {
        if (this.weatherUpdater == null) {
            this.weatherUpdater = WeatherUpdater.create(this);
            this.weatherUpdater.setListener(new WeatherListener(this));
        }
        this.weatherUpdater.start();
        if (this.batteryMonitor == null) {
            this.batteryMonitor = BatteryMonitor.create(getApplication());
            this.batteryMonitor.setListener(new BatteryListener(this));
        }
        this.batteryMonitor.start();
    }

    /**
     * References are nulled after stop, so the next startTasks creates fresh instances.
     */
    private void stopTasks() {
        if (this.weatherUpdater != null) {
            this.weatherUpdater.stop();
            this.weatherUpdater = null;
        }
        if (this.batteryMonitor != null) {
            this.batteryMonitor.stop();
            this.batteryMonitor = null;
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A restart after the process is killed can deliver a null intent; the action then stays
        // null, no branch runs, and only scheduling happens.
        String action = null;
        if (intent != null)
            action = intent.getAction();
        if (ACTION_SYNC.equals(action)) {
            WeatherWidgetProvider.refresh(this, true);
            WeatherFetcher.fetch(this);
        } else if (ACTION_UPDATE_CLOCK.equals(action)) {
            ClockWidgetProvider.update(this);
        } else if (ACTION_REFRESH.equals(action)) {
            if (this.batteryMonitor != null) {
                this.batteryLevel = this.batteryMonitor.getLevel();
            }
            ClockWidgetProvider.update(this);
            WeatherWidgetProvider.update(this);
            BatteryClockWidgetProvider.updateBatteryLevel(this, batteryLevel);
        }
        UpdateScheduler.getInstance(getApplicationContext()).schedule();
        // START_STICKY asks the system to recreate the service after it is killed, which can
        // produce the null-intent case above.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopTasks();
        if (this.syncController != null) {
            this.syncController.stop();
            this.syncController = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

}
