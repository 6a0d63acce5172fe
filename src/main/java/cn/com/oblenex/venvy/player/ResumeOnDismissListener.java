/*
 * Dialog dismiss listener that resumes playback by calling start on the player whenever the dialog
 * it is attached to closes.
 */
package cn.com.oblenex.venvy.player;

import android.content.DialogInterface;

final class ResumeOnDismissListener implements DialogInterface.OnDismissListener {
    final VideoPlayerView player;

    ResumeOnDismissListener(VideoPlayerView player) {
        this.player = player;
    }

    @Override
    public final void onDismiss(DialogInterface dialog) {
        this.player.start();
    }
}
