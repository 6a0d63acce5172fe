/*
 * Downloads the text at a caller-supplied URL with a plain GET and no auth headers, then hands it
 * to the handler as a VideoSDKNetRourceBean in a SUCCESS_NET_RES message. The download runs in
 * doInBackground; parsing and sending happen in onPostExecute on the main thread.
 */
package cn.com.oblenex.venvy.net;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.com.oblenex.venvy.domain.netsource.VideoSDKNetRourceBean;
import cn.com.oblenex.venvy.json.JsonParser;
import cn.com.oblenex.venvy.player.VideoPlayerView;

final class NetSourceTask extends AsyncTask {
    private final Handler handler;

    NetSourceTask(Handler handler) {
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
        // Nothing is sent when the body is null or empty, or when parsing throws; the exception is
        // only printed.
        if (!TextUtils.isEmpty((String) o)) {
            try {
                VideoSDKNetRourceBean data = JsonParser.parseNetSourceBean((String) o);
                Message msg = new Message();
                msg.what = VideoPlayerView.SUCCESS_NET_RES;
                msg.obj = data;
                handler.sendMessage(msg);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Reads no fields of the task; returns null for a non-success response or a
     * WebRequestException.
     */
    private static String request(String... params) {
        try {
            WebRequest request = WebRequest.get(params[0]);
            request.settings().apply();
            request.configureConnection();
            request.configureClient();
            if (request.ok()) {
                String str_covers = request.body();
                return str_covers;
            }
        } catch (WebRequestException e) {
            // a failed request yields no result
        }
        return null;
    }
}
