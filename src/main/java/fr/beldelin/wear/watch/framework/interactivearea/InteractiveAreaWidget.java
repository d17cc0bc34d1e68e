/*
 * Binds a widget area to one bridge type. setType swaps the BridgeData and drops the cached
 * picture, setAreaParameters places the area, and display reads the store's current values on
 * every call. In full colour it adds the type's picture file, fitted inside a square, and a ring
 * whose coloured arc follows getPercent. In every mode it draws the formatted text.
 */
package fr.beldelin.wear.watch.framework.interactivearea;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import java.io.File;

import fr.beldelin.wear.watch.framework.PathGiver;
import fr.beldelin.wear.watch.framework.WidgetFormatter;
import fr.beldelin.wear.watch.framework.bridge.BridgeData;

/**
 * A widget showing the bridge's data of its type: its text, its picture and, for a percentage,
 * its range arc.
 */
public class InteractiveAreaWidget extends InteractiveArea {
    /** The type that means no widget. */
    public static final int TYPE_NONE = -1;
    private final PathGiver mPathGiver;
    private int mType;
    private BridgeData mData;
    private float mFullPictureSize;
    private float mRangeSize;
    private Bitmap mPicture;
    /**
     * lastModified of the file at the time mPicture was decoded; a different time triggers a new
     * decode.
     */
    private long mPictureTime;

    public InteractiveAreaWidget(Context context, IInteractiveAreaUser user, String key, int type, PathGiver pathGiver) {
        super(context, key);
        mPathGiver = pathGiver;
        // setType creates the BridgeData, and forType always returns an object, so mData is never
        // null after construction.
        setType(type);
    }

    public void setType(int type) {
        mType = type;
        mData = BridgeData.forType(mContext, type);
        // The cached picture came from the previous type's file, so it is dropped; getPicture
        // loads the new type's file when needed.
        mPicture = null;
    }

    public void setAreaParameters(float x, float y, float scale, float touchSize, float iconFactor,
                                  float fullPictureSize, float rangeSize) {
        setAreaParameters(x, y, scale, touchSize, iconFactor);
        mFullPictureSize = fullPictureSize;
        mRangeSize = rangeSize;
    }

    public BridgeData getBridgeData() {
        return mData;
    }

    public boolean isNone() {
        return mType == TYPE_NONE;
    }

    public String getAsText(WidgetFormatter formatter) {
        String[] values = mData.getValues();
        // Empty when the store has no entry for the type; otherwise the type's pattern, or the
        // values joined by spaces.
        return values.length == 0 ? "" : formatter.format(mType, values);
    }

    /**
     * Draws the widget at its area; below full colour (ambient) only its text.
     */
    public void display(Canvas canvas, WidgetFormatter formatter, boolean fullColour, Paint textPaint,
                        Paint picturePaint, Paint unColouredPaint, Paint colouredPaint) {
        if (fullColour) {
            Bitmap picture = getPicture();
            if (picture != null) {
                // Fits the longer side to fullPictureSize × scale and keeps the aspect ratio: a
                // 200×100 picture with size 50 and scale 2 gives fit 0.5, so a 100×50 rectangle.
                float fit = mFullPictureSize * mScale / Math.max(picture.getWidth(), picture.getHeight());
                float halfW = picture.getWidth() * fit / 2;
                float halfH = picture.getHeight() * fit / 2;
                canvas.drawBitmap(picture, null, new RectF(mX - halfW, mY - halfH, mX + halfW, mY + halfH), picturePaint);
            }
            Integer percent = mData.getPercent();
            if (percent != null) {
                float radius = mRangeSize * mScale;
                RectF ring = new RectF(mX - radius, mY - radius, mX + radius, mY + radius);
                // A full uncoloured track first, then the coloured arc over it, starting at -90
                // (twelve o'clock) and sweeping clockwise: 75 percent gives 270 degrees.
                canvas.drawArc(ring, 0, 360, false, unColouredPaint);
                canvas.drawArc(ring, -90, percent * 360 / 100f, false, colouredPaint);
            }
        }
        // Baseline a third of the text size below the centre, so the text sits roughly centred on
        // the area's y.
        canvas.drawText(getAsText(formatter), mX, mY + textPaint.getTextSize() / 3, textPaint);
    }

    /** The picture that the phone link left at the type's path, read again when the file changes. */
    private Bitmap getPicture() {
        File file = new File(mPathGiver.getPath(mType));
        if (!file.exists())
            return null;
        // Decodes again when nothing is cached or the modification time changed. A file that fails
        // to decode leaves mPicture null, so it is tried again on the next frame.
        if (mPicture == null || file.lastModified() != mPictureTime) {
            mPicture = BitmapFactory.decodeFile(file.getPath());
            mPictureTime = file.lastModified();
        }
        return mPicture;
    }
}
