package cn.com.oblenex.venvy.domain.dg;

/**
 * The answer to a DG (tag content) request.
 */
public class VideoSDKDgBean {
    private VideoSDKDgMsg msg;

    public VideoSDKDgMsg getMsg() {
        return msg;
    }

    public void setMsg(VideoSDKDgMsg msg) {
        this.msg = msg;
    }
}
