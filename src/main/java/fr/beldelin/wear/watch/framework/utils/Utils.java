package fr.beldelin.wear.watch.framework.utils;

import android.graphics.Paint;

import java.util.Calendar;
import java.util.Locale;

/**
 * Text helpers of the painters.
 */
public final class Utils {
    private Utils() {
    }

    /** The width that the text takes when drawn with the paint. */
    public static float getWidthFromString(String text, Paint paint) {
        return paint.measureText(text);
    }

    private static String name(int field, boolean shortName, boolean forcedUsDate, boolean upperCase, String format) {
        // A new Calendar on each call, so the line shows the current day in the device's zone.
        Calendar today = Calendar.getInstance();
        Locale locale = forcedUsDate ? Locale.US : Locale.getDefault();
        String name = today.getDisplayName(field, shortName ? Calendar.SHORT : Calendar.LONG, locale);
        // %1$s is the name and %2$d the day of the month; the same locale formats the digits.
        String text = String.format(locale, format, name, today.get(Calendar.DAY_OF_MONTH));
        // Upper-cased with the naming locale, so the case rules match the language.
        return upperCase ? text.toUpperCase(locale) : text;
    }

    /** Today's day line: the day of the week, named in US English when forcedUsDate, else in the device's language. */
    public static String getWatchDate(boolean shortName, boolean forcedUsDate, boolean upperCase) {
        return name(Calendar.DAY_OF_WEEK, shortName, forcedUsDate, upperCase, "%1$s");
    }

    /**
     * Today's month line: the day of the month and the month, day first in European order, else
     * month first; forcedUsDate gives the US order and US English names whatever europeanDate says.
     */
    public static String getWatchMonth(boolean shortName, boolean europeanDate, boolean forcedUsDate, boolean upperCase) {
        return name(Calendar.MONTH, shortName, forcedUsDate, upperCase,
                europeanDate && !forcedUsDate ? "%2$d %1$s" : "%1$s %2$d");
    }
}
