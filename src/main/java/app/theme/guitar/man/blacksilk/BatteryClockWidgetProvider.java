/*
 * Draws a clock-and-battery home-screen widget into one cached bitmap and pushes it to every
 * instance of this provider. The service calls updateBatteryLevel, which stores the level and then
 * builds the RemoteViews. That build sets 12- or 24-hour patterns on TimeFormatter and clears the
 * shared bitmap. It then draws the background, time, date and battery bar, attaches a click intent
 * that is looked up once, and sends the views to AppWidgetManager. onUpdate draws nothing itself;
 * it asks WidgetUpdateService for a refresh. The static bitmap, canvas, format flag, level and
 * intent are shared by all instances, and the bitmap and canvas are released when the last one is
 * removed.
 */
package app.theme.guitar.man.blacksilk;

import helper.ClockIntents;
import helper.FontCache;
import helper.ScreenUtils;
import helper.TimeFormatter;
import helper.WidgetScheduler;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.widget.RemoteViews;

import java.util.Locale;

public class BatteryClockWidgetProvider extends AppWidgetProvider {
    /**
     * Wide screens (over 1000 px) get a 1176×480 base and others get 980×400; both give the same
     * height/width ratio of about 0.408. These values are fixed when the class loads.
     */
    private static final float baseWidth = (ScreenUtils.getScreenWidth() > 1000) ? 1176.0f : 980.0f;
    private static final float baseHeight = (ScreenUtils.getScreenWidth() > 1000) ? 480.0f : 400.0f;
    private static final float aspectRatio = baseHeight / baseWidth;
    /**
     * Maps the 1080 px reference width onto the base: about 1.089 for 1176 and about 0.907 for
     * 980.
     */
    private static final float scale = baseWidth / 1080.0f;

    /**
     * Scales the screen width and caps it at the base width. A 720 px screen uses base 980: 720 ×
     * 980/1080 ≈ 653, so contentWidth is 653 and contentHeight is about 266. A 1080 px screen
     * gives exactly 1176 × 480.
     */
    private static final int contentWidth =
            Math.min((int) (ScreenUtils.getScreenWidth() * scale), (int) baseWidth);
    private static final int contentHeight = (int) (contentWidth * aspectRatio);
    /**
     * Transparent margin on every side; the bitmap is contentWidth + 2 × padding wide and
     * contentHeight + 2 × padding high.
     */
    private static final int padding = ScreenUtils.dpToPx(8.0f);

    /**
     * Created lazily in getWidgetBitmap, reused on every redraw, and cleared by recycleBitmaps.
     */
    private static Bitmap bitmap;
    /**
     * Set by configureDateFormats on each build; drawClockAndDate draws the AM/PM marker only
     * while it is true.
     */
    private static boolean is12Hour = false;
    private static String[] dayNames = new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    private static Canvas canvas;


    /**
     * Percent last passed to updateBatteryLevel; drawBatteryIcon reads it, and at 0 or below only
     * the empty battery image is drawn.
     */
    public static int batteryLevel = 0;


    /**
     * Once intentInitialized is true the lookup is not repeated, even if ClockIntents returned
     * null, so a null result leaves the widget without a click action.
     */
    private static PendingIntent clickIntent;
    private static boolean intentInitialized = false;

    /**
     * Stores the level before building, so the battery bar is drawn in the same pass as the time
     * and date.
     */
    public static void updateBatteryLevel(Context context, int level) {
        batteryLevel = level;

        RemoteViews remoteViews = buildRemoteViews(context);

        pushWidgetUpdate(context, remoteViews);
    }

    /**
     * No drawing happens here; the service's refresh reads the battery level and calls
     * updateBatteryLevel, which redraws every instance.
     */
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        WidgetUpdateService.requestRefresh(context);
    }

    /**
     * Size changes trigger no redraw; the bitmap keeps the size derived from the screen width.
     */
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {

    }


    @Override
    public void onEnabled(Context context) {
        WidgetScheduler.enable(context);
    }

    /**
     * Runs when the last instance is removed; freeing the bitmap here means the next build
     * allocates a new one.
     */
    @Override
    public void onDisabled(Context context) {
        recycleBitmaps();

        WidgetScheduler.disable(context);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
    }


    /**
     * The canvas is dropped together with the bitmap because it draws into that bitmap;
     * getWidgetBitmap recreates both when either is null.
     */
    private static void recycleBitmaps() {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
        if (canvas != null) {
            canvas = null;
        }
    }

    /**
     * Formats are configured before drawing so that the TimeFormatter getters and is12Hour reflect
     * the current system 12/24-hour setting.
     */
    private static RemoteViews buildRemoteViews(Context context) {
        RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.widget_main_3);

        configureDateFormats(context);

        Bitmap widgetBitmap = getWidgetBitmap(context);
        views.setImageViewBitmap(R.id.widget_3, widgetBitmap);


        if (!intentInitialized) {
            clickIntent = ClockIntents.getClockIntent(context);
            intentInitialized = true;
        }
        if (clickIntent != null) {
            views.setOnClickPendingIntent(R.id.widget_clock_3, clickIntent);
        }

        return views;
    }

    /**
     * "HH" gives 00–23 and "hh" gives 01–12. is12Hour mirrors the chosen branch.
     */
    private static void configureDateFormats(Context context) {
        if (DateFormat.is24HourFormat(context)) {
            TimeFormatter.getInstance().setTimePattern("HH", "mm");
            is12Hour = false;
        } else {
            TimeFormatter.getInstance().setTimePattern("hh", "mm");
            is12Hour = true;
        }

        TimeFormatter.getInstance().setDatePattern("MMM", "d", "yyyy");
        TimeFormatter.getInstance().refresh(context);
        TimeFormatter.getInstance().setWeekdayPattern("EEEE", Locale.getDefault());
    }


    /**
     * eraseColor is needed because every draw paints over the previous frame; without clearing,
     * old digits would remain in the transparent areas.
     */
    private static Bitmap getWidgetBitmap(Context context) {
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(contentWidth + padding * 2, contentHeight + padding * 2, Bitmap.Config.ARGB_8888);
        }
        if (canvas == null) {
            canvas = new Canvas(bitmap);
        }
        bitmap.eraseColor(Color.TRANSPARENT);
        drawClockAndDate(context);
        return bitmap;
    }

    /**
     * Every position is a percentage of the background image's size, offset so that the background
     * is centered in the content area. Each text baseline is a row mark plus the measured text
     * height, so the glyph tops sit near that mark. The paint is reused, so size, color and
     * typeface carry over between items unless they are reset.
     */
    private static void drawClockAndDate(Context context) {

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        Bitmap bgBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_bg_3);
        Bitmap fontBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget3_font);
        Matrix matrix = new Matrix();
        // An identity scale, so the copy made next has the same size as the decoded image.
        matrix.postScale(1f, 1f);

        bgBitmap = Bitmap.createBitmap(bgBitmap, 0, 0, bgBitmap.getWidth(), bgBitmap.getHeight(), matrix, true);
        int bgWidth = bgBitmap.getWidth();
        int bgHeight = bgBitmap.getHeight();
        // Centers the background. For example, a 1000 px-wide image in a 1176 px content area
        // gives padding + 88; an image wider than the content area gives a negative offset.
        int contentPadding = padding + (contentWidth - bgWidth) / 2;
        int topPadding = padding + (contentHeight - bgHeight) / 2;

        canvas.drawBitmap(bgBitmap, contentPadding, topPadding, paint);
        canvas.drawBitmap(fontBitmap, (contentPadding + (int) (bgWidth * 43 / 100f)), (topPadding + (int) (bgHeight * 5 / 100f)), paint);

        String ampm = TimeFormatter.getInstance().getAmPm();
        String hour = TimeFormatter.getInstance().getHour();
        String min = TimeFormatter.getInstance().getMinute();
        String day = TimeFormatter.getInstance().getDay();
        String mon = TimeFormatter.getInstance().getMonth();
        String year = TimeFormatter.getInstance().getYear();
        String week = TimeFormatter.getInstance().getWeekday();
        Rect bounds = new Rect();

        // The hour is right-aligned at 25% and the minute left-aligned at 26% of the background
        // width, so the two meet around a narrow gap; both rows start at 15% of its height.
        if (!TextUtils.isEmpty(hour) && !TextUtils.isEmpty(min)) {

            paint.setTextAlign(Paint.Align.RIGHT);
            paint.setTypeface(FontCache.getTypeface(context, context.getResources().getString(R.string.hour_font_type_3)));
            paint.setTextSize(context.getResources().getDimension(R.dimen.hour_font_size_3));
            paint.setColor(context.getResources().getColor(R.color.min_font_color));
            paint.getTextBounds(hour, 0, hour.length(), bounds);
            int hourY = (topPadding + (int) (bgHeight * 15 / 100f) + bounds.height());
            canvas.drawText(hour, (contentPadding + (int) (bgWidth * 25 / 100f)), hourY, paint);


            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTypeface(FontCache.getTypeface(context, context.getResources().getString(R.string.min_font_type_3)));
            paint.setTextSize(context.getResources().getDimension(R.dimen.min_font_size_3));
            paint.getTextBounds(min, 0, min.length(), bounds);
            int minY = (topPadding + (int) (bgHeight * 15 / 100f) + bounds.height());
            canvas.drawText(min, (contentPadding + (int) (bgWidth * 26 / 100f)), minY, paint);

        }


        // Drawn only in 12-hour mode and only when the formatter returns a non-empty marker; it is
        // upper-cased and placed on the 35% row.
        if (is12Hour && !TextUtils.isEmpty(ampm)) {
            ampm = ampm.toUpperCase();
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTypeface(FontCache.getTypeface(context, context.getResources().getString(R.string.ampm_font_type_3)));
            paint.setTextSize(context.getResources().getDimension(R.dimen.ampm_font_size_3));
            paint.setColor(context.getResources().getColor(R.color.min_font_color));
            paint.getTextBounds(ampm, 0, ampm.length(), bounds);
            int ampmY = (topPadding + (int) (bgHeight * 35 / 100f) + bounds.height());
            canvas.drawText(ampm, (contentPadding + (int) (bgWidth * 28 / 100f)), ampmY, paint);
        }

        // The whole date block is skipped unless all four fields are present. The year and day are
        // centered on the 53% column, on the 15% and 35% rows; the month and weekday are
        // left-aligned at 63%.
        if (!TextUtils.isEmpty(day) && !TextUtils.isEmpty(mon) && !TextUtils.isEmpty(week) && !TextUtils.isEmpty(year)) {
            paint.setTextAlign(Paint.Align.CENTER);
            paint.setTypeface(FontCache.getTypeface(context, context.getResources().getString(R.string.min_font_type_3)));
            paint.setTextSize(context.getResources().getDimension(R.dimen.date_font_size_3));
            paint.setColor(context.getResources().getColor(R.color.min_font_color));
            paint.getTextBounds(year, 0, year.length(), bounds);
            int yearY = (topPadding + (int) (bgHeight * 15 / 100f) + bounds.height());
            canvas.drawText(year, (contentPadding + (int) (bgWidth * 53 / 100f)), yearY, paint);

            paint.setTypeface(FontCache.getTypeface(context, context.getResources().getString(R.string.hour_font_type_3)));
            paint.getTextBounds(day, 0, day.length(), bounds);
            int dayY = (topPadding + (int) (bgHeight * 35 / 100f) + bounds.height());
            canvas.drawText(day, (contentPadding + (int) (bgWidth * 53 / 100f)), dayY, paint);

            mon = mon.toUpperCase();
            paint.setTextAlign(Paint.Align.LEFT);
            paint.setTypeface(FontCache.getTypeface(context, context.getResources().getString(R.string.mon_font_type_3)));
            paint.getTextBounds(mon, 0, mon.length(), bounds);
            int monY = (topPadding + (int) (bgHeight * 15 / 100f) + bounds.height());
            canvas.drawText(mon, (contentPadding + (int) (bgWidth * 63 / 100f)), monY, paint);

            // Only the weekday uses this size; it is set after the month has been drawn at the
            // date size.
            paint.setTextSize(context.getResources().getDimension(R.dimen.week_font_size_3));
            week = week.toUpperCase();
            paint.setTypeface(FontCache.getTypeface(context, context.getResources().getString(R.string.min_font_type_3)));
            paint.getTextBounds(week, 0, week.length(), bounds);
            int weekY = (topPadding + (int) (bgHeight * 35 / 100f) + bounds.height());
            canvas.drawText(week, (contentPadding + (int) (bgWidth * 63 / 100f)), weekY, paint);

        }

        // Drawn last, so the battery bar sits on top of the background.
        drawBatteryIcon(context);
    }


    /**
     * Decodes the background again only to get its size, so it can compute the same offsets as
     * drawClockAndDate. The empty image is drawn first, and the full image is overlaid from the
     * same left edge, scaled horizontally by the level. At 40% a 200 px-wide full image becomes
     * about 80 px.
     */
    public static void drawBatteryIcon(Context context) {
        Bitmap bgBitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.widget_bg_3);

        Matrix matrix = new Matrix();
        matrix.postScale(1f, 1f);

        bgBitmap = Bitmap.createBitmap(bgBitmap, 0, 0, bgBitmap.getWidth(), bgBitmap.getHeight(), matrix, true);

        Bitmap empty = BitmapFactory.decodeResource(context.getResources(), R.drawable.baterry_0);
        Bitmap full = BitmapFactory.decodeResource(context.getResources(), R.drawable.baterry_100);

        empty = Bitmap.createBitmap(empty, 0, 0, empty.getWidth(), empty.getHeight(), matrix, true);
        full = Bitmap.createBitmap(full, 0, 0, full.getWidth(), full.getHeight(), matrix, true);

        int bgWidth = bgBitmap.getWidth();
        int bgHeight = bgBitmap.getHeight();
        int contentPadding = padding + (contentWidth - bgWidth) / 2;
        int topPadding = padding + (contentHeight - bgHeight) / 2;

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawBitmap(empty, contentPadding + (bgWidth * 3 / 100f), topPadding + (int) (bgHeight * 75 / 100f), paint);
        if (batteryLevel > 0) {
            // Stretch the full-battery image horizontally to the current level in percent
            Matrix levelMatrix = new Matrix();
            levelMatrix.postScale(batteryLevel / 100f, 1f);
            full = Bitmap.createBitmap(full, 0, 0, full.getWidth(), full.getHeight(), levelMatrix, true);

            canvas.drawBitmap(full, contentPadding + (bgWidth * 3 / 100f), topPadding + (int) (bgHeight * 75 / 100f), paint);
        }
    }


    /**
     * Targets the provider's component rather than single ids, so every placed instance receives
     * the same views.
     */
    private static void pushWidgetUpdate(Context context, RemoteViews views) {
        ComponentName myWidget = new ComponentName(context, BatteryClockWidgetProvider.class);
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        manager.updateAppWidget(myWidget, views);
    }

}
