/*
 * Starts the image flows for cropping: picking from the app's album screen, or shooting with the
 * camera into a timestamped file. Either way, the chosen image then opens in the editor screen,
 * after a bounds check rejects very large images. One shared instance holds the current Context
 * and the camera file. Every launch casts that Context to Activity. A capture and the later
 * cropCapturedFile call must therefore go through the same instance.
 */
package com.dorlavo.im.setting.crop;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.widget.Toast;

import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.CacheManager;
import com.alsara.lib.behind.client.util.Logger;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.photo.AlbumBucketListActivity;
import com.dorlavo.im.chat.photo.PhotoSelector;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.setting.editimage.EditImageActivity;
import com.dorlavo.im.utils.ChatState;
import com.dorlavo.im.utils.PermissionHelper;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.utils.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class ImageCropHelper {
    private File cameraFile;
    /**
     * Resolved once, when the class loads, from the cache manager's thumbnails directory; camera
     * captures are written here.
     */
    private static final File photoDir;
    private static ImageCropHelper instance;

    public static int screenWidth;
    public static int screenHeight;

    static {
        photoDir = new File(CacheManager.getInstance().getThumbsDir());
    }

    private Context context;

    /**
     * Creates the instance lazily. On every call it swaps in the given context and refreshes the
     * static screen size, so later launches use the most recent caller's context.
     */
    public static ImageCropHelper getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCropHelper();
        }
        instance.setContext(context);
        instance.updateScreenSize();
        return instance;
    }

    private void setContext(Context context) {
        this.context = context;
    }

    /**
     * Drops both the context and the instance. The next getInstance builds a fresh one whose
     * cameraFile starts null.
     */
    public static void release() {
        if (instance != null) {
            instance.setContext(null);
            instance = null;
        }
    }

    private void updateScreenSize() {
        screenWidth = SystemUtils.getScreenWidth();
        screenHeight = SystemUtils.getScreenHeight();
    }

    public void pickFromAlbum(int requestCode) {
        PhotoSelector.destroy();
        Intent intent = new Intent(context, AlbumBucketListActivity.class);
        intent.putExtra("is_intent_key_to_crop_photo", true);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }

    /**
     * Same as pickFromAlbum, but also passes the minimum file size, width and height to the album
     * screen as extras.
     */
    public void pickFromAlbumWithSize(int requestCode, long photoMinSize,int minWidth,int minHeight) {
        PhotoSelector.destroy();
        Intent intent = new Intent(context, AlbumBucketListActivity.class);
        intent.putExtra("is_intent_key_to_crop_photo", true);
        intent.putExtra("intent_photo_min_size", photoMinSize);
        intent.putExtra("intent_photo_min_width", minWidth);
        intent.putExtra("intent_photo_min_height", minHeight);
        ((Activity) context).startActivityForResult(intent, requestCode);
    }


    public void captureImage(int requestCode) {
        captureImageShowingError(requestCode, false);
    }

    /**
     * Camera permission is checked first. If it is missing, or if any later step throws, the only
     * feedback is a toast, and only when showError is true.
     */
    public void captureImageShowingError(int requestCode, boolean showError) {
        if (PermissionHelper.getInstance().ensureCameraPermission((Activity) context)) {
            try {
                // A failed mkdirs is only logged; the capture still goes ahead.
                if (!photoDir.exists() && !photoDir.mkdirs()) {
                    Logger.log("getCameraImage mkdirs false");
                }

                ChatState.hasNewMessage = true;
                cameraFile = new File(photoDir, createImageFileName());
                // The path is kept both in this field and in preferences.
                AppPreferences.setCurrentPhotoFile(cameraFile);
                Intent intent = createCameraIntent(cameraFile);
                ((Activity) context).startActivityForResult(intent, requestCode);
            } catch (Exception e) {
                if (showError) {
                    Toast.makeText(context, R.string.photoPickerNotFoundText, Toast.LENGTH_LONG).show();
                }
            }
        } else {
            if (showError) {
                Toast.makeText(context, R.string.photoPickerNotFoundText, Toast.LENGTH_LONG).show();
            }

        }
    }

    /**
     * The name is IMG_ followed by year, month, day, hour, minute and second joined by
     * underscores, plus .jpg. Two captures within the same second therefore get the same name.
     */
    private String createImageFileName() {
        long dateTaken = System.currentTimeMillis();
        Date date = new Date(dateTaken);
        SimpleDateFormat dateFormat = new SimpleDateFormat("'IMG'_yyyy_MM_dd_HH_mm_ss");
        String filename = dateFormat.format(date);
        filename = filename + ".jpg";

        return filename;
    }

    private Intent createCameraIntent(File file) {
        Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE", (Uri) null);
        Uri outputUri = Uri.fromFile(file);

        // From API 24 on, the output goes through the media store instead of a file URI
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // The media store row points at the same file path, so the camera still writes into
            // cameraFile. If insert returns null, the plain file Uri is used instead.
            ContentValues values = new ContentValues(1);
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            outputUri = ShanliaoApplication.getSharedContext().getContentResolver().insert(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (outputUri == null) {
                outputUri = Uri.fromFile(file);
            }
        }
        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputUri);

        return cameraIntent;
    }

    /**
     * Uses only the first path in the album result and opens the editor with request code 102. A
     * null intent does nothing.
     */
    public void onPickResult(Intent intent){
        if (intent != null) {

            ArrayList<String> paths = intent.getStringArrayListExtra("INTENT_KEY_PASSPHOTOURLLIST");
            Uri pickedUri = Uri.parse(paths.get(0));
            if (pickedUri != null) {
                startEditImage(pickedUri, 102);
            }
        }
    }

    /**
     * Same lookup as onPickResult, but it only returns the first picked path as a Uri and launches
     * nothing.
     */
    public Uri getPickedUri(Intent intent) {
        Uri mCurOutputUri = null;
        if (intent == null) {
            return null;
        }

        ArrayList<String> paths = intent.getStringArrayListExtra("INTENT_KEY_PASSPHOTOURLLIST");
        mCurOutputUri = Uri.parse(paths.get(0));
        return mCurOutputUri;
    }

    /**
     * Works only after captureImage has set cameraFile on this same instance; otherwise nothing
     * happens.
     */
    public void cropCapturedFile() {
        if (cameraFile != null) {
            Uri cameraUri = Uri.fromFile(cameraFile);
            if (cameraUri != null) {
                startEditImage(cameraUri, 102);
            }
        }
    }

    /**
     * Reads the edited image's Uri from the crop_image_uri extra. Returns null when either the
     * intent or the extra is missing.
     */
    public Uri getCropResultUri(Intent intent) {
        if (intent == null) {
            return null;
        }
        Uri uri = intent.getParcelableExtra("crop_image_uri");
        if (uri != null) {
            return uri;
        }
        return null;
    }

    /**
     * Uris with the file scheme, or with no scheme, open by path; all others open through the
     * content resolver. A FileNotFoundException yields null rather than propagating.
     */
    private InputStream openInputStream(Uri uri) throws IOException {
        InputStream inputStream = null;
        try {
            if (uri.getScheme() != null) {
                if (uri.getScheme().equals("file")) {
                    inputStream = new FileInputStream(uri.getPath());
                } else {
                    inputStream = context.getContentResolver().openInputStream(uri);
                }
            } else {
                inputStream = new FileInputStream(uri.getPath());
            }
        } catch (FileNotFoundException e) {
        }
        return inputStream;
    }


    public void startEditImage(Uri uri, int requestCode) {
        Intent intent = new Intent(context, EditImageActivity.class);
        intent.putExtra("iamge_uri", uri.toString());
        // An oversized image only gets a toast, and the editor is not opened.
        if (isImageSizeAllowed(uri)) {
            ((Activity) context).startActivityForResult(intent, requestCode);
        } else {
            ToastUtil.showToastResource(context, R.string.toast_crop_oversize);
        }
    }

    // Only rejects images whose width and height both exceed 4000 pixels
    private boolean isImageSizeAllowed(Uri uri) {
        // Starts out true, so any failure to open or read the image lets it through.
        boolean result = true;
        InputStream inputStream = null;
        try {
            inputStream = openInputStream(uri);
            BitmapFactory.Options checkOpts = new BitmapFactory.Options();
            // A bounds-only decode reads width and height from the header without allocating pixel
            // memory.
            checkOpts.inJustDecodeBounds = true;
            BitmapFactory.decodeStream(inputStream, null, checkOpts);
            int w = checkOpts.outWidth;
            int h = checkOpts.outHeight;
            // Example: 5000x3000 passes because its height is within 4000, while 4500x4500 is
            // rejected.
            if (w > 4000 && h > 4000) {
                result = false;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Throwable e) {
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
        return result;
    }
}
