/*
 * Issues a GET to the URL passed to execute and returns the response's date() value as text
 * instead of its body. VideoApi2.getServerTime waits on it with get(), so the value returned from
 * doInBackground is what reaches callers.
 */
package cn.com.oblenex.venvy.net;

import android.os.AsyncTask;
import android.text.TextUtils;

final class ServerTimeTask extends AsyncTask {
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
        if (TextUtils.isEmpty((String) o)) {
        }
    }

    private static String request(String... params) {
        try {
            WebRequest request = WebRequest.get(params[0]);
            request.settings().apply();
            request.configureConnection();
            request.configureClient();
            if (request.ok()) {
                return String.valueOf(request.date());
            }
        } catch (WebRequestException e) {
            // a failed request yields no result
        }
        // null marks a non-success response or a WebRequestException.
        return null;
    }
}
