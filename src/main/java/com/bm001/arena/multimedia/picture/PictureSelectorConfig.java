/*
 * Builds PictureSelector chains that open the gallery or camera and deliver the picked media to
 * the activity's onActivityResult. The overloads chain down by filling in defaults. The
 * multi-select entry points reach one method that maps photoType to a mime mode. The single-photo
 * and photo/video entry points reach an eight-argument method that also chooses between camera and
 * gallery. A crop side of -1 means no fixed aspect ratio. Each path uses
 * PictureConfig.CHOOSE_REQUEST except initMultiConfigWithRequestCode, which takes its request code
 * from the caller.
 */
package com.bm001.arena.multimedia.picture;

import android.app.Activity;

import com.bm001.arena.compress.bean.LocalMedia;
import com.bm001.arena.compress.bean.PictureMimeType;
import com.luck.picture.lib.PictureSelectionModel;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;

import java.util.List;

public class PictureSelectorConfig {


    /**
     * Multi-select of images under the default request code; maxSelectNum caps the count and
     * selectList marks items already chosen.
     */
    public static void initMultiConfig(Activity activity, int maxSelectNum, List<LocalMedia> selectList) {
        initMultiConfigWithRequestCode(activity, maxSelectNum, selectList, PictureConfig.CHOOSE_REQUEST);
    }

    public static void initMultiConfigWithRequestCode(Activity activity, int maxSelectNum, List<LocalMedia> selectList, int requestCode) {
        //photoType 1 图片，2 视频，3 图片和视频，4 图片（拍照），5 图片（相册）
        initMultiConfigWithRequestCode(activity, maxSelectNum, 1, selectList, requestCode);
    }

    /**
     * Maps 4 and 5 to images like 1, and 6 to video like 2; any other value keeps the image mode
     * set first. Here photoType only picks the mime mode: this method always opens the gallery
     * with the camera button shown, unlike initPhotoVideoConfig.
     */
    public static void initMultiConfigWithRequestCode(Activity activity, int maxSelectNum,int photoType, List<LocalMedia> selectList, int requestCode) {
        int chooseMode = PictureMimeType.ofImage();
        if (photoType == 1) {
            chooseMode = PictureMimeType.ofImage();
        } else if (photoType == 2) {
            chooseMode = PictureMimeType.ofVideo();
        } else if (photoType == 3) {
            chooseMode = PictureMimeType.ofAll();
        } else if (photoType == 4) {
            chooseMode = PictureMimeType.ofImage();
        } else if (photoType == 6) {
            chooseMode = PictureMimeType.ofVideo();
        } else if (photoType == 5) {
            chooseMode = PictureMimeType.ofImage();
        }

        // The picked media come back in the caller's onActivityResult under requestCode, with
        // cropping off and compression on.
        PictureSelector.create(activity)
                .openGallery(chooseMode)
                .maxSelectNum(maxSelectNum)
                .minSelectNum(0)
                .imageSpanCount(4)
                .selectionMode(2)// 多选
                .previewImage(true)// 是否可预览图片 true or false

                .previewVideo(false)
                .enablePreviewAudio(false) // 是否可播放音频 true or false
                .isCamera(true)// 是否显示拍照按钮 true or false
                .enableCrop(false) // 是否裁剪 true or false
                .compress(true) // 是否压缩 true or false
                .glideOverride(160, 160)// glide 加载宽高，越小图片列表越流畅，但会影响列表图片浏览的清晰度
                .selectionMedia(selectList)// 是否传入已选图片
                .isGif(false)// 是否显示gif true or false
                .circleDimmedLayer(false)// 是否显示圆形裁剪层 true or false
                .openClickSound(false)// 是否播放选择按钮的声音 true or false
                .previewEggs(true)// 开启预览的时候，是否显示"选择"按钮且在预览中选中图片
                .cropCompressQuality(90)// 裁剪压缩质量
                .forResult(requestCode);
    }


    /**
     * Single image from the gallery, with cropping always on at a 1:1 starting ratio.
     * freeStyleCropEnabled lets the crop box be reshaped, while scaleEnabled(false) turns off
     * scaling in the cropper. The result arrives under PictureConfig.CHOOSE_REQUEST.
     */
    public static void initSingleConfig(Activity activity) {
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(1)
                .minSelectNum(0)
                .selectionMode(1)// 单选
                .previewImage(true)
                .isCamera(true)
                .enableCrop(true)
                .compress(true)
                .glideOverride(160, 160)
                .withAspectRatio(1,1)
                .hideBottomControls(true)
                .isGif(false)
                .freeStyleCropEnabled(true)
                .circleDimmedLayer(false)// 是否显示圆形裁剪层 true or false
                .showCropFrame(true)
                .showCropGrid(true)
                .openClickSound(false)
                .previewEggs(true)
                .minimumCompressSize(100)
                .scaleEnabled(false)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }

    /**
     * 单张选择，视频最大时长60秒，不开启前置摄像头
     * @param activity
     * @param cropWidth 裁剪框宽比例
     * @param cropHeight 裁剪框高比例
     */
    public static void initSinglePhotoConfig(Activity activity, int photoType, boolean isClip, float cropWidth, float cropHeight, boolean needCheckToClip) {
        // Fixes video length at 60 seconds and keeps the rear camera, passing the crop ratio and
        // needCheckToClip through.
        initPhotoVideoConfig(activity, photoType, isClip, 60, false, cropWidth, cropHeight, needCheckToClip);
    }

    /**
     * 根据photoType打开相机或相册
     * @param activity
     * @param openFrontCamera 拍照开启前置摄像头
     * @param isClip 是否裁剪
     */
    public static void initPhotoVideoConfig(Activity activity, int photoType, boolean isClip, int videoDuration, boolean openFrontCamera) {
        // Passes -1 for both crop sides, so no aspect ratio is set; the next overload adds
        // needCheckToClip false.
        initPhotoVideoConfig(activity, photoType, isClip, videoDuration, openFrontCamera, -1f, -1f);
    }

    /**
     * 根据photoType打开相机或相册
     * @param activity
     * @param openFrontCamera 拍照开启前置摄像头
     * @param isClip 是否裁剪
     * @param videoDuration 视频最大时长
     */
    public static void initPhotoVideoConfig(Activity activity, int photoType, boolean isClip, int videoDuration, boolean openFrontCamera, float cropWidth, float cropHeight) {
        initPhotoVideoConfig(activity, photoType, isClip, videoDuration, openFrontCamera, cropWidth, cropHeight,false);
    }

    /**
     * 根据photoType打开相机或相册
     * @param activity
     * @param openFrontCamera 拍照开启前置摄像头
     * @param isClip 是否裁剪
     * @param videoDuration 视频最大时长
     */
    public static void initPhotoVideoConfig(Activity activity, int photoType, boolean isClip, int videoDuration, boolean openFrontCamera, float cropWidth, float cropHeight, boolean needCheckToClip) {
        // Mapping: 1 and 4 are image, 2 and 6 are video, 3 is all, and 5 is image without the
        // camera button. Any other value keeps image with the camera button.
        int chooseMode = PictureMimeType.ofImage();
        boolean showCamera = true;
        if (photoType == 1) {
            chooseMode = PictureMimeType.ofImage();
            showCamera = true;
        } else if (photoType == 2) {
            chooseMode = PictureMimeType.ofVideo();
            showCamera = true;
        } else if (photoType == 3) {
            chooseMode = PictureMimeType.ofAll();
            showCamera = true;
        } else if (photoType == 4) {
            chooseMode = PictureMimeType.ofImage();
            showCamera = true;
        } else if (photoType == 6) {
            chooseMode = PictureMimeType.ofVideo();
            showCamera = true;
        } else if (photoType == 5) {
            chooseMode = PictureMimeType.ofImage();
            showCamera = false;
        }

        PictureSelector pictureSelector = PictureSelector.create(activity);
        // Types 4 and 6 open the camera directly, for a photo or a video; all other values open
        // the gallery. needCheckToClip and cropCompressQuality are set only on the gallery branch.
        if (photoType == 4 || photoType == 6) {//仅拍照的情况
            PictureSelectionModel model = pictureSelector.openCamera(chooseMode);
            model
                    .maxSelectNum(1)
                    .minSelectNum(0)
                    .imageSpanCount(4)
                    .selectionMode(1)
                    .previewImage(true)
                    .previewVideo(true)
                    .enablePreviewAudio(false)
                    .isCamera(true)// 是否显示拍照按钮
                    .enableCrop(isClip) // 是否开启剪切
                    .compress(true)
                    .glideOverride(130,130)
                    .hideBottomControls(false)
                    .isGif(false)
                    .freeStyleCropEnabled(true)
                    .showCropFrame(true)
                    .showCropGrid(true)
                    .openClickSound(false)
                    .previewEggs(true)
                    .rotateEnabled(true)
                    .scaleEnabled(true)
                    .videoQuality(1)
                    .recordVideoSecond(videoDuration)
                    .photoType(photoType)
                    .openFrontCamera(openFrontCamera);
            // Both sides must differ from -1 before a ratio is set. For example, (3, 4) becomes
            // withAspectRatio(3, 4), while (4, -1) leaves the crop box without a fixed ratio.
            if (cropWidth != -1f && cropHeight != -1f) {
                model.withAspectRatio(cropWidth, cropHeight);
            }
            model.forResult(PictureConfig.CHOOSE_REQUEST);
        } else {
            // Gallery branch: isCamera uses showCamera, so type 5 hides the in-gallery camera
            // button while every other type shows it.
            PictureSelectionModel model = pictureSelector.openGallery(chooseMode);
            model
                    .maxSelectNum(1)
                    .minSelectNum(0)
                    .imageSpanCount(4)
                    .selectionMode(1)
                    .previewImage(true)
                    .previewVideo(true)
                    .enablePreviewAudio(false)
                    .isCamera(showCamera)// 是否显示拍照按钮
                    .enableCrop(isClip) // 是否开启剪切
                    .compress(true)
                    .glideOverride(130,130)
                    .hideBottomControls(false)
                    .isGif(false)
                    .freeStyleCropEnabled(true)
                    .showCropFrame(true)
                    .showCropGrid(true)
                    .openClickSound(false)
                    .previewEggs(true)
                    .cropCompressQuality(90)
                    .rotateEnabled(true)
                    .scaleEnabled(true)
                    .videoQuality(1)
                    .needCheckToClip(needCheckToClip)
                    .photoType(photoType)
                    .recordVideoSecond(videoDuration);
            if (cropWidth != -1f && cropHeight != -1f) {
                model.withAspectRatio(cropWidth, cropHeight);
            }
            // openFrontCamera is applied here after the optional ratio, just before the request is
            // sent, so it only affects photos taken from the gallery's camera button.
            model.openFrontCamera(openFrontCamera).forResult(PictureConfig.CHOOSE_REQUEST);
        }
    }

}
