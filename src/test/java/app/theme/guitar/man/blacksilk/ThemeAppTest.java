/*
 * Robolectric tests of the whole app. The helpers feed the service its starts, move the main
 * looper's clock on to see which syncs are asked for, and read the weather widget's texts. Each
 * test checks one part: the battery bar, the clock format and alarm, the weather timing, fetching
 * through a local HTTP server, and the settings screen. The service and the settings activity are
 * built on first use within a test and then reused, so later steps see the earlier state.
 */
package app.theme.guitar.man.blacksilk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import helper.TimeFormatter;
import helper.WeatherFetcher;
import helper.WeatherPrefs;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.location.LocationManager;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.Preference;
import android.provider.Settings;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class ThemeAppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final ContentResolver resolver = this.app.getContentResolver();
    private final ShadowAppWidgetManager host = shadowOf(AppWidgetManager.getInstance(this.app));
    /**
     * Built by the first startService and then reused, so later starts reach the same service and
     * its registered receivers.
     */
    private WidgetUpdateService service;
    private WeatherSettingsActivity activity;

    // Sets the battery level, then hands the service what the app started meanwhile.
    private void startService(int batteryLevel) {
        // The broadcast is sticky, so a monitor reads it when it registers, and a monitor already
        // registered receives it as a change.
        this.app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, batteryLevel).putExtra(BatteryManager.EXTRA_SCALE, 100));
        if (this.service == null) {
            this.service = Robolectric.buildService(WidgetUpdateService.class).create().get();
        }
        // Idling runs the queued broadcast on the main looper before the starts are handed over.
        shadowOf(Looper.getMainLooper()).idle();
        Home.deliver(this.app, this.service);
    }

    private boolean syncAskedWithin(int minutes) {
        // Moves the main looper's clock forward so that WeatherUpdater's posted run fires if it is
        // due, then drains every queued start; a later call sees only the starts made since.
        shadowOf(Looper.getMainLooper()).idleFor(minutes, TimeUnit.MINUTES);
        boolean asked = false;
        for (Intent intent; (intent = shadowOf(this.app).getNextStartedService()) != null; ) {
            asked |= WidgetUpdateService.ACTION_SYNC.equals(intent.getAction());
        }
        return asked;
    }

    private String weatherShown(int widget) {
        String text = "";
        for (int view : new int[] {R.id.weather_location, R.id.weather_temp, R.id.weather_condition}) {
            // The parts are joined with spaces and trimmed, so empty parts vanish at the ends:
            // before any fetch it reads just "Refreshing…".
            text += " " + ((TextView) this.host.getViewFor(widget).findViewById(view)).getText();
        }
        return text.trim();
    }

    @Test
    public void appStartsWithQueueTimeReceiverAndRefresh() {
        assertNotNull(ThemeApp.getRequestQueue());
        this.app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
        // Idling delivers the time-zone broadcast to the receiver that the app registered at
        // start.
        shadowOf(Looper.getMainLooper()).idle();
        // One refresh at the start, one for the new time zone.
        for (int i = 0; i < 2; i++) {
            assertEquals(WidgetUpdateService.ACTION_REFRESH, shadowOf(this.app).getNextStartedService().getAction());
        }
    }

    @Test
    public void batteryClockDrawsABarAsLongAsTheLevel() {
        int widget = this.host.createWidget(BatteryClockWidgetProvider.class, R.layout.widget_main_3);
        startService(40);
        ImageView image = this.host.getViewFor(widget).findViewById(R.id.widget_3);
        Bitmap bitmap = ((BitmapDrawable) image.getDrawable()).getBitmap();
        // The whole bitmap is read into one array, and then the pixels of the bar's exact value
        // are counted: 24 columns × 14 rows = 336.
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        // 40 % of the 60x14 px full-battery image, give or take a blended edge column.
        assertEquals(24 * 14, Arrays.stream(pixels).filter(pixel -> pixel == 0xFF3CC850).count(), 14);
    }

    @Test
    public void clockRulesTwelveOrTwentyFourHoursAndTheNextMinute() {
        Calendar time = Calendar.getInstance();
        time.set(2026, Calendar.MARCH, 5, 15, 4, 59);
        time.set(Calendar.MILLISECOND, 0);
        // One second before the minute turns, so the next-minute alarm lies 1000 ms away.
        SystemClock.setCurrentTimeMillis(time.getTimeInMillis());
        // The system's 12/24-hour setting decides the hour format the service uses.
        Settings.System.putString(this.resolver, Settings.System.TIME_12_24, "24");
        startService(50);
        assertEquals("15", TimeFormatter.getInstance().getHour());
        Settings.System.putString(this.resolver, Settings.System.TIME_12_24, "12");
        startService(60);
        assertEquals("03 PM", TimeFormatter.getInstance().getHour() + " " + TimeFormatter.getInstance().getAmPm());

        ShadowAlarmManager alarms = shadowOf(this.app.getSystemService(AlarmManager.class));
        // Two refreshes leave one alarm, because both use the same PendingIntent.
        assertEquals(1, alarms.getScheduledAlarms().size());
        assertEquals(time.getTimeInMillis() + 1000, alarms.peekNextScheduledAlarm().triggerAtTime);
    }

    @Test
    public void serviceFollowsTheBatteryAndRestsWhileTheScreenIsOff() {
        startService(40);
        assertEquals(40, BatteryClockWidgetProvider.batteryLevel);
        startService(90);
        assertEquals(90, BatteryClockWidgetProvider.batteryLevel);

        // With the screen off, the weather timer stops and battery changes go unheard, so a whole
        // day asks for no sync and the level stays at 90.
        this.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertFalse(syncAskedWithin(24 * 60));
        startService(20);
        assertEquals(90, BatteryClockWidgetProvider.batteryLevel);
        this.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Turning the screen on restarts the timer, and with no fetch ever stored, the sync is due
        // at once.
        assertTrue(syncAskedWithin(0));
        startService(30);
        assertEquals(30, BatteryClockWidgetProvider.batteryLevel);
    }

    @Test
    public void weatherIsDueAtTheLastFetchPlusTheSyncFrequency() {
        long now = TimeUnit.DAYS.toMillis(1000);
        SystemClock.setCurrentTimeMillis(now);
        // The last fetch was 20 minutes ago at the default 60 minutes, so the next is due at 40
        // and then every 60: 39 no, 41 yes, 99 no, 101 yes.
        WeatherPrefs.setWeather(this.resolver, "Oslo", "5°C", "Snow", now - TimeUnit.MINUTES.toMillis(20));
        startService(50);
        assertFalse(syncAskedWithin(39));
        assertTrue(syncAskedWithin(2));
        assertFalse(syncAskedWithin(58));
        assertTrue(syncAskedWithin(2));
    }

    @Test
    public void weatherSyncStoresAndShowsTheReplyAndKeepsItOnError() throws Exception {
        // One-element arrays let the server's lambda read the status and pass back the query.
        int[] status = {200};
        String[] query = new String[1];
        // The port of the weather_url setting.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
        server.createContext("/weather", exchange -> {
            query[0] = exchange.getRequestURI().getQuery();
            // temp is a JSON number here; optString turns it into -3, which is stored as -3°C.
            byte[] body = "{\"name\":\"Oslo\",\"temp\":-3,\"condition\":\"Snow\"}".getBytes();
            exchange.sendResponseHeaders(status[0], body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        WeatherPrefs.setLocation(this.resolver, "Oslo");
        WeatherPrefs.setTempUnit(this.resolver, "C");
        int widget = this.host.createWidget(WeatherWidgetProvider.class, R.layout.widget_weather);
        startService(50);
        try {
            // Round one fetches into empty storage; round two gets status 500, so the widget keeps
            // the weather from round one.
            for (int answer : new int[] {200, 500}) {
                status[0] = answer;
                WidgetUpdateService.startSync(this.app);
                Home.deliver(this.app, this.service);
                // Right after the sync start, the condition shows the refreshing word behind any
                // stored place and temperature.
                assertEquals((answer == 200 ? "" : "Oslo -3°C ") + "Refreshing…", weatherShown(widget));
                // The reply comes on Volley's thread and is handed on by the main looper.
                for (int i = 0; i < 200 && weatherShown(widget).endsWith("…"); i++) {
                    // Up to 200 waits of 50 ms, 10 s in all.
                    Thread.sleep(50);
                    shadowOf(Looper.getMainLooper()).idle();
                }
                assertEquals("q=Oslo&units=C", query[0]);
                assertEquals("Oslo -3°C Snow", weatherShown(widget));
                // Replies still on their way belong to this round.
                ThemeApp.getRequestQueue().cancelAll(request -> true);
            }
        } finally {
            server.stop(0);
        }
    }

    private Preference open(int key) {
        if (this.activity == null) {
            // A configure intent with widget id 7, which the done button has to return.
            Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 7);
            this.activity = Robolectric.buildActivity(WeatherSettingsActivity.class, configure).setup().get();
        }
        return this.activity.findPreference(this.activity.getString(key));
    }

    @Test
    public void showsStoredSettingsSwitchesTheUnitAndConfiguresTheWidget() {
        WeatherPrefs.setSyncFrequency(this.resolver, "180");
        WeatherPrefs.setLocation(this.resolver, "Paris");
        WeatherPrefs.setTempUnit(this.resolver, "C");
        assertEquals("3 hours", open(R.string.pref_key_sync_frequency).getSummary());
        assertEquals("Paris", open(R.string.pref_key_weather_location).getSummary());
        // After a fetch, the fetched place's name.
        WeatherPrefs.setWeather(this.resolver, "Paris, FR", "12°C", "Rain", 1);
        // Sent to the app's own package, as WeatherFetcher sends it, so the open activity's
        // SettingsReceiver hears it.
        this.app.sendBroadcast(new Intent(WeatherFetcher.ACTION_WEATHER_UPDATED).setPackage(this.app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Paris, FR", open(R.string.pref_key_weather_location).getSummary());

        Preference unit = open(R.string.pref_key_temp_unit);
        // Calling the listener directly, as a tap would, switches the stored C to F.
        unit.getOnPreferenceClickListener().onPreferenceClick(unit);
        assertEquals("F", WeatherPrefs.getTempUnit(this.resolver));
        assertEquals(R.drawable.temp_unit_f, shadowOf(unit.getIcon()).getCreatedFromResId());

        // The done button sits in the action bar's custom view.
        this.activity.getActionBar().getCustomView().performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(this.activity).getResultCode());
        assertEquals(7, shadowOf(this.activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(this.activity.isFinishing());
    }

    @Test
    public void offersTheLocationSettingsOnlyWhileLocationIsOff() {
        // While the location providers are on, the shortcut preference is absent.
        assertNull(open(R.string.pref_key_location_set));

        // Cleared so that open builds a new activity, which sees both providers off.
        this.activity = null;
        LocationManager manager = this.app.getSystemService(LocationManager.class);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Preference shortcut = open(R.string.pref_key_location_set);
        shortcut.getOnPreferenceClickListener().onPreferenceClick(shortcut);
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(this.app).getNextStartedActivity().getAction());
    }
}
