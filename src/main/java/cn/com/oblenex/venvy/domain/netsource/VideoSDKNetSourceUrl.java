package cn.com.oblenex.venvy.domain.netsource;

/**
 * The address of a video at one resolution; the resolution ends with its line count, e.g. "p720".
 */
public class VideoSDKNetSourceUrl {
    private String resolution;
    private String securityUrl;

    public String getResolution() {
        return resolution;
    }

    public void setResolution(String resolution) {
        this.resolution = resolution;
    }

    public String getSecurityUrl() {
        return securityUrl;
    }

    public void setSecurityUrl(String securityUrl) {
        this.securityUrl = securityUrl;
    }
}
