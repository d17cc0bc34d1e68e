package fr.beldelin.wear.watch.framework;

import android.content.Context;

import java.io.File;

/**
 * Gives the file where the picture of a widget type is kept (written by the phone link).
 */
public class PathGiver {
    private final Context mContext;

    public PathGiver(Context context) {
        mContext = context;
    }

    public String getPath(int type) {
        // Type 7 gives widget_7.png in the app's files directory; TYPE_NONE gives widget_-1.png.
        return new File(mContext.getFilesDir(), "widget_" + type + ".png").getPath();
    }
}
