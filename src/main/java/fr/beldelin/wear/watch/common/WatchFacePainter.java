/*
 * Renders a digital watch face onto a canvas: the hour, minutes, seconds and date as text, a
 * seconds arc round the dial, two battery gauges, three round complication slots, four curved
 * shortcut labels and an optional locker. The constructor builds the paints and interactive areas
 * once; changeSurface and setRound then size and place them for the current surface.
 * updateUiForKey and updateForAmbientMode recolour the shared paints as settings or the ambient
 * state change. drawNow first paints a cached static background bitmap, kept per mode, which
 * generateBackground builds lazily and the needGenerateBackground methods release, then draws the
 * time-dependent parts over it. Positions are design coordinates on a 600-unit grid multiplied by
 * mScale, while text sizes use a separate 320-unit factor.
 */
package fr.beldelin.wear.watch.common;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;

import fr.beldelin.wear.watch.framework.AbstractWatchFacePainter;
import fr.beldelin.wear.watch.framework.PathGiver;
import fr.beldelin.wear.watch.framework.bridge.BridgeBattery;
import fr.beldelin.wear.watch.framework.bridge.BridgeConfig;
import fr.beldelin.wear.watch.framework.interactivearea.IInteractiveAreaUser;
import fr.beldelin.wear.watch.framework.interactivearea.InteractiveAreaLocker;
import fr.beldelin.wear.watch.framework.interactivearea.InteractiveAreaShortcut;
import fr.beldelin.wear.watch.framework.interactivearea.InteractiveAreaWidget;
import fr.beldelin.wear.watch.framework.utils.Logger;
import fr.beldelin.wear.watch.framework.utils.Utils;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The main Painter. It handles all the drawing by itself.
 */
public class WatchFacePainter extends AbstractWatchFacePainter {
    /**
     * Slot identifiers handed to newComplication for the left, top-centre and right complications.
     */
    public static final int LEFT_DIAL_COMPLICATION = 0;
    public static final int CENTER_DIAL_COMPLICATION = 1;
    public static final int RIGHT_DIAL_COMPLICATION = 2;

    /**
     * TOUCH_AREA_SIZE and ICON_FACTOR go to every setAreaParameters call; the two WIDGET_ sizes go
     * only to the three complications.
     */
    public static final int TOUCH_AREA_SIZE = 40;
    public static final float ICON_FACTOR = 0.5f;
    public static final float WIDGET_FULL_PICTURE_SIZE = 110;
    public static final float WIDGET_RANGE_COMPLICATION_SIZE = 56;
    private static final String TAG = "WatchFacePainter";
    /**
     * Interactive areas whose centres in changeSurface and setRound must match the circles drawn
     * for them in drawNow and generateBackground, or taps and visuals drift apart.
     */
    public InteractiveAreaWidget mWBatteryWatch;
    public InteractiveAreaWidget mWBatteryMobile;
    public InteractiveAreaWidget mWidgetLeft;
    public InteractiveAreaWidget mWidgetCenter;
    public InteractiveAreaWidget mWidgetRight;
    public InteractiveAreaShortcut mShortcutTLeft;
    public InteractiveAreaShortcut mShortcutTRight;
    public InteractiveAreaShortcut mShortcutBLeft;
    public InteractiveAreaShortcut mShortcutBRight;
    public InteractiveAreaLocker mLocker;
    /**
     * Unscaled source icons loaded once in the constructor; changeSurface derives the small scaled
     * copies from them on each surface change.
     */
    private Bitmap mPhoneBitmap;
    private Bitmap mWatchBitmap;
    private Bitmap mWatchSmallScaledBitmap;
    private Bitmap mPhoneSmallScaledBitmap;
    /**
     * Background image taken from bg_arrays at mBgIdx and scaled by mScale; changeSurface replaces
     * it, and generateBackground rebuilds it when it is null or when mNeedRecycleBg is set.
     */
    private Bitmap mBgScaledBitmap;

    /**
     * Cached full-frame static backgrounds, one for interactive and one for ambient; null means
     * drawNow builds a new one on its next call.
     */
    private Bitmap mGenBgInteractive;
    private Bitmap mGenBgAmbient;

    /**
     * Accent colour used by the seconds, the month, the coloured ticks and the battery arcs
     * whenever the face is not in dimmed ambient.
     */
    private int mElementsColor;

    private Typeface mBoldFont;
    private Typeface mBlackFont;
    private Typeface mLightFont;
    private Typeface mRegularFont;


    private Paint mBackgroundPaint;
    private Paint mBackgroundWidgetPaint;
    private Paint mBlenderBgPaint;
    /**
     * Tint applied to the background image; Color.WHITE means no tint at all (see
     * setBgBlenderColor).
     */
    private int mInteractiveBlendBgColor;
    private Paint mTickBigPaint;
    private Paint mTickMediumPaint;
    private Paint mTickColoredCenterBigPaint;
    private Paint mTickColoredBattBigPaint;
    private Paint mTickUnColoredCenterBigPaint;
    private Paint mTickUnColoredBattBigPaint;
    private Paint mWidgetTextPaint;
    private Paint mBatteryTextPaint;
    private Paint mDigitalHourPaint;
    private Paint mDigitalMinutesPaint;
    private Paint mDigitalSecondsPaint;
    private Paint mTwelvePaint;
    private Paint mWidgetPicPaint;
    private Paint mDateDatePaint;
    private Paint mDateMonthPaint;
    private Paint mTzPaint;
    private Paint mTitlePaint;
    private Paint mSecondTitlePaint;
    private Paint mTickSmallPaint;
    private Paint mShortcutTextPaint;

    /**
     * Index into the bg_arrays resource; it must stay within that array's bounds, because
     * getDrawable is called with it directly.
     */
    private int mBgIdx = 1;
    private boolean mBgIsPlainColor = false;
    private int mBgPlainColor = Color.BLACK;


    /**
     * Set by updateUiForKey when the image index changes; generateBackground consumes it by
     * dropping the old scaled image and clearing the flag.
     */
    private boolean mNeedRecycleBg = false;

    /**
     * Instantiates a new watch face painter.
     *
     * @param context    The Context
     * @param userCallBk The user of the interactive areas
     * @param pathGiver  The path giver passed to the widgets
     * @param config     The configuration
     * @param isWidget   true when painted as a widget
     */
    public WatchFacePainter(Context context, IInteractiveAreaUser userCallBk, PathGiver pathGiver, BridgeConfig config, boolean isWidget) {
        super(context, config, isWidget);
        mNeedPreviewOverlay = true;
        // Registers format strings by data type for getAsText: the phone and watch battery values
        // show as their value alone, while types 0 and 10 take two arguments each.
        mWidgetFormatter.addFormatter(BridgeBattery.PHONE, "%s");
        mWidgetFormatter.addFormatter(BridgeBattery.WATCH, "%s");
        mWidgetFormatter.addFormatter(0, "%s°%s");
        mWidgetFormatter.addFormatter(10, "%s%s");

        // Load and store icon bitmaps
        Resources resources = mContext.getResources();
        // The cast requires these drawables to be bitmap drawables; any other drawable type would
        // throw ClassCastException here.
        mPhoneBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.phone)).getBitmap();
        mWatchBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.watch)).getBitmap();

        // Theming
        mAmbientColor = Color.WHITE;
        // Default accent colour; updateUiForKey("ELEMENTS_COLOR") can replace it later.
        mElementsColor = resources.getColor(R.color.orange600_color_widgets_center);
        mInteractiveBlendBgColor = Color.WHITE;

        // Fonts
        mBoldFont = Typeface.createFromAsset(resources.getAssets(),
                "Roboto-Bol.ttf");
        mBlackFont = Typeface.createFromAsset(resources.getAssets(),
                "Roboto-Black.ttf");
        mLightFont = Typeface.createFromAsset(resources.getAssets(),
                "Roboto-Light.ttf");
        mRegularFont = Typeface.createFromAsset(resources.getAssets(),
                "Roboto-Regular.ttf");


        // Creation of all paints

        mBackgroundPaint = new Paint();
        mBackgroundPaint.setAntiAlias(true);

        mBackgroundWidgetPaint = new Paint();
        mBackgroundWidgetPaint.setAntiAlias(true);
        // Semi-transparent black (alpha 0xAF of 0xFF) used for the discs behind the complications
        // and batteries, so the background image shows through dimly.
        mBackgroundWidgetPaint.setColor(0xAF000000);

        mBlenderBgPaint = new Paint();
        // Used only when drawing the background image; setBgBlenderColor may attach a colour
        // filter to it.
        mBlenderBgPaint.setFilterBitmap(true);

        mTickBigPaint = new Paint();
        mTickBigPaint.setColor(mElementsColor);
        mTickBigPaint.setAntiAlias(true);
        mTickBigPaint.setStyle(Paint.Style.STROKE);

        // The Paint copy constructor duplicates settings, so these tick paints start with the
        // accent colour and stroke style but can change independently; changeSurface gives each
        // its own stroke width.
        mTickMediumPaint = new Paint(mTickBigPaint);
        mTickColoredCenterBigPaint = new Paint(mTickBigPaint);
        mTickColoredBattBigPaint = new Paint(mTickBigPaint);

        mTickUnColoredCenterBigPaint = new Paint(mTickBigPaint);
        // Dark grey paints draw the unfilled part of the seconds track and of the battery rings,
        // under the coloured arcs.
        mTickUnColoredCenterBigPaint.setColor(Color.DKGRAY);

        mTickUnColoredBattBigPaint = new Paint(mTickBigPaint);
        mTickUnColoredBattBigPaint.setColor(Color.DKGRAY);

        mWidgetTextPaint = new Paint();
        mWidgetTextPaint.setStyle(Paint.Style.FILL);
        mWidgetTextPaint.setColor(Color.WHITE);
        mWidgetTextPaint.setAntiAlias(true);
        mWidgetTextPaint.setTypeface(mBoldFont);
        mWidgetTextPaint.setTextAlign(Paint.Align.CENTER);



        // Copies the widget text paint so battery labels can later get their own size and ambient
        // colour.
        mBatteryTextPaint = new Paint(mWidgetTextPaint);
        mBatteryTextPaint.setTextAlign(Paint.Align.CENTER);

        mDigitalHourPaint = new Paint();
        mDigitalHourPaint.setStyle(Paint.Style.FILL);
        mDigitalHourPaint.setColor(Color.WHITE);
        mDigitalHourPaint.setAntiAlias(true);
        mDigitalHourPaint.setTextAlign(Paint.Align.CENTER);
        mDigitalHourPaint.setTypeface(mBlackFont);

        // Derived from the hour paint but left-aligned, because drawNow places minutes, seconds,
        // date and month from computed left edges instead of centring them.
        mDigitalMinutesPaint = new Paint(mDigitalHourPaint);
        mDigitalMinutesPaint.setTextAlign(Paint.Align.LEFT);
        mDigitalMinutesPaint.setColor(resources.getColor(R.color.minutes));
        mDigitalMinutesPaint.setTypeface(mRegularFont);

        mDigitalSecondsPaint = new Paint(mDigitalMinutesPaint);
        mDigitalSecondsPaint.setColor(mElementsColor);
        mDigitalSecondsPaint.setTypeface(mLightFont);

        // Paint for the AM/PM suffix in 12-hour mode; it inherits left alignment from the minutes
        // paint.
        mTwelvePaint = new Paint(mDigitalMinutesPaint);
        mTwelvePaint.setColor(Color.WHITE);
        mTwelvePaint.setTypeface(mLightFont);

        mWidgetPicPaint = new Paint();
        mWidgetPicPaint.setFilterBitmap(true);
        // A LightingColorFilter multiplying by white and adding zero leaves icon colours
        // unchanged; updateForAmbientMode swaps in a filter that multiplies by the ambient colour.
        mWidgetPicPaint.setColorFilter(new LightingColorFilter(Color.WHITE, 0x000000));

        // The date and month paints inherit left alignment from the minutes paint, which the row
        // layout in drawNow depends on.
        mDateDatePaint = new Paint(mDigitalMinutesPaint);
        mDateDatePaint.setColor(Color.WHITE);
        mDateDatePaint.setTypeface(mRegularFont);

        mDateMonthPaint = new Paint(mDigitalMinutesPaint);
        mDateMonthPaint.setColor(mElementsColor);
        mDateMonthPaint.setTypeface(mLightFont);

        mTzPaint = new Paint();
        // A text scale of 0.7 narrows the glyphs so the second-timezone line, which holds the time
        // and a city name, fits across the dial.
        mTzPaint.setTextScaleX(0.7f);
        mTzPaint.setStyle(Paint.Style.FILL);
        mTzPaint.setColor(Color.WHITE);
        mTzPaint.setAntiAlias(true);
        mTzPaint.setTextAlign(Paint.Align.CENTER);
        mTzPaint.setTypeface(mLightFont);

        mTitlePaint = new Paint();
        mTitlePaint.setStyle(Paint.Style.FILL);
        mTitlePaint.setColor(Color.GRAY);
        mTitlePaint.setAntiAlias(true);
        mTitlePaint.setTextAlign(Paint.Align.CENTER);
        mTitlePaint.setTypeface(mBoldFont);

        mSecondTitlePaint = new Paint(mTitlePaint);

        mTickSmallPaint = new Paint();
        mTickSmallPaint.setColor(Color.GRAY);
        mTickSmallPaint.setAntiAlias(true);
        mTickSmallPaint.setStyle(Paint.Style.STROKE);

        // Shortcut
        mShortcutTextPaint = new Paint();
        mShortcutTextPaint.setStyle(Paint.Style.FILL);
        mShortcutTextPaint.setColor(Color.GRAY);
        mShortcutTextPaint.setAntiAlias(true);
        mShortcutTextPaint.setTextAlign(Paint.Align.CENTER);
        mShortcutTextPaint.setTypeface(mBoldFont);

        // Each key passed here is the same string that updateUiForKey matches to change the area
        // later.
        mWBatteryWatch = newWidget(userCallBk, "BATT_WATCH", BridgeBattery.WATCH, pathGiver);
        mWBatteryMobile = newWidget(userCallBk, "BATT_MOBILE", BridgeBattery.PHONE, pathGiver);
        // Complications start with these type numbers; updateUiForKey can replace them via setType
        // unless the painter runs as a widget.
        mWidgetLeft = newComplication(userCallBk, "WIDGET_LEFT", 7, LEFT_DIAL_COMPLICATION, pathGiver);
        mWidgetCenter = newComplication(userCallBk, "WIDGET_CENTER", 0, CENTER_DIAL_COMPLICATION, pathGiver);
        mWidgetRight = newComplication(userCallBk, "WIDGET_RIGHT", 7, RIGHT_DIAL_COMPLICATION, pathGiver);

        // Each shortcut gets a selection key, a key for a custom value and a starting type number.
        mShortcutTLeft = newShortcut("SHORTCUT_TLEFT", "CUSTOM_SHORTCUT_VALUE0", 0);
        mShortcutTRight = newShortcut("SHORTCUT_TRIGHT", "CUSTOM_SHORTCUT_VALUE1", 4);
        mShortcutBLeft = newShortcut("SHORTCUT_BLEFT", "CUSTOM_SHORTCUT_VALUE2", 3);
        mShortcutBRight = newShortcut("SHORTCUT_BRIGHT", "CUSTOM_SHORTCUT_VALUE3", 8);

        mLocker = new InteractiveAreaLocker(mContext, "KEY_LOCKER");
    }

    /**
     * Factory hooks for the interactive areas; because they are protected, a subclass can override
     * them to build other area types.
     */
    protected InteractiveAreaWidget newComplication(IInteractiveAreaUser userCallBk, String key, int type, int slotId, PathGiver pathGiver) {
        return new InteractiveAreaWidget(mContext, userCallBk, key, type, pathGiver);
    }

    protected InteractiveAreaWidget newWidget(IInteractiveAreaUser userCallBk, String key, int type, PathGiver pathGiver) {
        return new InteractiveAreaWidget(mContext, userCallBk, key, type, pathGiver);
    }

    protected InteractiveAreaShortcut newShortcut(String key, String keyType, int type) {
        return new InteractiveAreaShortcut(mContext, key, keyType, type);
    }

    /**
     * Maps the 600-unit design grid to the surface: a 600 px wide surface gives 1.0, a 360 px one
     * gives 0.6.
     */
    @Override
    protected float getScale() {
        return mWidth / 600f;
    }

    /**
     * Function called by super class when the surface changed
     * Mainly there in order to scale graphical objects exactly to the width.
     */
    @Override
    public void changeSurface() {
        Resources resources = mContext.getResources();

        // Locker
        mLocker.setAreaParameters(190 * mScale, 430 * mScale, mScale, TOUCH_AREA_SIZE, 0.8f);
        // Batteries
        mWBatteryMobile.setAreaParameters(248 * mScale, 505 * mScale, mScale, TOUCH_AREA_SIZE, ICON_FACTOR);
        mWBatteryWatch.setAreaParameters(352 * mScale, 505 * mScale, mScale, TOUCH_AREA_SIZE, ICON_FACTOR);
        // Complications
        mWidgetLeft.setAreaParameters(120 * mScale, 206 * mScale, mScale, TOUCH_AREA_SIZE, ICON_FACTOR, WIDGET_FULL_PICTURE_SIZE, WIDGET_RANGE_COMPLICATION_SIZE);
        mWidgetCenter.setAreaParameters(300 * mScale, 95 * mScale, mScale, TOUCH_AREA_SIZE, ICON_FACTOR, WIDGET_FULL_PICTURE_SIZE, WIDGET_RANGE_COMPLICATION_SIZE);
        mWidgetRight.setAreaParameters(480 * mScale, 206 * mScale, mScale, TOUCH_AREA_SIZE, ICON_FACTOR, WIDGET_FULL_PICTURE_SIZE, WIDGET_RANGE_COMPLICATION_SIZE);

        // Rescale icons
        float iconSizeMod = 0.35f;
        // Icons shrink to 35% of their source size times mScale; for example, a 100 px icon on a
        // 360 px surface becomes (int)(100 * 0.35 * 0.6) = 21 px. A result of 0 would make
        // createScaledBitmap throw.
        mWatchSmallScaledBitmap = Bitmap.createScaledBitmap(mWatchBitmap, (int) (iconSizeMod * mWatchBitmap.getWidth() * mScale), (int) (iconSizeMod * mWatchBitmap.getHeight() * mScale), true);
        mPhoneSmallScaledBitmap = Bitmap.createScaledBitmap(mPhoneBitmap, (int) (iconSizeMod * mPhoneBitmap.getWidth() * mScale), (int) (iconSizeMod * mPhoneBitmap.getHeight() * mScale), true);

        // The TypedArray is recycled right after the drawable is taken from it, and the drawable
        // is still used afterwards.
        TypedArray sampleBg = mContext.getResources().obtainTypedArray(R.array.bg_arrays);
        BitmapDrawable bgDrawable = (BitmapDrawable) sampleBg.getDrawable(mBgIdx);
        sampleBg.recycle();

        Bitmap sampleBg2 = bgDrawable.getBitmap();
        mBgScaledBitmap = Bitmap.createScaledBitmap(sampleBg2, (int) (sampleBg2.getWidth() * mScale), (int) (sampleBg2.getHeight() * mScale), true);

        // Stroke widths scale with mScale so rings keep their proportions: 8 units for the seconds
        // track, 4 for the battery rings and outlines, 2 for the ticks.
        mTickBigPaint.setStrokeWidth(4 * mScale);
        mTickMediumPaint.setStrokeWidth(2 * mScale);
        mTickColoredCenterBigPaint.setStrokeWidth(8 * mScale);
        mTickUnColoredCenterBigPaint.setStrokeWidth(8 * mScale);
        mTickColoredBattBigPaint.setStrokeWidth(4 * mScale);
        mTickUnColoredBattBigPaint.setStrokeWidth(4 * mScale);
        mTickSmallPaint.setStrokeWidth(2 * mScale);

        // Text sizes use a 320-unit base instead of mScale: a 320 px surface gives 1.0 and a 400
        // px one gives 1.25, applied to each dimension resource.
        float blockFactor = mWidth / 320f;

        Logger.d(TAG, "changeSurface: ratio = " + blockFactor);

        mDateDatePaint.setTextSize(resources.getDimension(R.dimen.mDateDatePaint) * blockFactor);
        mDateMonthPaint.setTextSize(resources.getDimension(R.dimen.mDateMonthPaint) * blockFactor);

        mDigitalHourPaint.setTextSize(resources.getDimension(R.dimen.mHourPaint) * blockFactor);
        mDigitalMinutesPaint.setTextSize(resources.getDimension(R.dimen.mMinutesPaint) * blockFactor);
        mDigitalSecondsPaint.setTextSize(resources.getDimension(R.dimen.mSecondsPaint) * blockFactor);
        mTwelvePaint.setTextSize(resources.getDimension(R.dimen.mTwelvePaint) * blockFactor);
        mShortcutTextPaint.setTextSize(resources.getDimension(R.dimen.mShortcutTextPaint) * blockFactor);

        mWidgetTextPaint.setTextSize(resources.getDimension(R.dimen.mWidgetTextPaint) * blockFactor);
        mBatteryTextPaint.setTextSize(resources.getDimension(R.dimen.mBatteryTextPaint) * blockFactor);
        mTzPaint.setTextSize(resources.getDimension(R.dimen.mTzPaint) * blockFactor);
        mTitlePaint.setTextSize(resources.getDimension(R.dimen.mTitlePaint) * blockFactor);
        mSecondTitlePaint.setTextSize(resources.getDimension(R.dimen.mSecondTitlePaint) * blockFactor);
    }

    /**
     * OVERLAY blends the chosen colour into the image's own tones; the filter only affects
     * backgrounds generated after this call.
     */
    private void setBgBlenderColor() {
        if (mInteractiveBlendBgColor == Color.WHITE)
            mBlenderBgPaint.setColorFilter(null);
        else
            mBlenderBgPaint.setColorFilter(new PorterDuffColorFilter(mInteractiveBlendBgColor, PorterDuff.Mode.OVERLAY));
    }

    /**
     * Dimmed ambient is any ambient mode other than getAmbientFull() == 2; in that case every
     * accent paint takes mAmbientColor, otherwise mElementsColor.
     */
    private void setElementsColor() {
        if ((isInAmbientMode() && mConfig.getAmbientFull() != 2)) {
            mDigitalSecondsPaint.setColor(mAmbientColor);
            mDateMonthPaint.setColor(mAmbientColor);
            mTickColoredCenterBigPaint.setColor(mAmbientColor);
            mTickColoredBattBigPaint.setColor(mAmbientColor);
            mTickBigPaint.setColor(mAmbientColor);
            mTickMediumPaint.setColor(mAmbientColor);

        } else {
            mDigitalSecondsPaint.setColor(mElementsColor);
            mDateMonthPaint.setColor(mElementsColor);
            mTickColoredCenterBigPaint.setColor(mElementsColor);
            mTickColoredBattBigPaint.setColor(mElementsColor);
            mTickBigPaint.setColor(mElementsColor);
            mTickMediumPaint.setColor(mElementsColor);
        }
    }

    /**
     * The plain background becomes black in dimmed ambient; generateBackground fills the whole
     * bitmap with this paint before anything else.
     */
    private void setBgPlainColor() {
        if ((isInAmbientMode() && mConfig.getAmbientFull() != 2)) {
            mBackgroundPaint.setColor(Color.BLACK);
        } else {
            mBackgroundPaint.setColor(mBgPlainColor);
        }
    }

    /**
     * Simple function called to update data on the background
     *
     * @param key   The key
     * @return true if the key was handled here, otherwise the result of the super class
     */
    @Override
    public boolean updateUiForKey(IInteractiveAreaUser userCallBk, String key, int newValue) {
        // Keys are tested in order, and each one handled here returns true; unknown keys reach the
        // super class at the end.
        if (key.equals("BACKGROUND_SW")) {
            // Only the value 1 selects the plain colour background; any other value shows the
            // image again.
            mBgIsPlainColor = newValue == 1;
            return true;
        } else if (key.equals("BACKGROUND_COL")) {
            // Unchanged values are ignored, so repeated settings updates do not rebuild filters or
            // log.
            if (newValue != mBgPlainColor) {
                Logger.d(TAG, "updateUiForKey: mBgPlainColor value=" + newValue);
                mBgPlainColor = newValue;
                setBgPlainColor();
            }
            return true;
        } else if (key.equals("BACKGROUND_IDX")) {
            // The new index is only noted here; generateBackground reloads the image the next time
            // a cached background is rebuilt.
            if (mBgIdx != newValue) {
                mBgIdx = newValue;
                mNeedRecycleBg = true;
                Logger.d(TAG, "updateUiForKey: Update Bg");
            }
            return true;

        } else if (key.equals("ELEMENTS_COLOR")) {
            if (newValue != mElementsColor) {
                Logger.d(TAG, "updateUiForKey: mElementsColor value=" + newValue);
                mElementsColor = newValue;
                // setElementsColor reapplies the colour to the paints at once, but outlines
                // already baked into a cached background keep the old colour until it is
                // regenerated.
                setElementsColor();
            }
            return true;

        } else if (key.equals("BG_BLEND_COLOR")) {
            if (newValue != mInteractiveBlendBgColor) {
                Logger.d(TAG, "updateUiForKey: mInteractiveBlendBgColor value=" + newValue);
                mInteractiveBlendBgColor = newValue;
                setBgBlenderColor();
            }
            return true;
        } else if (key.equals("SHORTCUT_TLEFT")) {
            // Shortcut changes also call computeWatchFaceStyle on the callback, which the other
            // keys do not.
            mShortcutTLeft.setType(newValue);
            userCallBk.computeWatchFaceStyle();
            return true;
        } else if (key.equals("SHORTCUT_TRIGHT")) {
            mShortcutTRight.setType(newValue);
            userCallBk.computeWatchFaceStyle();
            return true;
        } else if (key.equals("SHORTCUT_BRIGHT")) {
            mShortcutBRight.setType(newValue);
            userCallBk.computeWatchFaceStyle();
            return true;
        } else if (key.equals("SHORTCUT_BLEFT")) {
            mShortcutBLeft.setType(newValue);
            userCallBk.computeWatchFaceStyle();
            return true;
        } else if (!mIsWidget) {
            if (key.equals("WIDGET_LEFT")) {
                mWidgetLeft.setType(newValue);
                return true;
            } else if (key.equals("WIDGET_CENTER")) {
                mWidgetCenter.setType(newValue);
                return true;
            } else if (key.equals("WIDGET_RIGHT")) {
                mWidgetRight.setType(newValue);
                return true;
            }
        }
        return super.updateUiForKey(userCallBk, key, newValue);
    }

    /**
     * Function called when the mode ambient change for the window, and needed to update the design accordingly
     *
     * @param inAmbientMode true if the mode is ambient, false otherwise
     */
    @Override
    public void updateForAmbientMode(boolean inAmbientMode) {
        if (inAmbientMode) {
            // Both branches use helpers that test isInAmbientMode() rather than the parameter, so
            // their result follows the mode state the base class reports.
            setElementsColor();
            setBgPlainColor();

            mShortcutTextPaint.setColor(mAmbientColor);
            mTzPaint.setColor(mAmbientColor);
            mWidgetTextPaint.setColor(mAmbientColor);
            mBatteryTextPaint.setColor(mAmbientColor);
            mTitlePaint.setColor(mAmbientColor);
            mSecondTitlePaint.setColor(mAmbientColor);
            mDateDatePaint.setColor(mAmbientColor);
            mDigitalHourPaint.setColor(mAmbientColor);
            mDigitalMinutesPaint.setColor(mAmbientColor);
            mTwelvePaint.setColor(mAmbientColor);

            // In ambient, icon colours are multiplied by mAmbientColor, which with the default
            // white leaves them as they are.
            mWidgetPicPaint.setColorFilter(new LightingColorFilter(mAmbientColor, 0));

            mTickSmallPaint.setColor(mAmbientColor);
            // For low-bit ambient displays, anti-aliasing is turned off on the text and picture
            // paints, so edges stay at full colour instead of blended shades.
            if (mLowBitAmbient) {
                mBackgroundPaint.setAntiAlias(false);
                mBackgroundWidgetPaint.setAntiAlias(false);
                mWidgetTextPaint.setAntiAlias(false);
                mBatteryTextPaint.setAntiAlias(false);
                mWidgetPicPaint.setAntiAlias(false);
                mShortcutTextPaint.setAntiAlias(false);
                mDigitalHourPaint.setAntiAlias(false);
                mDigitalMinutesPaint.setAntiAlias(false);
                mDigitalSecondsPaint.setAntiAlias(false);
                mTwelvePaint.setAntiAlias(false);
                mDateDatePaint.setAntiAlias(false);
                mDateMonthPaint.setAntiAlias(false);
                mTzPaint.setAntiAlias(false);
                mTitlePaint.setAntiAlias(false);
                mSecondTitlePaint.setAntiAlias(false);
                mTickSmallPaint.setAntiAlias(false);
            }
            // With burn-in protection, the hour uses the thinner regular font so fewer pixels stay
            // lit.
            if (mBurnIn) {
                mDigitalHourPaint.setTypeface(mRegularFont);
            }
        } else {
            setElementsColor();
            setBgPlainColor();

            mShortcutTextPaint.setColor(Color.GRAY);
            mTitlePaint.setColor(Color.GRAY);
            mSecondTitlePaint.setColor(Color.GRAY);
            mTzPaint.setColor(Color.WHITE);
            mWidgetTextPaint.setColor(Color.WHITE);
            mBatteryTextPaint.setColor(Color.WHITE);
            mDateDatePaint.setColor(Color.WHITE);
            mDigitalHourPaint.setColor(Color.WHITE);
            // Minutes go back to the colour resource rather than white, matching the constructor's
            // setting.
            mDigitalMinutesPaint.setColor(mContext.getResources().getColor(R.color.minutes));
            mTwelvePaint.setColor(Color.WHITE);
            mWidgetPicPaint.setColorFilter(null);

            mTickSmallPaint.setColor(Color.GRAY);

            mBackgroundPaint.setAntiAlias(true);
            mBackgroundWidgetPaint.setAntiAlias(true);
            mWidgetTextPaint.setAntiAlias(true);
            mBatteryTextPaint.setAntiAlias(true);
            mWidgetPicPaint.setAntiAlias(true);
            mShortcutTextPaint.setAntiAlias(true);
            mDigitalHourPaint.setAntiAlias(true);
            mDigitalMinutesPaint.setAntiAlias(true);
            mDigitalSecondsPaint.setAntiAlias(true);
            mTwelvePaint.setAntiAlias(true);
            mDateDatePaint.setAntiAlias(true);
            mDateMonthPaint.setAntiAlias(true);
            mTzPaint.setAntiAlias(true);
            mTitlePaint.setAntiAlias(true);
            mSecondTitlePaint.setAntiAlias(true);
            mTickSmallPaint.setAntiAlias(true);

            // Restores the black font that the burn-in branch may have replaced.
            mDigitalHourPaint.setTypeface(mBlackFont);
        }
    }

    @Override
    public void setRound(boolean round) {
        // The super class runs first so that mWidth, mHeight and mScale are current before the
        // shortcuts are placed.
        super.setRound(round);
        // Shortcuts are mirrored from the edges: on a 600 x 600 surface at scale 1 they land at
        // (134, 94), (466, 94), (134, 506) and (466, 506).
        mShortcutTLeft.setAreaParameters(134 * mScale, 94 * mScale, mScale, TOUCH_AREA_SIZE, ICON_FACTOR);
        mShortcutTRight.setAreaParameters(mWidth - 134 * mScale, 94 * mScale, mScale, TOUCH_AREA_SIZE, ICON_FACTOR);
        mShortcutBLeft.setAreaParameters(134 * mScale, mHeight - 94 * mScale, mScale, TOUCH_AREA_SIZE, ICON_FACTOR);
        mShortcutBRight.setAreaParameters(mWidth - 134 * mScale, mHeight - 94 * mScale, mScale, TOUCH_AREA_SIZE, ICON_FACTOR);
    }

    /**
     * Function called whenever Background need to be repainted from scratch
     * Here the Ambient Bg is released and set to null (it is regenerated on the next draw)
     */
    @Override
    public void needGenerateBackgroundAmbient() {
        // Recycling frees the pixel memory at once; nulling the field makes drawNow rebuild the
        // bitmap on its next call.
        if (mGenBgAmbient != null) {
            mGenBgAmbient.recycle();
            mGenBgAmbient = null;
        }
    }

    /**
     * Function called whenever Background need to be repainted from scratch
     * Here the Interactive Bg is released and set to null (it is regenerated on the next draw)
     */
    @Override
    public void needGenerateBackgroundInteractive() {
        if (mGenBgInteractive != null) {
            mGenBgInteractive.recycle();
            mGenBgInteractive = null;
        }
    }

    @Override
    protected void drawNow(Canvas canvas) {
        // A value of 2 gives full ambient, which keeps interactive colours and content; the other
        // values reduce what is drawn as checked below.
        int AMBIANT_MODE = mConfig.getAmbientFull();

        boolean isInteractive = !isInAmbientMode();
        // The static parts are rendered once per mode and reused, so each frame only draws the
        // text, arcs and areas.
        if (isInteractive) {
            if (mGenBgInteractive == null)
                mGenBgInteractive = generateBackground(true);
            canvas.drawBitmap(mGenBgInteractive, 0, 0, null);
        } else {
            if (mGenBgAmbient == null)
                mGenBgAmbient = generateBackground(AMBIANT_MODE == 2);
            canvas.drawBitmap(mGenBgAmbient, 0, 0, null);
        }

        float postx = mWidth / 2f;
        float posty = mHeight / 2f;

        // Hour is read as 0–23, which the 12-hour conversion and the AM/PM test below depend on.
        int h = mTime.getHours();
        int m = mTime.getMinutes();
        int s = mTime.getSeconds();
        mTime.getMilliSeconds();


        // Handle Leading Zero
        String hourFormatWithLZ = "%02d:%02d";
        String hourformat = "%02d";
        if (!mConfig.getLeadingZero()) {
            hourFormatWithLZ = "%d:%02d";
            hourformat = "%d";
        }

        // Timezone stuff
        float mTzPaint_offsetY = mScale * 10;

        // A setting of 0 turns the second timezone off; any other value n selects entry n - 1 of
        // the timezones array.
        if (mConfig.getSecondTimezone() != 0) {
            mTzPaint_offsetY = 30 * mScale;
            String[] zones = mContext.getResources().getStringArray(R.array.timezones);
            TimeZone timezone = TimeZone.getTimeZone(zones[mConfig.getSecondTimezone() - 1]);

            Calendar calendar = Calendar.getInstance(timezone);

            int h2 = calendar.get(Calendar.HOUR_OF_DAY);
            int m2 = calendar.get(Calendar.MINUTE);

            String tzString = timezone.getID();
            // The city is the last segment of the zone ID with underscores made spaces:
            // "America/New_York" becomes "New York", then "NEW YORK" when upper-cased below.
            String[] parseur = tzString.split("/");
            String CityName = parseur[parseur.length - 1];
            CityName = CityName.replace("_", " ");

            String finalString;
            int displayH2 = h2;
            // 12-hour conversion: 0 becomes 12, 13 to 23 lose 12, and 12 stays 12; the AM/PM
            // suffix tests the original hour, so 12 is PM.
            if (mConfig.getTwelveMode()) {
                if (displayH2 == 0)
                    displayH2 = 12;
                else if (displayH2 > 12)
                    displayH2 -= 12;
            }
            finalString = String.format(hourFormatWithLZ, displayH2, m2);
            if (mConfig.getTwelveMode()) {
                if (h2 < 12)
                    finalString += " AM";
                else
                    finalString += " PM";
            }
            finalString += " - " + CityName.toUpperCase();
            canvas.drawText(finalString, postx, mScale * 406, mTzPaint);
        }

        int displayHour = h;
        if (mConfig.getTwelveMode()) {
            if (displayHour == 0)
                displayHour = 12;
            else if (displayHour > 12)
                displayHour -= 12;
        }
        String hourString = String.format(hourformat, displayHour);
        // The hour paint is centre-aligned, so this x is the centre of the hour text.
        canvas.drawText(hourString, mWidth / 2, mScale * 304 - mTzPaint_offsetY, mDigitalHourPaint);

        // Minutes and seconds always have two digits, whatever the leading-zero setting.
        String minutesString = String.format("%02d", m);
        String secondsString = String.format("%02d", s);

        float minutesStringWidth = Utils.getWidthFromString(minutesString, mDigitalMinutesPaint);
        float secondsStringWidth = Utils.getWidthFromString(secondsString, mDigitalSecondsPaint);

        // Width of the "minutes, gap, seconds" group; the gap is 5 design units.
        float FullWidthTimeString = minutesStringWidth + mScale * 5 + secondsStringWidth;

        String dateDateString;
        String dateMonthString;

        dateDateString = Utils.getWatchDate(true, mConfig.getForcedUsDate(), true);
        float dateDateStringWidth = Utils.getWidthFromString(dateDateString, mDateDatePaint);

        dateMonthString = Utils.getWatchMonth(true, mConfig.getEuropeanDate(), mConfig.getForcedUsDate(), true);
        float dateMonthStringWidth = Utils.getWidthFromString(dateMonthString, mDateMonthPaint);

        float offsetX;
        // The row is centred as one block: the wider of the date and month strings, a 5-unit gap,
        // then minutes and seconds. For example, at scale 1 on a 600 px surface, with month 40,
        // date 30, minutes 50 and seconds 20: block = 5 + 40 + 75 = 120, left side = 240, month at
        // 240, date right-aligned at 280 - 30 = 250, minutes at 285, seconds at 340.
        if (dateMonthStringWidth > dateDateStringWidth) {
            offsetX = mScale * 5 + dateMonthStringWidth;
            offsetX += FullWidthTimeString;
            float leftSide = mWidth / 2 - (offsetX / 2);
            canvas.drawText(dateMonthString, leftSide, 357 * mScale - mTzPaint_offsetY, mDateMonthPaint);
            offsetX = leftSide + dateMonthStringWidth;
            canvas.drawText(dateDateString, (offsetX - dateDateStringWidth), 404 * mScale - mTzPaint_offsetY, mDateDatePaint);
            offsetX += (mScale * 5);

        } else {
            offsetX = mScale * 5 + dateDateStringWidth;
            offsetX += FullWidthTimeString;
            float leftSide = mWidth / 2 - (offsetX / 2);
            canvas.drawText(dateDateString, leftSide, 404 * mScale - mTzPaint_offsetY, mDateDatePaint);
            offsetX = leftSide + dateDateStringWidth;
            canvas.drawText(dateMonthString, (offsetX - dateMonthStringWidth), 357 * mScale - mTzPaint_offsetY, mDateMonthPaint);
            offsetX += (mScale * 5);
        }

        // The minutes share the date's baseline at 404; the seconds are raised to 365, next to the
        // month row.
        canvas.drawText(minutesString, offsetX, 404 * mScale - mTzPaint_offsetY, mDigitalMinutesPaint);
        offsetX += (minutesStringWidth + mScale * 5);
        // Seconds are drawn only when interactive and not painted as a widget.
        if (isInteractive && !mIsWidget)
            canvas.drawText(secondsString, offsetX, 365 * mScale - mTzPaint_offsetY, mDigitalSecondsPaint);

        // AM/PM reuses the x of the seconds but sits on the minutes baseline, so the two stack in
        // the same column.
        if (mConfig.getTwelveMode()) {
            if (h < 12)
                canvas.drawText("AM", offsetX, 404 * mScale - mTzPaint_offsetY, mTwelvePaint);
            else
                canvas.drawText("PM", offsetX, 404 * mScale - mTzPaint_offsetY, mTwelvePaint);
        }

        // Draw dials

        // Draw the seconds arc
        if (isInteractive || mConfig.getAmbientDeco() || (AMBIANT_MODE == 2)) {
            float clocktopAngle = -90;
            int draw_second = s;
            // A zero sweep draws nothing, which is how the widget, ambient mode and the
            // second-dots setting hide the arc while the branch still runs.
            if (mIsWidget || !isInteractive || !mConfig.getDisplaySecondDots())
                draw_second = 0;
            int secondincrement = 6;
            float distcircle = 216;
            float offSetD = distcircle * mScale;

            // Six degrees per second, starting at -90 (top): at 15 s the arc sweeps 90 degrees
            // clockwise to the three o'clock position.
            float timeRotation = draw_second * secondincrement;
            RectF lmRectFArc = new RectF(postx - offSetD, posty - (offSetD), postx + offSetD, posty + (offSetD));
            canvas.drawArc(lmRectFArc, clocktopAngle, timeRotation, false, mTickColoredCenterBigPaint);
        }

        // Battery progress rings use radius 32, inside the dark disc of radius 38 and the
        // background outline of radius 40.
        float distcircle = 32;
        float offSetD = distcircle * mScale;
        // Batteries show when interactive, in full ambient, or in ambient mode 1 with the
        // battery-in-ambient option set.
        if (isInteractive || AMBIANT_MODE == 2 ||
                ((AMBIANT_MODE == 1) && mConfig.getBatteryAmb())) {

            // Draw Battery Watch if Interactive or Full Ambient (redraw over background)
            if (!mConfig.getHideBattW()) {
                BridgeBattery mBattWData = (BridgeBattery) mWBatteryWatch.getBridgeData();

                canvas.drawCircle(352 * mScale, 505 * mScale, 38 * mScale, mBackgroundWidgetPaint);

                if (isInteractive || AMBIANT_MODE == 2 || (mConfig.getAmbientDeco())) {
                    // Percent to degrees: 75 gives 270, drawn clockwise from the top over a full
                    // dark grey ring.
                    float battarc = mBattWData.get().intValue() * 360 / 100f;

                    RectF ber = new RectF(352 * mScale - offSetD, 505 * mScale - offSetD, 352 * mScale + offSetD, 505 * mScale + offSetD);
                    canvas.drawArc(ber, 0, 360, false, mTickUnColoredBattBigPaint);
                    canvas.drawArc(ber, -90, battarc, false, mTickColoredBattBigPaint);
                }

                // The icon is centred horizontally on the gauge with its bottom edge at y = 504,
                // and the formatted value is drawn below it at 528.
                canvas.drawBitmap(mWatchSmallScaledBitmap, 352 * mScale - mWatchSmallScaledBitmap.getWidth() / 2, 504 * mScale - mWatchSmallScaledBitmap.getHeight(), mWidgetPicPaint);
                canvas.drawText(mWBatteryWatch.getAsText(mWidgetFormatter), 352 * mScale, 528 * mScale, mBatteryTextPaint);
            }
            if (!mConfig.getHideBattM()) {
                BridgeBattery wbatt = (BridgeBattery) mWBatteryMobile.getBridgeData();

                canvas.drawCircle(248 * mScale, 505 * mScale, 38 * mScale, mBackgroundWidgetPaint);

                if (isInteractive || AMBIANT_MODE == 2 || (mConfig.getAmbientDeco())) {
                    float battmarc = wbatt.get().intValue() * 360 / 100f;

                    RectF bmr = new RectF(248 * mScale - offSetD, 505 * mScale - offSetD, 248 * mScale + offSetD, 505 * mScale + offSetD);
                    canvas.drawArc(bmr, 0, 360, false, mTickUnColoredBattBigPaint);
                    canvas.drawArc(bmr, -90, battmarc, false, mTickColoredBattBigPaint);
                }

                canvas.drawBitmap(mPhoneSmallScaledBitmap, 248 * mScale - mPhoneSmallScaledBitmap.getWidth() / 2, 504 * mScale - mPhoneSmallScaledBitmap.getHeight(), mWidgetPicPaint);
                canvas.drawText(mWBatteryMobile.getAsText(mWidgetFormatter), 248 * mScale, 528 * mScale, mBatteryTextPaint);
            }

        }

        // Complication content is drawn only after the data-ready flag is true, and never in
        // ambient mode 0, though the disc behind it still is.
        boolean displayWidgetData = ((Boolean) mDataReady.get()) && ((isInteractive) || (AMBIANT_MODE != 0));

        if (!mWidgetLeft.isNone()) {
            canvas.drawCircle(120 * mScale, 206 * mScale, 64 * mScale, mBackgroundWidgetPaint);
            if (displayWidgetData) {
                // The display flag tells the area whether it may use full interactive rendering;
                // it is true when interactive or in full ambient.
                mWidgetLeft.display(canvas, mWidgetFormatter,
                        (isInteractive || AMBIANT_MODE == 2), mWidgetTextPaint,
                        mWidgetPicPaint, mTickUnColoredBattBigPaint, mTickColoredBattBigPaint);
            }
        }
        if (!mWidgetCenter.isNone()) {
            canvas.drawCircle(300 * mScale, 95 * mScale, 64 * mScale, mBackgroundWidgetPaint);
            if (displayWidgetData) {
                mWidgetCenter.display(canvas, mWidgetFormatter,
                        (isInteractive || AMBIANT_MODE == 2), mWidgetTextPaint,
                        mWidgetPicPaint, mTickUnColoredBattBigPaint, mTickColoredBattBigPaint);
            }
        }
        if (!mWidgetRight.isNone()) {
            canvas.drawCircle(480 * mScale, 206 * mScale, 64 * mScale, mBackgroundWidgetPaint);
            if (displayWidgetData) {
                mWidgetRight.display(canvas, mWidgetFormatter,
                        (isInteractive || AMBIANT_MODE == 2), mWidgetTextPaint,
                        mWidgetPicPaint, mTickUnColoredBattBigPaint, mTickColoredBattBigPaint);
            }
        }

        // Shortcuts
        if (!mConfig.getShortcutHide() && ((isInteractive) || (AMBIANT_MODE == 2) || (mConfig.getAmbientDeco()))) {

            float offcirc = 32 * mScale;
            float offcirckd = 26 * mScale;

            // The arcs are built on the width on both axes
            Path arcT = new Path();
            // Both arcs use a square of the surface width on each side; the top arc covers -20 to
            // +20 degrees around three o'clock, the bottom arc a slightly larger circle from 200
            // back to 160 degrees, so text on it runs the other way.
            arcT.addArc(new RectF(offcirc, offcirc, mWidth - offcirc, mWidth - offcirc), -20, 40);

            Path arcB = new Path();
            arcB.addArc(new RectF(offcirckd, offcirckd, mWidth - offcirckd, mWidth - offcirckd), 200, -40);
            canvas.save();

            // Rotating by -130 moves the top arc to the upper left and the bottom arc to the lower
            // right; the further +80 (net -50) moves them to the upper right and lower left.
            canvas.rotate(-130, postx, posty);

            mShortcutTLeft.displayAsTextOnPath(canvas, arcT, 0, 0, mShortcutTextPaint);
            mShortcutBRight.displayAsTextOnPath(canvas, arcB, 0, 0, mShortcutTextPaint);

            canvas.rotate(80, postx, posty);

            mShortcutTRight.displayAsTextOnPath(canvas, arcT, 0, 0, mShortcutTextPaint);
            mShortcutBLeft.displayAsTextOnPath(canvas, arcB, 0, 0, mShortcutTextPaint);


            // Undoes both rotations so the locker below draws unrotated.
            canvas.restore();
        }

        // The locker is drawn last, above everything else on the face.
        if (mConfig.getLockerActivated()) {
            mLocker.display(canvas, mWidgetPicPaint);
        }
    }

    private Bitmap generateBackground(boolean isInteractive) {
        // Each call allocates a new full-size bitmap that the caller keeps as a cached background
        // until one of the needGenerateBackground methods recycles it.
        Bitmap canvasHolder = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasHolder);

        Logger.d(TAG, "generateBackground: ");

        // The BackGround Image
        if (mNeedRecycleBg) {
            if (mBgScaledBitmap != null)
                mBgScaledBitmap.recycle();
            mBgScaledBitmap = null;
            mNeedRecycleBg = false;
        }
        if (mBgScaledBitmap == null) {
            TypedArray sampleBg = mContext.getResources().obtainTypedArray(R.array.bg_arrays);
            BitmapDrawable bgDrawable = (BitmapDrawable) sampleBg.getDrawable(mBgIdx);
            sampleBg.recycle();

            Bitmap sampleBg2 = bgDrawable.getBitmap();
            mBgScaledBitmap = Bitmap.createScaledBitmap(sampleBg2, (int) (sampleBg2.getWidth() * mScale), (int) (sampleBg2.getHeight() * mScale), true);
        }

        float postx = mWidth / 2f;
        float posty = mHeight / 2f;

        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), mBackgroundPaint);


        // The image, the titles and the dark seconds track appear only in interactive mode or full
        // ambient.
        if (isInteractive || mConfig.getAmbientFull() == 2) {

            // In plain colour mode the fill from mBackgroundPaint is the whole background.
            if (!mBgIsPlainColor)
                canvas.drawBitmap(mBgScaledBitmap, 0, 0, mBlenderBgPaint);
            if (mConfig.getWfName().length() > 0)
                canvas.drawText(mConfig.getWfName(), postx, mScale * 435, mSecondTitlePaint);
            if (mConfig.getBrandName())
                canvas.drawText("by EXAMPLE", postx, mScale * 453, mTitlePaint);
            // Seconds track background
            canvas.drawCircle(postx, posty, 216 * mScale, mTickUnColoredCenterBigPaint);
        }

        // Ticks, the inner ring and the outlines also appear in ambient when ambient decoration is
        // on.
        if (mConfig.getAmbientDeco() || isInteractive || mConfig.getAmbientFull() == 2) {
            float outRad = 60 * mScale;
            float outRad2 = 70 * mScale;
            float inrad2 = 76f * mScale;
            // Tick radii, all computed from the vertical center
            float outPos = posty - outRad;
            // Radii come from subtracting from posty, so with posty = 300 at scale 1 major ticks
            // span radius 224 to 240 and minor ticks 224 to 230; this assumes a square surface.
            float outPos2 = posty - outRad2;
            float inPos = posty - inrad2;
            // 2π / 60 gives 6 degrees per tick; sin gives x and cos is subtracted from y, so tick
            // 0 points up and tick 15 points right.
            double multiplier = Math.PI * 2.0 / 60f;
            float angleFloat;
            float cosFloat;
            float sinFloat;
            for (int tickIndex = 0; tickIndex < 60; tickIndex++) {
                angleFloat = (float) (tickIndex * multiplier);
                cosFloat = (float) Math.cos(angleFloat);
                sinFloat = (float) Math.sin(angleFloat);
                // Every fifth tick uses the longer outer radius and the accent-coloured medium
                // paint; the others are short grey ticks.
                if (tickIndex % 5 == 0) {
                    canvas.drawLine((postx + (sinFloat * outPos)), (posty - (cosFloat * outPos)), (postx + (sinFloat * inPos)), (posty - (cosFloat * inPos)), mTickMediumPaint);
                } else
                    canvas.drawLine((postx + (sinFloat * outPos2)), (posty - (cosFloat * outPos2)), (postx + (sinFloat * inPos)), (posty - (cosFloat * inPos)), mTickSmallPaint);
            }

            // A thin accent ring at radius 212 sits just inside the seconds track at 216.
            canvas.drawCircle(postx, posty, 212 * mScale, mTickMediumPaint);

            // Outlines of radius 66 go only round complications that are set, matching the discs
            // of radius 64 drawn in drawNow.
            if (!mWidgetLeft.isNone()) {
                canvas.drawCircle(120 * mScale, 206 * mScale, mScale * 66f, mTickBigPaint);
            }
            if (!mWidgetCenter.isNone()) {
                canvas.drawCircle(300 * mScale, 95 * mScale, mScale * 66f, mTickBigPaint);
            }
            if (!mWidgetRight.isNone()) {
                canvas.drawCircle(480 * mScale, 206 * mScale, mScale * 66f, mTickBigPaint);
            }
            // Battery Background
            if (isInteractive || (mConfig.getBatteryAmb())) {
                if (!mConfig.getHideBattW()) {
                    canvas.drawCircle(352 * mScale, 505 * mScale, 40 * mScale, mTickBigPaint);
                }
                if (!mConfig.getHideBattM()) {
                    canvas.drawCircle(248 * mScale, 505 * mScale, 40 * mScale, mTickBigPaint);
                }
            }
        }

        return canvasHolder;
    }
}
