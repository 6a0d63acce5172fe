/*
 * Host callback taking no arguments, so it carries no error detail.
 */
package cn.com.oblenex.venvy.param;

/**
 * 视频打开失败
 */
public interface OnJjOnOpenFailedListener {
    void onJjOpenFailed();
}
