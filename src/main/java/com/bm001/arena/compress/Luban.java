/*
 * Builder that collects media paths and then compresses each one into a new file in the app cache
 * directory. get walks the paths in the order they were loaded and calls compress for each, and
 * the first IOException stops the whole call.
 */
package com.bm001.arena.compress;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bm001.arena.compress.bean.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * Image compression: each source is scaled down (power-of-two sampling) until its long side is at
 * most 1280 px and written as JPEG into the cache dir. Files no larger than ignoreBy KB are copied
 * unchanged, so the caller may delete every returned file.
 */
public class Luban {
    private static final int MAX_SIDE = 1280;
    private final Context mContext;
    private final List<String> mPaths = new ArrayList<>();
    /**
     * Size in KB at or below which a file is copied instead of re-encoded; it defaults to 0, so
     * only files of length 0 are copied.
     */
    private int mIgnoreKb;
    /**
     * JPEG quality from 0 to 100, passed to Bitmap.compress.
     */
    private int mQuality = 60;

    private Luban(Context context) {
        mContext = context;
    }

    public static Luban with(Context context) {
        return new Luban(context);
    }

    public Luban ignoreBy(int kb) {
        mIgnoreKb = kb;
        return this;
    }

    public Luban setQuality(int quality) {
        mQuality = quality;
        return this;
    }

    public Luban loadLocalMedia(List<LocalMedia> list) {
        for (LocalMedia media : list) {
            mPaths.add(media.getPath());
        }
        return this;
    }

    /**
     * One file per loaded source, in order.
     */
    public List<File> get() throws IOException {
        List<File> files = new ArrayList<>(mPaths.size());
        for (String path : mPaths) {
            files.add(compress(new File(path)));
        }
        return files;
    }

    private File compress(File src) throws IOException {
        // Prefix built from System.nanoTime, so each output gets its own name in the cache dir.
        String stem = "luban_" + System.nanoTime();
        // E.g. with ignoreBy(100), a 90 KB file (92160 <= 102400 bytes) is copied byte for byte
        // under the prefix plus its original name.
        if (src.length() <= mIgnoreKb * 1024L) {
            File copy = new File(mContext.getCacheDir(), stem + "_" + src.getName());
            Files.copy(src.toPath(), copy.toPath());
            return copy;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions and allocates no pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(src.getPath(), options);
        int side = Math.max(options.outWidth, options.outHeight);
        options.inSampleSize = 1;
        // Doubles the sample size until the long side fits; a 4000 px side gets 4, since 4000 >
        // 1280*2 = 2560 but not > 1280*4 = 5120, and decodes to about 1000 px.
        while (side > MAX_SIDE * options.inSampleSize) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(src.getPath(), options);
        // decodeFile returns null for a file it cannot read as an image.
        if (bitmap == null) {
            throw new IOException("cannot decode " + src);
        }
        File out = new File(mContext.getCacheDir(), stem + ".jpg");
        try (OutputStream os = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, mQuality, os);
        } finally {
            // Frees the pixel memory even when writing the JPEG fails.
            bitmap.recycle();
        }
        return out;
    }
}
