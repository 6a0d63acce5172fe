package cn.com.oblenex.venvy.media.renderer;

import android.content.Context;

import cn.com.oblenex.venvy.player.util.VideoSourceType;

/**
 * What ExoPlayerWrapper needs to open a source: the address and the User-Agent to ask for it with.
 */
public class RendererBuilder {
    private final Context context;
    private final String userAgent;
    private final String uri;

    /**
     * The source type is not kept: MediaPlayer finds the container from the stream itself.
     */
    public RendererBuilder(Context context, String userAgent, String uri, VideoSourceType sourceType) {
        this.context = context;
        this.userAgent = userAgent;
        this.uri = uri;
    }

    public Context getContext() {
        return context;
    }

    public String getUserAgent() {
        return userAgent;
    }

    public String getUri() {
        return uri;
    }
}
