/*
 * Runnable that captures a wrapper and a MediaPlayer when built and, when run, hands both to
 * MediaPlayerWrapper.handleCompletion.
 */
package cn.com.oblenex.venvy.events;

import android.media.MediaPlayer;

final class CompletionTask implements Runnable {
    final MediaPlayerWrapper owner;
    private final MediaPlayer mediaPlayer;

    CompletionTask(MediaPlayerWrapper mediaPlayerWrapper, MediaPlayer mediaPlayer) {
        this.owner = mediaPlayerWrapper;
        this.mediaPlayer = mediaPlayer;
    }

    @Override
    public final void run() {
        MediaPlayerWrapper.handleCompletion(this.owner, this.mediaPlayer);
    }
}
