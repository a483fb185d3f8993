/*
 * Builds a blurred snapshot of a view to use as a loading backdrop. loading takes the snapshot on
 * the calling thread with screenShot and blurs it on the short pool with UtilBitmap. Back on the
 * main thread it runs the caller's callback, then shows the blurred image in ivLoading, or a
 * translucent dark fill when the blur returns no bitmap. If no snapshot can be taken, only the
 * callback runs and the image view is left untouched.
 */
package com.bm001.ehome.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import com.bm001.arena.thread.ThreadManager;
import com.bm001.arena.util.UIUtils;
import com.luck.picture.lib.tools.ScreenUtils;

/**
 * RN页面进入loading
 */
@Deprecated
public class RNLoading {

    /**
     * The activity is passed to the blur as its context; the callback runs before the image is
     * set, inside the same main-thread task.
     */
    public void loading(Activity activity, View loadingBg, final ImageView ivLoading, final Runnable callback) {
        final Bitmap bitmap = screenShot(loadingBg);

        // Without a snapshot the blur is skipped and the callback runs synchronously on the
        // calling thread.
        if (bitmap == null) {
            if (callback != null) {
                callback.run();
            }
            return;
        }

        ThreadManager.getShortPool().execute(new Runnable() {
            @Override
            public void run() {
                Bitmap finalScreenShotBitmap = null;
                if (bitmap != null) {
                    finalScreenShotBitmap = new UtilBitmap().blurBitmap(activity, bitmap, 2.0F);
                }
                final Bitmap finalScreenShotBitmap2 = finalScreenShotBitmap;

                UIUtils.runInMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null) {
                            callback.run();
                        }

                        if (finalScreenShotBitmap2 != null) {
                            ivLoading.setScaleType(ImageView.ScaleType.FIT_XY);
                            ivLoading.setImageBitmap(finalScreenShotBitmap2);
                        } else {
                            ivLoading.setImageBitmap(null);
                            // The colour is ARGB: black at alpha 0x77 (119 of 255), about 47%
                            // opaque.
                            ivLoading.setBackgroundColor(0x77000000);
                        }
                    } // end run

                });
            } // end run

        });
    }



    /**
     * 截屏
     *
     * @param view
     * @return
     */
    public static Bitmap screenShot(View view) {
        if (view == null) {
            Log.i("loading", "screenShot--->activity is null");
            return null;
        }

        int screenW = UIUtils.getScreenWidth();
        int screenH = UIUtils.getScreenHeight();

        // A view not yet laid out is measured to the full screen width and to the screen height
        // minus the status bar, then laid out at the origin, so that the drawing cache has a size.
        // Example: a 1080x2340 screen with a 66 px status bar gives a 1080x2274 capture.
        if (view.getWidth() <= 0 || view.getHeight() <= 0) {
            view.measure(
                    View.MeasureSpec.makeMeasureSpec(screenW, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(screenH - ScreenUtils.getStatusBarHeight(view.getContext()), View.MeasureSpec.EXACTLY));//宽高
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }

        // Dropping any old cache first makes the capture reflect the view's current contents.
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(true);
        view.buildDrawingCache();
        ScreenUtils.getStatusBarHeight(view.getContext());


        Bitmap allBitmap = null;
        try {
            Bitmap viewBitmap = view.getDrawingCache();
            // The bitmap is taken from the cache before the cache is destroyed below; any
            // exception is printed and leaves the result null.
            allBitmap = Bitmap.createBitmap(viewBitmap);
        } catch (Exception e) {
            e.printStackTrace();
        }
        view.destroyDrawingCache();
        view.setDrawingCacheEnabled(false);
        return allBitmap;
    }


}
