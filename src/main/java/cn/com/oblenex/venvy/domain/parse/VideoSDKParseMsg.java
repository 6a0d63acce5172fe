package cn.com.oblenex.venvy.domain.parse;

/**
 * A parsed video: its title and its segments in each quality.
 */
public class VideoSDKParseMsg {
    private String title;
    private VideoSDKParseSeg segs;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public VideoSDKParseSeg getSegs() {
        return segs;
    }

    public void setSegs(VideoSDKParseSeg segs) {
        this.segs = segs;
    }
}
