package cn.com.oblenex.venvy.param;

/**
 * 点击了要在应用中打开的外部链接
 */
public interface OnJjOutsideLinkClickListener {
    /**
     * @param url the http or https address of the link
     */
    void onJjOutsideLinkClick(String url);
}
