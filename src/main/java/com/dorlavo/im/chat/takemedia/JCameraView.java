package com.dorlavo.im.chat.takemedia;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.media.MediaRecorder;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorlavo.im.chat.takemedia.listener.CaptureListener;
import com.dorlavo.im.chat.takemedia.listener.ErrorListener;
import com.dorlavo.im.utils.ViewMediaUtils;

import java.io.File;
import java.io.IOException;

/**
 * The capture screen's camera: a live preview with the capture button under it. A tap takes a
 * photo, a long press records a video (unless only photos are wanted). The result is shown with a
 * cancel button, which returns to the preview, and a confirm button, which hands the photo or the
 * video (its file and first frame) to the capture listener.
 */
public class JCameraView extends FrameLayout implements SurfaceHolder.Callback {

    public static final int BUTTON_STATE_ONLY_CAPTURE = 257;
    public static final int BUTTON_STATE_ONLY_RECORDER = 258;
    public static final int BUTTON_STATE_BOTH = 259;

    private static final int MAX_RECORD_TIME = 10000;

    private final SurfaceView surfaceView;
    private final ImageView resultView;
    private final VideoRecordButton captureButton;
    private final ConfirmCancelButton cancelButton;
    private final ConfirmCancelButton confirmButton;
    private final FocusView focusView;

    private ErrorListener errorListener;
    private CaptureListener captureListener;
    private String saveVideoPath;
    private int features = BUTTON_STATE_BOTH;
    private int mediaQuality = 1600000;
    private boolean fromTakePhoto;
    private boolean surfaceReady;

    private MediaRecorder recorder;
    private File videoFile;
    private Bitmap resultBitmap;

    public JCameraView(Context context) {
        this(context, null);
    }

    public JCameraView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(0xff000000);

        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        resultView = new ImageView(context);
        resultView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        resultView.setVisibility(GONE);
        addView(resultView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        int bottomMargin = ViewMediaUtils.dpToPx(40);
        int sideMargin = ViewMediaUtils.dpToPx(50);
        int resultButtonSize = ViewMediaUtils.dpToPx(70);

        captureButton = new VideoRecordButton(context);
        captureButton.setDuration(MAX_RECORD_TIME);
        captureButton.setCaptureListener(buttonListener);
        captureButton.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN && canRecord()) {
                    captureButton.scheduleLongPress();
                }
                return false;
            }
        });
        LayoutParams captureParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        captureParams.bottomMargin = bottomMargin;
        addView(captureButton, captureParams);

        cancelButton = new ConfirmCancelButton(context, 1, resultButtonSize);
        LayoutParams cancelParams = new LayoutParams(resultButtonSize, resultButtonSize, Gravity.BOTTOM | Gravity.START);
        cancelParams.bottomMargin = bottomMargin;
        cancelParams.leftMargin = sideMargin;
        cancelButton.setVisibility(GONE);
        cancelButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                discardResult();
            }
        });
        addView(cancelButton, cancelParams);

        confirmButton = new ConfirmCancelButton(context, 2, resultButtonSize);
        LayoutParams confirmParams = new LayoutParams(resultButtonSize, resultButtonSize, Gravity.BOTTOM | Gravity.END);
        confirmParams.bottomMargin = bottomMargin;
        confirmParams.rightMargin = sideMargin;
        confirmButton.setVisibility(GONE);
        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                deliverResult();
            }
        });
        addView(confirmButton, confirmParams);

        int focusSize = ViewMediaUtils.dpToPx(60);
        focusView = new FocusView(context, focusSize);
        focusView.setVisibility(INVISIBLE);
        addView(focusView, new LayoutParams(focusSize, focusSize));
        surfaceView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    focusAt(event.getX(), event.getY());
                }
                return true;
            }
        });
    }

    public void setErrorListener(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setJCameraLisenter(CaptureListener captureListener) {
        this.captureListener = captureListener;
    }

    public void setSaveVideoPath(String saveVideoPath) {
        this.saveVideoPath = saveVideoPath;
    }

    /** BUTTON_STATE_ONLY_CAPTURE, BUTTON_STATE_ONLY_RECORDER or BUTTON_STATE_BOTH. */
    public void setFeatures(int features) {
        this.features = features;
        captureButton.setButtonFeatures(features);
    }

    /** The video bit rate, in bits per second. */
    public void setMediaQuality(int mediaQuality) {
        this.mediaQuality = mediaQuality;
    }

    /** Opened to take a photo: recording is then not offered. */
    public void setIsFromTakePhoto(boolean fromTakePhoto) {
        this.fromTakePhoto = fromTakePhoto;
        if (fromTakePhoto) {
            captureButton.setTakePhotoMode();
        } else {
            captureButton.setIdleMode();
        }
    }

    public VideoRecordButton getBtnCapture() {
        return captureButton;
    }

    public void onResume() {
        if (surfaceReady) {
            openAndPreview(surfaceView.getHolder());
        }
    }

    public void onPause() {
        stopRecorder(true);
        CameraHelper.getInstance().releaseCamera();
    }

    /** Drops an unconfirmed video before the screen closes. */
    public void onBackPressed() {
        if (videoFile != null && resultView.getVisibility() == VISIBLE) {
            videoFile.delete();
            videoFile = null;
        }
    }

    public void release() {
        stopRecorder(true);
        CameraHelper.getInstance().releaseCamera();
        if (resultBitmap != null) {
            resultView.setImageBitmap(null);
            resultBitmap = null;
        }
    }

    /** Resets the view to the live preview, dropping a result not yet confirmed. */
    public void resetSwish(SwishEvent event) {
        discardResult();
    }

    public void startRecord() {
        if (canRecord() && recorder == null) {
            startRecorder();
        }
    }

    public void stopRecord() {
        if (recorder != null) {
            stopRecorder(false);
            showVideoResult();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceReady = true;
        openAndPreview(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceReady = false;
        stopRecorder(true);
        CameraHelper.getInstance().releaseCamera();
    }

    private final CaptureListener buttonListener = new CaptureListener() {
        @Override
        public void onTakePhoto() {
            if (features != BUTTON_STATE_ONLY_RECORDER) {
                takePicture();
            }
        }

        @Override
        public void onRecordStart() {
            startRecorder();
        }

        @Override
        public void onRecordShort(long time) {
            stopRecorder(true);
        }

        @Override
        public void onRecordEnd(long time) {
            stopRecorder(false);
            showVideoResult();
        }

        @Override
        public void onRecordUnavailable() {
            if (errorListener != null) {
                errorListener.onRecordPermissionError();
            }
        }
    };

    private boolean canRecord() {
        return !fromTakePhoto && features != BUTTON_STATE_ONLY_CAPTURE;
    }

    private void openAndPreview(SurfaceHolder holder) {
        try {
            CameraHelper.getInstance().openCamera();
            CameraHelper.getInstance().startPreview(holder);
        } catch (IOException | RuntimeException e) {
            CameraHelper.getInstance().releaseCamera();
            if (errorListener != null) {
                errorListener.onError();
            }
        }
    }

    private void focusAt(float x, float y) {
        focusView.setX(x - focusView.getWidth() / 2f);
        focusView.setY(y - focusView.getHeight() / 2f);
        focusView.setVisibility(VISIBLE);
        Camera camera = CameraHelper.getInstance().getCamera();
        if (camera == null) {
            focusView.setVisibility(INVISIBLE);
            return;
        }
        try {
            camera.autoFocus(new Camera.AutoFocusCallback() {
                @Override
                public void onAutoFocus(boolean success, Camera cam) {
                    focusView.setVisibility(INVISIBLE);
                }
            });
        } catch (RuntimeException e) {
            focusView.setVisibility(INVISIBLE);
        }
    }

    private void takePicture() {
        Camera camera = CameraHelper.getInstance().getCamera();
        if (camera == null) {
            return;
        }
        camera.takePicture(null, null, new Camera.PictureCallback() {
            @Override
            public void onPictureTaken(byte[] data, Camera cam) {
                Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if (bitmap == null) {
                    return;
                }
                // The sensor is landscape; the preview is shown turned by 90 degrees, so is the photo.
                Matrix matrix = new Matrix();
                matrix.postRotate(90);
                resultBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                videoFile = null;
                showResult();
            }
        });
    }

    private void startRecorder() {
        Camera camera = CameraHelper.getInstance().getCamera();
        if (camera == null) {
            return;
        }
        File dir = new File(saveVideoPath == null ? getContext().getCacheDir().getAbsolutePath() : saveVideoPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        videoFile = new File(dir, "video_" + System.currentTimeMillis() + ".mp4");
        try {
            camera.unlock();
            recorder = new MediaRecorder();
            recorder.setCamera(camera);
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            Camera.Size size = camera.getParameters().getPreviewSize();
            recorder.setVideoSize(size.width, size.height);
            recorder.setVideoEncodingBitRate(mediaQuality);
            recorder.setOrientationHint(90);
            recorder.setOutputFile(videoFile.getAbsolutePath());
            recorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
            recorder.prepare();
            recorder.start();
        } catch (IOException | RuntimeException e) {
            stopRecorder(true);
            if (errorListener != null) {
                errorListener.onRecordPermissionError();
            }
        }
    }

    /** Stops a running recording; a discarded one (too short, or the screen leaves) is deleted. */
    private void stopRecorder(boolean discard) {
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // Stopped before any data was written: there is no usable file.
            discard = true;
        }
        recorder.release();
        recorder = null;
        Camera camera = CameraHelper.getInstance().getCamera();
        if (camera != null) {
            camera.lock();
        }
        if (discard && videoFile != null) {
            videoFile.delete();
            videoFile = null;
        }
    }

    private void showVideoResult() {
        if (videoFile == null) {
            return;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(videoFile.getAbsolutePath());
            resultBitmap = retriever.getFrameAtTime();
        } catch (RuntimeException e) {
            resultBitmap = null;
        } finally {
            try {
                retriever.release();
            } catch (IOException e) {
                // Nothing held any more.
            }
        }
        showResult();
    }

    private void showResult() {
        resultView.setImageBitmap(resultBitmap);
        resultView.setVisibility(VISIBLE);
        captureButton.setVisibility(GONE);
        cancelButton.setVisibility(VISIBLE);
        confirmButton.setVisibility(VISIBLE);
    }

    private void discardResult() {
        if (videoFile != null) {
            videoFile.delete();
            videoFile = null;
        }
        resultBitmap = null;
        resultView.setImageBitmap(null);
        resultView.setVisibility(GONE);
        cancelButton.setVisibility(GONE);
        confirmButton.setVisibility(GONE);
        captureButton.setVisibility(VISIBLE);
        if (fromTakePhoto) {
            captureButton.setTakePhotoMode();
        } else {
            captureButton.setIdleMode();
        }
        openAndPreview(surfaceView.getHolder());
    }

    private void deliverResult() {
        if (captureListener == null) {
            return;
        }
        if (videoFile != null) {
            captureListener.onRecordSuccess(videoFile.getAbsolutePath(), Uri.fromFile(videoFile), resultBitmap);
        } else if (resultBitmap != null) {
            captureListener.onCaptureSuccess(resultBitmap);
        }
    }
}
