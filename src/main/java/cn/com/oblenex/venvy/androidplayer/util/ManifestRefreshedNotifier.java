/*
 * Runnable that, when run, calls onManifestRefreshed on the eventListener of the fetcher given at
 * construction. It passes no other data.
 */
package cn.com.oblenex.venvy.androidplayer.util;

final class ManifestRefreshedNotifier implements Runnable {
    final ManifestFetcher fetcher;

    ManifestRefreshedNotifier(ManifestFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public final void run() {
        this.fetcher.eventListener.onManifestRefreshed();
    }
}
