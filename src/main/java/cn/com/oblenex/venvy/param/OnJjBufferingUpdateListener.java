package cn.com.oblenex.venvy.param;

/**
 * 缓冲进度更新
 */
public interface OnJjBufferingUpdateListener {
    /**
     * @param percent how much of the video is buffered, 0 to 100
     */
    void onJjBufferingUpdate(int percent);
}
