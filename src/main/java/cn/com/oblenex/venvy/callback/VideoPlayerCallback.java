package cn.com.oblenex.venvy.callback;

public interface VideoPlayerCallback {
    /**
     * A tag on the video was clicked.
     *
     * @param dgId   the id of the content the tag shows
     * @param tagUid the id of the tag
     */
    void onTagClick(String dgId, String tagUid);
}
