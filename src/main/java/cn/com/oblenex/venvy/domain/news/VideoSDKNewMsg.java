package cn.com.oblenex.venvy.domain.news;

import java.util.List;

/**
 * A video as the server knows it: its id, the pages it comes from and its own address.
 */
public class VideoSDKNewMsg {
    private String id;
    private List<VideoSDKNewSource> source;
    private VideoSDKNewLocalInfo localInfo;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public List<VideoSDKNewSource> getSource() {
        return source;
    }

    public void setSource(List<VideoSDKNewSource> source) {
        this.source = source;
    }

    public VideoSDKNewLocalInfo getLocalInfo() {
        return localInfo;
    }

    public void setLocalInfo(VideoSDKNewLocalInfo localInfo) {
        this.localInfo = localInfo;
    }
}
