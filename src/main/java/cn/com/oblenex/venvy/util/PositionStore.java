package cn.com.oblenex.venvy.util;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * Keeps playback positions in the default SharedPreferences, where VideoPlayerView reads them back.
 */
public final class PositionStore {

    public static void save(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }
}
