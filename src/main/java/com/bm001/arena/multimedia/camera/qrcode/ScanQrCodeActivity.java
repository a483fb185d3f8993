/*
 * Keeps zxing's inherited capture flow but swaps in its own layout; initializeContent must return
 * the barcode view that this flow drives.
 */
package com.bm001.arena.multimedia.camera.qrcode;

import android.view.View;

import com.bm001.arena.basis.R;
import com.journeyapps.barcodescanner.CaptureActivity;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * 扫码页：zxing 的扫码流程（CaptureManager），界面加一个返回按钮；扫到的内容按 IntentIntegrator 的格式返回
 */
public class ScanQrCodeActivity extends CaptureActivity {

    @Override
    protected DecoratedBarcodeView initializeContent() {
        setContentView(R.layout.activity_scan_qr_code);
        findViewById(R.id.iv_page_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaves with no result data, so the caller sees no scanned content.
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        return (DecoratedBarcodeView) findViewById(R.id.zxing_barcode_scanner);
    }
}
