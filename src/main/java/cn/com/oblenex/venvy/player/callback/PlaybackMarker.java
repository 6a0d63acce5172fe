/*
 * Has no methods; implementing it adds only the type itself.
 */
package cn.com.oblenex.venvy.player.callback;

public interface PlaybackMarker {
}
