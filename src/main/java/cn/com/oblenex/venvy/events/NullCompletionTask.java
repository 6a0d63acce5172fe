/*
 * Runnable that passes its wrapper and a player field that is always null to
 * MediaPlayerWrapper.handleCompletion.
 */
package cn.com.oblenex.venvy.events;

import android.media.MediaPlayer;

final class NullCompletionTask implements Runnable {
    final MediaPlayerWrapper owner;
    private final MediaPlayer mediaPlayer;

    NullCompletionTask(MediaPlayerWrapper mediaPlayerWrapper) {
        this.owner = mediaPlayerWrapper;
        // Fixed to null, so the handler never receives a player from this task.
        this.mediaPlayer = null;
    }

    @Override
    public final void run() {
        MediaPlayerWrapper.handleCompletion(this.owner, this.mediaPlayer);
    }
}
