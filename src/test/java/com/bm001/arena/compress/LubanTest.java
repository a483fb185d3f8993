/*
 * Checks the Luban compressor on two generated PNGs in one batch: the output list keeps input
 * order, the large image comes out as a smaller JPEG, and the small one comes out byte-for-byte
 * the same.
 */
package com.bm001.arena.compress;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bm001.arena.compress.bean.LocalMedia;
import com.bm001.arena.compress.bean.PictureMimeType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LubanTest {

    /**
     * Writes a blank ARGB image of the given size as a lossless PNG in the files directory and
     * wraps it as image media.
     */
    private static LocalMedia png(String name, int width, int height) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return new LocalMedia(file.getPath(), PictureMimeType.ofImage());
    }

    @Test
    public void aPictureOverTheSizeLimitIsScaledToAJpegOfAtMost1280AndASmallOneIsCopiedAsItIs() throws Exception {
        LocalMedia big = png("big.png", 3000, 2000), small = png("small.png", 20, 20);
        // get() returns the outputs in the input order, big first and small second.
        List<File> out = Luban.with(RuntimeEnvironment.getApplication()).ignoreBy(4).setQuality(80).loadLocalMedia(Arrays.asList(big, small)).get();

        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        // Decodes only the bounds, which is enough to read width and height.
        BitmapFactory.decodeFile(out.get(0).getPath(), bounds);
        // Expects 3000x2000 divided by four on each side, 750x500, with a .jpg suffix; the regex
        // keeps only the last dot and what follows it.
        assertEquals("750x500 .jpg", bounds.outWidth + "x" + bounds.outHeight + " " + out.get(0).getName().replaceAll(".*\\.", "."));
        assertArrayEquals(Files.readAllBytes(new File(small.getPath()).toPath()), Files.readAllBytes(out.get(1).toPath()));
    }
}
