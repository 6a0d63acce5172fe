/*
 * Stand-in for ExoPlayer r1's ManifestFetcher (repackaged under androidplayer.util), which no registry serves.
 * Only its event listener is kept: the existing ManifestStartedNotifier, ManifestRefreshedNotifier and
 * ManifestErrorNotifier runnables read it. The SDK loads no manifests itself; MediaPlayer reads HLS playlists.
 */
package cn.com.oblenex.venvy.androidplayer.util;

import java.io.IOException;

/**
 * @param <T> the type of the manifest
 */
public class ManifestFetcher<T> {

    /**
     * Hears of manifest loads.
     */
    public interface EventListener {
        void onManifestRefreshStarted();

        void onManifestRefreshed();

        void onManifestError(IOException e);
    }

    EventListener eventListener;
}
