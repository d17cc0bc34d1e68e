package fr.beldelin.wear.watch.framework.utils;

import android.util.Log;

/**
 * Writes to the platform's log.
 */
public final class Logger {
    private Logger() {
    }

    /**
     * Debug level; the tag and message go to Log.d unchanged.
     */
    public static void d(String tag, String message) {
        Log.d(tag, message);
    }
}
