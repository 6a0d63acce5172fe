/*
 * Stand-in for ExoPlayer r1's MediaCodecAudioTrackRenderer (repackaged under androidplayer), which no registry
 * serves. It keeps the 5-argument constructor and the audio session hook that player.audio.AudioTrackRenderer
 * uses; nothing renders through it, since the SDK plays through android.media.MediaPlayer.
 */
package cn.com.oblenex.venvy.androidplayer;

import android.os.Handler;

public class MediaCodecAudioTrackRenderer {

    /**
     * Receives the renderer's events on the event handler.
     */
    public interface EventListener {
    }

    public MediaCodecAudioTrackRenderer(SampleSource source, Object drmSessionManager,
                                        boolean playClearSamplesWithoutKeys, Handler eventHandler,
                                        EventListener eventListener) {
    }

    /**
     * Called when the audio track gets its session id. Subclasses may record it.
     */
    protected void onAudioSessionId(int audioSessionId) {
    }
}
