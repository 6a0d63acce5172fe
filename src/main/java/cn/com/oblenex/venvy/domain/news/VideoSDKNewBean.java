package cn.com.oblenex.venvy.domain.news;

/**
 * The server's answer about a video: a status (0 is success) and the video's details.
 */
public class VideoSDKNewBean {
    private int status;
    private VideoSDKNewMsg msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public VideoSDKNewMsg getMsg() {
        return msg;
    }

    public void setMsg(VideoSDKNewMsg msg) {
        this.msg = msg;
    }
}
