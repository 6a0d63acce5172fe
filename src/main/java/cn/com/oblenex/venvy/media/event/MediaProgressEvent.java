/*
 * Keeps one progress snapshot that update overwrites in place, so a single instance can serve
 * every tick; each getter returns the last value set, or 0 before any update.
 */
package cn.com.oblenex.venvy.media.event;

/**
 * The playback progress at one tick. Times are in milliseconds.
 */
public class MediaProgressEvent {
    private long position;
    private int bufferPercent;
    private long duration;

    public void update(long position, int bufferPercent, long duration) {
        this.position = position;
        this.bufferPercent = bufferPercent;
        this.duration = duration;
    }

    public long getPosition() {
        return position;
    }

    public int getBufferPercent() {
        return bufferPercent;
    }

    public long getDuration() {
        return duration;
    }
}
