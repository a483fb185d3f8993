// Stand-in for the ID-card camera (com.gamerole.orcameralib), not served and a device: instead of
// shooting, it copies the first image (by name) in the folder named by the JVM system property
// "picture.dir" to the output path and answers RESULT_OK with extras "path" and "lookDemo".
package com.gamerole.orcameralib;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

public class CameraActivity extends Activity {
    private static final String EXTRA_PATH = "path";

    public static void actionStart(Activity activity, String type, String path, String hint, int requestCode) {
        activity.startActivityForResult(new Intent(activity, CameraActivity.class).putExtra(EXTRA_PATH, path), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String out = getIntent().getStringExtra(EXTRA_PATH);
        String dir = System.getProperty("picture.dir");
        File[] files = dir == null ? null : new File(dir).listFiles((d, name) -> name.toLowerCase().matches(".*\\.(jpe?g|png|webp|bmp)"));
        setResult(RESULT_CANCELED);
        if (out != null && files != null && files.length > 0) {
            Arrays.sort(files);
            try {
                new File(out).getAbsoluteFile().getParentFile().mkdirs();
                Files.copy(files[0].toPath(), new File(out).toPath(), StandardCopyOption.REPLACE_EXISTING);
                setResult(RESULT_OK, new Intent().putExtra(EXTRA_PATH, out).putExtra("lookDemo", false));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        finish();
    }
}
