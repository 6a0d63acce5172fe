/*
 * Holds a video's tags as one list of VideoSDKTagMsg, stored and returned as the same reference.
 */
package cn.com.oblenex.venvy.domain.tags;

import java.util.List;

/**
 * The tags of a video.
 */
public class VideoSDKTagBean {
    private List<VideoSDKTagMsg> msg;

    public List<VideoSDKTagMsg> getMsg() {
        return msg;
    }

    public void setMsg(List<VideoSDKTagMsg> msg) {
        this.msg = msg;
    }
}
