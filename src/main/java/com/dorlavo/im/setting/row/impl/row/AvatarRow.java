/*
 * Builds the profile row in code and runs the avatar change flow. A tap on the avatar opens the
 * photo dialog, and the album and camera choices start ImageCropHelper with request codes. The
 * host later passes those codes back through handleActivityResult, which routes them to the crop
 * and then to uploadPortrait. uploadPortrait shows the new image at once and hands its file path
 * to SendboxManager. init must be called before the avatar responds to taps, and release drops the
 * dialog when the host goes away.
 */
package com.dorlavo.im.setting.row.impl.row;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevo.android.util.AvatarUrls;
import com.lanvevo.app.ChatHistoryStore;
import com.dorlavo.im.message.SendboxManager;
import com.dorlavo.im.setting.crop.ImageCropHelper;
import com.dorlavo.im.setting.myself.mydetails.PhotoPickDialog;
import com.dorlavo.im.setting.row.base.BaseRowData;
import com.dorlavo.im.setting.row.impl.data.AvatarRowData;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.image.CustomRoundImage;

import java.util.Collections;

/**
 * Profile row of the "me" tab: the avatar, the nickname and the account name. Tapping the avatar
 * offers to take or pick a new one; the host activity forwards the camera permission and the
 * picker results here.
 */
public class AvatarRow extends LinearLayout implements PhotoPickDialog.OnPhotoActionListener {

    /**
     * Request code the host activity sees in its permission result; handleRequestCamera tells it
     * that this row was the one asking.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 4;

    private CustomRoundImage avatarView;
    private TextView nameView;
    private TextView accountView;
    private PhotoPickDialog photoPicker;
    private AvatarRowData data;
    /**
     * Set while this row waits for the camera permission it asked for.
     */
    private boolean handleRequestCamera;

    public AvatarRow(Context context) {
        this(context, null);
    }

    public AvatarRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = ViewMediaUtils.dpToPx(16);
        setPadding(padding, padding, padding, padding);

        avatarView = new CustomRoundImage(context);
        int size = ViewMediaUtils.dpToPx(60);
        addView(avatarView, new LayoutParams(size, size));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        LayoutParams textParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        textParams.leftMargin = padding;
        addView(texts, textParams);

        nameView = new TextView(context);
        nameView.setTextSize(18);
        nameView.setSingleLine(true);
        nameView.setEllipsize(TextUtils.TruncateAt.END);
        texts.addView(nameView);

        accountView = new TextView(context);
        accountView.setTextSize(14);
        accountView.setSingleLine(true);
        texts.addView(accountView);
    }

    /**
     * Creates the dialog and the tap handler; until this runs, a tap on the avatar does nothing.
     */
    public void init() {
        photoPicker = new PhotoPickDialog(getContext());
        photoPicker.setActionListener(this);
        avatarView.setOnClickListener(v -> photoPicker.show());
    }

    public void release() {
        // A dialog still on screen is dismissed before the reference is dropped.
        if (photoPicker != null && photoPicker.isShowing()) {
            photoPicker.dismiss();
        }
        photoPicker = null;
    }

    public void setData(BaseRowData rowData) {
        // Data of any other row type is ignored, and the previous data stays.
        if (!(rowData instanceof AvatarRowData)) {
            return;
        }
        data = (AvatarRowData) rowData;
        avatarView.loadUrlWithName(AvatarUrls.resolve(data.getAvatarUrl()), data.getNickname());
        nameView.setText(data.getNickname());
        accountView.setText(data.getAccountName());
    }

    public boolean isHandleRequestCamera() {
        return handleRequestCamera;
    }

    public void setHandleRequestCamera(boolean handleRequestCamera) {
        this.handleRequestCamera = handleRequestCamera;
    }

    /**
     * Album (202) and camera (302) results go on to the crop; the crop (102) and the viewer (1010)
     * results upload the new avatar, or clear it when the viewer asked to delete it.
     */
    public void handleActivityResult(int requestCode, Intent intent) {
        ImageCropHelper cropHelper = ImageCropHelper.getInstance(getContext());
        switch (requestCode) {
            // 202 matches the code onAlbum passes to pickFromAlbumWithSize, and 302 the one
            // onTakePhoto passes to captureImageShowingError.
            case 202:
                cropHelper.onPickResult(intent);
                break;
            case 302:
                cropHelper.cropCapturedFile();
                break;
            case 1010:
                // A viewer result flagged PHOTO_OPTION_DELETE_PHOTO sends an empty Uri, the same
                // call onCleanPortrait makes.
                if (intent != null && intent.getBooleanExtra("PHOTO_OPTION_DELETE_PHOTO", false)) {
                    uploadPortrait(Uri.parse(""));
                    break;
                }
                uploadPortrait(cropHelper.getCropResultUri(intent));
                break;
            case 102:
                uploadPortrait(cropHelper.getCropResultUri(intent));
                break;
            default:
                break;
        }
    }

    private void uploadPortrait(Uri uri) {
        // A null Uri stops here, so nothing is shown or queued.
        if (uri == null) {
            return;
        }
        // Before setData runs, the name is empty.
        String name = data == null ? "" : data.getNickname();
        avatarView.loadUrlWithName(AvatarUrls.resolve(uri.toString()), name);
        // Queued through SendboxManager for the current user from ChatHistoryStore, with a
        // one-element list holding the file path.
        SendboxManager.getInstance().createAndSaveMessage(1824,
                ChatHistoryStore.getInstance().getUserId(), ChatHistoryStore.getInstance().getDisplayName(), null,
                Collections.singletonList(uri.getPath()), null);
    }

    @Override
    public void onReviewImage() {
    }

    @Override
    public void onAlbum() {
        ImageCropHelper.getInstance(getContext()).pickFromAlbumWithSize(202, 30 * 1024L, 360, 360);
        photoPicker.dismiss();
    }

    @Override
    public void onTakePhoto() {
        // The cast requires the row to sit in an Activity's context.
        Activity activity = (Activity) getContext();
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
            ImageCropHelper.getInstance(activity).captureImageShowingError(302, false);
        } else {
            // Set before asking, so the host's permission callback can tell that this row is
            // waiting; with the permission already granted, the camera opens at once.
            handleRequestCamera = true;
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
        }
        // The dialog closes in both cases.
        photoPicker.dismiss();
    }

    @Override
    public void onCleanPortrait() {
        uploadPortrait(Uri.parse(""));
        photoPicker.dismiss();
    }
}
