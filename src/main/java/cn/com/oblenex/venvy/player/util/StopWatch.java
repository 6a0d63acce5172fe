/*
 * Measures elapsed wall-clock time across start and stop cycles: StopWatchTask ticks every
 * intervalMs on the handler to refresh lapTime, and stop folds the running span into
 * accumulatedTime. Both classes read and write the package-private fields directly.
 */
package cn.com.oblenex.venvy.player.util;

import android.os.Handler;
import android.os.HandlerThread;

public final class StopWatch {

    StopWatchListener listener;
    volatile boolean running = false;
    int intervalMs = 33;

    private boolean threaded = false;
    private HandlerThread handlerThread;

    StopWatchTask tickTask = new StopWatchTask(this);
    long startTime = 0;
    long lapTime = 0;
    long accumulatedTime = 0;
    Handler handler = new Handler();

    public long getTime(){
        // Example: running from 1000 to 1100 ms then stopping gives accumulated 100; after a
        // restart at 2000, a tick at 2033 sets lap to 33, so this returns 133.
        return lapTime + accumulatedTime;
    }

    public void reset() {
        lapTime = 0;
        accumulatedTime = 0;
        startTime = System.currentTimeMillis();
    }


    public void start() {
        if (!running) {
            running = true;
            startTime = System.currentTimeMillis();
            if (threaded) {
                handlerThread = new HandlerThread("ExoMedia_StopWatch_HandlerThread");
                handlerThread.start();
                handler = new Handler(handlerThread.getLooper());
            }

            tickTask.scheduleTick();
        }

    }


    public void stop() {
        if (running) {
            // Removes every pending post on this handler so no tick runs after the watch stops.
            handler.removeCallbacksAndMessages(null);
            if (handlerThread != null)
                handlerThread.quit();
            running = false;
            lapTime = 0;
            accumulatedTime += System.currentTimeMillis() - startTime;
        }

    }

}
