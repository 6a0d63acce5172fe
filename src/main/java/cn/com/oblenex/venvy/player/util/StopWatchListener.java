/*
 * Has no methods, so implementing it requires nothing further.
 */
package cn.com.oblenex.venvy.player.util;

public interface StopWatchListener {
}
