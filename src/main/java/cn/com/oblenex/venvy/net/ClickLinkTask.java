/*
 * Posts the stored form parameters to the URL passed as the first execute argument, with the app
 * key and token as Appkey and Token headers, off the main thread. The body, or null on failure,
 * goes to onPostExecute, which does not use it.
 */
package cn.com.oblenex.venvy.net;

import android.os.AsyncTask;
import android.text.TextUtils;

import java.util.Map;

final class ClickLinkTask extends AsyncTask {
    private final String appKey;
    private final String token;
    private final Map params;

    ClickLinkTask(String appKey, String token, Map params) {
        this.appKey = appKey;
        this.token = token;
        this.params = params;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // The raw AsyncTask receives the very array given to execute, so callers must pass a
        // String[]; any other array type fails this cast.
        return request((String[]) params);
    }

    @Override
    protected void onPostExecute(Object o) {
        super.onPostExecute((String) o);
        if (TextUtils.isEmpty((String) o)) {

        }
    }

    /**
     * Yields the body only when ok() reports success; otherwise, or on WebRequestException, null.
     */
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
