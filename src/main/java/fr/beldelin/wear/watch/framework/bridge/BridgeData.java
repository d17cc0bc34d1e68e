package fr.beldelin.wear.watch.framework.bridge;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * What the phone link delivered for one widget type. The bridge store keeps one entry per type,
 * under the type's number: its values as text, separated by '|' (e.g. "21|C", "75|%").
 */
public class BridgeData {
    public static final String STORE = "bridge";
    protected final Context mContext;
    protected final int mType;

    public BridgeData(Context context, int type) {
        mContext = context;
        mType = type;
    }

    /** The data of a type: a battery's for the battery types. */
    public static BridgeData forType(Context context, int type) {
        // Only the two battery types get their own class; every other type, unknown ones included,
        // reads the store as text.
        if (type == BridgeBattery.PHONE || type == BridgeBattery.WATCH)
            return new BridgeBattery(context, type);
        return new BridgeData(context, type);
    }

    /** Data whose get() is true once the bridge has delivered anything. */
    public static BridgeData dataReady(Context context) {
        // -1 is never read as a key; get() here gives a Boolean, not a String.
        return new BridgeData(context, -1) {
            @Override
            public Object get() {
                return !store().getAll().isEmpty();
            }
        };
    }

    protected SharedPreferences store() {
        // Opened on each read, so newly written values show at once.
        return mContext.getSharedPreferences(STORE, Context.MODE_PRIVATE);
    }

    public String[] getValues() {
        String data = store().getString(String.valueOf(mType), null);
        // Limit -1 keeps empty fields: "21|" gives ["21", ""]; no entry gives an empty array.
        return data == null ? new String[0] : data.split("\\|", -1);
    }

    public Object get() {
        String[] values = getValues();
        // null when the type has no entry.
        return values.length == 0 ? null : values[0];
    }

    /** The value in percent when the data is a percentage (a value and the unit "%"), else null. */
    public Integer getPercent() {
        String[] values = getValues();
        // "75|%" gives 75, and " 75 |%" gives 75 after trimming; "75" alone or "x|%" give null.
        if (values.length != 2 || !values[1].equals("%"))
            return null;
        try {
            return Integer.valueOf(values[0].trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
