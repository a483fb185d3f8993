/*
 * Turns a web view's content into one tall image by scrolling it page by page, copying each
 * visible frame out of the view's drawing cache, and stacking the frames on a canvas that grows
 * with each page. The finished image is written under the public DCIM folder, and its path is
 * handed to PathCallBack. The native and X5 paths each run a repeating Timer. Each tick posts work
 * to the UI thread, and that work either scrolls or draws, steered by a shared CaptureInfo.
 * getWebViewBitmap2 instead chains one-shot timers through drawAll, count and drawLast. Every
 * entry point returns at once, and the result arrives later through the callback.
 */
package com.bm001.arena.h5.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.WindowManager;

import com.tencent.smtt.export.external.extension.interfaces.IX5WebViewExtension;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

/**
 * web内容转长截图
 */

public class ContentToPictureUtils {

    /**
     * Gets the path of the saved image once a capture ends; the path is an empty string when
     * writing the file threw.
     */
    public interface PathCallBack {
        void onSucess(String path);
    }

    /**
     * 保存图片到相册
     *
     * @param context  上下文
     * @param bmp      截图
     * @param fileName 文件名称
     * @return 截图文件路径
     */
    public static String saveBitmapToCamera(Context context, Bitmap bmp, String fileName) {
        // When no name is given, one is built from the current time as fourteen digits in the
        // pattern yyyyMMddHHmmss followed by ".jpg". The folder is created, any file of the same
        // name is removed, the bitmap is written, and the file is handed to MediaStore. The full
        // path comes back on success, and an empty string on any IOException.
        String savePath;
        File filePic;
        if (fileName == null || fileName.equals("")) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            Date d = new Date(System.currentTimeMillis());
            fileName = formatter.format(d);
            fileName = fileName + ".jpg";
        }
        // File.mkdir creates only the last folder, so this relies on the DCIM folder already
        // existing.
        savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "bmplus";
        File saveDiaPath = new File(savePath);
        if (!saveDiaPath.exists()) {
            saveDiaPath.mkdir();
        }
        filePic = new File(savePath, fileName);
        // Deleting first makes the new capture replace an earlier file of the same name instead of
        // sitting beside it.
        if (filePic.exists()) {
            filePic.delete();
        }
        try {
            filePic.createNewFile();
            FileOutputStream fos = new FileOutputStream(filePic);

            // PNG is lossless, so the quality value of 100 has no effect on the output.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            // insertImage sits inside the same try, so a FileNotFoundException from it also makes
            // the method return an empty string, even though the file was already written.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), filePic.getPath(), filePic.getName(), null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return savePath + File.separator + fileName;
    }

    /**
     * 保存图片到App可获得的目录
     *
     * @param context  上下文
     * @param bmp      截图
     * @param fileName 文件名称
     * @return 截图文件路径
     */
    public static String saveBitmapToApp(Context context, Bitmap bmp, String fileName) {
        // Writes the file the same way as saveBitmapToCamera. The difference is that it asks the
        // media scanner, by broadcast, to index the file rather than inserting it through
        // MediaStore.
        String savePath;
        File filePic;
        if (fileName == null || fileName.equals("")) {//不传文件名，就按时间生成
            SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMddHHmmss");
            Date d = new Date(System.currentTimeMillis());
            fileName = formatter.format(d);
            fileName = fileName + ".jpg";
        }
        savePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + File.separator + "bmplus";
        File saveDiaPath = new File(savePath);
        if (!saveDiaPath.exists()) {//目录不存在就创建
            saveDiaPath.mkdir();
        }
        filePic = new File(savePath, fileName);
        if (filePic.exists()) {//文件存在就删除
            filePic.delete();
        }
        try {
            filePic.createNewFile();
            FileOutputStream fos = new FileOutputStream(filePic);

            bmp.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            //文件保存到appDCIM目录后，发送广播通知系统去刷新，那么应用的DCIM目录会出现该新文件
            Uri uri = Uri.fromFile(filePic);
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            intent.setData(uri);
            context.sendBroadcast(intent);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return "";
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
        return savePath + File.separator + fileName;
    }

    /**
     * 获取可见区域图片
     *
     * @param view 待处理view
     * @return
     */
    private static Bitmap getViewBitmapWithoutBottom(View view) {
        // Re-measures the view at its current width and height and lays it out again before
        // copying the cache. The copy leaves out the bottom padding: a view 1000 pixels tall with
        // 40 pixels of bottom padding gives a 960-row bitmap. This is the frame used for every
        // page except the last.
        if (view == null) {
            return null;
        }

        //开启视图的绘图缓存
        view.setDrawingCacheEnabled(true);
        //设置绘图缓存尺寸，利用它获取Bitmap
        view.buildDrawingCache();
        // On Honeycomb and later the size is pinned with EXACTLY and the view stays at its own x
        // and y. Older releases measure unconstrained and lay the view out at the origin.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
            view.layout((int) view.getX(), (int) view.getY(), (int) view.getX() + view.getMeasuredWidth(), (int) view.getY() + view.getMeasuredHeight());
        } else {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        //从该视图的绘图缓存获取一个Bitmap
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, 0,
                view.getMeasuredWidth(), view.getMeasuredHeight() - view.getPaddingBottom());

        //销毁该视图绘图缓存
        view.setDrawingCacheEnabled(false);
        view.destroyDrawingCache();

        return bitmap;
    }

    /**
     * 获取View图片
     *
     * @param view 待处理view
     * @return
     */
    public static Bitmap getViewBitmap(View view) {
        // Works like getViewBitmapWithoutBottom but keeps the full measured height, bottom padding
        // included. The capture loops use it for the final page, so the bottom edge of the content
        // is kept.
        if (view == null) {
            return null;
        }

        //开启视图的绘图缓存
        view.setDrawingCacheEnabled(true);
        //设置绘图缓存尺寸，利用它获取Bitmap
        view.buildDrawingCache(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            view.measure(View.MeasureSpec.makeMeasureSpec(view.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(view.getHeight(), View.MeasureSpec.EXACTLY));
            view.layout((int) view.getX(), (int) view.getY(), (int) view.getX() + view.getMeasuredWidth(), (int) view.getY() + view.getMeasuredHeight());
        } else {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        }
        //从该视图的绘图缓存获取一个Bitmap
        Bitmap bitmap = Bitmap.createBitmap(view.getDrawingCache(), 0, 0,
                view.getMeasuredWidth(), view.getMeasuredHeight());

        //销毁该视图绘图缓存
        view.setDrawingCacheEnabled(false);
        view.setDrawingCacheEnabled(true);

        return bitmap;
    }

    /* 二次自己封装的截图方法 */
    public static void getWebViewBitmap(final Context context, final WebView view, final Activity mActivity, final PathCallBack pathCallBack) {
        // With no X5 extension, the underlying system WebView from getView is captured instead, so
        // the same call works on either engine.
        if (view.getX5WebViewExtension() == null) {
            getNativeWebViewBitmap(context, (android.webkit.WebView) view.getView(), mActivity, pathCallBack);
        } else {
            getWebViewBitmap(context, view, view.getX5WebViewExtension(), mActivity, pathCallBack);
        }
    }

    /**
     * 截长图-使用安卓浏览器内核
     */
    public static void getNativeWebViewBitmap(final Context context, final android.webkit.WebView view, final Activity mActivity, final PathCallBack pathCallBack) {
        // Captures the first frame at once, then lets a 200 ms timer alternate between a scroll
        // tick and a draw tick. For example, with content 2500 high, a view 1000 high and no
        // padding: tick 1 scrolls 1000 so vh is 2000; tick 2 merges; tick 3 scrolls the remaining
        // 500 so vh is 2500 and the final flag is set; tick 4 draws the full frame, saves and
        // calls back.
        view.scrollTo(0, 0);
        view.buildDrawingCache(true);
        view.setDrawingCacheEnabled(true);
        view.setVerticalScrollBarEnabled(false);

        final CaptureInfo captureInfo;
        final Bitmap bitmap = getViewBitmapWithoutBottom(view);
        int web_content_height = view.getHeight();
        captureInfo = new CaptureInfo();
        // Content height in pixels is the page's CSS height times the current zoom; here it is
        // read once, so later page growth is not captured. A page shorter than the view counts as
        // one view, so its capture still ends.
        int content_height = Math.max((int) (view.getContentHeight() * view.getScale()), web_content_height);
        captureInfo.setVh(web_content_height);
        captureInfo.setBitmap(bitmap);
        captureInfo.setGetDraw(false);
        // The scroll step is one page of visible content, so padding rows are not counted as
        // scrolled content.
        int onePageHeight = web_content_height - view.getPaddingTop() - view.getPaddingBottom();
        // The Timer runs on its own thread, and each tick only posts a Runnable to the UI thread.
        // All view work therefore runs there in posting order, and the work of two ticks never
        // overlaps.
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        if (!captureInfo.isSaveReady()) {
                            int vh = captureInfo.getVh();
                            // The loop only advances while the captured height has not passed the
                            // content height.
                            if (content_height >= vh) {
                                if (captureInfo.isGetDraw()) {
                                    Bitmap drawObj;
                                    if (captureInfo.isNeeddrawAll()) {
                                        drawObj = getViewBitmapWithoutBottom(view);
                                    } else {
                                        drawObj = getViewBitmap(view);
                                    }
                                    int screenWidth = ContentToPictureUtils.getScreenWidth(context);
                                    // The new canvas is as tall as vh and as wide as the screen.
                                    // The new frame is drawn at the current scrollY, then the old
                                    // image is drawn over it from the top, so rows where the two
                                    // overlap keep the earlier pixels.
                                    captureInfo.setBitmap(mergeBitmap(vh, screenWidth, drawObj, 0, view.getScrollY(), captureInfo.getBitmap(), (float) 0, (float) 0));
                                    captureInfo.setGetDraw(false);
                                    Bitmap bmp = captureInfo.getBitmap();
                                    // Only the draw that follows the final, partial scroll saves.
                                    // timer.cancel stops later ticks, and saveReady makes any tick
                                    // that was already posted go to the cancel branch instead of
                                    // drawing again.
                                    if (!captureInfo.isNeeddrawAll()) {
                                        captureInfo.setSaveReady(true);
                                        //保存截图
                                        String saveBitmapToCameras = saveBitmapToCamera(context, bmp, "");
                                        pathCallBack.onSucess(saveBitmapToCameras);
                                        timer.cancel();
                                    }
                                } else {
                                    int h = content_height - vh;
                                    int i;
                                    // When the rest fits in one page, only that remainder is
                                    // scrolled. The flag is then cleared so that the next draw is
                                    // the last one and keeps the bottom padding.
                                    if (h <= onePageHeight) {
                                        view.scrollBy(0, h);
                                        i = vh + h;
                                        captureInfo.setNeeddrawAll(false);
                                    } else {
                                        view.scrollBy(0, onePageHeight);
                                        i = vh + onePageHeight;
                                        captureInfo.setNeeddrawAll(true);
                                    }
                                    captureInfo.setVh(i);
                                    captureInfo.setGetDraw(true);
                                }
                            }
                        } else {
                            timer.cancel();
                        }
                    }
                };
                mActivity.runOnUiThread(runnable);
            }
        };
        timer.schedule(task, 200, 200);

        // These lines run right after scheduling, before the first tick fires. Each frame helper
        // turns the drawing cache on again by itself.
        view.setVerticalScrollBarEnabled(true);
        view.setDrawingCacheEnabled(false);
        view.destroyDrawingCache();
    }

    /**
     * 截长图-使用腾讯X5内核
     */
    public static void getWebViewBitmap(final Context context, final WebView view, final IX5WebViewExtension ix5, final Activity mActivity, final PathCallBack pathCallBack) {
        // Differs from the native path in three ways: it starts in draw mode with no bitmap, it
        // scrolls and reads scrollY through the X5 extension, and it re-reads the content height
        // on each tick. With content exactly one view high, tick 1 stores the first frame, tick 2
        // scrolls by 0 and marks the last page, and tick 3 merges it on a canvas one view high and
        // saves.
        ix5.scrollTo(0, 0);
        view.scrollTo(0, 0);
        view.buildDrawingCache(true);
        view.setDrawingCacheEnabled(true);
        view.setVerticalScrollBarEnabled(false);
        final int web_content_height = view.getHeight();
        final CaptureInfo captureInfo = new CaptureInfo();
        captureInfo.setVh(web_content_height);
        captureInfo.setGetDraw(true);
        captureInfo.setNeeddrawAll(true);
        final int onePageHeight = web_content_height - view.getPaddingTop() - view.getPaddingBottom();
        final Timer timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        // Content height is re-read on every tick here, so a page that grows
                        // during capture is followed; a page shorter than the view counts as one view.
                        int content_height = Math.max((int) (view.getContentHeight() * view.getScale()), web_content_height);
                        if (!captureInfo.isSaveReady()) {
                            int vh = captureInfo.getVh();
                            if (content_height >= vh) {
                                if (captureInfo.isGetDraw()) {
                                    Bitmap drawObj;
                                    if (captureInfo.isNeeddrawAll()) {
                                        drawObj = getViewBitmapWithoutBottom(view);
                                    } else {
                                        drawObj = getViewBitmap(view);
                                    }
                                    int screenWidth = ContentToPictureUtils.getScreenWidth(context);
                                    Bitmap captureBmp3 = null;
                                    // The first draw has nothing to merge with, so the first frame
                                    // itself becomes the image.
                                    if (captureInfo.getBitmap() == null) {
                                        captureBmp3 = getViewBitmapWithoutBottom(view);
                                    } else {
                                        captureBmp3 = mergeBitmap(vh, screenWidth, drawObj, 0, ix5.getScrollY(), captureInfo.getBitmap(), (float) 0, (float) 0);
                                    }
                                    captureInfo.setBitmap(captureBmp3);
                                    captureInfo.setGetDraw(false);
                                    Bitmap bmp = captureInfo.getBitmap();
                                    if (!captureInfo.isNeeddrawAll()) {
                                        captureInfo.setSaveReady(true);
                                        //保存截图
                                        String saveBitmapToCameras = saveBitmapToCamera(context, bmp, "");
                                        pathCallBack.onSucess(saveBitmapToCameras);
                                        timer.cancel();
                                    }
                                } else {
                                    int h = content_height - vh;
                                    int i;
                                    if (h <= onePageHeight) {
                                        ix5.scrollBy(0, h);
                                        i = vh + h;
                                        captureInfo.setNeeddrawAll(false);
                                    } else {
                                        view.getX5WebViewExtension().scrollBy(0, onePageHeight);
                                        i = vh + onePageHeight;
                                        captureInfo.setNeeddrawAll(true);
                                    }
                                    captureInfo.setVh(i);
                                    captureInfo.setGetDraw(true);
                                }
                            }
                        } else {
                            timer.cancel();
                        }
                    }
                };
                mActivity.runOnUiThread(runnable);
            }
        };
        // The first tick waits 500 ms rather than 200, then ticks every 200 ms.
        timer.schedule(task, 500, 200);


        view.setVerticalScrollBarEnabled(true);
        view.setDrawingCacheEnabled(false);
        view.destroyDrawingCache();
    }

    /**
     * 截长图-逐页滚动并拼接，每页延时绘制
     */
    public static void getWebViewBitmap2(final Context context, final WebView view, final IX5WebViewExtension ix5, final Activity mActivity, final PathCallBack pathCallBack) {
        // Uses no repeating timer: each step schedules the next after 200 ms, so nothing has to be
        // cancelled. drawAll captures, count scrolls and picks the next step, and drawLast saves
        // and resets the view.
        ix5.scrollTo(0, 0);
        view.scrollTo(0, 0);
        view.buildDrawingCache(true);
        view.setDrawingCacheEnabled(true);
        view.setVerticalScrollBarEnabled(false);
        CaptureInfo captureInfo = new CaptureInfo();
        // vh starts at the view height here; it grows by the scrolled amount, so with a 1000 px page
        // the first merged canvas after one scroll is 2000 tall.
        captureInfo.setVh(view.getHeight());
        drawAll(context, view, ix5, mActivity, pathCallBack, captureInfo);
    }

    /**
     * Unlike the timer paths, the content height here is not raised to the view height. A page 800
     * high in a 1000-high view gives a step of -200, vh becomes 800, and drawLast builds an
     * 800-high canvas.
     */
    private static void count(final Context context, final WebView view, final IX5WebViewExtension ix5, final Activity mActivity, final PathCallBack pathCallBack, CaptureInfo captureInfo) {
        int onePageHeight = view.getHeight() - view.getPaddingTop() - view.getPaddingBottom();
        int content_height = (int) (view.getContentHeight() * view.getScale());
        int vh = captureInfo.getVh();
        int h = content_height - vh;
        // A remainder of at most one page ends the chain in drawLast; otherwise a full page is
        // scrolled and drawAll runs again.
        if (h <= onePageHeight) {
            ix5.scrollBy(0, h);
            captureInfo.setVh(vh + h);
            drawLast(context, mActivity, view, captureInfo, ix5, pathCallBack);
        } else {
            ix5.scrollBy(0, onePageHeight);
            captureInfo.setVh(vh + onePageHeight);
            drawAll(context, view, ix5, mActivity, pathCallBack, captureInfo);
        }
    }

    /**
     * Captures a frame without its bottom padding and merges it at the X5 scrollY onto a canvas vh
     * high. On the first pass there is no image yet, so the frame is used as it is; then count
     * decides the next step.
     */
    private static void drawAll(final Context context, final WebView view, final IX5WebViewExtension ix5, final Activity mActivity, final PathCallBack pathCallBack, final CaptureInfo captureInfo) {
        final TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        Bitmap drawObj = getViewBitmapWithoutBottom(view);
                        int screenWidth = ContentToPictureUtils.getScreenWidth(context);
                        Bitmap captureBmp3 = null;
                        if (captureInfo.getBitmap() != null) {
                            captureBmp3 = mergeBitmap(captureInfo.getVh(), screenWidth, drawObj, 0, ix5.getScrollY(), captureInfo.getBitmap(), (float) 0, (float) 0);
                        } else {
                            captureBmp3 = drawObj;
                        }
                        captureInfo.setBitmap(captureBmp3);
                        count(context, view, ix5, mActivity, pathCallBack, captureInfo);
                    }
                };
                mActivity.runOnUiThread(runnable);
            }
        };
        Timer timer = new Timer();
        timer.schedule(task, 200);
    }

    /**
     * Draws the last frame with its bottom padding, merges it, saves it and calls back. Scrollbar
     * and drawing-cache cleanup happens here, at the very end, rather than right after scheduling
     * as the timer paths do it.
     */
    private static void drawLast(final Context context, final Activity mActivity, final WebView view, final CaptureInfo captureInfo, final IX5WebViewExtension ix5, final PathCallBack pathCallBack) {
        final TimerTask task = new TimerTask() {
            @Override
            public void run() {
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        Bitmap drawObj = getViewBitmap(view);
                        Bitmap captureBmp3;
                        int screenWidth = ContentToPictureUtils.getScreenWidth(context);
                        if (captureInfo.getBitmap() == null) {
                            captureBmp3 = getViewBitmapWithoutBottom(view);
                        } else {
                            captureBmp3 = mergeBitmap(captureInfo.getVh(), screenWidth, drawObj, 0, ix5.getScrollY(), captureInfo.getBitmap(), (float) 0, (float) 0);
                        }
                        String saveBitmapToCameras = saveBitmapToCamera(context, captureBmp3, "");
                        pathCallBack.onSucess(saveBitmapToCameras);
                        view.setVerticalScrollBarEnabled(true);
                        view.setDrawingCacheEnabled(false);
                        view.destroyDrawingCache();
                    }
                };
                mActivity.runOnUiThread(runnable);
            }
        };
        Timer timer = new Timer();
        timer.schedule(task, 200);
    }

    /**
     * 获取WebView中的绘图缓存的Bitmap。
     */
    public static Bitmap captureWebViewKitKat(WebView webView) {
        int actualWidth = webView.getWidth();
        int actualHeight = webView.getHeight();
        // A zero-sized view yields null. Otherwise the result is the drawing cache, which may
        // itself be null if caching is off.
        if (actualWidth > 0 && actualHeight > 0) {
            Bitmap bmp = webView.getDrawingCache();
            return bmp;
        }
        return null;
    }

    /**
     * 将两张图片画到一张新图片上，先画firstBitmap，再画secondBitmap
     */
    private static Bitmap mergeBitmap(int newImageH, int newImageW, Bitmap firstBitmap, float f1, float f2, Bitmap secondBitmap, float f3, float f4) {
        // Returns null if either bitmap is null. Otherwise the first bitmap is drawn at (f1, f2)
        // and the second at (f3, f4) on a new canvas. RGB_565 uses two bytes per pixel with no
        // alpha, so a 1080 by 5000 image takes about 10.8 MB. Pixels beyond newImageW or newImageH
        // are cut off.
        if (firstBitmap == null) {
            return null;
        }
        if (secondBitmap == null) {
            return null;
        }
        Bitmap newBmp = Bitmap.createBitmap(newImageW, newImageH, Bitmap.Config.RGB_565);
        Canvas cv = new Canvas(newBmp);
        cv.drawBitmap(firstBitmap, f1, f2, null);
        cv.drawBitmap(secondBitmap, f3, f4, null);
        cv.save();
        cv.restore();
        return newBmp;
    }

    public static int getScreenWidth(Context ctx) {
        int ww;
        // API levels above 13 fill a Point with getSize; older ones read getWidth directly. Both
        // give the default display width in pixels.
        if (Build.VERSION.SDK_INT > 13) {
            Point size = new Point();
            ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getSize(size);
            ww = size.x;
        } else {
            ww = ((WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
        }
        return ww;
    }

    /**
     * Holds the state that is carried from one capture step to the next. vh is the height in
     * pixels of the content covered so far, which is also the height of the next canvas. getDraw
     * makes the next tick draw instead of scroll. needdrawAll marks that more pages remain, and
     * saveReady marks that the image was saved. Outside setup, it is read and written only in
     * Runnables posted to the UI thread.
     */
    public static class CaptureInfo {
        Bitmap bitmap;
        int vh;
        private boolean getDraw;
        private boolean needdrawAll;
        private boolean saveReady = false;

        public int getVh() {
            return this.vh;
        }

        public void setVh(int vh) {
            this.vh = vh;
        }

        public Bitmap getBitmap() {
            return this.bitmap;
        }

        public void setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public boolean isGetDraw() {
            return this.getDraw;
        }

        public void setGetDraw(boolean getDraw) {
            this.getDraw = getDraw;
        }

        public boolean isNeeddrawAll() {
            return this.needdrawAll;
        }

        public void setNeeddrawAll(boolean needdrawAll) {
            this.needdrawAll = needdrawAll;
        }

        public boolean isSaveReady() {
            return saveReady;
        }

        public void setSaveReady(boolean saveReady) {
            this.saveReady = saveReady;
        }
    }
}
