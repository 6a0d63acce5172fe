/*
 * Pauses playback when the call state becomes 1 (TelephonyManager.CALL_STATE_RINGING), provided
 * videoView or emExoPlayer is set. Every other state does nothing.
 */
package cn.com.oblenex.venvy.player;

import android.telephony.PhoneStateListener;

final class PhoneCallListener extends PhoneStateListener {
    final VideoPlayerView player;

    PhoneCallListener(VideoPlayerView player) {
        this.player = player;
    }

    @Override
    public final void onCallStateChanged(int state, String incomingNumber) {
        switch (state) {
            case 1:
                if (this.player.videoView != null || this.player.emExoPlayer != null) {
                    this.player.pause();
                }
            default:
        }
    }
}
