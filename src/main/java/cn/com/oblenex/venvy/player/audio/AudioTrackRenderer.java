/*
 * Audio renderer that forwards its source, event handler and listener to
 * MediaCodecAudioTrackRenderer with fixed second and third arguments, and records each audio
 * session id it receives before passing it to the superclass.
 */
package cn.com.oblenex.venvy.player.audio;

import android.os.Handler;

import cn.com.oblenex.venvy.androidplayer.MediaCodecAudioTrackRenderer;
import cn.com.oblenex.venvy.androidplayer.SampleSource;

public final class AudioTrackRenderer extends MediaCodecAudioTrackRenderer {

    private int audioSessionId = 0;

    public AudioTrackRenderer(SampleSource source, Handler eventHandler,
                              EventListener eventListener) {
        super(source, null, true, eventHandler, eventListener);
    }

    @Override
    protected void onAudioSessionId(int audioSessionId) {
        this.audioSessionId = audioSessionId;
        super.onAudioSessionId(audioSessionId);
    }

}
