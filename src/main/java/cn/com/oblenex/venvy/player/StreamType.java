/*
 * Classifies a Uri as HLS when its string contains m3u8 anywhere, otherwise as DEFAULT.
 */
package cn.com.oblenex.venvy.player;

import android.net.Uri;

public enum StreamType {
    HLS,
    DEFAULT;

    public static StreamType fromUri(Uri uri) {
        return uri.toString().matches(".*m3u8.*") ? HLS : DEFAULT;
    }
}
