/*
 * Holds the content a tag opens as four strings. VideoDialog.setMessage shows title, des and link,
 * and a click on the link hands getLink to the link click handler together with the dialog's
 * WebView.
 */
package cn.com.oblenex.venvy.domain.dg;

/**
 * The content a tag opens: a title, a description and a link.
 */
public class VideoSDKDgMsg {
    private String id;
    private String title;
    private String des;
    private String link;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDes() {
        return des;
    }

    public void setDes(String des) {
        this.des = des;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }
}
