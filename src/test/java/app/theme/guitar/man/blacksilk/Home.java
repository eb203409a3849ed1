/*
 * Runs the app as on a device and saves pictures of its widgets. It sets the clock, a 75% battery
 * and a last GPS location, and places one battery-clock, one clock and one weather widget. It
 * drives the service through its starts and the first minute alarm, then waits for the weather
 * reply. Last, it draws each widget at 320x160 into target/home as a PNG and prints its texts; the
 * lat and lon system properties move the location.
 */
package app.theme.guitar.man.blacksilk;

import static org.robolectric.Shadows.shadowOf;

import helper.WeatherPrefs;

import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

/**
 * The start (README): Robolectric hosts the app; this does the home screen's and the system's part.
 */
@RunWith(RobolectricTestRunner.class)
public class Home {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The device: its clock, its battery and its last known location.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        // The broadcast is sticky, so BatteryMonitor.start reads this level as soon as it
        // registers.
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 75).putExtra(BatteryManager.EXTRA_SCALE, 100));
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(Double.parseDouble(System.getProperty("lat", "51.5")));
        location.setLongitude(Double.parseDouble(System.getProperty("lon", "-0.1")));
        shadowOf(app.getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);

        ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(app));
        int[] widgets = {host.createWidget(BatteryClockWidgetProvider.class, R.layout.widget_main_3),
                host.createWidget(ClockWidgetProvider.class, R.layout.widget_clock),
                host.createWidget(WeatherWidgetProvider.class, R.layout.widget_weather)};
        // The service is created but never started by the system; deliver feeds it every start
        // that the app queued.
        WidgetUpdateService service = Robolectric.buildService(WidgetUpdateService.class).create().get();
        deliver(app, service);
        // Fires the alarm that UpdateScheduler set, which queues the ACTION_REFRESH start that the
        // second deliver hands over.
        shadowOf(app.getSystemService(AlarmManager.class)).getNextScheduledAlarm().operation.send();
        deliver(app, service);
        // Waits up to 100 × 100 ms = 10 s for the fetch to store its time, idling the main looper
        // so that the reply posted from Volley's thread is handled.
        for (int i = 0; i < 100 && WeatherPrefs.getWeatherTime(app.getContentResolver()) == 0; i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }

        new File("target/home").mkdirs();
        for (int widget : widgets) {
            View view = host.getViewFor(widget);
            int exactly = View.MeasureSpec.EXACTLY;
            // The widgets have no real host on screen, so each one is measured and laid out to a
            // fixed 320 by 160 px before drawing.
            view.measure(View.MeasureSpec.makeMeasureSpec(320, exactly), View.MeasureSpec.makeMeasureSpec(160, exactly));
            view.layout(0, 0, 320, 160);
            Bitmap bitmap = Bitmap.createBitmap(320, 160, Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            // The file is named after the root view's id entry, so each widget layout's root must
            // carry an id.
            String name = "target/home/" + app.getResources().getResourceEntryName(view.getId()) + ".png";
            try (FileOutputStream out = new FileOutputStream(name)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println(name + texts(view));
        }
    }

    // The system's part in the app's startService calls: one service takes them in turn.
    static void deliver(Application app, WidgetUpdateService service) {
        // The queue is drained, so a start issued while one is handled is delivered in this same
        // loop.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            service.onStartCommand(intent, 0, 1);
        }
    }

    private static String texts(View view) {
        String text = view instanceof TextView ? " " + ((TextView) view).getText() : "";
        // Walks the views depth first: a view's own text comes first, then its children's, each
        // after a space.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text += texts(((ViewGroup) view).getChildAt(i));
        }
        return text;
    }
}
