package cn.com.oblenex.venvy.player.util;

/**
 * Kinds of video source, each with the file extension that marks it.
 */
public enum VideoSourceType {
    MP4(".mp4"),
    HLS(".m3u8"),
    UNKNOWN("");

    private final String extension;

    VideoSourceType(String extension) {
        this.extension = extension;
    }

    /**
     * The extension with its dot, in lower case; empty for UNKNOWN.
     */
    public String getExtension() {
        return extension;
    }
}
