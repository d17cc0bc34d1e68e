package fr.beldelin.wear.watch.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.BatteryManager;
import android.os.Bundle;
import android.preference.PreferenceManager;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import fr.beldelin.wear.watch.framework.bridge.BridgeData;

/**
 * The start: does the host's part (Wear OS's, here Robolectric's) for the watch face service and
 * writes what it draws to target/watchface.png and target/watchface-ambient.png.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchFaceExample {

    /** Builds the service, creates its engine and gives it a square surface. */
    static WatchFaceService.WatchFaceEngine start(int size) {
        // create() runs the service's own lifecycle.
        WatchFaceService service = Robolectric.buildService(WatchFaceService.class).create().get();
        WatchFaceService.WatchFaceEngine engine = (WatchFaceService.WatchFaceEngine) service.onCreateEngine();
        // With no host, onCreate and the surface change are called by hand, in the host's order.
        engine.onCreate(engine.getSurfaceHolder());
        engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, size, size);
        return engine;
    }

    /** Draws a frame of the engine onto a bitmap of the surface's size. */
    static Bitmap frame(WatchFaceService.WatchFaceEngine engine, int size) {
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        // Draws straight onto the bitmap instead of the surface holder's canvas.
        engine.draw(new Canvas(bitmap));
        return bitmap;
    }

    /** Sends the host's ambient command. */
    static void ambient(WatchFaceService.WatchFaceEngine engine, boolean on) {
        Bundle extras = new Bundle();
        extras.putBoolean("ambient_mode", on);
        engine.onCommand(WatchFaceService.ACTION_AMBIENT, 0, 0, 0, extras, false);
    }

    /** Sends the platform's battery status. */
    static void battery(int level) {
        Context context = RuntimeEnvironment.getApplication();
        // Sent sticky, so BridgeBattery's read of the last status finds it; level 80 of 100 gives
        // 80%.
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level).putExtra(BatteryManager.EXTRA_SCALE, 100));
        // Runs the engine's receiver, which redraws.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void writeFrames() throws IOException {
        Context context = RuntimeEnvironment.getApplication();
        WatchFaceService.WatchFaceEngine engine = start(400);
        battery(80);
        // Settings, as a config screen writes them, and the phone link's data
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putInt("SECOND_TIMEZONE", 3).putInt("LOCKER_ACTIVATED", 1).apply();
        // Type 1 is the phone battery (64%), "21|C" is a text value, and "75|%" is a percentage
        // drawn with its arc.
        context.getSharedPreferences(BridgeData.STORE, Context.MODE_PRIVATE).edit()
                .putString("1", "64").putString("0", "21|C").putString("7", "75|%").apply();
        // Runs what the apply() calls queued on the main looper, such as the preference listener,
        // before drawing.
        ShadowLooper.idleMainLooper();
        write(frame(engine, 400), "target/watchface.png");
        // The second frame is drawn after the ambient command.
        ambient(engine, true);
        write(frame(engine, 400), "target/watchface-ambient.png");
    }

    private static void write(Bitmap bitmap, String path) throws IOException {
        // target/ must already exist under the working directory.
        try (OutputStream out = new FileOutputStream(path)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("wrote " + path);
    }
}
