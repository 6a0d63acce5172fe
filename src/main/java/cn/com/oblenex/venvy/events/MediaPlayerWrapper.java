package cn.com.oblenex.venvy.events;

import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;

import cn.com.oblenex.venvy.media.exoplayer.ExoPlayerWrapper;
import cn.com.oblenex.venvy.player.util.TimerControl;

import java.util.ArrayList;
import java.util.List;

/**
 * Takes the events of whichever player plays (the ExoPlayerWrapper states, or the VideoView's
 * MediaPlayer callbacks) and passes them on once each: to the notifier, to the MediaPlayer-style
 * listeners set on the view, and to the added ExoPlayer listeners.
 */
public class MediaPlayerWrapper implements cn.com.oblenex.venvy.player.callback.PlayerListener,
        MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnBufferingUpdateListener {

    /**
     * The prepared and completion notifications are posted, so they reach the listeners after the
     * player event that caused them has been handled.
     */
    private final Handler delayedHandler = new Handler(Looper.getMainLooper());
    private final PlayerListener notifier;
    private final List<cn.com.oblenex.venvy.player.callback.PlayerListener> exoPlayerListeners = new ArrayList<>();

    MediaPlayer.OnCompletionListener completionListener;
    TimerControl bus;
    private MediaPlayer.OnPreparedListener preparedListener;
    private MediaPlayer.OnErrorListener errorListener;
    private MediaPlayer.OnInfoListener infoListener;
    private MediaPlayer.OnBufferingUpdateListener bufferingUpdateListener;

    private boolean prepared;
    private boolean buffering;
    private boolean ended;

    public MediaPlayerWrapper(PlayerListener notifier) {
        this.notifier = notifier;
    }

    /**
     * Completes the opening of a prepared source: the notifier hears of the success, then the
     * prepared listener is called with the player's MediaPlayer (null for the ExoPlayerWrapper).
     */
    static void handleCompletion(MediaPlayerWrapper owner, MediaPlayer mp) {
        owner.notifier.onOpenSuccess();
        if (owner.preparedListener != null) {
            owner.preparedListener.onPrepared(mp);
        }
    }

    public void addExoPlayerListener(cn.com.oblenex.venvy.player.callback.PlayerListener listener) {
        exoPlayerListeners.add(listener);
    }

    public void removeExoPlayerListener(cn.com.oblenex.venvy.player.callback.PlayerListener listener) {
        exoPlayerListeners.remove(listener);
    }

    /**
     * True from the preparation of the current source until the source changes.
     */
    public boolean isPrepared() {
        return prepared;
    }

    public void setBus(TimerControl bus) {
        this.bus = bus;
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener listener) {
        this.completionListener = listener;
    }

    public void setOnErrorListener(MediaPlayer.OnErrorListener listener) {
        this.errorListener = listener;
    }

    public void setOnInfoListener(MediaPlayer.OnInfoListener listener) {
        this.infoListener = listener;
    }

    public void setOnPreparedListener(MediaPlayer.OnPreparedListener listener) {
        this.preparedListener = listener;
    }

    public void setOnBufferingUpdateListener(MediaPlayer.OnBufferingUpdateListener listener) {
        this.bufferingUpdateListener = listener;
    }

    /**
     * A new source is being opened, so it is not prepared yet.
     */
    public void onRendererChanged() {
        prepared = false;
    }

    /**
     * The source was replaced or cleared: nothing is prepared, buffering or ended any more.
     */
    public void onSourceChanged() {
        prepared = false;
        buffering = false;
        ended = false;
    }

    /**
     * The first READY of a source ends its opening; a later READY ends a buffering.
     */
    @Override
    public void onStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case ExoPlayerWrapper.STATE_PREPARING:
                notifier.onOpenStart();
                break;
            case ExoPlayerWrapper.STATE_BUFFERING:
                if (!buffering) {
                    buffering = true;
                    notifier.onBufferingStart();
                }
                break;
            case ExoPlayerWrapper.STATE_READY:
                ended = false;
                if (!prepared) {
                    prepared = true;
                    buffering = false;
                    notifier.onReady();
                    delayedHandler.post(new NullCompletionTask(this));
                } else if (buffering) {
                    buffering = false;
                    notifier.onReady();
                }
                break;
            case ExoPlayerWrapper.STATE_ENDED:
                // ENDED is reported again on each later play/pause change, but ends a playback once.
                if (!ended) {
                    ended = true;
                    notifyPlaybackEnded();
                }
                break;
            default:
        }
        for (cn.com.oblenex.venvy.player.callback.PlayerListener listener : exoPlayerListeners) {
            listener.onStateChanged(playWhenReady, playbackState);
        }
    }

    @Override
    public void onError(Exception e) {
        notifier.onOpenFailed();
        if (errorListener != null) {
            errorListener.onError(null, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
        }
        for (cn.com.oblenex.venvy.player.callback.PlayerListener listener : exoPlayerListeners) {
            listener.onError(e);
        }
    }

    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {
        notifier.onAspectRatioChanged(width, height, pixelWidthHeightRatio);
        for (cn.com.oblenex.venvy.player.callback.PlayerListener listener : exoPlayerListeners) {
            listener.onVideoSizeChanged(width, height, unappliedRotationDegrees, pixelWidthHeightRatio);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        notifier.onReady();
        delayedHandler.post(new CompletionTask(this, mp));
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        notifyPlaybackEnded();
    }

    /**
     * The error is reported as an open failure and counts as handled.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        notifier.onOpenFailed();
        if (errorListener != null) {
            errorListener.onError(mp, what, extra);
        }
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            notifier.onBufferingStart();
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            notifier.onReady();
        }
        return infoListener != null && infoListener.onInfo(mp, what, extra);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        notifier.onBufferingUpdate(percent);
        if (bufferingUpdateListener != null) {
            bufferingUpdateListener.onBufferingUpdate(mp, percent);
        }
    }

    /**
     * The completion listener and the bus hear of the end only when the position has reached it,
     * not when playback stopped short of it.
     */
    private void notifyPlaybackEnded() {
        boolean nearEnd = notifier.isNearEnd();
        notifier.onPlaybackEnded();
        if (nearEnd) {
            delayedHandler.post(new CompletionRunnable(this));
        }
    }
}
