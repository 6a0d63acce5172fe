package cn.com.oblenex.venvy.domain.parse;

/**
 * One segment of a parsed video: its address and its length in milliseconds.
 */
public class VideoSDKParseSDItem {
    private String url;
    private int duration;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
}
