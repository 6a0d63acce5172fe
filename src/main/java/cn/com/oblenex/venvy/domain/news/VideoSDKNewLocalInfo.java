package cn.com.oblenex.venvy.domain.news;

/**
 * Where the server keeps a video (a media address, or the address of a JSON list of them).
 */
public class VideoSDKNewLocalInfo {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
