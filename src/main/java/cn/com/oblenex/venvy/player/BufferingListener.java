/*
 * MediaPlayer buffering-update listener that holds a reference to the VideoPlayerView it was
 * created for.
 */
package cn.com.oblenex.venvy.player;

import android.media.MediaPlayer;

final class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {
    final VideoPlayerView player;

    BufferingListener(VideoPlayerView player) {
        this.player = player;
    }

    @Override
    public final void onBufferingUpdate(MediaPlayer mp, int percent) {
    }
}
