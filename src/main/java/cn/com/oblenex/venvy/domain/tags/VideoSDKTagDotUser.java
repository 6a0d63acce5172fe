package cn.com.oblenex.venvy.domain.tags;

/**
 * A tag's place at a time: time in ms, x and y as fractions (0 to 1) of the video's size.
 * popUpFlag is kept on the device: whether the tag is on screen.
 */
public class VideoSDKTagDotUser {
    private String time;
    private String x;
    private String y;
    private boolean popUpFlag;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getX() {
        return x;
    }

    public void setX(String x) {
        this.x = x;
    }

    public String getY() {
        return y;
    }

    public void setY(String y) {
        this.y = y;
    }

    public boolean isPopUpFlag() {
        return popUpFlag;
    }

    public void setIsPopUpFlag(boolean popUpFlag) {
        this.popUpFlag = popUpFlag;
    }
}
