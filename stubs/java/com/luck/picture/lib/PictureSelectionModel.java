// Stand-in for PictureSelector (com.luck.picture.lib), the app's in-house fork, not served: builder of
// one pick; only the choices that shape the result are kept, the rest are screen looks.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.bm001.arena.compress.Luban;
import com.bm001.arena.compress.bean.LocalMedia;
import com.bm001.arena.compress.bean.PictureMimeType;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class PictureSelectionModel {
    private final Activity mActivity;
    private final int mChooseMode;
    private final boolean mCamera;
    private int mMaxSelectNum = 9;
    private boolean mSingle;
    private boolean mCompress;
    private boolean mGif = true;
    private int mMinimumCompressKb;

    PictureSelectionModel(Activity activity, int chooseMode, boolean camera) {
        mActivity = activity;
        mChooseMode = chooseMode;
        mCamera = camera;
    }

    public PictureSelectionModel maxSelectNum(int num) { mMaxSelectNum = num; return this; }
    public PictureSelectionModel selectionMode(int mode) { mSingle = mode == 1; return this; }
    public PictureSelectionModel compress(boolean compress) { mCompress = compress; return this; }
    public PictureSelectionModel isGif(boolean gif) { mGif = gif; return this; }
    public PictureSelectionModel minimumCompressSize(int kb) { mMinimumCompressKb = kb; return this; }
    /**
     * The minimum count is not enforced, so fewer files than it can come back, and crop settings
     * are dropped too, so no image is ever cropped, unlike the library, where these shape what is
     * returned.
     */
    public PictureSelectionModel minSelectNum(int num) { return this; }
    public PictureSelectionModel imageSpanCount(int count) { return this; }
    public PictureSelectionModel previewImage(boolean enable) { return this; }
    public PictureSelectionModel previewVideo(boolean enable) { return this; }
    public PictureSelectionModel enablePreviewAudio(boolean enable) { return this; }
    public PictureSelectionModel isCamera(boolean enable) { return this; }
    public PictureSelectionModel enableCrop(boolean enable) { return this; }
    public PictureSelectionModel glideOverride(int width, int height) { return this; }
    public PictureSelectionModel selectionMedia(List<LocalMedia> selected) { return this; }
    public PictureSelectionModel circleDimmedLayer(boolean enable) { return this; }
    public PictureSelectionModel openClickSound(boolean enable) { return this; }
    public PictureSelectionModel previewEggs(boolean enable) { return this; }
    public PictureSelectionModel cropCompressQuality(int quality) { return this; }
    public PictureSelectionModel withAspectRatio(float x, float y) { return this; }
    public PictureSelectionModel hideBottomControls(boolean hide) { return this; }
    public PictureSelectionModel freeStyleCropEnabled(boolean enable) { return this; }
    public PictureSelectionModel showCropFrame(boolean show) { return this; }
    public PictureSelectionModel showCropGrid(boolean show) { return this; }
    public PictureSelectionModel scaleEnabled(boolean enable) { return this; }
    public PictureSelectionModel rotateEnabled(boolean enable) { return this; }
    public PictureSelectionModel videoQuality(int quality) { return this; }
    public PictureSelectionModel recordVideoSecond(int seconds) { return this; }
    public PictureSelectionModel photoType(int photoType) { return this; }
    public PictureSelectionModel openFrontCamera(boolean front) { return this; }
    public PictureSelectionModel needCheckToClip(boolean check) { return this; }

    /**
     * Posts the answer to the calling activity's onActivityResult: the media files of the wanted
     * kind in "picture.dir", by name, up to the max count (one for camera or single mode), with a
     * compressed copy of each image when compress was asked. None found answers RESULT_CANCELED.
     */
    public void forResult(final int requestCode) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ArrayList<LocalMedia> picked = pick();
                Intent data = picked.isEmpty() ? null : new Intent().putExtra(PictureSelector.EXTRA_RESULT, picked);
                deliver(requestCode, picked.isEmpty() ? Activity.RESULT_CANCELED : Activity.RESULT_OK, data);
            }
        });
    }

    private ArrayList<LocalMedia> pick() {
        ArrayList<LocalMedia> picked = new ArrayList<>();
        String dir = System.getProperty("picture.dir");
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files == null) {
            return picked;
        }
        Arrays.sort(files);
        // Camera mode takes no new photo here; it returns the first matching file already in the
        // folder, where the library opens the camera.
        int max = mCamera || mSingle ? 1 : mMaxSelectNum;
        for (File file : files) {
            int type = typeOf(file.getName().toLowerCase());
            if (picked.size() >= max || type < 0 || (mChooseMode != PictureMimeType.ofAll() && mChooseMode != type)) {
                continue;
            }
            LocalMedia media = new LocalMedia(file.getAbsolutePath(), type);
            if (mCompress && type == PictureMimeType.ofImage()) {
                try {
                    media.compressPath = Luban.with(mActivity).ignoreBy(mMinimumCompressKb)
                            .loadLocalMedia(Collections.singletonList(media)).get().get(0).getAbsolutePath();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            picked.add(media);
        }
        return picked;
    }

    private int typeOf(String name) {
        if (name.matches(".*\\.(jpe?g|png|webp|bmp)") || (mGif && name.endsWith(".gif"))) {
            return PictureMimeType.ofImage();
        }
        return name.matches(".*\\.(mp4|3gp|mkv|webm|mov)") ? PictureMimeType.ofVideo() : -1;
    }

    /**
     * The answer is handed over by calling the activity's onActivityResult directly on the main
     * thread, not through a started picker activity as in the library, so it reaches only this
     * activity.
     */
    private void deliver(int requestCode, int resultCode, Intent data) {
        try {
            Method method = Activity.class.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
            method.setAccessible(true);
            method.invoke(mActivity, requestCode, resultCode, data);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
