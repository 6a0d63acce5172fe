package cn.com.oblenex.venvy.param;

/**
 * 缓冲结束
 */
public interface OnJjBufferCompleteListener {
    /**
     * @param percent always 100
     */
    void onJjBufferCompleteListener(int percent);
}
