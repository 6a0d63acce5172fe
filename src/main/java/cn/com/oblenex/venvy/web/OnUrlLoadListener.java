package cn.com.oblenex.venvy.web;

import android.webkit.WebView;

public interface OnUrlLoadListener {
    /**
     * A link was clicked; the listener decides where it opens, in the given WebView or elsewhere.
     */
    void onUrlLoad(String url, WebView webView);
}
