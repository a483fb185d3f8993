/*
 * Scans a QR code end to end with faked hardware. Camera permission and a back camera are
 * registered with Robolectric, and the media player shadow returns media info for any source. The
 * scan screen is opened from the intent ScanCodeUtil.scan started for a result. The test gives the
 * barcode view a surface texture to start its preview, reaches the underlying Camera through a
 * private getter, feeds one synthetic NV21 frame holding an encoded QR code, and waits for the
 * screen to finish. ScanCodeUtil.decodeResult then turns the screen's result back into the encoded
 * text.
 */
package com.bm001.arena.multimedia.camera.qrcode;

import static com.bm001.arena.android.action.ActionTests.find;
import static com.bm001.ehome.AppTestSupport.open;
import static com.bm001.ehome.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.view.TextureView;

import com.bm001.arena.basis.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.camera.CameraInstance;
import com.journeyapps.barcodescanner.camera.CameraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Method;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ScanQrCodeActivityTest {

    /** The devices: a back camera, the preview's display texture, the beep's speaker. */
    @Test
    public void theCodeInFrontOfTheCameraReachesTheCaller() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Camera id 0 with a default CameraInfo, whose facing field is 0, the value of
        // CAMERA_FACING_BACK.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        ScanCodeUtil.scan(caller);
        // Keeps the request code as well as the intent, since decodeResult needs it at the end.
        ShadowActivity.IntentForResult scan = shadowOf(caller).getNextStartedActivityForResult();
        ScanQrCodeActivity screen = open(scan.intent);

        BarcodeView view = ((DecoratedBarcodeView) screen.findViewById(R.id.zxing_barcode_scanner)).getBarcodeView();
        TextureView texture = find(view, TextureView.class);
        SurfaceTexture surface = new SurfaceTexture(0);
        texture.setSurfaceTexture(surface);
        // The listener is invoked by hand with the view's size, as a device would when the texture
        // becomes available; the preview starts after that.
        texture.getSurfaceTextureListener().onSurfaceTextureAvailable(surface, view.getWidth(), view.getHeight());
        waitUntil(view::isPreviewActive);
        // getCameraManager is not public, so it is reached by reflection to get the Camera whose
        // shadow can deliver preview frames.
        Method manager = CameraInstance.class.getDeclaredMethod("getCameraManager");
        manager.setAccessible(true);
        Camera camera = ((CameraManager) manager.invoke(view.getCameraInstance())).getCamera();

        // a 640x480 preview frame (NV21) with the code in the middle
        byte[] frame = new byte[640 * 480 * 3 / 2];
        // Every byte at 255 makes a white luma background.
        Arrays.fill(frame, (byte) 255);
        BitMatrix code = new QRCodeWriter().encode("https://m.example/order/1001", BarcodeFormat.QR_CODE, 200, 200);
        // Dark modules become 0 in the luma plane, offset to centre the 200x200 code: (640-200)/2
        // = 220 columns in, (480-200)/2 = 140 rows down.
        for (int y = 0; y < 200; y++) for (int x = 0; x < 200; x++) if (code.get(x, y)) frame[(140 + y) * 640 + 220 + x] = 0;
        shadowOf(camera).invokePreviewCallback(frame);
        waitUntil(screen::isFinishing);

        assertEquals("https://m.example/order/1001", ScanCodeUtil.decodeResult(caller, scan.requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent()));
    }
}
