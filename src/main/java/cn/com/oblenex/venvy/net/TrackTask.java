/*
 * Posts the stored parameter map as a form to the URL passed to execute, with Appkey and Token
 * headers, and forwards the unparsed response body to the handler in a SUCCESS_LOCAL message. The
 * request runs off the main thread; onPostExecute, on the main thread, sends the message.
 */
package cn.com.oblenex.venvy.net;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.com.oblenex.venvy.player.VideoPlayerView;

import java.util.Map;

final class TrackTask extends AsyncTask {
    private final String appKey;
    private final String token;
    private final Map params;
    private final Handler handler;

    TrackTask(String appKey, String token, Map params, Handler handler) {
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
        // msg.obj is the raw body string, not a parsed bean; null or empty results send nothing,
        // so the handler cannot tell failure from an empty reply.
        if (!TextUtils.isEmpty((String) o)) {
            Message msg = new Message();
            msg.what = VideoPlayerView.SUCCESS_LOCAL;
            msg.obj = o;
            handler.sendMessage(msg);
        }
    }

    private String request(String... params) {
        try {
            WebRequest request = WebRequest.post(params[0]).header("Appkey", appKey).header("Token", token);
            request.configureConnection();
            request.configureClient();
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
