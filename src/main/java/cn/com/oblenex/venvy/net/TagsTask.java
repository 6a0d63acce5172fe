/*
 * Fetches data with a GET to the URL passed to execute, sending the base64_appkey map entry and
 * the token as Appkey and Token headers. In onPostExecute, on the main thread, a non-empty body is
 * parsed into a VideoSDKTagBean and sent to the handler as a SUCCESS__NET_GET_TAG message.
 */
package cn.com.oblenex.venvy.net;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.com.oblenex.venvy.domain.tags.VideoSDKTagBean;
import cn.com.oblenex.venvy.json.JsonParser;
import cn.com.oblenex.venvy.player.VideoPlayerView;

import java.util.Map;

final class TagsTask extends AsyncTask {
    private final Map params;
    private final String token;
    private final Handler handler;

    TagsTask(Map params, String token, Handler handler) {
        this.params = params;
        this.token = token;
        this.handler = handler;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Callers must pass a String[] to execute with the URL at index 0; other array types fail
        // this cast.
        return request((String[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute((String) o);
        // Null or empty bodies and parse exceptions send no message; the exception is printed
        // only.
        if (!TextUtils.isEmpty((String) o)) {
            try {
                VideoSDKTagBean data = JsonParser.parseTagBean((String) o);
                Message msg = new Message();
                msg.what = VideoPlayerView.SUCCESS__NET_GET_TAG;
                msg.obj = data;
                handler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    private String request(String... params) {
        try {
            // A params map without base64_appkey passes null as the Appkey header value.
            WebRequest request = WebRequest.get(params[0]).header("Appkey", (String) this.params.get("base64_appkey")).header("Token", token);
            request.configureConnection();
            request.configureClient();
            request.settings().apply();
            if (request.ok()) {
                return request.body();
            }
        } catch (WebRequestException e) {
            // a failed request yields no result
        }
        return null;
    }
}
