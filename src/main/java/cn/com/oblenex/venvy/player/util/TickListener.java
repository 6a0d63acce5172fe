/*
 * Callback run by TickRunnable once on each TickTimer tick.
 */
package cn.com.oblenex.venvy.player.util;

public interface TickListener {

    void onTick();

}
