/*
 * On each tick, updates the player's currentMediaProgressEvent with the current position, buffer
 * percentage and duration, then posts that event on the bus. When a progressCallback is set and
 * isAvailable() returns true, the method returns before posting. The bus therefore gets the event
 * only when no callback is set or the callback reports itself unavailable, and only if bus is
 * non-null.
 */
package cn.com.oblenex.venvy.player;

import cn.com.oblenex.venvy.player.callback.Availability;
import cn.com.oblenex.venvy.media.event.MediaProgressEvent;
import cn.com.oblenex.venvy.player.util.TickListener;
import cn.com.oblenex.venvy.player.util.TimerControl;

final class ProgressListener implements TickListener {
    final VideoPlayerView player;

    ProgressListener(VideoPlayerView player) {
        this.player = player;
    }

    @Override
    public final void onTick() {
        this.player.currentMediaProgressEvent.update(this.player.getCurrentPosition(), this.player.getBufferPercentage(), this.player.getDuration());
        if (this.player.progressCallback != null) {
            Availability callback = this.player.progressCallback;
            MediaProgressEvent event = this.player.currentMediaProgressEvent;
            if (callback.isAvailable()) {
                return;
            }
        }
        if (this.player.bus != null) {
            TimerControl bus = this.player.bus;
            MediaProgressEvent event = this.player.currentMediaProgressEvent;
            bus.post(event);
        }
    }
}
