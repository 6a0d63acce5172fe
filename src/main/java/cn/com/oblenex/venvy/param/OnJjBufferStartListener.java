package cn.com.oblenex.venvy.param;

/**
 * 开始缓冲
 */
public interface OnJjBufferStartListener {
    /**
     * @param percent how much of the video is buffered, 0 to 100
     */
    void onJjBufferStartListener(int percent);
}
