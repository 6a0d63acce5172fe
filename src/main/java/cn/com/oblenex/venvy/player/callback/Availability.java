/*
 * Reports through a single boolean query whether the implementer is available.
 */
package cn.com.oblenex.venvy.player.callback;

public interface Availability {
    boolean isAvailable();
}
