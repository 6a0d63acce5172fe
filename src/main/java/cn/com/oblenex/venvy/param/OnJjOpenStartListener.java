package cn.com.oblenex.venvy.param;

/**
 * 开始打开视频
 */
public interface OnJjOpenStartListener {
    /**
     * @param message the loading text to show while the video opens
     */
    void onJjOpenStart(String message);
}
