/*
 * Decides whether the current device is supported by comparing Build.MANUFACTURER, ignoring case,
 * against two blocklists; a match in either list rejects the device.
 */
package cn.com.oblenex.venvy.player.util;

import android.os.Build;

public final class DeviceFilter {

    private static final String[] unsupportedManufacturers = {"Amazon"};

    private static final String[] extraUnsupportedManufacturers;

    static {
        // Created empty, so only the first list can reject a device.
        extraUnsupportedManufacturers = new String[0];
    }

    public static boolean isSupportedDevice() {
        for (String manufacturer : unsupportedManufacturers)
            if (Build.MANUFACTURER.equalsIgnoreCase(manufacturer))
                return false;

        for (String manufacturer : extraUnsupportedManufacturers)
            if (Build.MANUFACTURER.equalsIgnoreCase(manufacturer))
                return false;

        return true;
    }

}
