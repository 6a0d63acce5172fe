package cn.com.oblenex.venvy.util;

import android.text.TextUtils;

import cn.com.oblenex.venvy.net.VideoApi2;

import java.util.Map;
import java.util.TreeMap;

/**
 * Builds the values that SDK requests are signed over.
 */
public final class RequestUtil {

    /**
     * The request time in seconds since 1970 (UTC), from this device's clock, or from the server's
     * clock when useLocalClock is false (after the server rejected the time). The server's clock
     * is fetched over the network, blocking; the device's clock stands in when it cannot be had.
     */
    public static String getUtcTime(boolean useLocalClock) {
        long millis = System.currentTimeMillis();
        if (!useLocalClock) {
            String serverTime = VideoApi2.getServerTime();
            if (!TextUtils.isEmpty(serverTime) && Long.parseLong(serverTime) > 0) {
                millis = Long.parseLong(serverTime);
            }
        }
        return String.valueOf(millis / 1000);
    }

    /**
     * Joins the entries as k=v&amp;k=v in key order.
     */
    public static String buildQuery(Map<String, String> params) {
        return joinParams(new TreeMap<>(params));
    }

    /**
     * Joins the entries as k=v&amp;k=v in the map's own order.
     */
    public static String buildParams(Map<String, String> params) {
        return joinParams(params);
    }

    /**
     * Joins the entries as k=v&amp;k=v in the map's own order. Values are not encoded.
     */
    public static String joinParams(Map<String, String> params) {
        StringBuilder joined = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (joined.length() > 0) {
                joined.append('&');
            }
            joined.append(entry.getKey()).append('=').append(entry.getValue());
        }
        return joined.toString();
    }
}
