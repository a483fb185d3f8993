/*
 * Holds the options for a photo or video capture request: whether to return the original image, a
 * size cap in kilobytes, a return format, whether to crop, a photo type and a maximum video
 * duration. Each is a plain field with a getter and setter.
 */
package com.bm001.arena.pub.bean;

public class NewPhotoParams {
    /**
     * 是否返回原始图片
     */
    private boolean returnOriginal;
    /**
     * 图片最大尺寸（单位：KB）
     */
    private int maxSize;
    /**
     * 返回数据格式
     */
    private int returnType;
    /**
     * 是否裁剪
     */
    private boolean clip;

    /**
     * 照片类型
     */
    private int photoType;

    /**
     * 录制视频的最大时长
     */
    private int videoMaximumDuration;

    /**
     * Sets five of the six options. videoMaximumDuration is left at 0 until
     * setVideoMaximumDuration is called.
     */
    public NewPhotoParams(boolean returnOriginal, int maxSize, int returnType, boolean clip, int photoType) {
        this.returnOriginal = returnOriginal;
        this.maxSize = maxSize;
        this.returnType = returnType;
        this.clip = clip;
        this.photoType = photoType;
    }


    public boolean isReturnOriginal() {
        return returnOriginal;
    }

    public void setReturnOriginal(boolean returnOriginal) {
        this.returnOriginal = returnOriginal;
    }

    public int getMaxSize() {
        return maxSize;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    /**
     * The meaning of each returnType value is not defined in this class.
     */
    public int getReturnType() {
        return returnType;
    }

    public void setReturnType(int returnType) {
        this.returnType = returnType;
    }


    public boolean isClip() {
        return clip;
    }

    public void setClip(boolean clip) {
        this.clip = clip;
    }

    public int getPhotoType() {
        return photoType;
    }

    public void setPhotoType(int photoType) {
        this.photoType = photoType;
    }

    /**
     * Returns 0 unless set after construction; this class fixes no unit for it.
     */
    public int getVideoMaximumDuration() {
        return videoMaximumDuration;
    }

    public void setVideoMaximumDuration(int videoMaximumDuration) {
        this.videoMaximumDuration = videoMaximumDuration;
    }
}
