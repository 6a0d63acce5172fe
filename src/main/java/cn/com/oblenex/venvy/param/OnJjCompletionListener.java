/*
 * Implemented by the host to hear, with no arguments, that playback ended.
 */
package cn.com.oblenex.venvy.param;

/**
 * 视频播放完成
 */
public interface OnJjCompletionListener {
    void onJjCompletion();
}
