/*
 * Launches the in-app camera and the album picker screens for a result, using request code 3025
 * for the camera and 2021 for both albums. One shared instance serves the whole process, and every
 * obtain call swaps in the caller's Context, so the launch methods act on whichever Context was
 * set last. That Context is cast to Activity to start the screen. The camera methods catch any
 * exception and show a toast, while the album methods catch only ActivityNotFoundException.
 */
package com.dorlavo.im.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.lanvevo.android.cache.AppPreferences;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.photo.MediaKind;
import com.dorlavo.im.chat.photo.MultiSelectAlbumActivity;
import com.dorlavo.im.chat.photo.PhotoSelector;
import com.dorlavo.im.chat.photo.SelectAlbumActivity;
import com.dorlavo.im.chat.takemedia.CameraActivity;
import com.dorlavo.im.chat.talkmodule.RectCache;
import com.dorlavo.im.mainview.ShanLiaoActivity;

@SuppressLint("SimpleDateFormat")
public class PhotoPickerLauncher {
    private static PhotoPickerLauncher instance;
    private Context context;
    private Uri photoUri;

    public static PhotoPickerLauncher obtain(Context context) {
        // The instance is created lazily without locking, then reused; only its Context changes
        // between calls.
        if (instance == null) {
            instance = new PhotoPickerLauncher();
        }
        instance.setContext(context);

        return instance;
    }

    /**
     * Unlike obtain, this never creates the instance; it only updates the Context when an instance
     * already exists.
     */
    public static void refreshContext(Context context) {
        if (instance != null) {
            instance.setContext(context);
        }
    }

    private void setContext(Context context) {
        this.context = context;
    }

    public Uri getPhotoUri() {
        // When no URI is held here, the one stored in AppPreferences is returned instead.
        if (photoUri == null) {
            return AppPreferences.getCurrentPhotoUri();
        }
        return photoUri;
    }

    //选择器,打开命令拍照，选择（图片|视频）

    /**
     * Opens the in-app camera for taking a picture.
     */
    public void openPhotoCamera() {

        try {
            Intent intent = new Intent(context, CameraActivity.class);
            // The same CameraActivity serves both modes: true here asks for a photo, and
            // openVideoCamera passes false.
            intent.putExtra("IS_FROM_TAKE_PHOTO", true);
            ((Activity) context).startActivityForResult(intent, 3025);
        } catch (Exception e) {
            Toast.makeText(context, R.string.photoPickerNotFoundText, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Opens the in-app camera for taking a video.
     */
    public void openVideoCamera() {

        try {
            Intent intent = new Intent(context, CameraActivity.class);
            intent.putExtra("IS_FROM_TAKE_PHOTO", false);
            ((Activity) context).startActivityForResult(intent, 3025);
        } catch (Exception e) {
            Toast.makeText(context, R.string.photoPickerNotFoundText, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Open the new Multiselect Photo Album
     */
    public void openMultiSelectAlbum(boolean isSender, boolean hideOriginalImageButton, boolean selectPhotoForSendFile, boolean isMine) {

        try {
            // Both shared caches are reset before the launch; openSelectAlbum clears RectCache
            // only and leaves PhotoSelector untouched.
            PhotoSelector.destroy();
            RectCache.getInstance().clearItems();

            Intent intent = new Intent(context, MultiSelectAlbumActivity.class);
            intent.putExtra("MULTIPHOTOSEL_FILTERBUCKET", false);
            // isMine is sent as the flag that hides the edit-picture button. Every other extra
            // matches openSelectAlbum exactly, including the cap of 9 picks and the image-only
            // media type.
            intent.putExtra("IS_HIDE_EDIT_PICTURE_BUTTON", isMine);
            intent.putExtra("is_sender_key", isSender);
            intent.putExtra("hide_originalimage_button", hideOriginalImageButton);
            intent.putExtra("is_intent_key_to_crop_photo", false);
            intent.putExtra("intent_photo_min_size", -1L);
            intent.putExtra("intent_photo_min_width", -1);
            intent.putExtra("intent_photo_min_height", -1);
            intent.putExtra("MULTIPHOTOSEL_MEDIA_TYPE", MediaKind.ALL_IMAGE.getValue());
            intent.putExtra("SELECT_PHOTO_FOE_SEND_FILE", selectPhotoForSendFile);
            intent.putExtra("START_FROM_CHAT_ROOM", true);
            intent.putExtra("intent_select_photo_max_count", 9);
            ((Activity) context).startActivityForResult(intent, 2021);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.photoPickerNotFoundText, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * open a new Photo album
     */
    public void openSelectAlbum(boolean isSender, boolean hideOriginalImageButton, boolean selectPhotoForSendFile, boolean isMine) {

        try {
            RectCache.getInstance().clearItems();

            Intent intent = new Intent(context, SelectAlbumActivity.class);
            intent.putExtra("MULTIPHOTOSEL_FILTERBUCKET", false);
            intent.putExtra("IS_HIDE_EDIT_PICTURE_BUTTON", isMine);
            intent.putExtra("is_sender_key", isSender);
            intent.putExtra("hide_originalimage_button", hideOriginalImageButton);
            intent.putExtra("is_intent_key_to_crop_photo", false);
            intent.putExtra("intent_photo_min_size", -1L);
            intent.putExtra("intent_photo_min_width", -1);
            intent.putExtra("intent_photo_min_height", -1);
            intent.putExtra("MULTIPHOTOSEL_MEDIA_TYPE", MediaKind.ALL_IMAGE.getValue());
            intent.putExtra("SELECT_PHOTO_FOE_SEND_FILE", selectPhotoForSendFile);
            intent.putExtra("START_FROM_CHAT_ROOM", true);
            intent.putExtra("intent_select_photo_max_count", 9);

            // A ShanLiaoActivity starts the picker through its own gotoActivityForResult. Any
            // other Activity starts it directly and then sets a slide transition, which must
            // follow startActivityForResult to apply to this launch.
            if (context instanceof ShanLiaoActivity) {
                ((ShanLiaoActivity) context).gotoActivityForResult(intent, 2021);
            } else {
                ((Activity) context).startActivityForResult(intent, 2021);
                ((Activity) context).overridePendingTransition(R.anim.slide_in_right_short, R.anim.slide_out_left_50percent);
            }
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context, R.string.photoPickerNotFoundText, Toast.LENGTH_LONG).show();
        }
    }

}
