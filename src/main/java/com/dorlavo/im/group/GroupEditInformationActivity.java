/*
 * Shows a group's name, classification and introduction text and lets the user open an editor for
 * each, or pick, capture or clear the group picture. parseIntentExtras reads the group id and
 * loads a GroupInfo snapshot through GroupInfoFacade, and onViewBound copies that snapshot into
 * the labels, so group must be set before onViewBound or onViewClicked runs. Row clicks in
 * onViewClicked either start an editor for a result or open the photo dialog. onActivityResult
 * sorts the returns by request code: it updates a label, reloads the snapshot, or feeds a cropped
 * image into setPortrait, which queues a message through SendboxManager.
 */
package com.dorlavo.im.group;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.f.n.group.GroupInfo;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.photo.MultiSelectAlbumActivity;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.message.SendboxManager;
import com.dorlavo.im.setting.crop.ImageCropHelper;
import com.dorlavo.im.setting.myself.mydetails.PhotoPickDialog;
import com.dorlavo.im.utils.FormatUtil;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;

import java.util.Arrays;

/**
 * 群基本资料
 */
@Deprecated
public class GroupEditInformationActivity extends ShanLiaoActivityWithBack {

    /**
     * Request codes for the editors started from onViewClicked; onActivityResult switches on the
     * same values, so they must stay distinct from each other and from the photo codes 102, 202
     * and 302.
     */
    public static final int CHANGE_GROUP_NAME = 100;
    public static final int CHANGE_GROUP_CLASSIFICATION = 200;
    public static final int CHANGE_GROUP_INTRODUCTION = 300;
    @BindView(R.id.tv_group_name)
    TextView tvGroupName;
    @BindView(R.id.rl_group_name)
    RelativeLayout rlGroupName;
    @BindView(R.id.tv_group_classification)
    TextView tvGroupClassification;
    @BindView(R.id.rl_group_classification)
    RelativeLayout rlGroupClassification;
    @BindView(R.id.tv_group_label)
    TextView tvGroupLabel;
    @BindView(R.id.rl_group_label)
    RelativeLayout rlGroupLabel;
    @BindView(R.id.tv_group_avatar)
    TextView tvGroupAvatar;
    @BindView(R.id.rl_group_avatar)
    RelativeLayout rlGroupAvatar;
    @BindView(R.id.tv_group_introduction)
    TextView tvGroupIntroduction;
    @BindView(R.id.rl_group_introduction)
    RelativeLayout rlGroupIntroduction;
    /**
     * Defaults to 0 when the starting intent carries no group id extra.
     */
    private long groupId;
    private long currentUserId;
    private GroupInfo group;
    /**
     * Last picture chosen for the group; requestChangeGroupAvatar reads it, and a null from a crop
     * leaves it unchanged.
     */
    private Uri portraitUri;
    /**
     * Created lazily on the first showChooseDialog call and reused after that, so its listener is
     * attached only once.
     */
    private PhotoPickDialog chooseDialog;
    private ImageCropHelper cropper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_edit_information);
        ButterKnife.bind(this);
    }

    @Override
    protected String getTitleText() {
        return getString(R.string.set_group_information);
    }

    @Override
    protected void parseIntentExtras() {
        super.parseIntentExtras();
        groupId = getIntent().getLongExtra("INTENT_KEY_GROUPID", 0);
        currentUserId = ChatHistoryStore.getInstance().getCurrentUserId();
        // The snapshot is replaced only here and when the introduction editor returns, so the
        // labels can lag behind other changes until then.
        group = GroupInfoFacade.getInstance().getSessionOrDefault(groupId);
    }

    @Override
    protected void onViewBound() {
        super.onViewBound();
        // When no remark is present the name label is not touched, so it keeps whatever text it
        // already had.
        if (group.getRemark().isPresent()) {
            tvGroupName.setText(group.getRemark().get());
        }
        if (group.getAvatarUrl().isPresent()) {
            tvGroupIntroduction.setText(group.getAvatarUrl().get());
        } else {
            tvGroupIntroduction.setText(R.string.group_profile_not_set);
        }
        if (group.getBackground().isPresent()) {
            tvGroupClassification.setText(group.getBackground().get());
        } else {
            tvGroupClassification.setText("");
        }
    }

    @OnClick({R.id.rl_group_avatar, R.id.rl_group_name, R.id.rl_group_classification, R.id.rl_group_label,
            R.id.rl_group_introduction})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_group_avatar:
                showChooseDialog();
                break;
            case R.id.rl_group_name:
                gotoActivityForResult(ChangeGroupNameActivity.newIntent(this,
                        groupId, getGroupName(), group.getGroupType()),
                        CHANGE_GROUP_NAME);
                break;
            case R.id.rl_group_classification:
                // A classification can be chosen only while none is present; once it is set, a
                // click just shows a toast.
                if (!group.getBackground().isPresent()) {
                    Intent intent = new Intent(getActivityContext(), SetGroupClassificationActivity.class);
                    gotoActivityForResult(intent, CHANGE_GROUP_CLASSIFICATION);
                } else {
                    ToastUtil.showToast(getActivityContext(), getString(R.string.cannot_modify_group_classification));
                }
                break;
            case R.id.rl_group_introduction:
                // The editor gets the current introduction text, or an empty string when none is
                // set, and the group type is always NORMAL_GROUP.
                Intent intent = SetGroupIntroductionActivity.newIntent(this,
                        groupId, GroupType.NORMAL_GROUP, group.getAvatarUrl().or(""));
                gotoActivityForResult(intent, CHANGE_GROUP_INTRODUCTION);
                break;
        }
    }

    /**
     * Uses the remark when the group has one; otherwise it builds a preview name from groupId, so
     * the name editor always gets a value.
     */
    public String getGroupName() {
        String groupName;
        if (group.hasRemark()) {
            groupName = group.getRemark().get();
        } else {
            groupName = GroupNameUtils.buildGroupNamePreview(groupId);
        }
        return groupName;
    }

    public void showChooseDialog() {
        if (chooseDialog == null) {
            chooseDialog = new PhotoPickDialog(getActivityContext());
            chooseDialog.setActionListener(new PhotoPickDialog.OnPhotoActionListener() {
                @Override
                public void onReviewImage() {
                    return;
                }

                @Override
                public void onTakePhoto() {
                    // Request code 302 comes back in onActivityResult, which calls
                    // cropCapturedFile; without mounted external storage no capture starts and
                    // only a toast shows.
                    cropper = ImageCropHelper.getInstance(getActivityContext());
                    if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        cropper.captureImage(302);
                    } else {
                        ToastUtil.showToastResource(getActivityContext(), R.string.no_sdcard);
                    }
                    chooseDialog.dismiss();
                }

                @Override
                public void onAlbum() {
                    cropper = ImageCropHelper.getInstance(getActivityContext());
                    cropper.pickFromAlbum(102);
                    chooseDialog.dismiss();
                    // Static marker shared with MultiSelectAlbumActivity; the 102 branch of
                    // onActivityResult checks it to confirm the album result belongs to this flow.
                    MultiSelectAlbumActivity.mFlagFromActivity = NewGroupMemberActivity.class.getName();/*需要这个标志*/
                }

                @Override
                public void onCleanPortrait() {
                    // An empty Uri is non-null, so it passes the check in setPortrait and goes on
                    // to requestChangeGroupAvatar like a picked image.
                    setPortrait(Uri.parse(""));
                    chooseDialog.dismiss();
                }
            });
        }
        if (!chooseDialog.isShowing()) {
            chooseDialog.show();
            // Visibility is set again on every show, so it follows the snapshot that is current at
            // that moment.
            chooseDialog.setCleanPortraitVisible(hasDescription());
        }
    }

    private boolean hasDescription() {
        return group != null && group.getDescription().isPresent();
    }

    public void setPortrait(Uri uri) {
        if (uri != null) {
            portraitUri = uri;
            requestChangeGroupAvatar();
        }
    }

    /**
     * Queues one message holding the picture's local path as a single-item list; nothing waits for
     * the send and no label is updated here.
     */
    public void requestChangeGroupAvatar() {
        if (portraitUri != null) {
            SendboxManager.getInstance().createAndSaveMessage(1801, groupId,
                    "", String.valueOf(false),
                    Arrays.asList(portraitUri.getPath()), null);
        }
    }

    /**
     * resultCode is never checked, so a cancelled editor reaches these branches too; the null and
     * empty checks below are what stop a cancel from changing a label.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case CHANGE_GROUP_NAME:
                if (null != data) {
                    String groupName = data.getStringExtra("INTENT_KEY_STRING");
                    if (!TextUtils.isEmpty(groupName)) {
                        tvGroupName.setText(groupName);
                    }
                }
                break;
            case CHANGE_GROUP_CLASSIFICATION:
                if (null != data) {
                    // A missing extra gives -1, so nothing is sent; for example, an editor closed
                    // without a choice leaves the classification as it was.
                    int classificationId = data.getIntExtra("GROUP_CLASSIFICATION_CHOSE_ID", -1);
                    String classificationName = data.getStringExtra("GROUP_CLASSIFICATION_CHOSE_NAME");
                    if (classificationId != -1) {
                        updateClassification(classificationId, classificationName);
                    }
                }

                break;
            case CHANGE_GROUP_INTRODUCTION:
                // Reloads the snapshot and refills every label, because the introduction editor
                // may have changed the group.
                group = GroupInfoFacade.getInstance().getSessionOrDefault(groupId);
                onViewBound();
                break;
            case 102:
                // The result is taken when the marker is blank or equals the value onAlbum sets;
                // any other value means a different screen started the album.
                if (FormatUtil.isBlank(MultiSelectAlbumActivity.mFlagFromActivity)
                        || MultiSelectAlbumActivity.mFlagFromActivity.equals(NewGroupMemberActivity.class.getName())) {
                    Uri uri = ImageCropHelper.getInstance(this).getCropResultUri(data);
                    setPortrait(uri);
                }
                // Cleared after each album result so an old marker cannot affect a later one.
                MultiSelectAlbumActivity.mFlagFromActivity = null;
                break;
            case 302:
                ImageCropHelper.getInstance(this).cropCapturedFile();
                break;
            // Request code 202 is not started in this class; its data is handed to the crop helper
            // as it arrives.
            case 202:
                ImageCropHelper.getInstance(this).onPickResult(data);
                break;
        }
    }

    /**
     * Sends the change through the facade and updates the label only after the reply reports
     * success; on failure it shows a toast with the error text taken from the reply.
     */
    private void updateClassification(final int classificationId, final String classificationName) {
        GroupInfoFacade.getInstance().updateClassification(new MessageListener() {
            @Override
            public void onMessage(BaseMessage message) {
                if (message.isSuccess()) {
                    tvGroupClassification.setText(classificationName);
                } else {
                    showToast(ResponseErrors.getErrorMessage(GroupEditInformationActivity.this, message));
                }
            }
        }, groupId, classificationId);
    }
}
