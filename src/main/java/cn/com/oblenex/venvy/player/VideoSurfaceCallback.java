/*
 * Ties the player view's emExoPlayer to the surface lifecycle. A new surface is attached, and
 * playback resumes if it was requested; a destroyed surface is detached, and playback is paused
 * but flagged to resume.
 */
package cn.com.oblenex.venvy.player;

import android.view.SurfaceHolder;

final class VideoSurfaceCallback implements SurfaceHolder.Callback {
    final VideoPlayerView player;

    VideoSurfaceCallback(VideoPlayerView videoPlayerView) {
        this.player = videoPlayerView;
    }

    VideoSurfaceCallback(VideoPlayerView videoPlayerView, byte ignored) {
        this(videoPlayerView);
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        // Without emExoPlayer, nothing is attached and the resume check is skipped.
        if (this.player.emExoPlayer != null) {
            this.player.emExoPlayer.setSurface(holder.getSurface());
        } else {
            return;
        }
        // Playback resumes only when it was requested and mDg is either absent or not showing.
        if (this.player.playRequested && this.player.mDg == null) {
            this.player.emExoPlayer.setPlayWhenReady(true);
        } else if (this.player.playRequested && this.player.mDg != null && !this.player.mDg.isShowing()) {
            this.player.emExoPlayer.setPlayWhenReady(true);
        }
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder surfaceholder) {
        if (this.player.emExoPlayer != null) {
            this.player.emExoPlayer.clearSurface();
        }
        // Setting playRequested after pause() lets the next surfaceCreated resume playback.
        if (this.player.emExoPlayer != null || this.player.videoView != null) {
            this.player.pause();
            this.player.playRequested = true;
        }
    }
}
