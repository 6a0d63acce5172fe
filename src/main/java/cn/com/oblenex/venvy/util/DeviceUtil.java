package cn.com.oblenex.venvy.util;

import android.content.Context;
import android.content.res.Configuration;

public final class DeviceUtil {

    /**
     * A device with a large or extra large screen counts as a tablet.
     */
    public static boolean isTablet(Context context) {
        return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }
}
