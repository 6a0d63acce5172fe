package cn.com.oblenex.venvy.events.model;

import cn.com.oblenex.venvy.player.callback.PlaybackMarker;

/**
 * The event of a playback that has run to its end.
 */
public class PlaybackEvent implements PlaybackMarker {
}
