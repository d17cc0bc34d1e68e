/*
 * Robolectric tests that run the watch face engine and its painter on a 600-px bitmap and check
 * what gets drawn. The Recorder canvas captures texts, arc sweeps and text colours, and still
 * paints, so tests can also sample pixels. Each test writes settings to the default shared
 * preferences and bridge values to the BridgeData store, then draws. Most tests draw at a fixed
 * clock time through draw(h, m, s). engineDrawsTheInteractiveFace is the exception and lets the
 * engine use the real clock.
 */
package fr.beldelin.wear.watch.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.preference.PreferenceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import fr.beldelin.wear.watch.framework.PathGiver;
import fr.beldelin.wear.watch.framework.bridge.BridgeConfig;
import fr.beldelin.wear.watch.framework.bridge.BridgeData;

/**
 * The watch face as the host runs it: a 600-px surface, so that the painter's coordinates are
 * pixels.
 */
@RunWith(RobolectricTestRunner.class)
public class WatchFaceTest {
    /**
     * Used both for the bitmaps and for the surface the engine starts with, so ring() takes its
     * centre at 300, 300.
     */
    private static final int SIZE = 600;
    /**
     * Expected on the centre widget ring at 300, 29 on the full surface, and at 150, 14 on the
     * half-size one.
     */
    private static final int ORANGE = 0xFFFB8C00;
    /**
     * Colour sampled at 5, 5 when the default interactive background is drawn.
     */
    private static final int WINE = 0xFF501028;
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Tests change face options by writing int values here through set() before they draw.
     */
    private final SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(app);
    private WatchFaceService.WatchFaceEngine engine;
    private WatchFacePainter painter;

    /** A canvas that keeps the texts and arc sweeps drawn on it. */
    static class Recorder extends Canvas {
        final Bitmap bitmap;
        final List<String> texts = new ArrayList<>();
        final List<Float> sweeps = new ArrayList<>();
        /**
         * Keyed by text, so a text drawn twice keeps only the colour of its last drawing.
         */
        final Map<String, Integer> colours = new HashMap<>();

        Recorder(Bitmap bitmap) {
            super(bitmap);
            this.bitmap = bitmap;
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            texts.add(text);
            // Only plain drawText records a colour; text drawn on a path is listed but has no
            // colour entry.
            colours.put(text, paint.getColor());
            super.drawText(text, x, y, paint);
        }

        @Override
        public void drawTextOnPath(String text, Path path, float hOffset, float vOffset, Paint paint) {
            texts.add(text);
            super.drawTextOnPath(text, path, hOffset, vOffset, paint);
        }

        @Override
        public void drawArc(RectF oval, float startAngle, float sweepAngle, boolean useCenter, Paint paint) {
            // Sweeps are in degrees, so a 64 % gauge is expected as 64 * 3.6 = 230.4.
            sweeps.add(sweepAngle);
            super.drawArc(oval, startAngle, sweepAngle, useCenter, paint);
        }

        int pixel(double x, double y) {
            // The casts truncate, so 14.5 samples pixel 14.
            return bitmap.getPixel((int) x, (int) y);
        }

        /** The pixel at the angle (degrees clockwise from twelve) and radius from the centre. */
        int ring(double degrees, double radius) {
            // For 90 degrees and radius 217 this reads x = 300 + 217 = 517 and y = 300 - 0 = 300;
            // at 0 degrees it reads 300, 83.
            return pixel(SIZE / 2 + radius * Math.sin(Math.toRadians(degrees)), SIZE / 2 - radius * Math.cos(Math.toRadians(degrees)));
        }
    }

    @Before
    public void start() {
        // Each test gets a newly started engine, and its painter comes from that engine.
        engine = WatchFaceExample.start(SIZE);
        painter = engine.getPainter();
    }

    private void set(String key, int value) {
        // commit() writes synchronously, so the very next draw sees the value.
        settings.edit().putInt(key, value).commit();
    }

    private void bridge(int type, String values) {
        // Bridge values are stored under the type number as a string, with parts separated by a
        // bar: "21|C" is later shown as "21°C".
        app.getSharedPreferences(BridgeData.STORE, Context.MODE_PRIVATE).edit().putString(String.valueOf(type), values).commit();
    }

    private static long time(int h, int m, int s) {
        // Only hour, minute and second are set, so the result stays on today's date in the default
        // time zone, with the current milliseconds.
        Calendar time = Calendar.getInstance();
        time.set(Calendar.HOUR_OF_DAY, h);
        time.set(Calendar.MINUTE, m);
        time.set(Calendar.SECOND, s);
        return time.getTimeInMillis();
    }

    private Recorder draw(int h, int m, int s) {
        // A fresh bitmap each time, so no pixel is left over from an earlier drawing.
        Recorder canvas = new Recorder(Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888));
        painter.draw(canvas, time(h, m, s));
        return canvas;
    }

    private void command(String action, String key, boolean on) {
        Bundle extras = new Bundle();
        extras.putBoolean(key, on);
        // Passes the flag in the extras, the way the property tests below send low_bit_ambient and
        // burn_in_protection.
        engine.onCommand(action, 0, 0, 0, extras, false);
    }

    private static int count(Bitmap bitmap, int colour) {
        int n = 0;
        for (int y = 0; y < SIZE; y++)
            for (int x = 0; x < SIZE; x++)
                if (bitmap.getPixel(x, y) == colour)
                    n++;
        return n;
    }

    @Test
    public void engineDrawsTheInteractiveFace() throws InterruptedException {
        int second;
        // Waits until the seconds are between 2 and 57, so the second read here and the one the
        // engine draws stay in the same minute and the arc does not wrap to zero.
        while ((second = Calendar.getInstance().get(Calendar.SECOND)) < 2 || second > 57)
            Thread.sleep(500);
        Recorder canvas = new Recorder(Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888));
        engine.draw(canvas);
        int white = 0;
        // A box where the hour digits are drawn; more than 1000 white pixels in it means digits
        // were rendered.
        for (int y = 200; y < 294; y++)
            for (int x = 220; x < 380; x++)
                if (canvas.pixel(x, y) == Color.WHITE)
                    white++;
        assertTrue("hour digits", white > 1000);
        assertEquals("background image 1", WINE, canvas.pixel(5, 5));
        // The arc runs clockwise from twelve, 6 degrees a second, over the grey track
        assertTrue(canvas.sweeps.contains(6f * second) || canvas.sweeps.contains(6f * second + 6));
        // Samples at half the sweep, the middle of the arc: at 20 seconds the sweep is 120 and the
        // sample is at 60 degrees.
        int arc = canvas.ring(3 * second, 217);
        assertTrue("seconds arc", Color.red(arc) > Color.green(arc) && Color.green(arc) > Color.blue(arc));
        // The minutes come from the real clock, because engine.draw uses the current time.
        assertTrue(canvas.texts.contains(new SimpleDateFormat("mm", Locale.US).format(new Date())));
    }

    @Test
    public void ambientCommandRecoloursAndRedraws() {
        Recorder interactive = draw(10, 20, 30);
        assertTrue(interactive.texts.contains("30"));
        WatchFaceExample.ambient(engine, true);
        Recorder ambient = draw(10, 20, 30);
        assertEquals(Color.BLACK, ambient.pixel(5, 5));
        // Ambient drops the seconds text, so "30" must be missing.
        assertFalse("no seconds in ambient", ambient.texts.contains("30"));
        WatchFaceExample.ambient(engine, false);
        Recorder back = draw(10, 20, 30);
        assertEquals(WINE, back.pixel(5, 5));
        assertEquals("minutes colour", interactive.colours.get("20"), back.colours.get("20"));
        // Forces the interactive background to be rebuilt, to check that the rebuild uses
        // interactive colours again after ambient; the tick at 258 degrees, radius 227, must match
        // the first drawing.
        painter.needGenerateBackgroundInteractive();
        assertEquals("small tick colour", interactive.ring(258, 227), draw(10, 20, 30).ring(258, 227));
    }

    @Test
    public void lowBitAmbientDropsAntiAliasAndBurnInSwapsTheHourFont() {
        set("AMBIENT_FULL", 0);
        WatchFaceExample.ambient(engine, true);
        Bitmap smooth = draw(10, 20, 30).bitmap;
        // With anti-aliasing, edge pixels get blended shades, so black plus white covers fewer
        // than all 360000 pixels.
        assertTrue(count(smooth, Color.BLACK) + count(smooth, Color.WHITE) < SIZE * SIZE);

        command(WatchFaceService.ACTION_SET_PROPERTIES, "low_bit_ambient", true);
        // Each property command is followed by a fresh ambient(true) before drawing.
        WatchFaceExample.ambient(engine, true);
        Bitmap lowBit = draw(10, 20, 30).bitmap;
        // In low-bit ambient every pixel is pure black or pure white.
        assertEquals(SIZE * SIZE, count(lowBit, Color.BLACK) + count(lowBit, Color.WHITE));

        command(WatchFaceService.ACTION_SET_PROPERTIES, "burn_in_protection", true);
        WatchFaceExample.ambient(engine, true);
        // With burn-in protection, the white pixel count must differ from the smooth ambient
        // drawing.
        assertNotEquals(count(smooth, Color.WHITE), count(draw(10, 20, 30).bitmap, Color.WHITE));
    }

    @Test
    public void ambientLevels() {
        // Type 0 feeds the "21°C" widget text and type 1 the phone battery "64".
        bridge(0, "21|C");
        bridge(1, "64");
        WatchFaceExample.ambient(engine, true);
        set("AMBIENT_FULL", 0);
        Recorder bare = draw(10, 20, 30);
        assertFalse(bare.texts.contains("21°C"));
        assertFalse(bare.texts.contains("64"));
        // Level 0 shows neither widgets nor battery, and draws no arcs at all.
        assertTrue(bare.sweeps.isEmpty());

        set("AMBIENT_FULL", 1);
        Recorder partial = draw(10, 20, 30);
        assertTrue(partial.texts.contains("21°C"));
        assertFalse(partial.texts.contains("64"));
        set("BATTERY_AMB", 1);
        // At level 1, the phone battery appears only once BATTERY_AMB is set.
        assertTrue(draw(10, 20, 30).texts.contains("64"));

        set("AMBIENT_FULL", 2);
        Recorder full = draw(10, 20, 30);
        assertEquals(WINE, full.pixel(5, 5));
        // Level 2 keeps the interactive background and still draws the seconds arc, but with a
        // zero sweep.
        assertTrue("seconds arc at zero", full.sweeps.contains(0f));
        assertTrue("phone battery arc", full.sweeps.contains(64 * 3.6f));
    }

    @Test
    public void timeFormats() {
        set("TWELVE_MODE", 1);
        List<String> afternoon = draw(15, 7, 9).texts;
        // In twelve-hour mode 15:07:09 shows "03", "07", "09" and "PM".
        assertTrue(afternoon.containsAll(List.of("03", "07", "09", "PM")));
        // Midnight shows as 12 AM and noon as 12 PM, never as 00.
        assertTrue(draw(0, 5, 0).texts.containsAll(List.of("12", "AM")));
        assertTrue(draw(12, 5, 0).texts.containsAll(List.of("12", "PM")));
        set("LEADING_ZERO", 0);
        // Without the leading zero, 15 o'clock in twelve-hour mode is shown as "3".
        assertTrue(draw(15, 7, 9).texts.contains("3"));
        set("TWELVE_MODE", 0);
        List<String> evening = draw(21, 7, 9).texts;
        assertTrue(evening.contains("21"));
        assertFalse(evening.contains("PM"));
    }

    @Test
    public void dateSettings() {
        Locale locale = Locale.getDefault();
        // The default locale is changed for the check and restored in finally, so later tests keep
        // their own locale.
        Locale.setDefault(Locale.FRANCE);
        try {
            checkDateSettings();
        } finally {
            Locale.setDefault(locale);
        }
    }

    private void checkDateSettings() {
        Date today = new Date();
        String us = new SimpleDateFormat("MMM d", Locale.US).format(today).toUpperCase(Locale.US);
        String usDay = new SimpleDateFormat("EEE", Locale.US).format(today).toUpperCase(Locale.US);
        // The day number followed by a space, which begins the European date text.
        String day = new SimpleDateFormat("d ", Locale.US).format(today);

        set("EUROPEAN_DATE", 1);
        List<String> european = draw(10, 0, 0).texts;
        // Requires a text that starts with the day number but is not followed by the US month
        // abbreviation, so the month comes from the default French locale.
        assertTrue(european.stream().anyMatch(t -> t.startsWith(day) && !t.equals(day + us.split(" ")[0])));
        assertFalse(european.contains(usDay));

        set("FORCED_US_DATE", 1);
        List<String> forced = draw(10, 0, 0).texts;
        // Forcing the US date brings back the US month-day text and the US weekday, both
        // upper-cased.
        assertTrue(forced.containsAll(List.of(us, usDay)));
    }

    @Test
    public void secondTimeZone() {
        // Second-zone lines contain " - "; by default there is none.
        assertFalse(draw(10, 0, 0).texts.stream().anyMatch(t -> t.contains(" - ")));
        set("SECOND_TIMEZONE", 3);
        set("TWELVE_MODE", 1);
        Calendar newYork = Calendar.getInstance(TimeZone.getTimeZone("America/New_York"));
        // Index 3 gives a New York line; index 1 further down gives Paris.
        String line = draw(10, 0, 0).texts.stream().filter(t -> t.contains(" - ")).findFirst().get();
        int hour = newYork.get(Calendar.HOUR_OF_DAY);
        String expected = String.format("%02d:%02d %s - NEW YORK", hour % 12 == 0 ? 12 : hour % 12,
                newYork.get(Calendar.MINUTE), hour < 12 ? "AM" : "PM");
        // Only the hour with its colon is compared.
        assertEquals(expected.substring(0, 3), line.substring(0, 3));
        // The suffix from index 5 is the AM/PM part and the city, such as " AM - NEW YORK"; the
        // minutes are skipped.
        assertTrue(line, line.endsWith(expected.substring(5)));
        set("SECOND_TIMEZONE", 1);
        assertTrue(draw(10, 0, 0).texts.stream().anyMatch(t -> t.endsWith(" - PARIS")));
    }

    @Test
    public void batteryGauges() {
        WatchFaceExample.battery(80);
        bridge(1, "64");
        Recorder both = draw(10, 0, 0);
        assertTrue(both.texts.containsAll(List.of("80", "64")));
        // Watch battery 80 gives a 288-degree sweep and phone battery 64 gives 230.4.
        assertTrue(both.sweeps.containsAll(List.of(80 * 3.6f, 64 * 3.6f)));
        WatchFaceExample.battery(45);
        assertTrue(draw(10, 0, 0).texts.contains("45"));
        set("HIDE_BATT_W", 1);
        set("HIDE_BATT_M", 1);
        List<String> hidden = draw(10, 0, 0).texts;
        assertFalse(hidden.contains("45"));
        // Each gauge has its own hide setting, and both are set here.
        assertFalse(hidden.contains("64"));
    }

    @Test
    public void widgetsShowTheBridgeData() throws Exception {
        // Before any bridge data is stored, no empty widget text is drawn.
        assertFalse("nothing until data is ready", draw(10, 0, 0).texts.contains(""));
        bridge(0, "21|C");
        // Type 7 with "%" is shown with a space, "75 %", unlike "21°C".
        bridge(7, "75|%");
        Bitmap blue = Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888);
        blue.eraseColor(Color.BLUE);
        // Writes a 20x20 blue PNG at the picture path for index 0, which the face shows at 300,
        // 50.
        try (FileOutputStream out = new FileOutputStream(new PathGiver(app).getPath(0))) {
            blue.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Recorder shown = draw(10, 0, 0);
        assertTrue(shown.texts.containsAll(List.of("21°C", "75 %")));
        // The 75 % value gives a range arc of 75 * 3.6 = 270 degrees.
        assertTrue("range arc", shown.sweeps.contains(270f));
        assertEquals("picture", Color.BLUE, shown.pixel(300, 50));

        set("WIDGET_CENTER", -1);
        set("WIDGET_LEFT", 0);
        Recorder changed = draw(10, 0, 0);
        assertEquals(1, changed.texts.stream().filter("21°C"::equals).count());
        assertEquals(WINE, changed.pixel(300, 50));
        // After the change, 300, 50 shows background again and the blue picture appears at the
        // left position, 120, 161.
        assertEquals(Color.BLUE, changed.pixel(120, 161));
    }

    @Test
    public void shortcuts() {
        // Default labels of the four shortcuts.
        assertTrue(draw(10, 0, 0).texts.containsAll(List.of("ALARM", "SETTINGS", "AGENDA", "FITNESS")));
        // Shortcut choice 9 shows the custom text from CUSTOM_SHORTCUT_VALUE0, and choice 6 shows
        // "MUSIC".
        settings.edit().putString("CUSTOM_SHORTCUT_VALUE0", "TAXI").commit();
        set("SHORTCUT_TLEFT", 9);
        set("SHORTCUT_BRIGHT", 6);
        List<String> changed = draw(10, 0, 0).texts;
        assertTrue(changed.containsAll(List.of("TAXI", "MUSIC")));
        assertFalse(changed.contains("ALARM"));
        set("SHORTCUT_HIDE", 1);
        assertFalse(draw(10, 0, 0).texts.contains("TAXI"));
    }

    @Test
    public void lockerShowsItsState() {
        int unlocked = 0xFF28C850;
        // 190, 430 is the locker indicator: not green by default, green when activated, red when
        // KEY_LOCKER is also set.
        assertNotEquals(unlocked, draw(10, 0, 0).pixel(190, 430));
        set("LOCKER_ACTIVATED", 1);
        assertEquals(unlocked, draw(10, 0, 0).pixel(190, 430));
        set("KEY_LOCKER", 1);
        assertEquals(0xFFDC2828, draw(10, 0, 0).pixel(190, 430));
    }

    @Test
    public void appearanceSettings() {
        set("BACKGROUND_COL", Color.BLUE);
        set("BACKGROUND_SW", 1);
        // BACKGROUND_SW 1 fills the background with BACKGROUND_COL.
        assertEquals(Color.BLUE, draw(10, 0, 0).pixel(5, 5));
        set("BACKGROUND_SW", 0);
        set("BACKGROUND_IDX", 0);
        // With the switch off, image index 0 gives 0xFF102048 at the corner, and a blend colour
        // changes it.
        assertEquals(0xFF102048, draw(10, 0, 0).pixel(5, 5));
        set("BG_BLEND_COLOR", Color.RED);
        assertNotEquals(0xFF102048, draw(10, 0, 0).pixel(5, 5));
        set("ELEMENTS_COLOR", Color.GREEN);
        // At 30 seconds the arc sweeps 180 degrees, so the point at 90 degrees is on it and takes
        // the elements colour.
        assertEquals(Color.GREEN, draw(10, 0, 30).ring(90, 217));

        // Returns true for a key the painter handles and false for an unknown one.
        assertTrue(painter.updateUiForKey(engine, "TWELVE_MODE", 1));
        assertFalse(painter.updateUiForKey(engine, "NO_SUCH_KEY", 1));
    }

    @Test
    public void paintedAsWidget() {
        // A painter built in widget mode must get its size through surfaceChanged before it can
        // draw.
        WatchFacePainter widget = new WatchFacePainter(app, engine, new PathGiver(app), new BridgeConfig(app), true);
        widget.surfaceChanged(SIZE, SIZE);
        Recorder canvas = new Recorder(Bitmap.createBitmap(SIZE, SIZE, Bitmap.Config.ARGB_8888));
        widget.draw(canvas, time(10, 20, 30));
        assertTrue(canvas.texts.contains("20"));
        assertFalse("no seconds", canvas.texts.contains("30"));
        // The widget painter returns false for WIDGET_LEFT, while the face painter returns true.
        assertFalse(widget.updateUiForKey(engine, "WIDGET_LEFT", 0));
        assertTrue(painter.updateUiForKey(engine, "WIDGET_LEFT", 0));
    }

    @Test
    public void surfaceChangeRescalesAndCachedBackgroundsRenewOnRequest() {
        assertEquals("centre widget ring", ORANGE, draw(10, 0, 0).pixel(300, 29));
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, 300, 300);
        Bitmap half = Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888);
        engine.draw(new Canvas(half));
        // The face scales with the surface: at 300 px the ring pixel moves from 300, 29 to 150,
        // 14.
        assertEquals(ORANGE, half.getPixel(150, 14));
        // Restores the 600 px surface so the draws below use the full size.
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 0, SIZE, SIZE);

        assertEquals(WINE, draw(10, 0, 0).pixel(5, 5));
        painter.updateUiForKey(engine, "BACKGROUND_SW", 1);
        // Changing BACKGROUND_SW through updateUiForKey does not redraw the cached background; the
        // old image stays until needGenerateBackgroundInteractive is called.
        assertEquals("cached", WINE, draw(10, 0, 0).pixel(5, 5));
        painter.needGenerateBackgroundInteractive();
        assertEquals(Color.BLACK, draw(10, 0, 0).pixel(5, 5));
    }
}
