package cn.com.oblenex.venvy.net;

import android.net.Uri;
import android.os.Handler;
import android.util.Base64;

import cn.com.oblenex.venvy.util.MD5Util;
import cn.com.oblenex.venvy.util.RequestUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Tells the server about a video to play and asks it how to play it. Both requests carry the
 * video's address (Base64, NO_WRAP) and the time, signed with the Token header.
 */
public final class VideoRequestSender {
    private static final String VIDEO_NEWS = "https://videoservice.example/api/videos";
    private static final String VIDEO_PARSE = "https://videoservice.example/api/parse";

    /**
     * Posts the address to the video service; a non-empty answer reaches the handler with what 500.
     */
    public static void sendRequest(String appKey, String pageName, String base64AppKey, String videoUrl, Handler handler, boolean useLocalClock) {
        Map<String, String> params = signedParams(videoUrl, useLocalClock);
        String token = MD5Util.vvcommontokenencryption(appKey, RequestUtil.buildQuery(params), pageName);
        new TrackTask(base64AppKey, token, params, handler).execute(new String[]{VIDEO_NEWS});
    }

    /**
     * Asks the parse service for the page's video segments; a parsed answer reaches the handler
     * with what 300.
     */
    public static void sendRequestForVideo(String appKey, String pageName, String base64AppKey, String videoUrl, Handler handler, boolean useLocalClock) {
        Map<String, String> params = signedParams(videoUrl, useLocalClock);
        String token = MD5Util.vvcommontokenencryption(appKey, RequestUtil.buildQuery(params), pageName);
        String url = VIDEO_PARSE + "?url=" + Uri.encode(params.get("url")) + "&utctime=" + params.get("utctime");
        // base64_appkey is added after signing: ParseTask sends it as the Appkey header.
        params.put("base64_appkey", base64AppKey);
        new ParseTask(params, token, handler).execute(new String[]{url});
    }

    private static Map<String, String> signedParams(String videoUrl, boolean useLocalClock) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("url", Base64.encodeToString(videoUrl.getBytes(), Base64.NO_WRAP));
        params.put("utctime", RequestUtil.getUtcTime(useLocalClock));
        return params;
    }
}
