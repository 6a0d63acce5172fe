/*
 * Host callback taking no arguments, so it does not carry the position reached.
 */
package cn.com.oblenex.venvy.param;

/**
 * 拖动完成
 */
public interface OnJjSeekCompleteListener {
    void onJjSeekComplete();
}
