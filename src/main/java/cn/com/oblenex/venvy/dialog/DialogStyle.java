package cn.com.oblenex.venvy.dialog;

/**
 * How a VideoDialog comes onto the screen.
 */
public enum DialogStyle {
    /**
     * Flips in about its horizontal axis.
     */
    Flipv
}
