/*
 * Runs the watch face as a wallpaper engine. onCreate builds a WatchFacePainter, gives it every
 * integer setting already stored, then listens for setting changes and for time-tick and battery
 * broadcasts, each of which leads to a redraw. The host's commands switch ambient mode and pass
 * the low-bit and burn-in properties to the painter. A main-looper handler redraws on each whole
 * second, only while the face is visible and not ambient. Every frame goes through invalidate: it
 * locks the surface canvas, has the painter draw the current time, and posts the canvas back.
 */
package fr.beldelin.wear.watch.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.util.Map;

import fr.beldelin.wear.watch.framework.PathGiver;
import fr.beldelin.wear.watch.framework.bridge.BridgeConfig;
import fr.beldelin.wear.watch.framework.interactivearea.IInteractiveAreaUser;

/**
 * The watch face, loaded by Wear OS as a wallpaper service; its engine runs WatchFacePainter.
 */
public class WatchFaceService extends WallpaperService {
    public static final String ACTION_AMBIENT = "com.google.android.wearable.action.BACKGROUND_ACTION";
    public static final String ACTION_SET_PROPERTIES = "com.google.android.wearable.action.SET_PROPERTIES";
    public static final String ACTION_AMBIENT_UPDATE = "com.google.android.wearable.action.AMBIENT_UPDATE";

    @Override
    public Engine onCreateEngine() {
        return new WatchFaceEngine();
    }

    public class WatchFaceEngine extends Engine implements IInteractiveAreaUser,
            SharedPreferences.OnSharedPreferenceChangeListener {
        private final Handler mHandler = new Handler(Looper.getMainLooper());
        /**
         * Kept in a field so removeCallbacks gets the same Runnable that was posted; a new method
         * reference each time would not match it.
         */
        private final Runnable mTick = this::onSecond;
        /**
         * Time ticks, once a minute, and battery changes only trigger a redraw; nothing from the
         * intent is kept.
         */
        private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                invalidate();
            }
        };
        private SharedPreferences mSettings;
        private WatchFacePainter mPainter;

        @Override
        public void onCreate(SurfaceHolder surfaceHolder) {
            super.onCreate(surfaceHolder);
            Context context = WatchFaceService.this;
            mPainter = new WatchFacePainter(context, this, new PathGiver(context), new BridgeConfig(context), false);
            mSettings = PreferenceManager.getDefaultSharedPreferences(context);
            // Replays each stored int setting so the painter starts in the saved state; non-int
            // entries, such as the face's name string, are skipped.
            for (Map.Entry<String, ?> setting : mSettings.getAll().entrySet()) {
                if (setting.getValue() instanceof Integer)
                    mPainter.updateUiForKey(this, setting.getKey(), (Integer) setting.getValue());
            }
            mSettings.registerOnSharedPreferenceChangeListener(this);
            IntentFilter filter = new IntentFilter(Intent.ACTION_TIME_TICK);
            filter.addAction(Intent.ACTION_BATTERY_CHANGED);
            // ACTION_BATTERY_CHANGED is sticky, so registering can deliver the current status at
            // once; the redraw it causes is skipped if there is no surface yet.
            context.registerReceiver(mReceiver, filter);
        }

        public WatchFacePainter getPainter() {
            return mPainter;
        }

        @Override
        public void onSharedPreferenceChanged(SharedPreferences settings, String key) {
            // getAll().get reads the value whatever its type; a removed key gives null, which is
            // not an Integer, so the backgrounds are redrawn.
            Object value = settings.getAll().get(key);
            // A string setting (the face's name) shows in the backgrounds too
            if (!(value instanceof Integer) || mPainter.updateUiForKey(this, key, (Integer) value))
                redrawBackgrounds();
        }

        private void redrawBackgrounds() {
            mPainter.needGenerateBackgroundAmbient();
            mPainter.needGenerateBackgroundInteractive();
            invalidate();
        }

        @Override
        public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            super.onSurfaceChanged(holder, format, width, height);
            // surfaceChanged stores the size and scale first; setRound comes after because
            // painters place their areas once the surface is set.
            mPainter.surfaceChanged(width, height);
            mPainter.setRound(getResources().getConfiguration().isScreenRound());
            redrawBackgrounds();
        }

        @Override
        public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
            // updateTimer reads isInAmbientMode, which setAmbientMode has just changed, so
            // entering ambient stops the second timer and leaving it restarts it.
            if (ACTION_AMBIENT.equals(action)) {
                mPainter.setAmbientMode(extras.getBoolean("ambient_mode"));
                updateTimer();
                invalidate();
            } else if (ACTION_SET_PROPERTIES.equals(action)) {
                mPainter.setProperties(extras.getBoolean("low_bit_ambient"), extras.getBoolean("burn_in_protection"));
            } else if (ACTION_AMBIENT_UPDATE.equals(action)) {
                invalidate();
            }
            return null;
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            super.onVisibilityChanged(visible);
            updateTimer();
        }

        @Override
        public void computeWatchFaceStyle() {
            invalidate();
        }

        /** Redraws each second while visible and interactive. */
        private void updateTimer() {
            mHandler.removeCallbacks(mTick);
            // Delay to the next whole second: at 12:00:05.300 the remainder is 300, so the tick
            // fires after 700 ms, at 12:00:06.000.
            if (isVisible() && !mPainter.isInAmbientMode())
                mHandler.postDelayed(mTick, 1000 - System.currentTimeMillis() % 1000);
        }

        private void onSecond() {
            invalidate();
            updateTimer();
        }

        /** Draws a frame on the surface; there is none before the host gives one. */
        public void invalidate() {
            SurfaceHolder holder = getSurfaceHolder();
            Canvas canvas = holder.lockCanvas();
            if (canvas == null)
                return;
            try {
                draw(canvas);
            } finally {
                // Posting in finally unlocks the surface even if drawing throws, so the next
                // lockCanvas can succeed.
                holder.unlockCanvasAndPost(canvas);
            }
        }

        /** Draws the face at the current time onto the canvas. */
        public void draw(Canvas canvas) {
            mPainter.draw(canvas, System.currentTimeMillis());
        }

        @Override
        public void onDestroy() {
            // Undoes each registration from onCreate: the pending tick, the preference listener,
            // and the receiver registered on the same service context.
            mHandler.removeCallbacks(mTick);
            mSettings.unregisterOnSharedPreferenceChangeListener(this);
            WatchFaceService.this.unregisterReceiver(mReceiver);
            super.onDestroy();
        }
    }
}
