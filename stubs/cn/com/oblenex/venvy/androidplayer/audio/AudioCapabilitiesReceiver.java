/*
 * Stand-in for ExoPlayer r1's AudioCapabilitiesReceiver (repackaged under androidplayer.audio), which no
 * registry serves. It listens to the HDMI audio plug broadcast and tells its listener the new capabilities.
 */
package cn.com.oblenex.venvy.androidplayer.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.media.AudioManager;

public final class AudioCapabilitiesReceiver {

    /**
     * Hears of changes in the audio output's capabilities.
     */
    public interface Listener {
        void onAudioCapabilitiesChanged(AudioCapabilities audioCapabilities);
    }

    private final Context context;
    private final Listener listener;
    private final BroadcastReceiver receiver = new HdmiAudioPlugReceiver();

    public AudioCapabilitiesReceiver(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * Starts listening and returns the current capabilities (those of the last plug broadcast, or
     * stereo PCM when there was none).
     */
    public AudioCapabilities register() {
        Intent intent = context.registerReceiver(receiver, new IntentFilter(AudioManager.ACTION_HDMI_AUDIO_PLUG));
        return capabilitiesOf(intent);
    }

    public void unregister() {
        context.unregisterReceiver(receiver);
    }

    static AudioCapabilities capabilitiesOf(Intent intent) {
        if (intent == null || intent.getIntExtra(AudioManager.EXTRA_AUDIO_PLUG_STATE, 0) == 0) {
            return new AudioCapabilities(new int[]{AudioFormat.ENCODING_PCM_16BIT}, 2);
        }
        return new AudioCapabilities(intent.getIntArrayExtra(AudioManager.EXTRA_ENCODINGS),
                intent.getIntExtra(AudioManager.EXTRA_MAX_CHANNEL_COUNT, 0));
    }

    private final class HdmiAudioPlugReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isInitialStickyBroadcast()) {
                listener.onAudioCapabilitiesChanged(capabilitiesOf(intent));
            }
        }
    }
}
