/*
 * Drives the crop screen: a seek bar rotates a PhotoView, the crop overlay is centred vertically
 * once layout is done, a picture is loaded from a URI string, and the area under the crop frame is
 * cut out of a snapshot of the view. loadImage turns the URI into a file path, decodes a sampled
 * bitmap and corrects its orientation before showing it. cropBitmap draws the PhotoView as it
 * looks now, including zoom, pan and rotation, into a bitmap. It then maps the crop edges through
 * the rectangle from ImageFit.fit into that bitmap and copies the region. saveCroppedImage does
 * the crop and the file write in a background task and reports back on the UI thread.
 */
package com.dorlavo.im.setting.editimage.panel;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.SeekBar;

import com.lanvevo.android.cache.CacheUtils;
import com.lanvevo.android.util.ThreadUtils;
import com.alsara.lib.behind.client.util.Cancelable;
import com.dorlavo.im.R;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.widget.dialog.LoadingDialog;

import com.dorlavo.im.setting.editimage.crop.cropoverlay.CropOverlayView;
import com.dorlavo.im.setting.editimage.crop.cropoverlay.edge.CropEdge;
import com.dorlavo.im.setting.editimage.crop.cropoverlay.util.ImageFit;
import com.dorlavo.im.utils.ChatImageUtils;
import com.dorlavo.im.widget.chrisbanes.photoview.PhotoView;

public class CropPanel {
    private CropOverlayView cropOverlay;
    private PhotoView photoView;
    private Context context;
    private SeekBar rotateSeekBar;
    /**
     * Progress value last applied to the photo. The seek bar reports absolute positions but the
     * view is rotated by the difference, so this must follow every progress change, including the
     * reset to 0.
     */
    private int lastRotation = 0;
    private View rootView;

    public CropPanel(Context context, View root) {
        this.context = context;
        this.rootView = root;
        initViews();
    }

    public void setRootVisibility(int visibility) {
        this.rootView.setVisibility(visibility);
    }

    private void initViews() {
        cropOverlay = (CropOverlayView) rootView.findViewById(R.id.cropOverlay);
        photoView = (PhotoView) rootView.findViewById(R.id.ivtTouchView);
        photoView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        rotateSeekBar = (SeekBar) rootView.findViewById(R.id.sbRotateProgress);
        rotateSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Example: progress moving from 0 to 30 rotates by +30, and a later move to 20
                // rotates by -10, leaving a net 20.
                int delta = progress - lastRotation;
                lastRotation = progress;
                photoView.setRotationByFromCenter(delta);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        adjustCropOverlay();
    }

    /**
     * su dung trick de lay dc imagview size;
     */
    private void adjustCropOverlay() {
        // Posting defers the work until after layout, when the measured height is known. A 1000 px
        // root and a 600 px crop frame give an offset of 200. A non-positive offset leaves the
        // overlay bounds as they are.
        cropOverlay.post(() -> {
            int offset = (int) ((rootView.getMeasuredHeight() - CropEdge.getHeight()) / 2.0f);
            if (offset > 0) {
                cropOverlay.updateCropBounds(offset);
                cropOverlay.invalidate();
            }

        });
    }

    /**
     * When the progress was not already 0, setProgress(0) fires onProgressChanged with a delta of
     * -lastRotation, which undoes the rotation. The scale then returns to 1.
     */
    public void resetCrop() {
        if (rotateSeekBar != null && photoView != null) {
            rotateSeekBar.setProgress(0);
            photoView.setScale(1.0f);
        }
    }

    public void loadImage(String data) {
        // data is parsed as a URI, and file may be null when it cannot be resolved. If no bitmap
        // results, the view keeps its current image.
        String file = getPathFromUri(Uri.parse(data));
        Bitmap bitmap = CacheUtils.BitmapHelper.decodeSampled(file, 1920, 1080);
        bitmap = ChatImageUtils.correctBitmapOrientation(bitmap, file);
        if (bitmap != null) {
            photoView.setImageBitmap(bitmap);
            photoView.setPhotoMaxScaleByFitCenter(bitmap);
        }
    }

    /**
     * A file URI or a string with no scheme is used as a path directly. Any other scheme is looked
     * up through the MediaStore data column. A failed lookup is printed and gives null.
     */
    private String getPathFromUri(Uri uri) {
        String filePath = null;
        if (uri.getScheme() != null) {
            if (uri.getScheme().equals(ContentResolver.SCHEME_FILE)) {
                filePath = uri.getPath();
            } else {
                try {
                    filePath = queryPathFromUri(uri);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            filePath = uri.getPath(); // assume its a raw file path.
        }
        return filePath;
    }

    private String queryPathFromUri(Uri uri) {
        String filePath = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        // The resolver may return a null cursor, which simply yields a null path. A cursor that is
        // returned is closed after the first row is read.
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                // Reads the data column of the first row. A missing or empty result gives a null
                // path.
                int index = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                if (index >= 0) {
                    filePath = cursor.getString(index);
                }
            }
            cursor.close();
        }
        return filePath;
    }

    /**
     * Example: with a 1080-wide capture and a 540-wide image rect, widthRatio is 2. A crop LEFT of
     * 300 against rect.left 270 then starts at x = 60, and a 200-wide frame copies 400 pixels. The
     * scaled region must fit inside the capture, or Bitmap.createBitmap throws
     * IllegalArgumentException.
     */
    public Bitmap cropBitmap() {
        Bitmap capturedBitmap = captureView();
        Rect actualImageRect = ImageFit.fit(capturedBitmap, photoView);
        float widthRatio = (float) capturedBitmap.getWidth() / actualImageRect.width();
        float heightRatio = (float) capturedBitmap.getHeight() / actualImageRect.height();
        return Bitmap.createBitmap(capturedBitmap, (int) ((CropEdge.LEFT.getValue() - actualImageRect.left) * widthRatio), (int) ((CropEdge.TOP.getValue() - actualImageRect.top) * heightRatio), (int) (widthRatio * CropEdge.getWidth()), (int) (heightRatio * CropEdge.getHeight()));
    }

    private Bitmap captureView() {
        // A new RGB_565 bitmap has no alpha channel, so it is filled with white first. Areas the
        // photo does not cover then come out white rather than black.
        Bitmap bitmap = Bitmap.createBitmap(photoView.getWidth(), photoView.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        photoView.draw(canvas);
        return bitmap;
    }

    /**
     * The listener, if any, always receives true together with the path it was given, after the
     * loading dialog is dismissed.
     */
    public void saveCroppedImage(ImageEditor.OnSaveListener listener, String path) {
        LoadingDialog.show(context, false);
        ChatCacheManager.getInstance().runTask((Cancelable) () -> {
            CacheUtils.BitmapHelper.saveBitmap(cropBitmap(), path);
            ThreadUtils.runOnUiThread(() -> {
                LoadingDialog.dismiss();
                if (listener != null) {
                    listener.onSaved(path, true);
                }
            });
        });
    }
}
