/*
 * Calls the listener first, then reposts itself only while the timer runs, so a listener that
 * stops the timer ends the chain.
 */
package cn.com.oblenex.venvy.player.util;

final class TickRunnable implements Runnable {

    final TickTimer timer;

    TickRunnable(TickTimer timer) {
        this.timer = timer;
    }

    @Override
    public void run() {
        if (timer.listener != null)
            timer.listener.onTick();

        if (timer.running)
            timer.handler.postDelayed(timer.tickTask, timer.intervalMs);
    }
}
