/*
 * Callback for player state changes, errors, and video size changes including rotation and pixel
 * ratio.
 */
package cn.com.oblenex.venvy.player.callback;

public interface PlayerListener {
    void onStateChanged(boolean readyToPlay, int currentState);

    void onError(Exception e);

    void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio);
}
