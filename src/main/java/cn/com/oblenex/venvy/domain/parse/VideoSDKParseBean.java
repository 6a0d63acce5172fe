package cn.com.oblenex.venvy.domain.parse;

/**
 * The answer to a parse request.
 */
public class VideoSDKParseBean {
    private VideoSDKParseMsg msg;

    public VideoSDKParseMsg getMsg() {
        return msg;
    }

    public void setMsg(VideoSDKParseMsg msg) {
        this.msg = msg;
    }
}
