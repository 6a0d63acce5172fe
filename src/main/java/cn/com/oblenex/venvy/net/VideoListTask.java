/*
 * POSTs the stored parameter map as a form, with app key and token headers, to the URL passed to
 * execute, and forwards the raw response body to the handler as a SUCCESS_NET_NEW message from
 * onPostExecute on the main thread.
 */
package cn.com.oblenex.venvy.net;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.com.oblenex.venvy.player.VideoPlayerView;

import java.util.Map;

final class VideoListTask extends AsyncTask {
    private final String appKey;
    private final String token;
    private final Map params;
    private final Handler handler;

    VideoListTask(String appKey, String token, Map params, Handler handler) {
        this.appKey = appKey;
        this.token = token;
        this.params = params;
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return request((String[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute((String) o);
        // Only a non-empty body sends a message; obj carries the string itself for the receiver to
        // parse.
        if (!TextUtils.isEmpty((String) o)) {
            Message msg = new Message();
            msg.what = VideoPlayerView.SUCCESS_NET_NEW;
            msg.obj = o;
            handler.sendMessage(msg);
        }
    }

    private String request(String... params) {
        try {
            WebRequest request = WebRequest.post(params[0]).header("Appkey", appKey).header("Token", token);
            // Only settings().apply() precedes the form; configureConnection and configureClient
            // are not called before ok().
            request.settings().apply();
            request.form(this.params);

            if (request.ok()) {
                return request.body();
            }
        } catch (WebRequestException e) {
            // a failed request yields no result
        }
        return null;
    }
}
