package cn.com.oblenex.venvy.net;

import java.io.IOException;

/**
 * Any failure of a WebRequest: a bad address, no connection, a read or write error.
 */
public class WebRequestException extends RuntimeException {

    public WebRequestException(IOException cause) {
        super(cause);
    }
}
