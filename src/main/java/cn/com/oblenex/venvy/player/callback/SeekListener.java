/*
 * Declares nothing to implement; it works purely as a type.
 */
package cn.com.oblenex.venvy.player.callback;

public interface SeekListener {
}
