package cn.com.oblenex.venvy.player.util;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

public final class MediaTypeResolver {
    /**
     * Resolves the source type of a path through its file extension.
     *
     * @param filepath Filepath to video.
     * @return The source type for the filepath, or UNKNOWN
     */
    @NonNull
    public static VideoSourceType getMediaType(@Nullable String filepath) {
        String extension = null;

        // A null or blank path skips the lookup and yields UNKNOWN.
        if (filepath != null && !filepath.trim().isEmpty()) {
            // The extension keeps its dot and is lowercased, so "clip.MP4" gives ".mp4". A path
            // with no dot gives UNKNOWN.
            int indexOfDot = filepath.lastIndexOf('.');

            if (indexOfDot != -1 && indexOfDot < filepath.length())
                extension = filepath.substring(indexOfDot).toLowerCase();
        }

        if (extension != null) {
            for (VideoSourceType type : VideoSourceType.values()) {
                // Matches only a dot-prefixed lowercase extension, and the first matching type
                // wins.
                if (type.getExtension().equals(extension))
                    return type;
            }

            return VideoSourceType.UNKNOWN;
        }

        return VideoSourceType.UNKNOWN;
    }
}
