package cn.com.oblenex.venvy.domain.tags;

/**
 * The content a tag opens: its id, its title and its category ("1" goods, "2" wiki, "3" sign).
 */
public class VideoSDKTagDg {
    private String id;
    private String title;
    private String cat;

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

    public String getCat() {
        return cat;
    }

    public void setCat(String cat) {
        this.cat = cat;
    }
}
