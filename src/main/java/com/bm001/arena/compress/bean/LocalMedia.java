package com.bm001.arena.compress.bean;

import java.io.Serializable;

/**
 * One picked picture or video: the original file, its compressed copy and its crop output.
 */
public class LocalMedia implements Serializable {
    public String compressPath;
    public String cutPath;
    /**
     * path and mimeType are fixed at construction. compressPath and cutPath stay null until they
     * are assigned.
     */
    private final String path;
    private final int mimeType;

    public LocalMedia(String path, int mimeType) {
        this.path = path;
        this.mimeType = mimeType;
    }

    public String getPath() {
        return path;
    }

    public String getCompressPath() {
        return compressPath;
    }

    public String getCutPath() {
        return cutPath;
    }

    /**
     * {@link PictureMimeType#ofImage()} or {@link PictureMimeType#ofVideo()}.
     */
    public int getMimeType() {
        return mimeType;
    }
}
