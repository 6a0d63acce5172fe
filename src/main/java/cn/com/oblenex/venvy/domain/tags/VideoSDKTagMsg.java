package cn.com.oblenex.venvy.domain.tags;

import java.util.ArrayList;
import java.util.List;

/**
 * A tag on a video: the content it opens, where and when it shows (dot_user), and, for a
 * tag that moves, the points it passes (dot; the first and last give the time it shows).
 */
public class VideoSDKTagMsg {
    private String _id;
    private VideoSDKTagDg dg;
    private VideoSDKTagDotUser dot_user;
    /**
     * Empty for a tag that does not move.
     */
    private List<VideoSDKTagDotUser> dot = new ArrayList<>();

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public VideoSDKTagDg getDg() {
        return dg;
    }

    public void setDg(VideoSDKTagDg dg) {
        this.dg = dg;
    }

    public VideoSDKTagDotUser getDot_user() {
        return dot_user;
    }

    public void setDot_user(VideoSDKTagDotUser dot_user) {
        this.dot_user = dot_user;
    }

    public List<VideoSDKTagDotUser> getDot() {
        return dot;
    }

    public void setDot(List<VideoSDKTagDotUser> dot) {
        this.dot = dot;
    }
}
