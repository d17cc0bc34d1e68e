/*
 * Draws the locker icon as a square centred on the area. The stored 0/1 state is read from the
 * default settings on every display call, so the icon follows the setting without being told. The
 * two bitmaps are decoded once, in the constructor.
 */
package fr.beldelin.wear.watch.framework.interactivearea;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.preference.PreferenceManager;

import fr.beldelin.wear.watch.common.R;

/**
 * The locker's icon, showing the locked or unlocked state stored (0/1) under its key.
 */
public class InteractiveAreaLocker extends InteractiveArea {
    private final Bitmap mLocked;
    private final Bitmap mUnlocked;

    public InteractiveAreaLocker(Context context, String key) {
        super(context, key);
        mLocked = BitmapFactory.decodeResource(context.getResources(), R.drawable.lock_closed);
        mUnlocked = BitmapFactory.decodeResource(context.getResources(), R.drawable.lock_open);
    }

    public void display(Canvas canvas, Paint paint) {
        boolean locked = PreferenceManager.getDefaultSharedPreferences(mContext).getInt(mKey, 0) != 0;
        // Side is touch size × icon factor × scale: touch size 48, factor 0.5 and scale 2 give a
        // 48-pixel square, so half is 24.
        float half = mTouchSize * mIconFactor * mScale / 2;
        canvas.drawBitmap(locked ? mLocked : mUnlocked, null, new RectF(mX - half, mY - half, mX + half, mY + half), paint);
    }
}
