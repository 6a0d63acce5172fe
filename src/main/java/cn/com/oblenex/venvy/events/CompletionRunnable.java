/*
 * Runnable that, when run, calls the owning wrapper's completion listener and then posts a new
 * PlaybackEvent on its bus, skipping whichever is null.
 */
package cn.com.oblenex.venvy.events;

import cn.com.oblenex.venvy.events.model.PlaybackEvent;
import cn.com.oblenex.venvy.player.util.TimerControl;

final class CompletionRunnable implements Runnable {
    final MediaPlayerWrapper owner;

    CompletionRunnable(MediaPlayerWrapper mediaPlayerWrapper) {
        this.owner = mediaPlayerWrapper;
    }

    @Override
    public final void run() {
        if (this.owner.completionListener != null) {
            // The listener receives null rather than a player instance.
            this.owner.completionListener.onCompletion(null);
        }
        if (this.owner.bus != null) {
            TimerControl bus = this.owner.bus;
            bus.post(new PlaybackEvent());
        }
    }
}
