package fr.beldelin.wear.watch.framework;

import android.content.Context;
import android.graphics.Canvas;

import fr.beldelin.wear.watch.framework.bridge.BridgeConfig;
import fr.beldelin.wear.watch.framework.bridge.BridgeData;
import fr.beldelin.wear.watch.framework.interactivearea.IInteractiveAreaUser;

/**
 * Base of the painters: keeps the surface size, the ambient state and the host's properties, and
 * hands each frame to drawNow with the frame's time.
 */
public abstract class AbstractWatchFacePainter {
    protected final Context mContext;
    protected final BridgeConfig mConfig;
    protected final boolean mIsWidget;
    protected final WidgetFormatter mWidgetFormatter = new WidgetFormatter();
    protected final WatchTime mTime = new WatchTime();
    /** get() gives true once the bridge has delivered data. */
    protected final BridgeData mDataReady;
    protected boolean mNeedPreviewOverlay;
    protected int mAmbientColor;
    /**
     * Scale 1 until the first surface change.
     */
    protected float mScale = 1;
    protected int mWidth;
    protected int mHeight;
    protected boolean mLowBitAmbient;
    protected boolean mBurnIn;
    private boolean mAmbient;

    protected AbstractWatchFacePainter(Context context, BridgeConfig config, boolean isWidget) {
        mContext = context;
        mConfig = config;
        mIsWidget = isWidget;
        // The readiness check is bound to the context given at construction.
        mDataReady = BridgeData.dataReady(context);
    }

    protected abstract float getScale();

    /** Called once the new surface size and scale are set. */
    public abstract void changeSurface();

    public abstract void updateForAmbientMode(boolean inAmbientMode);

    public abstract void needGenerateBackgroundAmbient();

    public abstract void needGenerateBackgroundInteractive();

    protected abstract void drawNow(Canvas canvas);

    public void surfaceChanged(int width, int height) {
        // The size is stored before getScale, which may read it; changeSurface then sees both size
        // and scale.
        mWidth = width;
        mHeight = height;
        mScale = getScale();
        changeSurface();
    }

    /** Called once the surface is set, with the screen's shape; painters place their areas here. */
    public void setRound(boolean round) {
    }

    /** The base handles the configuration keys, which BridgeConfig reads from the settings. */
    public boolean updateUiForKey(IInteractiveAreaUser userCallBk, String key, int newValue) {
        // True tells the engine to rebuild the backgrounds; subclasses that handle their own keys
        // can add to this.
        return BridgeConfig.KEYS.contains(key);
    }

    public void setAmbientMode(boolean inAmbientMode) {
        // Stored before updateForAmbientMode, so isInAmbientMode already gives the new state
        // inside it.
        mAmbient = inAmbientMode;
        updateForAmbientMode(inAmbientMode);
    }

    public boolean isInAmbientMode() {
        return mAmbient;
    }

    /** The host's properties: ambient mode with few bits, and burn-in protection. */
    public void setProperties(boolean lowBitAmbient, boolean burnIn) {
        mLowBitAmbient = lowBitAmbient;
        mBurnIn = burnIn;
    }

    /** Draws the frame for the given time (milliseconds since the epoch). */
    public void draw(Canvas canvas, long timeMillis) {
        // The time is set once per frame, so every part of the frame shows the same instant.
        mTime.set(timeMillis);
        drawNow(canvas);
    }
}
