package cn.com.oblenex.venvy.player.util;

/**
 * The event bus that the player posts its playback and progress events to.
 */
public interface TimerControl {
    void post(Object event);
}
