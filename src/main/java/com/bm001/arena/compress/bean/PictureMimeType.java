package com.bm001.arena.compress.bean;

/**
 * Media kinds a picker is opened for; a picked {@link LocalMedia} carries image or video.
 */
public final class PictureMimeType {
    /**
     * These are plain ints compared by value, not enum constants.
     */
    public static int ofAll() {
        return 0;
    }

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }
}
