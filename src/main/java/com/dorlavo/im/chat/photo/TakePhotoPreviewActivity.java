/*
 * Shows the single photo named by the intent's Uri in a zoomable view, lets the user mark it as
 * original, and on send returns that Uri with the choice to the caller. The static launchers start
 * it for result with request code 2021 or 3023 and a type extra, unless the incoming intent was
 * itself sent back by this activity, so a preview result never reopens the preview. A back press
 * reopens the camera through PhotoPickerLauncher instead of closing, and any result from a
 * launched screen is passed straight back to the caller.
 */
package com.dorlavo.im.chat.photo;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;

import com.lanvevo.android.cache.CacheUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.utils.ChatImageUtils;
import com.dorlavo.im.utils.PhotoPickerLauncher;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.widget.chrisbanes.photoview.PhotoView;
import com.dorlavo.im.widget.chrisbanes.photoview.PhotoViewAttacher;

import java.io.File;

public class TakePhotoPreviewActivity extends Activity {
    public static final String INTENT_TAKE_PHOTO_TYPE = "INTENT_TAKE_PHOTO_TYPE";
    /**
     * Values stored under INTENT_TAKE_PHOTO_TYPE; the launchers below set only the last two, and
     * reading falls back to TYPE_DOTAKEPROTYPEPHOTO.
     */
    public static final int TYPE_DOCROPPHOTO = 256;
    public static final int TYPE_DOTAKEPROTYPEPHOTO = 512;
    public static final int TYPE_DOPICKPHOTFROMGALLEYWITHFILTER = 768;

    protected PhotoView photoView;
    protected PhotoViewAttacher photoViewAttacher;
    protected ImageOriginalSelector originalSelector;
    protected int photoType = TYPE_DOTAKEPROTYPEPHOTO;

    /**
     * readPhotoType runs before loadPhoto, and the original selector is wired only if a bitmap
     * decodes.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_take_photo_preview);
        photoView = (PhotoView)findViewById(R.id.ivPhotoPreview);
        photoViewAttacher = new PhotoViewAttacher(photoView);
        setSoftwareLayer();
        readPhotoType();
        loadPhoto();
    }

    /**
     * Sets a software layer on API 11 and above.
     */
    @TargetApi(11)
    private void setSoftwareLayer() {
        if (SystemUtils.getSdkInt() > 10) {
            photoView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        }
    }

    /**
     * Passes whatever came back, cancel codes included, to this activity's caller and closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        setResult(resultCode, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        handleBack(photoType);
    }

    /**
     * Resolves the Uri to a file path, decodes it through decodeSampled with 1920 and 1080, then
     * corrects the orientation from that file; with no Uri or a failed decode the view stays
     * empty.
     */
    private void loadPhoto() {
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if (uri != null) {
            String photofilePath = ChatImageUtils.getRealPathFromUri(TakePhotoPreviewActivity.this, uri);
            Bitmap bitmap = CacheUtils.BitmapHelper.decodeSampled(photofilePath, 1920, 1080);
            bitmap = ChatImageUtils.correctBitmapOrientation(bitmap, photofilePath);
            if (bitmap != null) {
                photoView.setImageBitmap(bitmap);
                photoView.setPhotoMaxScaleByFitCenter(bitmap);
                setupOriginalSelector(photofilePath);
            }
        }
    }

    /**
     * Reads the file length only when the box becomes checked, so the shown size reflects the file
     * at that moment.
     */
    private void setupOriginalSelector(String path) {
        originalSelector = (ImageOriginalSelector)findViewById(R.id.ImageOriginalSelector);
        originalSelector.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean ischecked) {
                if(ischecked) {
                    File file = new File(path);
                    originalSelector.setImageSize(file.length());
                }
            }
        });
    }

    private void readPhotoType() {
        Intent intent = getIntent();
        photoType = intent.getIntExtra(INTENT_TAKE_PHOTO_TYPE, TYPE_DOTAKEPROTYPEPHOTO);
    }

    /**
     * Every type, known or not, takes the same branch.
     */
    private void handleBack(int phototype) {
        switch (photoType)
        {
            case TYPE_DOTAKEPROTYPEPHOTO:
            case TYPE_DOPICKPHOTFROMGALLEYWITHFILTER:
            default:
                dismissProgress();
        }
    }

    protected void dismissProgress() {
        PhotoPickerLauncher.obtain(this).openPhotoCamera();
    }

    /**
     * Send returns the same Uri with INTENT_KEY_FROM set to this class, which makes the launchers
     * below skip reopening the preview, plus whether original was checked (false if no photo
     * loaded).
     */
    public void onClickTitleBarBtn(View view) {
        switch (view.getId())
        {
            case R.id.btnBack:
                onBackPressed();
                break;
            case R.id.btnSend:
            {
                Intent intent = new Intent();
                intent.setData(getIntent().getData());
                intent.putExtra("INTENT_KEY_FROM", this.getClass().getCanonicalName());
                intent.putExtra("INTENT_KEY_PASSPHOTOISORIGINAL", originalSelector != null && originalSelector.isOriginalChecked());
                setResult(RESULT_OK, intent);
                finish();
                break;
            }
        }
    }

    /**
     * Starts the preview for a gallery pick with request 2021 and returns true; returns false
     * without starting when the intent names this class as its sender. A null intent always starts
     * it.
     */
    public static boolean doPickPhotFromGalleyWithFilter(Activity activity, Intent intent, Uri uri) {
        boolean isActivityStarted = false;
        Intent taskPhotoIntent = new Intent(activity, TakePhotoPreviewActivity.class);
        String callerActivity = intent == null ? null : intent.getStringExtra("INTENT_KEY_FROM");
        if (callerActivity == null || callerActivity.compareTo(TakePhotoPreviewActivity.class.getCanonicalName()) != 0) {
            taskPhotoIntent.putExtra(INTENT_TAKE_PHOTO_TYPE, TYPE_DOPICKPHOTFROMGALLEYWITHFILTER);
            taskPhotoIntent.setData(uri);
            activity.startActivityForResult(taskPhotoIntent, 2021);
            isActivityStarted = true;
        }

        return isActivityStarted;
    }

    /**
     * Same as doPickPhotFromGalleyWithFilter for a camera photo, using the TYPE_DOTAKEPROTYPEPHOTO
     * type and request 3023.
     */
    public static boolean doTakeProTypePhoto(Activity activity, Intent data, Uri uri) {
        boolean isCalledByPhotoTakerActivity = false;
        Intent startedActivityIntent = new Intent(activity, TakePhotoPreviewActivity.class);
        String callerActivity = data == null ? null : data.getStringExtra("INTENT_KEY_FROM");
        if (callerActivity == null || callerActivity.compareTo(TakePhotoPreviewActivity.class.getCanonicalName()) != 0) {
            startedActivityIntent.putExtra(INTENT_TAKE_PHOTO_TYPE, TakePhotoPreviewActivity.TYPE_DOTAKEPROTYPEPHOTO);
            startedActivityIntent.setData(uri);
            activity.startActivityForResult(startedActivityIntent, 3023);
            isCalledByPhotoTakerActivity = true;
        }

        return isCalledByPhotoTakerActivity;
    }
}
