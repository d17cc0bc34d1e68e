package fr.beldelin.wear.watch.framework.interactivearea;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.preference.PreferenceManager;

import fr.beldelin.wear.watch.common.R;

/**
 * A shortcut on the rim, shown as the label of its type (R.array.shortcut_labels; the last type is
 * the custom one, labelled with the value stored under its keyType).
 */
public class InteractiveAreaShortcut extends InteractiveArea {
    private final String mKeyType;
    private final String[] mLabels;
    private int mType;

    public InteractiveAreaShortcut(Context context, String key, String keyType, int type) {
        super(context, key);
        mKeyType = keyType;
        mLabels = context.getResources().getStringArray(R.array.shortcut_labels);
        mType = type;
    }

    public void setType(int type) {
        mType = type;
    }

    private String getLabel() {
        // The last index is the custom type: with five labels, type 4.
        if (mType == mLabels.length - 1) {
            // getAll().get accepts a value of any stored type and turns it to text; with none
            // stored, the array's label is used.
            Object custom = PreferenceManager.getDefaultSharedPreferences(mContext).getAll().get(mKeyType);
            if (custom != null)
                return String.valueOf(custom);
        }
        // A type outside the array gives an empty label rather than an exception.
        return mType >= 0 && mType < mLabels.length ? mLabels[mType] : "";
    }

    public void displayAsTextOnPath(Canvas canvas, Path path, float hOffset, float vOffset, Paint paint) {
        canvas.drawTextOnPath(getLabel(), path, hOffset, vOffset, paint);
    }
}
