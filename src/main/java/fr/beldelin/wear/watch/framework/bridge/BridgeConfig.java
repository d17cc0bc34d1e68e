package fr.beldelin.wear.watch.framework.bridge;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Arrays;
import java.util.List;

/**
 * The watch face's configuration, read from the app's default settings: each setting an int under
 * its upper-case key (booleans as 0/1), the face's name the one string.
 */
public class BridgeConfig {
    /**
     * A change to any of these keys makes updateUiForKey return true, so the backgrounds are
     * rebuilt. WF_NAME is not listed; as a string it rebuilds them anyway.
     */
    public static final List<String> KEYS = Arrays.asList("TWELVE_MODE", "LEADING_ZERO",
            "SECOND_TIMEZONE", "AMBIENT_FULL", "AMBIENT_DECO", "BATTERY_AMB", "HIDE_BATT_W",
            "HIDE_BATT_M", "SHORTCUT_HIDE", "LOCKER_ACTIVATED", "DISPLAY_SECOND_DOTS",
            "EUROPEAN_DATE", "FORCED_US_DATE", "BRAND_NAME");
    private final Context mContext;
    private final SharedPreferences mSettings;

    public BridgeConfig(Context context) {
        mContext = context;
        mSettings = PreferenceManager.getDefaultSharedPreferences(context);
    }

    private boolean isOn(String key, int defaultValue) {
        // Any non-zero int is on; a key stored as another type makes getInt throw
        // ClassCastException.
        return mSettings.getInt(key, defaultValue) != 0;
    }

    public boolean getTwelveMode() {
        return isOn("TWELVE_MODE", 0);
    }

    public boolean getLeadingZero() {
        // On unless set to 0, as are DISPLAY_SECOND_DOTS and BRAND_NAME.
        return isOn("LEADING_ZERO", 1);
    }

    /** 0 for none, else a 1-based index into the timezones array. */
    public int getSecondTimezone() {
        return mSettings.getInt("SECOND_TIMEZONE", 0);
    }

    /** Ambient level: 0 bare, 1 partial, 2 full (drawn like interactive). */
    public int getAmbientFull() {
        // Partial unless set.
        return mSettings.getInt("AMBIENT_FULL", 1);
    }

    public boolean getAmbientDeco() {
        return isOn("AMBIENT_DECO", 0);
    }

    public boolean getBatteryAmb() {
        return isOn("BATTERY_AMB", 0);
    }

    public boolean getHideBattW() {
        return isOn("HIDE_BATT_W", 0);
    }

    public boolean getHideBattM() {
        return isOn("HIDE_BATT_M", 0);
    }

    public boolean getShortcutHide() {
        return isOn("SHORTCUT_HIDE", 0);
    }

    public boolean getLockerActivated() {
        return isOn("LOCKER_ACTIVATED", 0);
    }

    public boolean getDisplaySecondDots() {
        return isOn("DISPLAY_SECOND_DOTS", 1);
    }

    public boolean getEuropeanDate() {
        return isOn("EUROPEAN_DATE", 0);
    }

    public boolean getForcedUsDate() {
        return isOn("FORCED_US_DATE", 0);
    }

    public boolean getBrandName() {
        return isOn("BRAND_NAME", 1);
    }

    /** The face's name; the app's label until one is set. */
    public String getWfName() {
        // The default label is loaded on each call.
        return mSettings.getString("WF_NAME",
                mContext.getApplicationInfo().loadLabel(mContext.getPackageManager()).toString());
    }
}
