/*
 * Holds one VideoSDKNetSourceUrl per resolution, each pairing a resolution string such as "p720"
 * with its securityUrl.
 */
package cn.com.oblenex.venvy.domain.netsource;

import java.util.List;

/**
 * A video's addresses, one per resolution.
 */
public class VideoSDKNetRourceBean {
    private List<VideoSDKNetSourceUrl> urls;

    public List<VideoSDKNetSourceUrl> getUrls() {
        return urls;
    }

    public void setUrls(List<VideoSDKNetSourceUrl> urls) {
        this.urls = urls;
    }
}
