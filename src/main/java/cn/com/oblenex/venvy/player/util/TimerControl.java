package cn.com.oblenex.venvy.player.util;

/**
 * Declares no methods; it only marks a type.
 */
public interface TimerControl {
}
