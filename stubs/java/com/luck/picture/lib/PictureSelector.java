// Stand-in for PictureSelector (com.luck.picture.lib), the app's in-house fork, not served: the device
// gallery/camera can't be had, so the picker takes its files from the folder named by the JVM system
// property "picture.dir" (see PictureSelectionModel.forResult).
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.bm001.arena.compress.bean.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    static final String EXTRA_RESULT = "extra_result_media";
    private final Activity mActivity;

    private PictureSelector(Activity activity) {
        mActivity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int chooseMode) {
        return new PictureSelectionModel(mActivity, chooseMode, false);
    }

    public PictureSelectionModel openCamera(int chooseMode) {
        return new PictureSelectionModel(mActivity, chooseMode, true);
    }

    @SuppressWarnings("unchecked")
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> list = data == null ? null : (List<LocalMedia>) data.getSerializableExtra(EXTRA_RESULT);
        return list == null ? new ArrayList<>() : list;
    }
}
