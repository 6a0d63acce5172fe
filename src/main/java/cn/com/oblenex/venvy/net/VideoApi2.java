/*
 * Entry points that build each endpoint URL and start one AsyncTask per call, returning at once;
 * results arrive later as handler messages for the fetch methods and are dropped for the report
 * methods. getServerTime differs: it blocks until its task finishes. Each call creates a new task
 * object, since an AsyncTask instance can be executed only once.
 */
package cn.com.oblenex.venvy.net;

import android.os.Handler;

import java.util.Map;
import java.util.concurrent.ExecutionException;

public final class VideoApi2 {

    public static void fetchTags(Map<String, String> params, String token, Handler handler) {
        // Query values are concatenated without URL encoding, and a missing v or utctime key puts
        // the text null into the URL.
        String a_VIDEO_TAG = "https://videoservice.example/api/tags?v=" + params.get("v") + "&utctime=" + params.get("utctime");
        new TagsTask(params, token, handler).execute(new String[]{a_VIDEO_TAG});
    }

    public static void reportViewVideo(Map<String, String> params, String appKey, String token) {
        String a_TRACKS_VIDEO_PLAY = "https://videoservice.example/api/tracks/viewVideo";
        new ViewVideoTask(appKey, token, params).execute(new String[]{a_TRACKS_VIDEO_PLAY});
    }

    public static void reportTagShown(Map<String, String> params, String appKey, String token) {
        String a_TRACKS_VIDEO_PLAY = "https://videoservice.example/api/tracks/showTag";
        new ShowTagTask(appKey, token, params).execute(new String[]{a_TRACKS_VIDEO_PLAY});
    }

    public static void reportTagClick(Map<String, String> params, String appKey, String token) {
        String a_TRACKS_VIDEO_PLAY = "https://videoservice.example/api/tracks/clickTag";
        new ClickTagTask(appKey, token, params).execute(new String[]{a_TRACKS_VIDEO_PLAY});
    }

    public static void reportLinkClick(Map<String, String> params, String appKey, String token) {
        String a_TRACKS_VIDEO_PLAY = "https://videoservice.example/api/tracks/clickLink";
        new ClickLinkTask(appKey, token, params).execute(new String[]{a_TRACKS_VIDEO_PLAY});
    }

    public static void fetchVideoList(Map<String, String> params, String appKey, String token, Handler handler) {
        String a_TRACKS_VIDEO_PLAY = "https://videoservice.example/api/videos";
        new VideoListTask(appKey, token, params, handler).execute(new String[]{a_TRACKS_VIDEO_PLAY});
    }

    public static String getServerTime() {
        try {
            // get() blocks the calling thread until doInBackground returns; a failed request
            // yields null here, while interruption or an execution error yields the empty string
            // below.
            return (String) new ServerTimeTask().execute(new String[]{"http://www.bjtime.cn"}).get();
        } catch (InterruptedException e) {
            // Restores the interrupt flag that catching InterruptedException clears.
            Thread.currentThread().interrupt();
            e.printStackTrace();
        } catch (ExecutionException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static void fetchNetSource(String sourceUrl, Handler handler) {
        new NetSourceTask(handler).execute(new String[]{sourceUrl});
    }

    public static void fetchDgInfo(Map<String, String> params, String token, Handler handler) {
        // dgID becomes a path segment; as in fetchTags, a missing key inserts the text null.
        String a_VIDEO_DG = "https://videoservice.example/api/dgs/" + params.get("dgID") + "?utctime=" + params.get("utctime");
        new DgTask(params, token, handler).execute(new String[]{a_VIDEO_DG});
    }

}
