/*
 * Fixes the source type to HLS and passes the context, User-Agent and address unchanged to
 * RendererBuilder.
 */
package cn.com.oblenex.venvy.media.renderer;

import android.content.Context;

import cn.com.oblenex.venvy.player.util.VideoSourceType;

/**
 * The builder for HLS (m3u8) streams.
 */
public class HlsRendererBuilder extends RendererBuilder {

    public HlsRendererBuilder(Context context, String userAgent, String url) {
        super(context, userAgent, url, VideoSourceType.HLS);
    }
}
