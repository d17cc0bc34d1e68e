package fr.beldelin.wear.watch.framework;

import android.util.SparseArray;

/**
 * The String.format pattern of each widget type; a type with none shows its values as they are.
 */
public class WidgetFormatter {
    private final SparseArray<String> mFormats = new SparseArray<>();

    public void addFormatter(int type, String format) {
        mFormats.put(type, format);
    }

    public String format(int type, String... values) {
        String format = mFormats.get(type);
        // With "%s°%s", the values 21 and C give "21°C"; with no pattern they give "21 C". Extra
        // values are ignored.
        return format == null ? String.join(" ", values) : String.format(format, (Object[]) values);
    }
}
