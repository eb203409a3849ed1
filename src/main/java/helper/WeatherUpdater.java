/*
 * Times the weather fetches on the main looper. It posts itself to a main-thread Handler; each run
 * tells the WeatherListener a fetch is due and posts itself again one interval later. stop removes
 * the pending run, and start removes it first too, so repeated starts never pile up.
 */
package helper;

import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class WeatherUpdater implements Runnable {
    private final ContentResolver resolver;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private WeatherListener listener;

    private WeatherUpdater(Context context) {
        this.resolver = context.getContentResolver();
    }

    public static WeatherUpdater create(Context context) {
        return new WeatherUpdater(context);
    }

    public void setListener(WeatherListener listener) {
        this.listener = listener;
    }

    /**
     * Due at the last fetch plus the sync frequency, not a whole interval after each start: the
     * screen stops and starts the updater.
     */
    public void start() {
        this.handler.removeCallbacks(this);
        long due = WeatherPrefs.getWeatherTime(this.resolver) + getInterval();
        // For example, a last fetch 20 minutes ago with a 60-minute frequency gives a 40-minute
        // delay. A past due time, or time 0 before any fetch, becomes 0 and runs at once.
        this.handler.postDelayed(this, Math.max(0, due - System.currentTimeMillis()));
    }

    public void stop() {
        this.handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        this.listener.onWeatherDue();
        this.handler.postDelayed(this, getInterval());
    }

    private long getInterval() {
        // Minutes to milliseconds, e.g. 60 gives 3600000.
        return Long.parseLong(WeatherPrefs.getSyncFrequency(this.resolver)) * 60000L;
    }
}
