/*
 * Runnable that, when run, calls onManifestRefreshStarted on the eventListener of the fetcher
 * given at construction. It passes no other data.
 */
package cn.com.oblenex.venvy.androidplayer.util;

final class ManifestStartedNotifier implements Runnable {
    final ManifestFetcher fetcher;

    ManifestStartedNotifier(ManifestFetcher fetcher) {
        this.fetcher = fetcher;
    }

    @Override
    public final void run() {
        this.fetcher.eventListener.onManifestRefreshStarted();
    }
}
