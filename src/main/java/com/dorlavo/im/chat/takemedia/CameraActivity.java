/*
 * Full-screen portrait camera screen that takes a photo or records a video through JCameraView and
 * returns the result to its caller. onCreate refuses to open while an audio call is active and
 * sets up the view only when the camera permission check passes; otherwise cameraView stays null,
 * which is why the lifecycle hooks check it. Capture callbacks set result code 1 for a photo (its
 * Uri kept in AppPreferences), 2 for a video (path and Uri as extras) and 103 on error. The
 * activity stays registered on AppEventBus from onCreate until onDestroy to receive SwishEvent.
 */
package com.dorlavo.im.chat.takemedia;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;

import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.util.ThreadUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.globalaudio.control.AudioTalkBallController;
import com.dorlavo.im.chat.takemedia.listener.CaptureListener;
import com.dorlavo.im.chat.takemedia.listener.ErrorListener;
import com.dorlavo.im.chat.takemedia.util.MediaPathHelper;
import com.dorlavo.im.event.AppEventBus;
import com.dorlavo.im.mainview.ShanLiaoActivity;
import com.dorlavo.im.redpacketui.utils.annotations.EventUtilInvok;
import com.dorlavo.im.redpacketui.utils.annotations.EventXi;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.PermissionHelper;
import com.dorlavo.im.utils.PhotoPickerLauncher;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.utils.ToastUtil;

import java.io.File;

@EventUtilInvok
public class CameraActivity extends ShanLiaoActivity {

    // permissions.
    private String[] recordPermissions = new String[]{Manifest.permission.RECORD_AUDIO};
    private String[] cameraPermissions = new String[]{Manifest.permission.CAMERA};

    private JCameraView cameraView;

    /**
     * Read from the IS_FROM_TAKE_PHOTO extra, default false, and handed straight to the camera
     * view.
     */
    private boolean isFromTakePhoto;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the possible early finish below, so onDestroy's unregister has a
        // matching registration on every path.
        AppEventBus.getEventBus().register(this);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentViewFullScreenMode(true);
        setContentView(R.layout.activity_camera);

        setSwipeBackEnable(false);
        // 如果正在通话中，则取消
        if (AudioTalkBallController.getInstance().getAudioMode()) {
            // An active audio call takes precedence over the camera: the user is told, and the
            // screen closes without creating the camera view.
            ToastUtil.showToast(this, AppUtils.getCallBusyMessage());
            this.finish();
        } else if (PermissionHelper.getInstance().ensureCameraPermission(this)) {
            initCameraView();
        }
    }

    private void initCameraView() {
        cameraView = (JCameraView) findViewById(R.id.jcameraview);

        isFromTakePhoto = getIntent().getBooleanExtra("IS_FROM_TAKE_PHOTO", false);
        cameraView.setIsFromTakePhoto(isFromTakePhoto);
        //设置视频保存路径
        cameraView.setSaveVideoPath(MediaPathHelper.getSaveVideoPath());

        cameraView.setFeatures(JCameraView.BUTTON_STATE_BOTH);

        cameraView.setMediaQuality(2000000);

        // An error sets result 103 at once, then posts the toast and finish to the UI thread so
        // they run there whichever thread reports the error. A record-permission error only shows
        // a toast and keeps the screen open.
        cameraView.setErrorListener(new ErrorListener() {
            @Override
            public void onError() {
                Intent intent = new Intent();
                CameraActivity.this.setResult(103, intent);

                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtil.showToastResource(CameraActivity.this, R.string.photo_permission_fail);
                        CameraActivity.this.finish();
                    }
                });
            }

            @Override
            public void onRecordPermissionError() {
                ToastUtil.showToastResource(CameraActivity.this, R.string.fail_record_to_check_permission);
            }
        });

        cameraView.setJCameraLisenter(new CaptureListener() {
            @Override
            public void onCaptureSuccess(Bitmap bitmap) {
                // The bitmap is saved via MediaPathHelper, and its file Uri goes into
                // AppPreferences rather than the result intent, so a caller receiving result 1
                // must read it from there.
                String fileName = MediaPathHelper.saveBitmap("Camera", bitmap);

                Intent intent = new Intent();
                AppPreferences.setCurrentPhotoUri(Uri.fromFile(new File(fileName)));
                CameraActivity.this.setResult(1, intent);
                CameraActivity.this.finish();
            }

            @Override
            public void onRecordSuccess(String url, Uri uri, Bitmap firstFrame) {
                // A video returns result 2 with the file path under "path" and the Uri under
                // "video_uri".
                Intent intent = new Intent();
                intent.putExtra("path", url);
                intent.putExtra("video_uri", uri);
                CameraActivity.this.setResult(2, intent);
                CameraActivity.this.finish();
            }
        });
    }

    /**
     * Invoked through the event bus for SwishEvent because of the annotation, and forwards the
     * event to the camera view.
     */
    @EventXi
    public void resetSwish(SwishEvent event){
        cameraView.resetSwish(event);
    }

    /**
     * Public entry points that forward start and stop recording to the camera view.
     */
    public void startRecode(){
        cameraView.startRecord();
    }

    public void stopRecode(){
        cameraView.stopRecord();
    }

    /**
     * Request code 3 re-checks the record-audio permission directly instead of reading
     * grantResults, finishing the screen if it is still denied on Android 6.0 or later; below that
     * version nothing is checked. Request code 4 opens the photo camera through
     * PhotoPickerLauncher when the first result is granted and otherwise finishes.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 3:
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int hasRecordPermission = ContextCompat.checkSelfPermission(CameraActivity.this, recordPermissions[0]);
                    if (hasRecordPermission != PackageManager.PERMISSION_GRANTED) {
                        this.finish();
                    }
                }
                break;
            case 4:
                // Take picture permissions.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PhotoPickerLauncher.obtain(CameraActivity.this).openPhotoCamera();
                } else {
                    this.finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Hides the system UI entirely instead of making the status bar translucent.
     */
    @Override
    protected void applyStatusBarTranslucent() {
        SystemUtils.hideSystemUi(this);
    }

    /**
     * While the capture button is recording, back cancels the capture; otherwise the view handles
     * back itself. In both cases super.onBackPressed still runs afterwards.
     */
    @Override
    public void onBackPressed() {
        if (cameraView != null) {
            VideoRecordButton btnCapture = cameraView.getBtnCapture();
            if (cameraView != null && btnCapture != null && btnCapture.getButtonMode() == VideoRecordButton.ButtonMode.BUTTON_RECORDING) {
                btnCapture.cancelCapture();
            } else {
                cameraView.onBackPressed();
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (cameraView != null) cameraView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (cameraView != null) cameraView.onPause();
    }

    /**
     * Unregisters from the event bus first. It then releases the view and clears its listeners so
     * the view no longer references this activity. Finally it releases the shared CameraHelper
     * camera, even when the view was never created.
     */
    @Override
    protected void onDestroy() {
        AppEventBus.getEventBus().unregister(this);
        super.onDestroy();

        if (cameraView != null){
            cameraView.release();
            cameraView.setErrorListener(null);
            cameraView.setJCameraLisenter(null);
        }
        CameraHelper.getInstance().releaseCamera();
    }

    /**
     * Slide-back is turned off here as well as through setSwipeBackEnable(false) in onCreate.
     */
    @Override
    public boolean supportSlideBack() {
        return false;
    }
}
