package cn.com.oblenex.venvy.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * One HTTP request over HttpURLConnection, set up in a chain: headers and settings first, then a
 * form body for a POST, then the answer. It connects on the first call that needs the answer
 * (ok, body, date). Every I/O failure is thrown as a WebRequestException.
 */
public class WebRequest {
    private static final String CHARSET = "UTF-8";
    private static final int CONNECT_TIMEOUT_MS = 15000;
    private static final int READ_TIMEOUT_MS = 20000;

    private final HttpURLConnection connection;

    private WebRequest(CharSequence url, String method) {
        try {
            connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            connection.setRequestMethod(method);
        } catch (IOException e) {
            throw new WebRequestException(e);
        }
    }

    public static WebRequest get(CharSequence url) {
        return new WebRequest(url, "GET");
    }

    public static WebRequest post(CharSequence url) {
        return new WebRequest(url, "POST");
    }

    public WebRequest header(String name, String value) {
        connection.setRequestProperty(name, value);
        return this;
    }

    /**
     * Sets the connect and read timeouts.
     */
    public WebRequest configureConnection() {
        connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
        connection.setReadTimeout(READ_TIMEOUT_MS);
        return this;
    }

    /**
     * Lets the request follow redirects.
     */
    public WebRequest configureClient() {
        connection.setInstanceFollowRedirects(true);
        return this;
    }

    public Settings settings() {
        return new Settings();
    }

    /**
     * Sends the values as a url-encoded form (UTF-8) in the request body.
     */
    public WebRequest form(Map<?, ?> values) {
        StringBuilder body = new StringBuilder();
        try {
            for (Map.Entry<?, ?> entry : values.entrySet()) {
                if (body.length() > 0) {
                    body.append('&');
                }
                body.append(URLEncoder.encode(String.valueOf(entry.getKey()), CHARSET)).append('=')
                        .append(URLEncoder.encode(String.valueOf(entry.getValue()), CHARSET));
            }
            byte[] bytes = body.toString().getBytes(CHARSET);
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
            connection.setFixedLengthStreamingMode(bytes.length);
            OutputStream out = connection.getOutputStream();
            try {
                out.write(bytes);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            throw new WebRequestException(e);
        }
        return this;
    }

    /**
     * True when the server answered 200 OK.
     */
    public boolean ok() {
        try {
            return connection.getResponseCode() == HttpURLConnection.HTTP_OK;
        } catch (IOException e) {
            throw new WebRequestException(e);
        }
    }

    /**
     * The answer's body as UTF-8 text.
     */
    public String body() {
        try {
            InputStream in = connection.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                byte[] buffer = new byte[4096];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
            } finally {
                in.close();
            }
            return out.toString(CHARSET);
        } catch (IOException e) {
            throw new WebRequestException(e);
        }
    }

    /**
     * The answer's Date header in ms since 1970, or -1 when it has none.
     */
    public long date() {
        return connection.getHeaderFieldDate("Date", -1L);
    }

    /**
     * Request settings that hold for every SDK request.
     */
    public final class Settings {
        private Settings() {
        }

        /**
         * Asks for a fresh UTF-8 answer: no cached copy.
         */
        public WebRequest apply() {
            connection.setUseCaches(false);
            connection.setRequestProperty("Accept-Charset", CHARSET);
            return WebRequest.this;
        }
    }
}
