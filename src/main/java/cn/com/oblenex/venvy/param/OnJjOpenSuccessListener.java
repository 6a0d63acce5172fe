/*
 * Host callback taking no arguments; any player state is read separately.
 */
package cn.com.oblenex.venvy.param;

/**
 * 视频打开成功
 */
public interface OnJjOpenSuccessListener {
    void onJjOpenSuccess();
}
