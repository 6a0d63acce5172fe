package cn.com.oblenex.venvy.media.exoplayer;

import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import cn.com.oblenex.venvy.media.renderer.RendererBuilder;
import cn.com.oblenex.venvy.player.callback.PlayerListener;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The player behind VideoPlayerView. A renderer builder opens a source and listeners hear the
 * ExoPlayer states below, but the playing is done by android.media.MediaPlayer.
 * <p>
 * Its methods must be called on the thread that created it, which also gets the listener calls,
 * except for the position, duration and seek methods.
 */
public class ExoPlayerWrapper implements MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
        MediaPlayer.OnVideoSizeChangedListener {

    public static final int STATE_IDLE = 1;
    public static final int STATE_PREPARING = 2;
    public static final int STATE_BUFFERING = 3;
    public static final int STATE_READY = 4;
    public static final int STATE_ENDED = 5;

    private final List<PlayerListener> listeners = new CopyOnWriteArrayList<>();
    private MediaPlayer mediaPlayer;
    private Surface surface;
    private int playbackState = STATE_IDLE;
    private boolean playWhenReady;
    private boolean prepared;
    /**
     * Where to start once prepared; seeks made before then land here.
     */
    private long pendingSeekMs;
    private int bufferedPercentage;
    private float volume = 1.0f;

    /**
     * The argument is unused.
     */
    public ExoPlayerWrapper(byte ignored) {
    }

    /**
     * A listener that is also a MediaPlayer.OnBufferingUpdateListener gets the buffering updates too.
     */
    public void addListener(PlayerListener listener) {
        listeners.add(listener);
    }

    /**
     * Creates the MediaPlayer. After release, setRendererBuilder creates a new one.
     */
    public void initialize() {
        if (mediaPlayer != null) {
            return;
        }
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
        mediaPlayer.setOnInfoListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.setSurface(surface);
    }

    public void setSurface(Surface surface) {
        this.surface = surface;
        if (mediaPlayer != null) {
            mediaPlayer.setSurface(surface);
        }
    }

    public void clearSurface() {
        setSurface(null);
    }

    /**
     * Opens the builder's source and prepares it in the background; null closes the current source.
     * Listeners hear STATE_PREPARING, then STATE_READY once prepared, or onError.
     */
    public void setRendererBuilder(RendererBuilder builder) {
        initialize();
        mediaPlayer.reset();
        prepared = false;
        pendingSeekMs = 0;
        bufferedPercentage = 0;
        if (builder == null) {
            setState(STATE_IDLE);
            return;
        }
        try {
            Map<String, String> headers = new HashMap<>();
            headers.put("User-Agent", builder.getUserAgent());
            mediaPlayer.setDataSource(builder.getContext(), Uri.parse(builder.getUri()), headers);
            mediaPlayer.setSurface(surface);
            mediaPlayer.prepareAsync();
            setState(STATE_PREPARING);
        } catch (IOException | RuntimeException e) {
            playbackState = STATE_IDLE;
            for (PlayerListener listener : listeners) {
                listener.onError(e);
            }
        }
    }

    /**
     * Plays when true, pauses when false. Before preparation it only sets whether playback starts
     * once prepared; at the end, true plays again from the current position.
     */
    public void setPlayWhenReady(boolean playWhenReady) {
        this.playWhenReady = playWhenReady;
        if (prepared) {
            if (playWhenReady && !mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                if (playbackState == STATE_ENDED) {
                    playbackState = STATE_READY;
                }
            } else if (!playWhenReady && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
        setState(playbackState);
    }

    public boolean getPlayWhenReady() {
        return playWhenReady;
    }

    public synchronized void seekTo(long positionMs) {
        if (prepared) {
            mediaPlayer.seekTo((int) positionMs);
        } else {
            pendingSeekMs = positionMs;
        }
    }

    /**
     * 0 until prepared.
     */
    public synchronized long getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    /**
     * 0 until prepared; -1 for a live stream.
     */
    public synchronized long getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    public int getBufferedPercentage() {
        return bufferedPercentage;
    }

    public void setVolume(float volume) {
        this.volume = volume;
        if (mediaPlayer != null) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    /**
     * Frees the MediaPlayer. The listeners stay, so a later setRendererBuilder plays again.
     */
    public synchronized void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        prepared = false;
        playbackState = STATE_IDLE;
    }

    private void setState(int state) {
        playbackState = state;
        for (PlayerListener listener : listeners) {
            listener.onStateChanged(playWhenReady, state);
        }
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        prepared = true;
        mp.setVolume(volume, volume);
        if (pendingSeekMs > 0) {
            mp.seekTo((int) pendingSeekMs);
        }
        if (playWhenReady) {
            mp.start();
        }
        setState(STATE_READY);
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        bufferedPercentage = percent;
        for (PlayerListener listener : listeners) {
            if (listener instanceof MediaPlayer.OnBufferingUpdateListener) {
                ((MediaPlayer.OnBufferingUpdateListener) listener).onBufferingUpdate(mp, percent);
            }
        }
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        setState(STATE_ENDED);
    }

    /**
     * The error is handled here, so MediaPlayer does not go on to report a completion.
     */
    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        prepared = false;
        playbackState = STATE_IDLE;
        Exception error = new IOException("MediaPlayer error " + what + ", extra " + extra);
        for (PlayerListener listener : listeners) {
            listener.onError(error);
        }
        return true;
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            setState(STATE_BUFFERING);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            setState(STATE_READY);
        }
        return false;
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
        for (PlayerListener listener : listeners) {
            listener.onVideoSizeChanged(width, height, 0, 1.0f);
        }
    }
}
