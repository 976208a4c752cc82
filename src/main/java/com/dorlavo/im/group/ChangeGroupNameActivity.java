/*
 * Lets the user rename a group or channel and change or clear its avatar from one screen. onCreate
 * fills the views from the intent values and the cached group info. A new avatar is picked by
 * camera or album, the cropped result comes back through onActivityResult, and it is uploaded,
 * with the returned URL kept in newAvatarUrl. The next button compares the trimmed name with the
 * original and checks newAvatarUrl, then calls one of three submit methods. All three share the
 * lastSubmitTime throttle and answer through requestCallback.
 */
package com.dorlavo.im.group;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.common.base.Optional;
import com.lanvevo.android.upload.UploadContract;
import com.lanvevo.android.upload.UploadTask;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.f.n.group.GroupInfo;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.api.message.data.response.DataMessage;
import com.alsara.lib.behind.client.util.NetUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.file.AttachmentSender;
import com.dorlavo.im.mainview.ShanLiaoActivityWithCreate;
import com.dorlavo.im.setting.crop.ImageCropHelper;
import com.dorlavo.im.setting.myself.mydetails.PhotoPickDialog;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.FormatUtil;
import com.dorlavo.im.utils.LoadingDialogHelper;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.widget.image.CustomRoundImage;

public class ChangeGroupNameActivity extends ShanLiaoActivityWithCreate {

    long groupId;
    String groupName;
    /**
     * Decides the hints, title, toasts and which facade call each submit uses; only CHANNEL_GROUP
     * takes the channel calls.
     */
    GroupType groupType;
    GroupInfo groupInfo;
    private RelativeLayout avatarLayout;
    private CustomRoundImage avatarView;
    private ImageView avatarMask;
    private EditText nameEdit;
    private Button cancelButton;
    private PhotoPickDialog portraitDialog;
    /**
     * Local file of the cropped image, kept so a finished upload can show it without fetching the
     * new URL.
     */
    private Uri portraitUri;
    /**
     * Three states: null means the avatar is untouched, an empty string means it was cleared, and
     * any other value is the URL returned by a finished upload.
     */
    private String newAvatarUrl = null;
    /**
     * Shared by every submit path. The early return when isFinishingOrDestroyed() is true skips all
     * handling, including hideLoading. Results 1012 and 8 both show the 1012 message and close the
     * screen; any other failure re-enables the next button so the user can retry.
     */
    MessageListener requestCallback = result -> {
        if (isFinishingOrDestroyed()) {
            return;
        } else {
            if (result.isSuccess()) {
                finish();
            } else {
                if (result.getResult() == 1012 || result.getResult() == 8) {
                    ToastUtil.showToastResource(getActivityContext(), R.string.response_error_code_1012);
                    finish();
                } else {
                    ResponseErrors.handleResponseError(this, result);
                    setNextEnabled(true);
                }
            }
            getRightButton().hideLoading();
        }
    };
    /**
     * Timestamp of the last accepted submit. A submit within 5000 ms of it is dropped; a dropped
     * submit re-enables the button so the user can tap again later.
     */
    private long lastSubmitTime = 0;

    /**
     * Sends the group type as its int value; parseIntentExtras turns it back with GroupType.from,
     * falling back to the value 0 when the extra is missing.
     */
    public static Intent newIntent(Activity activity, long groupId, String groupName, GroupType groupType) {
        Intent i = new Intent(activity, ChangeGroupNameActivity.class);
        i.putExtra("INTENT_KEY_GROUPID", groupId);
        i.putExtra("INTENT_KEY_GROUPNAME", groupName);
        i.putExtra("INTENT_KEY_GROUPTYPE", groupType.getValue());
        return i;
    }

    /**
     * Swaps the icon and the enabled state together, so the button never looks enabled while it
     * ignores taps.
     */
    private void setNextEnabled(boolean enabled) {
        getRightButton().getBgImageView().setImageResource(enabled ? R.drawable.icon_next_light_default : R.drawable.icon_next_light_disable);
        setRightButtonEnable(enabled);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_group_name);
        setShanliaoTitle(getScreenTitle());
        // Starts enabled because tapping with nothing changed just closes the screen.
        setNextEnabled(true);
        // groupId must already hold the intent value here, so parseIntentExtras has to run before
        // this line.
        groupInfo = GroupInfoFacade.getInstance().getSessionOrDefault(groupId);
        avatarLayout = (RelativeLayout) findViewById(R.id.rl_group_avatar);
        avatarView = (CustomRoundImage) findViewById(R.id.iv_group_avatar);
        avatarMask = (ImageView) findViewById(R.id.iv_group_avatar_mask_layer);
        // A blank resolved avatar URL passes groupName, presumably so the view can draw a
        // name-based placeholder; a present URL passes null instead.
        if (groupInfo.getAvatarUrl().isPresent()) {
            if (!FormatUtil.isBlank(NetUtils.resolveUrl(groupInfo.getAvatarUrl().get()))) {
                avatarView.loadUrlWithName(NetUtils.resolveUrl(groupInfo.getAvatarUrl().get()), null);
            } else {
                avatarView.loadUrlWithName(NetUtils.resolveUrl(groupInfo.getAvatarUrl().get()), groupName);
            }
            avatarMask.setImageResource(R.drawable.avatar_setting_photo_have);
        } else {
            avatarView.loadUrlWithName("", groupInfo.getRemark().or(""));
            avatarMask.setImageResource(R.drawable.avatar_setting);
        }
        nameEdit = (EditText) findViewById(R.id.edt_change_group_name);
        // Any type other than NORMAL_GROUP gets the channel hint.
        if (groupType == GroupType.NORMAL_GROUP) {
            nameEdit.setHint(R.string.hint_input_group_name);
        } else {
            nameEdit.setHint(R.string.create_channel_edit_name_hint);
        }
        AppUtils.focusAndShowKeyboard(nameEdit);
        cancelButton = (Button) findViewById(R.id.btnCancel);
        // Clearing the text also fires the watcher added below, which hides this button again.
        cancelButton.setOnClickListener(v -> nameEdit.setText(""));
        if (!TextUtils.isEmpty(groupName)) {
            nameEdit.setText(groupName);
            nameEdit.setSelection(groupName.length());
        }
        // The preset name at 484 is set before the watcher is added, so the watcher never fires
        // for it; the clear button's first state has to be set by hand here.
        AppUtils.setButtonVisibility(cancelButton, nameEdit.getText().toString());
        nameEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // filterNicknameInput returns the sentinel "Content_need_not_be_limited" when it
                // left the input alone; any other result means the input was cut, so the
                // maximum-length toast is shown.
                String result = AppUtils.filterNicknameInput(nameEdit, s, start, before, count);
                if (!result.equals("Content_need_not_be_limited")) {
                    ToastUtil.showToast(ChangeGroupNameActivity.this, getString(R.string.check_max_group_name, AppUtils.getGroupTypeLabel(groupType)));
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void afterTextChanged(Editable s) {
                AppUtils.setButtonVisibility(cancelButton, s.toString());
            }
        });
    }

    private String getScreenTitle() {
        if (groupType == GroupType.CHANNEL_GROUP) {
            return getString(R.string.channel_settings);
        } else {
            return getString(R.string.group_settings);
        }
    }

    @Override
    protected void onRightButtonClick() {

        // Trimmed before the compare, so a name of "abc " against an original "abc" counts as
        // unchanged.
        String name = nameEdit.getText().toString().trim();

        if (validateName(name)) {
            // Clearing the avatar sets newAvatarUrl to "" rather than null, so it still counts as
            // a change and is submitted.
            boolean nameChanged = !name.equals(groupName);
            boolean avatarChanged = newAvatarUrl != null;

            if (!nameChanged && !avatarChanged) {//完全没有改动
                finish();
            } else if (nameChanged && !avatarChanged) {// 修改了名称
                // Disabled before the request goes out so repeat taps are ignored; a throttled
                // submit or a failed callback turns it back on.
                setNextEnabled(false);
                submitName(name);
            } else if (!nameChanged && avatarChanged) {//修改了头像
                setNextEnabled(false);
                String avatarUrl = newAvatarUrl == null ? groupInfo.getPlainDescription().get() : newAvatarUrl;
                submitAvatar(avatarUrl);
            } else {//名称和头像都改了
                setNextEnabled(false);
                String url = newAvatarUrl == null ? groupInfo.getPlainDescription().get() : newAvatarUrl;
                submitNameAndAvatar(name, url);
            }
        }
    }

    /**
     * A tap at 13000 ms after an accepted submit at 10000 ms gives 3000, under 5000, and is
     * dropped; a tap at 15000 ms gives 5000 and is accepted and becomes the new lastSubmitTime.
     */
    private synchronized void submitNameAndAvatar(String name, String url) {

        long submitTime = System.currentTimeMillis();
        if (submitTime - lastSubmitTime < 5000) {
            setNextEnabled(true);
            return;
        } else {
            lastSubmitTime = submitTime;
        }

        getRightButton().showLoading();
        // Channels take the URL as a plain string, while normal groups take it wrapped in
        // Optional.of.
        if (groupType == GroupType.CHANNEL_GROUP) {
            getGroupManager().updateChannelNameAndAvatar(requestCallback, groupInfo.time(), url, name);
        } else {
            getGroupManager().updateGroupNameAndAvatar(requestCallback, groupInfo.time(), Optional.of(url), name);
        }
    }

    /**
     * Uses the same 5000 ms throttle and timestamp as the other submit paths, so any accepted
     * submit blocks all three for that window.
     */
    private void submitName(String name) {
        long submitTime = System.currentTimeMillis();
        if (submitTime - lastSubmitTime < 5000) {
            setNextEnabled(true);
            return;
        } else {
            lastSubmitTime = submitTime;
        }

        getRightButton().showLoading();
        if (groupType == GroupType.CHANNEL_GROUP) {
            getGroupManager().updateChannelName(requestCallback, groupInfo.time(), name);
        } else {
            getGroupManager().updateGroupName(requestCallback, groupInfo.time(), name);
        }
    }

    private void submitAvatar(String url) {
        long submitTime = System.currentTimeMillis();
        if (submitTime - lastSubmitTime < 5000) {
            setNextEnabled(true);
            return;
        } else {
            lastSubmitTime = submitTime;
        }

        getRightButton().showLoading();

        if (groupType == GroupType.CHANNEL_GROUP) {
            getGroupManager().editAvatar(requestCallback, groupInfo.time(), url);
        } else {
            // Normal groups go through updateAvatarFlag, which also takes an extra false flag.
            getGroupManager().updateAvatarFlag(requestCallback, groupInfo.time(), Optional.of(url), false);
        }
    }

    private GroupInfoFacade getGroupManager() {
        return GroupInfoFacade.getInstance();
    }

    @Override
    protected void parseIntentExtras() {
        // Missing extras fall back to a group id of 0 and a null name; a null name leaves the edit
        // box empty and makes any typed name count as changed.
        groupId = getIntent().getLongExtra("INTENT_KEY_GROUPID", 0);
        groupName = getIntent().getStringExtra("INTENT_KEY_GROUPNAME");
        groupType = GroupType.from(getIntent().getIntExtra("INTENT_KEY_GROUPTYPE", 0));
    }

    /**
     * Counts code points, not chars, so a name of 15 emoji, which is 30 chars as surrogate pairs,
     * passes, and 16 code points are rejected.
     */
    private boolean validateName(CharSequence name) {
        if (TextUtils.isEmpty(name)) {

            ToastUtil.showToast(this, getString(groupType == GroupType.CHANNEL_GROUP ? R.string.hint_channel_group_name_is_empty : R.string.hint_group_name_is_empty));
            return false;
        }

        String s = name.toString();
        int len = s.codePointCount(0, s.length());
        if (len < 1) {
            ToastUtil.showToast(this, getString(R.string.check_min_group_name, AppUtils.getGroupTypeLabel(groupType)));
            return false;

        } else if (len > 15) {
            ToastUtil.showToast(this, getString(R.string.check_max_group_name, AppUtils.getGroupTypeLabel(groupType)));
            return false;
        }

        return true;
    }

    /**
     * 拍照或选取照片
     */
    public void showChooseDialog() {
        // Built once and reused; the listener is bound only on that first build.
        if (portraitDialog == null) {
            portraitDialog = new PhotoPickDialog(this);
            portraitDialog.setActionListener(new PhotoPickDialog.OnPhotoActionListener() {

                @Override
                public void onReviewImage() {

                }

                @Override
                public void onTakePhoto() {
                    ImageCropHelper cropHelper = ImageCropHelper.getInstance(getActivityContext());
                    // The camera path needs mounted external storage; its request code 302 is the
                    // one onActivityResult sends to cropCapturedFile.
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        //打开相机
                        cropHelper.captureImage(302);

                    } else {
                        ToastUtil.showToastResource(getActivityContext(), R.string.no_sdcard);
                    }
                    portraitDialog.dismiss();
                }

                @Override
                public void onAlbum() {

                    // Request code 202 is routed to onPickResult in onActivityResult.
                    ImageCropHelper.getInstance(getActivityContext()).pickFromAlbum(202);
                    portraitDialog.dismiss();
                }

                @Override
                public void onCleanPortrait() {
                    clearPortrait();
                    portraitDialog.dismiss();
                }
            });
        }
        if (!portraitDialog.isShowing()) {
            portraitDialog.show();
            // The clear option is offered only when group info exists and holds an avatar URL; the
            // review option is always hidden.
            boolean isCleanable = true;
            if (this.groupInfo == null || !groupInfo.getAvatarUrl().isPresent())
                isCleanable = false;
            portraitDialog.setCleanPortraitVisible(isCleanable);
            portraitDialog.setReviewVisible(false);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only RESULT_OK results are handled, and super.onActivityResult is called only inside
        // this branch. Both 302 from the camera and 202 from the album are passed to the crop
        // helper, 102 carries the cropped image, and 290 closes the screen.
        if (resultCode == RESULT_OK) {
            ImageCropHelper imageCropHelper = null;
            switch (requestCode) {
                case 102://裁剪结束
                    imageCropHelper = ImageCropHelper.getInstance(this);
                    Uri saveCropUri = imageCropHelper.getCropResultUri(data);
                    setPortrait(saveCropUri);

                    break;

                case 302:

                    imageCropHelper = ImageCropHelper.getInstance(this);
                    imageCropHelper.cropCapturedFile();
                    break;

                case 202:

                    imageCropHelper = ImageCropHelper.getInstance(this);
                    imageCropHelper.onPickResult(data);
                    break;
                case 290:
                    finish();
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * A null URI is ignored, so a failed crop leaves both the avatar and newAvatarUrl unchanged.
     */
    public void setPortrait(Uri uri) {

        if (uri != null) {
            this.portraitUri = uri;
            uploadPortrait(portraitUri);
        }
    }

    /**
     * The loading dialog is dismissed whether the upload succeeds or fails. Only a success updates
     * the preview and newAvatarUrl, so after a failure an earlier upload or a cleared value stays
     * in place.
     */
    private void uploadPortrait(Uri croppedUri) {
        LoadingDialogHelper.showDialog(this, false);
        AttachmentSender.getInstance().uploadPhoto(croppedUri.getPath(), new UploadContract.UploadListener() {

            @Override
            public void onProgress(UploadTask task, int current, int total) {

            }

            @Override
            public void onFinished(UploadTask task, boolean success, DataMessage result, Exception error) {
                LoadingDialogHelper.dismissDialog();
                if (success) {
                    avatarView.loadFromUri(getActivityContext(), portraitUri);
                    avatarMask.setImageResource(R.drawable.avatar_setting_photo_have);
                    newAvatarUrl = result.getData();
                }
            }
        });
    }

    /**
     * Sets newAvatarUrl to an empty string so the next tap submits an empty avatar; the view falls
     * back to drawing the placeholder from groupName.
     */
    private void clearPortrait() {

        portraitUri = null;
        newAvatarUrl = "";
        avatarView.loadUrlWithName("", groupName);
        avatarMask.setImageResource(R.drawable.avatar_setting);
    }
}
