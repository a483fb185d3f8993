/*
 * Immutable options for one photo request: whether the original image is reported as is, a maxSize
 * value, and whether the result carries a Base64 string (BASE64_TYPE) or only paths (PATH_TYPE).
 */
package com.bm001.arena.util.photo;

public class PhotoParams {

    public static final int PATH_TYPE = 0;
    public static final int BASE64_TYPE = 1;

    private boolean returnOriginal;
    private int maxSize;
    private int returnType;

    public PhotoParams(boolean returnOriginal, int maxSize, int returnType) {
        this.returnOriginal = returnOriginal;
        this.maxSize = maxSize;
        this.returnType = returnType;
    }

    public boolean isReturnOriginal() {
        return returnOriginal;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public int getReturnType() {
        return returnType;
    }
}
