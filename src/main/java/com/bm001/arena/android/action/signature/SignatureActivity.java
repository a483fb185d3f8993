/*
 * Shows a signature pad with clear and confirm actions and returns a result to the caller. Confirm
 * first checks that the pad is not empty, saves its bitmap as a PNG, then either returns the local
 * path at once or uploads the file and returns the first URL the upload reports. Both outcomes use
 * the same result key, so the caller gets a path or a URL depending on the upload extra.
 */
package com.bm001.arena.android.action.signature;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;

import com.bm001.arena.android.action.R;
import com.bm001.arena.android.config.RoutePathConfig;
import com.bm001.arena.basis.ArenaBaseActivity;
import com.bm001.arena.cache.CacheApplication;
import com.bm001.arena.network.v1.BizNetworkHelp;
import com.bm001.arena.network.v1.IUploadFileCallback;
import com.bm001.arena.util.UIUtils;
import com.githang.statusbar.StatusBarCompat;
import com.tencent.bugly.crashreport.CrashReport;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/**
 * 签名页：手写签名，确定后存为PNG，按needUploadImage上传后返回地址，否则返回本地路径（filePath）
 */
public class SignatureActivity extends ArenaBaseActivity {
    /**
     * 签名板
     */
    private SignatureView mSignatureView;
    /**
     * 是否上传签名图片，默认上传
     */
    private boolean mNeedUploadImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Status bar coloring is optional; any failure is only printed so the page still opens.
        try {
            StatusBarCompat.setStatusBarColor(this, Color.WHITE, true);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        setContentView(R.layout.activity_signature);
        // A missing extra defaults to true, so callers must pass false to skip uploading.
        mNeedUploadImage = getIntent().getBooleanExtra(RoutePathConfig.NativeAction.signature_key_need_upload_image, true);
        mSignatureView = findViewById(R.id.sv_signature);
        findViewById(R.id.tv_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSignatureView.clear();
            }
        });
        findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                confirm();
            }
        });
    }

    private void confirm() {
        if (mSignatureView.isEmpty()) {
            UIUtils.showToastShort("请先签名");
            return;
        }
        // Saving failures have already shown a toast, so confirm just stops.
        String filePath = saveSignature(mSignatureView.getBitmap());
        if (filePath == null) {
            return;
        }
        if (!mNeedUploadImage) {
            closePage(filePath);
            return;
        }
        BizNetworkHelp.getInstance().uploadFile(filePath, false, false, new IUploadFileCallback() {
            @Override
            public void success(List<String> data) {
                // A null or empty URL list is handled like an upload error and shows the retry
                // toast.
                if (data == null || data.size() == 0) {
                    error(null);
                    return;
                }
                final String url = data.get(0);
                // setResult and finish run through runOnUiThread, so the page closes from the main
                // thread whichever thread delivers the callback.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        closePage(url);
                    }
                });
            }

            @Override
            public void error(String errorMsg) {
                // The page stays open so the user can confirm again; each new attempt saves
                // another file.
                UIUtils.showToastShort("上传图片错误，请重试！");
            }
        });
    }

    /**
     * 签名存为图片缓存目录下的PNG，失败时提示并返回null
     */
    private String saveSignature(Bitmap bitmap) {
        // The current time in milliseconds makes each file name new, so repeated saves do not
        // overwrite each other; mkdirs makes sure the cache folder exists.
        File file = new File(CacheApplication.getInstance().getArenaImageCache(), "signature_" + System.currentTimeMillis() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value does not change the output; the stream closes
            // before the path is returned, and a failure on close is caught like a write failure.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (Throwable t) {
            // The error goes to crash reporting and a toast; null tells confirm to stop.
            CrashReport.postCatchedException(t);
            UIUtils.showToastShort("保存签名错误，请重试！");
            return null;
        }
    }

    /**
     * The parameter holds a URL when uploading and a local path otherwise; either is put under the
     * signature path key and the page closes with RESULT_OK.
     */
    private void closePage(String filePath) {
        Intent intent = new Intent();
        intent.putExtra(RoutePathConfig.NativeAction.signature_response_key_path, filePath);
        setResult(RESULT_OK, intent);
        finish();
    }
}
