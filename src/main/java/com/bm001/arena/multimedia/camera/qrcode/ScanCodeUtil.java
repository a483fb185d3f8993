/*
 * Starts a ZXing barcode scan with ScanQrCodeActivity as the capture screen, accepting all code
 * types, and reads the scanned text back from the activity result. The Activity variant beeps on
 * success; the Fragment variant is silent and adds an empty "data" extra. Callers forward their
 * onActivityResult arguments to decodeResult.
 */
package com.bm001.arena.multimedia.camera.qrcode;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;

public class ScanCodeUtil {

    public static final String QRCODE_RESULT = "qrCodeResult";
    public static final String QRCODE_SPLIT = "isSplit";
    public static final String QRCODE_DEBUG = "qrCodeDebug";

    public static void scan(Activity activity) {
        IntentIntegrator intentIntegrator = new IntentIntegrator(activity);
        intentIntegrator.setCaptureActivity(ScanQrCodeActivity.class);
        intentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        intentIntegrator.setPrompt(""); // 自定义提示框内容
        intentIntegrator.setOrientationLocked(false); // 扫码界面是否固定竖屏
        intentIntegrator.setBeepEnabled(true); // 扫码成功后是否响声提示
        intentIntegrator.initiateScan(); // 初始化扫描
    }

    public static void scan(Fragment fragment) {
        // The fragment-bound integrator starts the scan from the fragment, so the result comes
        // back to the fragment's onActivityResult.
        IntentIntegrator intentIntegrator = IntentIntegrator.forSupportFragment(fragment);
        intentIntegrator.setCaptureActivity(ScanQrCodeActivity.class);
        intentIntegrator.setDesiredBarcodeFormats(IntentIntegrator.ALL_CODE_TYPES);
        intentIntegrator.setPrompt(""); // 自定义提示框内容
        intentIntegrator.addExtra("data", "");
        intentIntegrator.setOrientationLocked(false); // 扫码界面是否固定竖屏
        intentIntegrator.setBeepEnabled(false); // 扫码成功后是否响声提示
        intentIntegrator.initiateScan(); // 初始化扫描
    }

    public static String decodeResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        // This yields null when the request code is not the integrator's. The method returns "" in
        // that case and when the contents are empty, such as a cancelled scan, so "" cannot be
        // told apart from no result.
        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (result != null) {
            if (null != result && !TextUtils.isEmpty(result.getContents())) {
                return result.getContents();
            }
        }
        return "";
    }

}
