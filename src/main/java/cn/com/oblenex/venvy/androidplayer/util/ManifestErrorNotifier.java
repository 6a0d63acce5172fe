/*
 * Runnable that, when run, passes the IOException captured at construction to the fetcher's
 * eventListener.onManifestError. It only stores its arguments and does no threading of its own.
 */
package cn.com.oblenex.venvy.androidplayer.util;

import java.io.IOException;

final class ManifestErrorNotifier implements Runnable {
    private final IOException error;
    final ManifestFetcher fetcher;

    ManifestErrorNotifier(ManifestFetcher fetcher, IOException error) {
        this.fetcher = fetcher;
        this.error = error;
    }

    @Override
    public final void run() {
        this.fetcher.eventListener.onManifestError(this.error);
    }
}
