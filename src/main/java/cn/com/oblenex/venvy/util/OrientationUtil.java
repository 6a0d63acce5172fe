/*
 * Reports whether the current resource configuration is portrait, reading it afresh on each call.
 */
package cn.com.oblenex.venvy.util;

import android.content.Context;
import android.content.res.Configuration;

public final class OrientationUtil {

    public static boolean isPortrait(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }
}
