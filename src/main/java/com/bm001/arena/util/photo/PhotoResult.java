/*
 * Immutable holder for one photo outcome, with the same filePath, originalPath and base64 values
 * that PhotoUtil puts into its success message bundle.
 */
package com.bm001.arena.util.photo;

public class PhotoResult {

    private String filePath;
    private String originalPath;
    private String base64;


    public String getFilePath() {
        return filePath;
    }

    public String getOriginalPath() {
        return originalPath;
    }

    public String getBase64() {
        return base64;
    }

    public PhotoResult(String filePath, String originalPath, String base64) {
        this.filePath = filePath;
        this.originalPath = originalPath;
        this.base64 = base64;
    }


}
