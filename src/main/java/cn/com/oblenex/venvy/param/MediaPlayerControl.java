package cn.com.oblenex.venvy.param;

/**
 * What a media controller may ask of the player. Positions and durations are in milliseconds.
 */
public interface MediaPlayerControl {
    void start();

    void pause();

    boolean isPlaying();

    long getDuration();

    long getCurrentPosition();

    void seekTo(long pos);

    int getBufferPercentage();

    int getAudioSessionId();

    boolean canPause();

    boolean canSeekBackward();

    boolean canSeekForward();

    void scale(float level);

    /**
     * @param index 0 is 1080P, 1 is 720P, 2 is 480P, 3 is 320P and 4 is 240P
     */
    void setVideoQuality(int index);
}
