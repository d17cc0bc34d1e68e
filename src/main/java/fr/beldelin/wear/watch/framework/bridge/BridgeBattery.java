package fr.beldelin.wear.watch.framework.bridge;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * A battery gauge's data; get() gives the level in percent (0 while unknown). The watch's own
 * comes from the platform's battery status, the phone's from the bridge store.
 */
public class BridgeBattery extends BridgeData {
    public static final int PHONE = 1;
    public static final int WATCH = 18;

    public BridgeBattery(Context context, int type) {
        super(context, type);
    }

    @Override
    public Integer get() {
        if (mType == WATCH) {
            // A null receiver only reads the last sticky battery status; nothing is registered.
            Intent status = mContext.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (status == null)
                return 0;
            // Level 40 on scale 50 gives 80; integer division drops the fraction.
            return status.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
                    / status.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        }
        // super.getValues, since this class's getValues calls get() and would loop.
        String[] values = super.getValues();
        return values.length == 0 ? 0 : Integer.valueOf(values[0].trim());
    }

    @Override
    public String[] getValues() {
        // The level as text, so text widgets show the same number.
        return new String[]{String.valueOf(get())};
    }

    @Override
    public Integer getPercent() {
        // Always a percentage; the store needs no "%" unit for battery types.
        return get();
    }
}
