/*
 * Holds the state a TickRunnable reads on each tick: listener, running flag, interval and handler,
 * the last created on the looper of the constructing thread.
 */
package cn.com.oblenex.venvy.player.util;

import android.os.Handler;
import android.os.HandlerThread;
import android.support.annotation.Nullable;

public final class TickTimer{
    @Nullable
    TickListener listener;
    volatile boolean running = false;
    int intervalMs = 33;

    private boolean threaded = false;
    private HandlerThread handlerThread;

    TickRunnable tickTask = new TickRunnable(this);
    Handler handler = new Handler();

    public void setListener(@Nullable TickListener listener) {
        this.listener = listener;
    }

    /**
     * Removes no pending posts: a tick already queued still calls the listener once, then does not
     * repost because running is false.
     */
    public void stop() {
        if (handlerThread != null)
            handlerThread.quit();

        running = false;
    }

    public void setIntervalMs(int intervalMs){
        this.intervalMs = intervalMs;
    }
}
