package cn.com.oblenex.venvy.domain.news;

/**
 * A page a video comes from.
 */
public class VideoSDKNewSource {
    private String link;

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
