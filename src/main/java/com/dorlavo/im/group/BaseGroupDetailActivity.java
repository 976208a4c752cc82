/*
 * Base screen for a group's detail page: it inflates the layout, lets a subclass fill it in
 * through initContentView, and hands most group actions to a GroupDetailHolder. The screen reads
 * the group id, icon position and cursor from the launching Intent, then looks up owner, manager
 * and type flags for that group. These flags decide which entries the toolbar "more" menu shows
 * and where they lead. A local broadcast can close the screen, and the broadcast receiver and
 * chat-cache listener added in onCreate are removed again in onDestroy. Activity results,
 * permission results and restarts are passed on to the holder when one exists.
 */
package com.dorlavo.im.group;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;

import com.lanvevo.facade.ChatFacade;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.app.ChatHistoryStore;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.model.message.ChatType;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatActions;
import com.dorlavo.im.chat.ChatMessageCache;
import com.dorlavo.im.chat.photo.MultiSelectAlbumActivity;
import com.dorlavo.im.dialog.MainMoreDialog;
import com.dorlavo.im.group.holder.GroupDetailHolder;
import com.dorlavo.im.mainview.ShanLiaoActivityWithCreate;
import com.dorlavo.im.setting.myself.chatsetting.IndividualChatRoomBackgroundSettingActivity;
import com.dorlavo.im.setting.myself.mydetails.MyQrCodePopup;
import com.dorlavo.im.widget.popup.AlertListDialog;
import com.dorlavo.im.widget.popup.SettingItemType;

public abstract class BaseGroupDetailActivity extends ShanLiaoActivityWithCreate implements ChatActions {
    public static final int REQUEST_CODE_INVITE_GROUP_LINK = 0x201;
    /**
     * Values attached to the share dialog's items in showShareDialog; the dialog's click listener
     * switches on these same constants.
     */
    public static final int SHARE_GROUP_LINK = 0x01;
    public static final int SHARE_GROUP_CARD = 0x02;
    public static final int SHARE_GROUP_KEY = 0x03;
    public static final int SHARE_GROUP_QR_CODE = 0x04;
    /**
     * Subclasses create this. The lifecycle callbacks below skip their work while it is null.
     */
    protected GroupDetailHolder groupDetailHolder;
    private MainMoreDialog moreMenu;
    protected AlertListDialog shareDialog;

    /**
     * Stays -1 when the launching Intent carries no cursor extra.
     */
    protected long earliestCursor;
    protected long groupId;
    protected int iconX, iconY;
    /**
     * Both flags stay false unless parseIntentExtras finds a groupId above 0.
     */
    protected boolean isOwner = false;
    protected boolean isManager = false;
    private GroupType groupType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout comes from getLayoutId so subclasses can swap it, and the same inflated root
        // goes to initContentView.
        View contentView = View.inflate(this, getLayoutId(), null);
        setContentView(contentView);
        setShanliaoTitle(getString(R.string.channel_detail));
        showMoreButton();
        initContentView(contentView);
        initShareDialog();
        // This receiver and the ChatMessageCache listener are paired with the unregister and
        // removeListener calls in onDestroy.
        LocalBroadcastManager.getInstance(this)
                .registerReceiver(finishReceiver, new IntentFilter("FINISH_NEW_GROUP_DETAIL_ACTIVITY"));
        ChatMessageCache.getInstance().addListener(this);
    }

    protected int getLayoutId() {
        return R.layout.activity_channel_group_detail;
    }

    protected abstract void initContentView(View contentView);

    @Override
    protected void onResume() {
        // Clears the static album flag each time the screen returns to the front, before the base
        // class resumes.
        MultiSelectAlbumActivity.mFlagFromActivity = null;
        super.onResume();
    }

    private BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            String action = intent.getAction();
            if ("FINISH_NEW_GROUP_DETAIL_ACTIVITY".equals(action)) {
                finish();
            }
        }
    };

    @Override
    protected void onDestroy() {
        LocalBroadcastManager.getInstance(this)
                .unregisterReceiver(finishReceiver);
        ChatMessageCache.getInstance().removeListener(this);
        MultiSelectAlbumActivity.mFlagFromActivity = null;
        // Lets the holder free its own resources before the activity is torn down.
        if (groupDetailHolder != null) {
            groupDetailHolder.release();
        }
        super.onDestroy();
    }

    protected void showMoreButton() {
        getRightButton().setVisibility(View.VISIBLE);
        setRightButtonType(R.drawable.ml_top_bar_more);
    }

    @Override
    protected void onRightButtonClick() {
        showMoreMenu();
    }

    /**
     * Builds a new menu on each click. groupType is read without a null check, so parseIntentExtras
     * must already have run with a groupId above 0; otherwise the switch below throws.
     */
    private void showMoreMenu() {
        moreMenu = new MainMoreDialog(this);
        moreMenu.setGroupChatItem(R.drawable.toolbar_icon_group_photo, R.string.chat_setting_chat_background,
                item -> {
                    Intent intent = IndividualChatRoomBackgroundSettingActivity.getIntent(BaseGroupDetailActivity.this, ChatType.GROUP_CHAT, groupId);
                    gotoActivity(intent);
                });

        moreMenu.setChannelChatItem(R.drawable.toolbar_icon_group_clean, R.string.delete_message, item -> groupDetailHolder.showClearMessagesDialog());

        // The management item is hidden for a plain member, and for anyone in a discuss group. For
        // example, a manager of a channel group still sees it, while the owner of a discuss group
        // does not.
        if ((!isOwner && !isManager) || groupType == GroupType.DISCUSS_GROUP) {
            moreMenu.setSecuredChatVisible(false);
        }

        // Normal groups open GroupPermissionSetting (group management). Every other type opens
        // SetGroupManagerActivity, and the type extra is always passed as CHANNEL_GROUP.
        moreMenu.setSecuredChatItem(R.drawable.toolbar_icon_group_set, groupType == GroupType.NORMAL_GROUP ? R.string.group_management : R.string.admin_settings, item -> {
            if (groupType == GroupType.NORMAL_GROUP) {
                Intent intent = new Intent();
                intent.setClass(BaseGroupDetailActivity.this, GroupPermissionSetting.class);
                intent.putExtra("INTENT_KEY_GROUPID", groupId);
                gotoActivity(intent);
            } else {
                Intent intent = new Intent(BaseGroupDetailActivity.this, SetGroupManagerActivity.class);
                intent.putExtra("INTENT_KEY_GROUPID", groupId);
                intent.putExtra("INTENT_KEY_GROUPTYPE", GroupType.CHANNEL_GROUP.getValue());
                gotoActivity(intent);
            }
        });

        // The report item is hidden only for owners of groups other than discuss groups. A
        // discuss-group owner, and any non-owner, can still report.
        if (isOwner) {
            if (groupType != GroupType.DISCUSS_GROUP) {
                moreMenu.setAddFriendVisible(false);
            }
        }

        moreMenu.setAddFriendItem(R.drawable.toolbar_icon_group_inform, R.string.personal_details_inform, item -> groupDetailHolder.showReportDialog());

        // If groupType matches none of the three cases, titleId stays -1 when it is passed to the
        // exit item.
        int titleId = -1;
        switch (groupType) {
            case NORMAL_GROUP:
                titleId = R.string.exit_group_dialog_title;
                break;
            case CHANNEL_GROUP:
                titleId = R.string.exit_channel_group;
                break;
            case DISCUSS_GROUP:
                titleId = R.string.exit_discuss_group;
                break;
            default:
                break;
        }
        moreMenu.setScanQrcodeItem(R.drawable.toolbar_icon_group_secede, titleId, item -> {
            if (groupType != GroupType.DISCUSS_GROUP) {
                // Outside discuss groups, when isGroupOwner holds for the current user, the quit
                // menu is shown instead of the plain exit dialog. isGroupOwner is the same check
                // that sets isOwner.
                if (GroupInfoFacade.getInstance().isGroupOwner(
                        groupId, ChatHistoryStore.getInstance().getMyUserId())) {
                    groupDetailHolder.showQuitMenu();
                    return;
                }

            }

            // Discuss groups always reach the plain exit dialog. Other group types reach it only
            // when the user is not the owner.
            groupDetailHolder.showExitDialog();
        });
        moreMenu.show();
    }

    private void initShareDialog() {
        shareDialog = new AlertListDialog(this);
        // Only the four SHARE_* values are handled. Any other position does nothing.
        shareDialog.setOnItemClickListener((position, view, id) -> {
            switch (position) {
                case SHARE_GROUP_LINK:
                    groupDetailHolder.copyShareLink();
                    break;
                case SHARE_GROUP_CARD:
                    groupDetailHolder.shareGroupCard();
                    break;
                case SHARE_GROUP_KEY:
                    groupDetailHolder.copyInviteText();
                    break;
                case SHARE_GROUP_QR_CODE:
                    MyQrCodePopup popup = MyQrCodePopup.create(BaseGroupDetailActivity.this);
                    // A missing avatar URL becomes an empty string through Optional.or, so the QR
                    // popup always receives a non-null value.
                    popup.showGroupQr(popup, getContentView(), groupDetailHolder.getGroupInfo().getAvatarUrl().or(""),
                            groupDetailHolder.getGroupName(), groupDetailHolder.getShareLink());
                    break;
            }
        });
    }

    public void showShareDialog() {
        // The same dialog is reused, so its items are cleared first to stop them piling up over
        // repeated calls. They are added in this order: card, link, optional key, then QR code.
        shareDialog.clear();
        shareDialog.addItemWithValue(SettingItemType.NORMAL, getShareCardText(), SHARE_GROUP_CARD);
        shareDialog.addItemWithValue(SettingItemType.NORMAL, getShareLinkText(), SHARE_GROUP_LINK);
        // The key item appears only in subclasses that override supportsShareKey to return true.
        if (supportsShareKey()) {
            shareDialog.addItemWithValue(SettingItemType.NORMAL, getShareKeyText(), SHARE_GROUP_KEY);
        }
        shareDialog.addItemWithValue(SettingItemType.NORMAL, getQrCodeShareText(), SHARE_GROUP_QR_CODE);
        shareDialog.show();
    }

    protected String getQrCodeShareText() {
        return getString(R.string.share_qr_code);
    }

    protected String getShareLinkText() {
        return getString(R.string.share_group_link);
    }

    protected String getShareCardText() {
        return getString(R.string.share_group_card);
    }

    protected String getShareKeyText() {
        return getString(R.string.share_group_key);
    }

    protected boolean supportsShareKey() {
        return false;
    }

    @Override
    protected void parseIntentExtras() {
        // A missing group id becomes 0, which skips the owner, manager and type lookups below.
        groupId = getIntent().getLongExtra("INTENT_KEY_GROUPID", 0L);
        // The float extras are cast to int, which truncates them. For example, 12.7 becomes 12.
        iconX = (int) getIntent().getFloatExtra("INTENT_ICON_X", 0.0f);
        iconY = (int) getIntent().getFloatExtra("INTENT_ICON_Y", 0.0f);
        earliestCursor = getIntent().getLongExtra("CHAT_LIST_EARLIEST_CURSOR", -1);
        if (groupId > 0) {
            isOwner = GroupInfoFacade.getInstance().isGroupOwner(
                    groupId, ChatHistoryStore.getInstance().getMyUserId());
            // isManager takes its value from isBlockedBy on the same group and the current user.
            isManager = GroupInfoFacade.getInstance().isBlockedBy(
                    groupId, ChatHistoryStore.getInstance().getMyUserId());
            groupType = GroupInfoFacade.getInstance().getTypeOf(groupId);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (groupDetailHolder != null) {
            // Results go only to the holder. With no holder the result is dropped.
            groupDetailHolder.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        if (groupDetailHolder != null) {
            groupDetailHolder.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        // The holder sees the permission result before the base class does.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        if (groupDetailHolder != null) {
            // Asks the holder to refresh its member list each time the screen comes back from the
            // stopped state, passing null.
            groupDetailHolder.onMembersRefreshed(null);
        }
    }

    @Override
    public void deleteChatInfo() {
        // Deletes the chat stored under this group's id.
        ChatFacade.getInstance().deleteChat(groupId);
    }

    @Override
    public void exitGroup() {
        finish();
        // The slide animation is set right after finish so that it applies to this screen's
        // closing.
        overridePendingTransition(R.anim.slide_in_left_50percent, R.anim.slide_out_right);
    }

    public boolean isExitGroup() {
        // Returns false when there is no holder.
        return groupDetailHolder != null && groupDetailHolder.isQuitting();
    }
}
