/*
 * Tick runnable for StopWatch that sets lapTime to the milliseconds since startTime and reposts
 * itself after intervalMs only while the watch is running, so stop ends the chain.
 */
package cn.com.oblenex.venvy.player.util;

final class StopWatchTask implements Runnable {

    final StopWatch stopWatch;

    StopWatchTask(StopWatch stopWatch) {
        this.stopWatch = stopWatch;
    }

    public void scheduleTick() {
        stopWatch.handler.postDelayed(stopWatch.tickTask, stopWatch.intervalMs);
    }

    @Override
    public void run() {
        stopWatch.lapTime = (System.currentTimeMillis() - stopWatch.startTime);

        if (stopWatch.running)
            scheduleTick();

        if (stopWatch.listener != null) {
        }
    }

}
