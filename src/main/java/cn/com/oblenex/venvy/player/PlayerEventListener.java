/*
 * Turns player lifecycle callbacks into state changes and listener notifications on a
 * VideoPlayerView. A successful open clears the end flag, marks the view prepared, shows whichever
 * surface is in use and starts playback, while a failed open releases emExoPlayer before
 * reporting. Buffering start and readiness toggle the buffering indicator, where 0 and 8 are the
 * View VISIBLE and GONE constants. Aspect-ratio changes resize the exo surface view.
 */
package cn.com.oblenex.venvy.player;

import cn.com.oblenex.venvy.events.PlayerListener;
import cn.com.oblenex.venvy.util.ResourceUtil;

final class PlayerEventListener extends PlayerListener {
    final VideoPlayerView player;

    PlayerEventListener(VideoPlayerView videoPlayerView) {
        this.player = videoPlayerView;
    }

    /**
     * The byte parameter is unused and only gives a distinct signature that delegates to the
     * one-argument constructor.
     */
    PlayerEventListener(VideoPlayerView videoPlayerView, byte ignored) {
        this(videoPlayerView);
    }

    @Override
    public final boolean isNearEnd() {
        // True within 1000 of the end: position 59000 with duration 60000 gives 60000 >= 60000, so
        // true, while 58999 gives false.
        return this.player.getCurrentPosition() + 1000L >= this.player.getDuration();
    }

    @Override
    public final void onReady() {
        if (this.player.mBufferCompleteListener != null) {
            // Readiness is reported as a completed buffer value of 100.
            this.player.mBufferCompleteListener.onJjBufferCompleteListener(100);
        }
        if (this.player.mMediaBufferingIndicator != null && this.player.mMediaBufferingIndicator.getVisibility() == 0) {
            this.player.mMediaBufferingIndicator.setVisibility(8);
        }
    }

    @Override
    public final void onOpenFailed() {
        if (this.player.emExoPlayer != null) {
            this.player.emExoPlayer.release();
        }
        if (this.player.mOnJjErrorListener != null) {
            this.player.mOnJjErrorListener.onJjOpenFailed();
        }
    }

    @Override
    public final void onOpenSuccess() {
        this.player.mEnd = false;
        // onBufferingStart shows the indicator only while mPrepared is non-zero, so setting it
        // here keeps buffering before a successful open from showing it.
        this.player.mPrepared = 1;
        this.player.attachMediaController();
        if (this.player.useExo) {
            this.player.exoVideoSurfaceView.setVisibility(0);
        } else {
            this.player.videoView.setVisibility(0);
        }
        if (this.player.mOnJjOpenSuccess != null) {
            this.player.mOnJjOpenSuccess.onJjOpenSuccess();
        }
        // Playback starts only after the surface is visible and the open-success listener has run.
        this.player.start();
    }

    @Override
    public final void onOpenStart() {
        if (this.player.mOnJjOpenStart != null) {
            this.player.mOnJjOpenStart.onJjOpenStart(this.player.mAppContext.getString(ResourceUtil.getStringId(this.player.mAppContext, "sdk_video_connect_loading_text")));
        }
    }

    @Override
    public final void onBufferingStart() {
        if (this.player.mBufferStartListener != null) {
            this.player.mBufferStartListener.onJjBufferStartListener(this.player.getBufferPercentage());
        }
        // The indicator is shown only when it is GONE, not when it is INVISIBLE.
        if (this.player.mMediaBufferingIndicator != null && this.player.mMediaBufferingIndicator.getVisibility() == 8 && this.player.mPrepared != 0) {
            this.player.mMediaBufferingIndicator.setVisibility(0);
        }
    }

    @Override
    public final void onBufferingUpdate(int i) {
        super.onBufferingUpdate(i);
        if (this.player.mOnJjBufferingUpdateListener != null) {
            this.player.mOnJjBufferingUpdateListener.onJjBufferingUpdate(i);
        }
    }

    @Override
    public final void onPlaybackEnded() {
        // mEnd is set first, so the view's own end handling and the completion listener both see
        // the ended state.
        this.player.mEnd = true;
        this.player.onPlaybackEnded();
        if (this.player.mOnJjCompletionListener != null) {
            this.player.mOnJjCompletionListener.onJjCompletion();
        }
    }

    @Override
    public final void onAspectRatioChanged(int width, int height, float pixelWidthHeightRatio) {
        float aspectRatio;
        // A zero height would divide by zero, so the ratio falls back to 1.0.
        if (height == 0) {
            aspectRatio = 1.0f;
        } else {
            // The width is scaled by the pixel ratio: 1280x720 at 1.0 gives about 1.78, and
            // 720x480 at 1.5 gives 1080/480 = 2.25.
            aspectRatio = (((float) width) * pixelWidthHeightRatio) / ((float) height);
        }
        // The ratio is applied to exoVideoSurfaceView whatever useExo is.
        this.player.exoVideoSurfaceView.setAspectRatio(aspectRatio);
    }
}
