/*
 * Opens the back camera once the preview surface exists and feeds each preview frame to a shared
 * ZXing reader until one frame decodes. The camera is held only from surface creation or onResume
 * until onPause or surface destruction, and all of these paths end in releaseCamera. The done flag
 * stops frames that arrive after a result from being decoded again or calling finish a second
 * time.
 */
package com.dorlavo.im.scan;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * Scans a QR code with the back camera. The first code read is returned to the caller as the
 * extra "QRCODE_RESULT" with RESULT_OK.
 */
public class ScanActivity extends ShanLiaoActivityWithBack implements SurfaceHolder.Callback, Camera.PreviewCallback {

    public static final String EXTRA_RESULT = "QRCODE_RESULT";

    private final MultiFormatReader reader = new MultiFormatReader();
    private SurfaceView preview;
    private Camera camera;
    /**
     * Set once a code is read and never cleared, so all later frames are ignored.
     */
    private boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        preview = new SurfaceView(this);
        setContentView(preview);
        preview.getHolder().addCallback(this);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.add_friend_with_scan);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // Opens the first back-facing camera. A failure here or in the setup below, such as a
            // denied permission, releases whatever was opened, shows the camera permission message
            // and closes the screen.
            camera = Camera.open();
            // Rotates only the on-screen preview for portrait; the frames given to onPreviewFrame
            // keep the sensor's orientation.
            camera.setDisplayOrientation(90);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            camera.startPreview();
        } catch (Exception e) {
            releaseCamera();
            showToast(R.string.camera_permission_message);
            finish();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        releaseCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (done || data == null) {
            return;
        }
        Camera.Size size = cam.getParameters().getPreviewSize();
        try {
            // Uses the luminance plane of the full preview frame, without cropping or mirroring.
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(
                    new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false))));
            done = true;
            setResult(RESULT_OK, new Intent().putExtra(EXTRA_RESULT, result.getText()));
            finish();
        } catch (NotFoundException e) {
            // no code in this frame
        } finally {
            reader.reset();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        SurfaceHolder holder = preview.getHolder();
        // After a pause the surface can outlive the released camera, and surfaceCreated is not
        // called again, so the camera is reopened here.
        if (camera == null && holder.getSurface() != null && holder.getSurface().isValid()) {
            surfaceCreated(holder);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        releaseCamera();
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
