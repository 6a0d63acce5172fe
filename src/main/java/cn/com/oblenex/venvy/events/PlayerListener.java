/*
 * Abstract callback contract for player lifecycle events; subclasses must implement the open,
 * buffering, readiness and end callbacks and the near-end query, while three hooks default to
 * no-ops.
 */
package cn.com.oblenex.venvy.events;

public abstract class PlayerListener {
    public abstract boolean isNearEnd();

    public abstract void onReady();

    public abstract void onOpenFailed();

    public void onOpenSuccess() {
    }

    public abstract void onBufferingStart();

    public abstract void onOpenStart();

    public abstract void onPlaybackEnded();

    public void onBufferingUpdate(int i) {
    }

    public void onAspectRatioChanged(int width, int height, float pixelWidthHeightRatio) {
    }
}
