package com.dorlavo.im.chat.takemedia;

import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The one camera the capture screen uses: the back camera, opened on demand, previewing in
 * portrait, and released when the screen goes away.
 */
public final class CameraHelper {

    private static final CameraHelper INSTANCE = new CameraHelper();

    private Camera camera;

    private CameraHelper() {
    }

    public static CameraHelper getInstance() {
        return INSTANCE;
    }

    /** Opens the back camera unless it is open already; throws when the camera is not available. */
    public synchronized Camera openCamera() {
        if (camera == null) {
            camera = Camera.open();
        }
        return camera;
    }

    public synchronized Camera getCamera() {
        return camera;
    }

    public synchronized void startPreview(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            return;
        }
        camera.setPreviewDisplay(holder);
        camera.setDisplayOrientation(90);
        Camera.Parameters parameters = camera.getParameters();
        if (parameters.getSupportedFocusModes().contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
            camera.setParameters(parameters);
        }
        camera.startPreview();
    }

    public synchronized void releaseCamera() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }
}
