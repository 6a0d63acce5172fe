/*
 * Stand-in for ExoPlayer r1's SampleSource (repackaged under androidplayer), which no registry serves.
 * Only the type is used: the SDK plays through android.media.MediaPlayer (media.exoplayer.ExoPlayerWrapper).
 */
package cn.com.oblenex.venvy.androidplayer;

/**
 * A source of media samples for a renderer.
 */
public interface SampleSource {
}
