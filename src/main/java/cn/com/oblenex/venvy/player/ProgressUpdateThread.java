/*
 * Until player.mExit becomes true, posts a TagDisplayTask to the UI thread about every 25 ms. The
 * cast requires mAppContext to be an Activity.
 */
package cn.com.oblenex.venvy.player;

import android.app.Activity;

 final class ProgressUpdateThread extends Thread {
    final VideoPlayerView player;

    ProgressUpdateThread(VideoPlayerView player) {
        this.player = player;
    }

    @Override
    public final void run() {
        while (!this.player.mExit) {
            try {
                ((Activity) this.player.mAppContext).runOnUiThread(new TagDisplayTask(this));
                Thread.sleep(25);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
