/*
 * Handles a URL load inside a WebView for a VideoSDKDgBean link. It first reports the click to the
 * server with the bean's message id and a UTC time, then decides where the URL goes. URLs whose
 * scheme is tomyapp or tomyapps, in any letter case, go to the player's outside-link listener,
 * rewritten to http: or https:. Any other URL, or any URL when no listener is set, loads in the
 * WebView.
 */
package cn.com.oblenex.venvy.player;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import cn.com.oblenex.venvy.net.VideoApi2;
import cn.com.oblenex.venvy.domain.dg.VideoSDKDgBean;
import cn.com.oblenex.venvy.util.MD5Util;
import cn.com.oblenex.venvy.util.RequestUtil;
import cn.com.oblenex.venvy.web.OnUrlLoadListener;

import java.util.LinkedHashMap;
import java.util.Map;

final class LinkClickHandler implements OnUrlLoadListener {
    final VideoPlayerView player;
    private final VideoSDKDgBean bean;

    LinkClickHandler(VideoPlayerView player, VideoSDKDgBean bean) {
        this.player = player;
        this.bean = bean;
    }

    @Override
    @SuppressLint({"DefaultLocale", "SetJavaScriptEnabled"})
    public final void onUrlLoad(String url, WebView webView) {
        // LinkedHashMap fixes the iteration order as link, then utctime, for any code that walks
        // these params.
        Map<String, String> params = new LinkedHashMap();
        params.put("link", this.bean.getMsg().getId());
        params.put("utctime", RequestUtil.getUtcTime(this.player.mUseLocalClock));
        VideoApi2.reportLinkClick(params, this.player.mBase64AppKey, MD5Util.vvcommontokenencryption(this.player.mAppKey, RequestUtil.joinParams(params), this.player.mPageName));
        Uri uri = Uri.parse(url);
        String scheme = uri.getScheme().toLowerCase();
        if (this.player.mOutsideLinkClickListener == null || TextUtils.isEmpty(scheme) || (!scheme.equals("tomyapp") && !scheme.equals("tomyapps"))) {
            webView.loadUrl(url);
        } else if (scheme.equals("tomyapp")) {
            this.player.mOutsideLinkClickListener.onJjOutsideLinkClick("http:" + uri.getEncodedSchemeSpecificPart());
        } else {
            this.player.mOutsideLinkClickListener.onJjOutsideLinkClick("https:" + uri.getEncodedSchemeSpecificPart());
        }
    }
}
