package fr.beldelin.wear.watch.framework.interactivearea;

import android.content.Context;

/**
 * A place of the face that the user can touch: its centre, the face's scale, its touch size and
 * the part of it that its icon takes.
 */
public abstract class InteractiveArea {
    protected final Context mContext;
    protected final String mKey;
    protected float mX;
    protected float mY;
    /**
     * Scale 1, position 0,0 and zero touch size until setAreaParameters is called.
     */
    protected float mScale = 1;
    protected float mTouchSize;
    protected float mIconFactor;

    protected InteractiveArea(Context context, String key) {
        mContext = context;
        mKey = key;
    }

    public void setAreaParameters(float x, float y, float scale, float touchSize, float iconFactor) {
        mX = x;
        mY = y;
        mScale = scale;
        mTouchSize = touchSize;
        mIconFactor = iconFactor;
    }
}
