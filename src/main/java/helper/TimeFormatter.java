/*
 * One process-wide instance holds the clock's format patterns and a single captured moment. The
 * set methods store the patterns, refresh takes the current time, and each getter formats that
 * moment with its pattern. The order of calls is patterns first, then refresh, then the getters,
 * which read the fields as they are.
 */
package helper;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

// Every getter formats the moment that refresh took, so a drawn clock never straddles a minute.
public class TimeFormatter {
    private static final TimeFormatter instance = new TimeFormatter();

    private String hourPattern;
    private String minutePattern;
    private String monthPattern;
    private String dayPattern;
    private String yearPattern;
    private String weekdayPattern;
    private Locale weekdayLocale;
    private Date time;

    public static TimeFormatter getInstance() {
        return instance;
    }

    public void setTimePattern(String hour, String minute) {
        this.hourPattern = hour;
        this.minutePattern = minute;
    }

    public void setDatePattern(String month, String day, String year) {
        this.monthPattern = month;
        this.dayPattern = day;
        this.yearPattern = year;
    }

    public void setWeekdayPattern(String pattern, Locale locale) {
        this.weekdayPattern = pattern;
        this.weekdayLocale = locale;
    }

    public void refresh(Context context) {
        this.time = new Date(System.currentTimeMillis());
    }

    private String format(String pattern, Locale locale) {
        // A new SimpleDateFormat is built on each call. The clock test reads 15 from getHour under
        // the 24-hour setting, and 03 with PM under the 12-hour one, both at 15:04.
        return new SimpleDateFormat(pattern, locale).format(this.time);
    }

    public String getHour() {
        return format(this.hourPattern, Locale.getDefault());
    }

    public String getMinute() {
        return format(this.minutePattern, Locale.getDefault());
    }

    public String getAmPm() {
        // The AM/PM marker always comes in the default locale; only the weekday uses a locale of
        // its own.
        return format("a", Locale.getDefault());
    }

    public String getDay() {
        return format(this.dayPattern, Locale.getDefault());
    }

    public String getMonth() {
        return format(this.monthPattern, Locale.getDefault());
    }

    public String getYear() {
        return format(this.yearPattern, Locale.getDefault());
    }

    public String getWeekday() {
        return format(this.weekdayPattern, this.weekdayLocale);
    }
}
