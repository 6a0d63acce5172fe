package cn.com.oblenex.venvy.util;

import cn.com.oblenex.venvy.domain.parse.VideoSDKParseSDItem;

import java.util.List;

public final class DurationUtil {

    /**
     * The length of a video made of the given segments, in milliseconds.
     */
    public static int total(List<VideoSDKParseSDItem> segments) {
        int total = 0;
        for (VideoSDKParseSDItem segment : segments) {
            total += segment.getDuration();
        }
        return total;
    }
}
