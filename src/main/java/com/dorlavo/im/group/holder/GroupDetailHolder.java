/*
 * Drives a group-details screen for its host Activity. The constructor finds the drop-out button,
 * builds the head, member and settings sub-holders, which all report back through one
 * GroupActionListener, and prefetches the group's share link. The Activity is expected to forward
 * onActivityResult, onRequestPermissionsResult and member refreshes to this holder;
 * onMembersRefreshed re-reads GroupInfo and the current user's role flags and rebinds the
 * sub-holders. User actions such as quit, disband, mute, report, clear history, avatar change and
 * share open dialogs or start activities, and send requests whose listeners update toasts, views
 * and the Activity result. release() cancels pending tasks, drops the upload listener and nulls
 * the Activity, which later callbacks check.
 */
package com.dorlavo.im.group.holder;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.sendbox.SendBoxModel;
import com.lanvevo.android.sendbox.VibrateStore;
import com.lanvevo.android.util.ActivityUtils;
import com.lanvevo.android.util.NetworkUtils;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.f.n.group.GroupInfo;
import com.lanvevo.facade.ChatFacade;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.facade.ChatTypeFacade;
import com.lanvevo.f.sync.TaskFactory;
import com.lanvevo.enums.friend.FriendEnums;
import com.lanvevo.f.o.a.b.b.b.entity.EnabledRestrictionImpl;
import com.lanvevo.f.o.a.b.b.b.entity.PermanentDisabledRestriction;
import com.lanvevo.f.o.a.b.b.b.entity.TemporaryDisabledRestriction;
import com.lanvevo.f.o.a.b.b.b.query.ChannelIdData;
import com.lanvevo.f.o.a.b.b.b.query.TopicIdData;
import com.lanvevo.f.o.a.b.b.b.report.GroupReport;
import com.lanvevo.f.o.a.b.b.b.report.GroupReportItem;
import com.lanvevo.f.o.a.b.b.b.report.ReportEntry;
import com.lanvevo.f.o.a.b.b.b.report.ReportItem;
import com.lanvevo.f.o.a.b.b.b.report.ReportTyped;
import com.lanvevo.f.o.a.b.b.a.holder.TextForm;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.report.ReportReason;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.alsara.lib.behind.client.util.Task;
import com.dorlavo.im.R;
import com.dorlavo.im.bot.SetGroupBotActivity;
import com.dorlavo.im.chat.ChatMessageCache;
import com.dorlavo.im.chat.audio.AudioPlaylist;
import com.dorlavo.im.chat.globalaudio.manager.CallShortcuts;
import com.dorlavo.im.chat.globalaudio.control.AudioTalkBallController;
import com.dorlavo.im.chat.globalaudio.session.AudioTalkState;
import com.dorlavo.im.chat.searchmessage.SearchChatRecordActivity;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.dialog.CommonDialog;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.dialog.RoundCancelDialog;
import com.dorlavo.im.group.ChangeGroupNameActivity;
import com.dorlavo.im.group.ChannelGroupDetailActivity;
import com.dorlavo.im.group.GroupDetailActivity;
import com.dorlavo.im.group.GroupPermissionSetting;
import com.dorlavo.im.group.GroupNameUtils;
import com.dorlavo.im.group.GroupPermissions;
import com.dorlavo.im.group.GroupRemarkNameSettingActivity;
import com.dorlavo.im.group.NewGroupMemberActivity;
import com.dorlavo.im.group.SetGroupIntroductionActivity;
import com.dorlavo.im.group.ShareGroupLinkToOthers;
import com.dorlavo.im.group.TalkingGroupDetailActivity;
import com.dorlavo.im.group.TransferGroupActivity;
import com.dorlavo.im.group.announcement.GroupAnnouncementListActivity;
import com.dorlavo.im.group.groupinfo.InviteGroupMembersActivity;
import com.dorlavo.im.group.model.ChatMember;
import com.dorlavo.im.mainview.MainTabActivity;
import com.dorlavo.im.mainview.ShanLiaoActivity;
import com.dorlavo.im.message.SendboxManager;
import com.dorlavo.im.personal.NewPersonDetailActivity;
import com.dorlavo.im.personal.personalinfo.OtherReportActivity;
import com.dorlavo.im.setting.crop.ImageCropHelper;
import com.dorlavo.im.setting.myself.chatsetting.IndividualChatRoomBackgroundSettingActivity;
import com.dorlavo.im.setting.myself.mydetails.PhotoPickDialog;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ClipboardUtils;
import com.dorlavo.im.utils.LoadingDialogHelper;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.TimeFormatUtil;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.click.ClickUtils;
import com.dorlavo.im.widget.image.CustomRoundImage;
import com.dorlavo.im.widget.popup.AlertListDialog;
import com.dorlavo.im.widget.popup.ListItem;
import com.dorlavo.im.widget.popup.OnItemClickListener;
import com.dorlavo.im.widget.popup.SettingItemType;

import java.util.Arrays;
import java.util.List;

/**
 * Abstract so subclasses can swap sub-holders through the init hooks and override the exit texts,
 * isUnknownAllowed and isAvatarEditable. The class itself handles both the drop-out button click
 * and the item clicks of its reused mute popup.
 */
public abstract class GroupDetailHolder implements View.OnClickListener, OnItemClickListener {

    protected View rootView;
    protected Activity activity;
    protected long groupId;
    protected TextView dropOutButton;
    protected GroupType groupType;
    /**
     * Copy of ChatFacade.isPinned for this group, read at construction. setNotificationEnabled
     * compares the requested switch state with it to skip redundant requests, and changes it only
     * after a successful reply.
     */
    private boolean joined;
    protected GroupInfo groupInfo;
    protected GroupActionListener actionListener;
    protected GroupInfoMembersHolder membersHolder;
    protected BaseGroupHolder headHolder;
    protected GroupSettingHolder settingsHolder;
    /**
     * Mute menu built once. showMuteMenu clears and refills it on every open, and its clicks
     * arrive in onPopListItemClick.
     */
    private AlertListDialog popupMenu;
    protected long sourceId;
    /**
     * Pending pin request from setNotificationEnabled. It is cancelled when a newer one starts and
     * in release(), and its own listener resets it to null.
     */
    Task muteRequest;
    /**
     * Set together with inviteLinkHash by a successful fetchAndShare reply. While either is empty,
     * the share methods fetch first and are then called again from the reply.
     */
    private String shareLink;
    private String inviteLinkHash;
    /**
     * Image chosen most recently for the group avatar; sendAvatarMessage uploads its path.
     */
    private Uri avatarUri;
    private PhotoPickDialog avatarDialog;
    /**
     * Created lazily on the first showQuitMenu and reused, so its items reflect groupType at that
     * moment.
     */
    private AlertListDialog quitMenu;
    /**
     * At most one listener is registered at a time; startUploadListener replaces it and
     * removeUploadListener clears it.
     */
    private UploadListener uploadListener;
    /**
     * Passed with every listener registration in startUploadListener.
     */
    private int uploadTag = 0x5555;
    /**
     * Last list given to onMembersRefreshed, kept so that a finished avatar upload can rebind the
     * views with it.
     */
    private List<ChatMember> members;
    /**
     * Starts at -1. showMuteMenu and onMuteUpdated overwrite it from ChatFacade.getChatCount;
     * showMuteMenu treats 0 and 1 as special values and otherwise subtracts server time from it.
     */
    private long muteUntil = -1;
    /**
     * True from the moment exitGroup sends its request until the reply arrives; exposed through
     * isQuitting.
     */
    private boolean quitting = false;

    /**
     * Hook called from the constructor; returning false skips the share-link prefetch. Because it
     * runs during construction, an override sees its own subclass fields still unassigned.
     */
    protected boolean isUnknownAllowed() {
        return true;
    }

    public GroupInfo getGroupInfo() {
        return groupInfo;
    }

    public String getShareLink() {
        return shareLink;
    }
    public String getInviteLinkHash() {
        return inviteLinkHash;
    }

    /**
     * Tells fetchAndShare what to do once the link arrives. UNKWON only stores the link and hash;
     * the other three call copyShareLink, shareGroupCard or copyInviteText again.
     */
    enum ShareType {
        UNKWON, SHARED_CARD, SHARED_LINK, SHARED_PWD
    }
    /**
     * Order matters here. The fields are set first because bindViews and the init hooks read
     * rootView, activity and getGroupType. bindViews must run before bindClickListeners, which
     * uses dropOutButton, and the mute popup must exist before anything can open it.
     */
    public GroupDetailHolder(View rootView, Activity activity, long groupId, long sourceId, GroupType groupType) {
        this.rootView = rootView;
        this.activity = activity;
        this.groupId = groupId;
        this.groupType = groupType;
        // The pinned state is read only once; afterwards it changes only through
        // setNotificationEnabled.
        this.joined = ChatFacade.getInstance().isPinned(groupId);
        this.groupInfo = GroupInfoFacade.getInstance().getSessionOrDefault(groupId);
        this.sourceId = sourceId;
        bindViews(rootView);
        bindClickListeners();
        initPopupMenu();
        if (isUnknownAllowed()) {
            fetchAndShare(ShareType.UNKWON);
        }
    }

    private void bindViews(View rootView) {
        // Created before the sub-holders, because each of them is handed this listener.
        actionListener = new GroupActionListener();
        initHeadHolder();
        initMembersHolder();
        initSettingsHolder();
        dropOutButton = (TextView) rootView.findViewById(R.id.btnGroupDetailDropOut);
    }

    /**
     * Overridable. A subclass may leave headHolder null; updateHead, release and onAvatarClick all
     * check for that.
     */
    protected void initHeadHolder() {
        headHolder = new GroupInfoHolder(rootView.findViewById(R.id.llHead), activity, getGroupType(), actionListener);
    }

    /**
     * If a subclass leaves this null, onMembersRefreshed still creates it for channel owners and
     * admins.
     */
    protected void initMembersHolder() {
        membersHolder = new GroupInfoMembersHolder(rootView.findViewById(R.id.llGroupMembers), activity, getGroupType(), actionListener);
    }

    protected void initSettingsHolder() {
        settingsHolder = new GroupSettingsHolder((LinearLayout) rootView.findViewById(R.id.llGroupInfoSettings), activity, getGroupType(), actionListener);
    }

    /**
     * Does nothing when the head holder was never created; the same holds for the two update
     * methods below.
     */
    public void updateHead(GroupInfo groupInfo, boolean isOwner, boolean isAdmin, boolean isManager) {
        if (headHolder != null) {
            headHolder.bind(groupInfo, isOwner, isAdmin, isManager);
        }
    }

    public void updateSettings(GroupInfo groupInfo, boolean isOwner, boolean isAdmin, boolean isManager) {
        if (settingsHolder != null) {
            settingsHolder.bind(groupInfo, isOwner, isAdmin, isManager);
        }
    }

    public void updateMembers(GroupInfo groupInfo, List<ChatMember> members) {
        if (membersHolder != null) {
            membersHolder.bindMembers(groupInfo, members);
        }
    }

    /**
     * Uses the remark when one is set, otherwise a preview name that GroupNameUtils builds from
     * the group id.
     */
    public String getGroupName() {
        return groupInfo.hasRemark() ? groupInfo.getRemark().get() : GroupNameUtils.buildGroupNamePreview(groupId);
    }

    /**
     * Its item clicks come back to this class's onPopListItemClick.
     */
    protected void initPopupMenu() {
        popupMenu = new AlertListDialog(activity);
        popupMenu.setOnItemClickListener(this);
    }

    private void bindClickListeners() {
        dropOutButton.setOnClickListener(this);
    }

    /**
     * Releases the sub-holders and cancels both the share-link and the pin requests before nulling
     * activity. After that, getStringOrEmpty and getStringFormatted return empty strings, and the
     * disband reply, which checks for null, skips its UI work. Removing the upload listener stops
     * late upload updates from reaching this holder.
     */
    public void release() {
        if (headHolder != null) {
            headHolder.release();
        }
        if (membersHolder != null) {
            membersHolder.release();
        }
        if (settingsHolder != null) {
            settingsHolder.release();
        }
        if (joinRequest != null) {
            joinRequest.cancel();
            joinRequest = null;
        }
        if (muteRequest != null) {
            muteRequest.cancel();
            muteRequest = null;
        }
        activity = null;
        removeUploadListener();
    }

    /**
     * Request 1004 comes from onMoreClick and is checked whatever its result: only result 9001
     * closes this screen. Every other request code acts only on RESULT_OK.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1004) {
            if (resultCode == 9001) {
                activity.finish();
            }
        } else  {
            if (resultCode == Activity.RESULT_OK) {
                switch (requestCode) {
                    case 513:
                        //Share the card
                        activity.finish();
                        break;
                    // 257 comes from the free-text report screen opened in showReportDialog; its
                    // text is sent as a GroupReportItem.
                    case 257:
                        //Report result
                        String reportMessage = data.getStringExtra("INTENT_KEY_STRING");
                        if (reportMessage != null) {
                            reportWithContent(reportMessage);
                        }
                        break;
                    // 514 comes from inviteMembers; the invite result is passed straight on to
                    // whatever started this Activity.
                    case 514:
                        //Member invite response
                        activity.setResult(514, data);
                        activity.finish();
                        break;
                    case 515:
                        activity.setResult(Activity.RESULT_OK);
                        activity.finish();
                        break;
                    // 302 follows captureImage, called from onTakePhoto or from a granted
                    // permission, and the captured file then goes to cropping. 202 follows
                    // pickFromAlbum, and 102 delivers the cropped image.
                    case 302:
                        ImageCropHelper.getInstance(activity).cropCapturedFile();
                        break;
                    case 202:
                        // Reads photo picked from gallery
                        ImageCropHelper.getInstance(activity).onPickResult(data);
                        break;
                    // The loading dialog shown here is dismissed by UploadListener when the upload
                    // reports progress 99 or 100.
                    case 102:
                        // obtain crop photo;
                        Uri result = ImageCropHelper.getInstance(activity).getCropResultUri(data);
                        LoadingDialog.show(activity);
                        onAvatarPicked(result);
                        break;
                    // 1010 returns from the photo viewer opened in onAvatarClick. A delete request
                    // takes the same upload path with an empty Uri, and without showing the
                    // loading dialog.
                    case 1010:
                        // obtain from photo viewer;
                        boolean isDelete = data.getBooleanExtra("PHOTO_OPTION_DELETE_PHOTO", false);
                        if (isDelete) {
                            onAvatarPicked(Uri.parse(""));
                        } else {
                            LoadingDialog.show(activity);
                            onAvatarPicked(ImageCropHelper.getInstance(activity).getCropResultUri(data));
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Only request 4 is handled. When the first permission is granted, capture starts with 302, so
     * the image lands in onActivityResult.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 4:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    ImageCropHelper.getInstance(activity).captureImage(302);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Ignored once the Activity is gone or finishing, so the sub-holders never bind into a dead
     * screen. GroupInfo is reloaded from the facade each time, which is also how the head picks up
     * a new avatar after an upload.
     */
    public void onMembersRefreshed(List<ChatMember> members) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        this.members = members;
        groupInfo = GroupInfoFacade.getInstance().getSessionOrDefault(groupId);

        // The three role flags come from isGroupOwner, isPinnedIn and isBlockedBy for the current
        // user, and are handed unchanged to the head and settings holders.
        boolean isOwner = GroupInfoFacade.getInstance().isGroupOwner(groupId, ChatHistoryStore.getInstance().getUserId());
        boolean isAdmin = GroupInfoFacade.getInstance().isPinnedIn(groupId, ChatHistoryStore.getInstance().getUserId());
        boolean isManager = GroupInfoFacade.getInstance().isBlockedBy(groupId, ChatHistoryStore.getInstance().getUserId());

        updateHead(groupInfo, isOwner, isAdmin, isManager);
        // Channel groups show the member section only to the owner or an isPinnedIn user. For
        // other users the section is hidden and not rebound; every other group type always rebinds
        // it.
        if (groupType == GroupType.CHANNEL_GROUP) {
            if (isOwner || isAdmin) {
                rootView.findViewById(R.id.llGroupMembers).setVisibility(View.VISIBLE);
                if(membersHolder==null){
                    membersHolder = new GroupInfoMembersHolder(rootView.findViewById(R.id.llGroupMembers), activity, getGroupType(), actionListener);
                }
                updateMembers(groupInfo, members);
            } else {
                rootView.findViewById(R.id.llGroupMembers).setVisibility(View.GONE);
            }
        } else {
            updateMembers(groupInfo, members);
        }
        updateSettings(groupInfo, isOwner,isAdmin,isManager);
        // The label comes from getExitTitle, so a subclass changes it by overriding that method.
        refreshExitButton();
    }

    protected void refreshExitButton() {
        dropOutButton.setText(getExitTitle());
    }

    /**
     * Used both for the drop-out button and as the title of the exit dialog.
     */
    protected String getExitTitle() {
        return getStringOrEmpty(R.string.exit_group_dialog_title);
    }

    protected String getQuitConfirmMessage() {
        return getStringFormatted(R.string.quit_normal_group_confirm, AppUtils.getGroupTypeLabel(getGroupType()));
    }

    /**
     * With no link cached, fetchAndShare(SHARED_LINK) loads it and then calls this method again,
     * which copies it. A failed fetch ends the chain with an error toast instead.
     */
    public void copyShareLink() {
        if (!StringUtils.isEmpty(shareLink)) {
            ClipboardUtils.copyText(activity, shareLink);
            AppPreferences.setLastInviteKey(shareLink);
            ToastUtil.showToastResource(activity, R.string.copy_link_success);
        } else {
            fetchAndShare(ShareType.SHARED_LINK);
        }
    }

    /**
     * Needs the invite hash. The card screen is started with 513, so onActivityResult closes this
     * screen after a share. A missing avatar becomes an empty string before it is passed to
     * NetUtils.resolveUrl.
     */
    public void shareGroupCard() {
        if(!StringUtils.isEmpty(inviteLinkHash)){
            Intent intent = new Intent(activity, ShareGroupLinkToOthers.class);
            intent.putExtra("GROUP_INVITE_LINK_HASH_STR", inviteLinkHash);
            intent.putExtra("GROUP_AVATAR", NetUtils.resolveUrl(groupInfo.getAvatarUrl().or("")));
            intent.putExtra("INTENT_KEY_ROOM_ID",groupId);
            startActivityForResultCode(intent, 513);
        }else{
            fetchAndShare(ShareType.SHARED_CARD);
        }
    }

    /**
     * Same fetch-then-retry pattern as copyShareLink, but it copies the composed invite text and
     * then shows the fast-join dialog.
     */
    public void copyInviteText() {
        if (!StringUtils.isEmpty(shareLink)) {
            ClipboardUtils.copyText(activity, buildInviteText(shareLink));
            AppPreferences.setLastInviteKey(shareLink);
            showFastJoinDialog();
        } else {
            fetchAndShare(ShareType.SHARED_PWD);
        }
    }

    /**
     * Concatenates the prefix, the suffix, the remark in quotes if there is one, a space and the
     * link. For example, remark Team A and link L give prefix, suffix, "Team A", a space, then L;
     * without a remark no name is inserted before the space.
     */
    private String buildInviteText(String inviteLink) {
        StringBuilder inviteTexts = new StringBuilder(getStringOrEmpty(R.string.copy_group_inviteurl_prefix));
        if (!groupInfo.hasRemark()) {
            inviteTexts.append(getStringOrEmpty(R.string.cope_group_invite_url_suffix_1)).append("");
        } else {
            String remark = groupInfo.getRemark().get();
            inviteTexts.append(getStringOrEmpty(R.string.cope_group_invite_url_suffix_1)).append("\"" + remark + "\"");
        }
        inviteTexts.append(" ").append(inviteLink);
        return inviteTexts.toString();
    }

    private void showFastJoinDialog() {
        RoundCancelDialog dialog = new RoundCancelDialog(activity);
        dialog.setTitle(getStringOrEmpty(R.string.dialog_title_fast_joingroup));
        dialog.setMessage(getStringOrEmpty(R.string.copy_fast_join_group_success_content));
        dialog.setCancelButton(getStringOrEmpty(R.string.ok), cancelDialog -> cancelDialog.dismiss());
        dialog.show();
    }


    /**
     * GroupPermissions.canInvite gates the picker. It is started with 514, so its result is
     * forwarded up in onActivityResult; without permission only a toast appears.
     */
    protected void inviteMembers() {
        if (GroupPermissions.canInvite(groupId)) {
            Intent intent = new Intent(activity, InviteGroupMembersActivity.class);
            intent.putExtra("INTENT_KEY_GROUPID", this.groupId);
            intent.putExtra("INTENT_KEY_GROUPTYPE", getGroupType().getValue());
            startActivityForResultCode(intent, 514);
        } else {
            ToastUtil.showToastResource(activity, R.string.allow_invite_user_join_group_tips);
        }
    }

    /**
     * Confirming leads to clearChatMessages, which checks the network before doing anything.
     */
    public void showClearMessagesDialog() {
        final CommonDialog dialog = new CommonDialog(activity);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setTitle(getStringOrEmpty(R.string.dialog_title_groupinfo_setting_clear_message));
        dialog.setMessage(getStringOrEmpty(R.string.confirm_clear_group_chat_messages));
        dialog.setConfirmButton(getStringOrEmpty(R.string.message_empty), dialog1 -> clearChatMessages());
        dialog.setCancelButton(getStringOrEmpty(R.string.cancel), dialog1 -> dialog1.dismiss());
        dialog.show();
    }

    /**
     * Stops with a toast when there is no network. The audio playlist is cleared on the calling
     * thread and the chat is reset on ChatCacheManager's task runner. Clearing the message cache,
     * dismissing the dialog and the toast are then posted back to the main thread.
     */
    private void clearChatMessages() {
        if (!NetworkUtils.isNetworkConnected()) {
            ToastUtil.showToast(activity, getStringOrEmpty(R.string.operation_failed_please_check_your_network));
            return;
        }
        LoadingDialogHelper.showDialog(activity, false);
        AudioPlaylist.getInstance().clearAll();
        ChatCacheManager.getInstance().runTask(() -> {
            ChatFacade.getInstance().resetChat(groupId);
            // Result 265 is set on the Activity from the background task, before the main-thread
            // work runs.
            activity.setResult(265);
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    ChatMessageCache.getInstance().clearAll();
                    LoadingDialogHelper.dismissDialog();
                    ToastUtil.showToastResource(activity, R.string.chat_message_cleared);
                }
            });
        });
    }

    /**
     * Positions 0 to 6 map to reasons in the switch below, and position 0 starts checked. Position
     * 6 opens the free-text report screen with 257 and returns, so nothing is sent until
     * onActivityResult passes the text to reportWithContent. Any other position falls back to
     * HARASSMENT.
     */
    public void showReportDialog() {
        AlertListDialog popupMenu = new AlertListDialog(activity);
        popupMenu.addCheckableItem(SettingItemType.HAVE_CHECK_ICON, getStringOrEmpty(R.string.popupmenu_reporttype_obscene), true, 0);
        popupMenu.addCheckableItem(SettingItemType.HAVE_CHECK_ICON, getStringOrEmpty(R.string.popupmenu_reporttype_harassment), false, 1);
        popupMenu.addCheckableItem(SettingItemType.HAVE_CHECK_ICON, getStringOrEmpty(R.string.popupmenu_reporttype_spam), false, 2);
        popupMenu.addCheckableItem(SettingItemType.HAVE_CHECK_ICON, getStringOrEmpty(R.string.popupmenu_reporttype_sensitive), false, 3);
        popupMenu.addCheckableItem(SettingItemType.HAVE_CHECK_ICON, getStringOrEmpty(R.string.popupmenu_reporttype_slander), false, 4);
        popupMenu.addCheckableItem(SettingItemType.HAVE_CHECK_ICON, getStringOrEmpty(R.string.popupmenu_reporttype_illegal), false, 5);
        popupMenu.addCheckableItem(SettingItemType.HAVE_CHECK_ICON, getStringOrEmpty(R.string.popupmenu_reporttype_other), false, 6);
        popupMenu.show();
        // The listener is set after show(); item clicks arrive only once the list is visible, so
        // the order does not change which clicks are seen.
        popupMenu.setOnItemClickListener((position, item, id) -> {
            ReportReason reason = ReportReason.HARASSMENT;
            switch (position) {
                case 0:
                    reason = ReportReason.EROTIC;
                    break;
                case 1:
                    reason = ReportReason.HARASSMENT;
                    break;
                case 2:
                    reason = ReportReason.SPAM;
                    break;
                case 3:
                    reason = ReportReason.SENSITIVE;
                    break;
                case 4:
                    reason = ReportReason.SLANDER;
                    break;
                case 5:
                    reason = ReportReason.ILLEGAL;
                    break;
                case 6:
                    Intent intent = new Intent(activity, OtherReportActivity.class);
                    if (activity instanceof ShanLiaoActivity) {
                        ((ShanLiaoActivity) activity).gotoActivityForResult(intent, 257);
                    } else {
                        activity.startActivityForResult(intent, 257);
                    }
                    return;
            }
            // The false flag is passed unchanged here, just as in reportWithContent.
            GroupReport report = new GroupReport(groupId, reason, false);
            submitReport(report);
        });
    }

    /**
     * Free-text variant: wraps the text and the group id in a GroupReportItem.
     */
    public void reportWithContent(String space) {
        GroupReportItem item = new GroupReportItem(space, groupId, false);
        submitReport(item);
    }

    /**
     * Shows the loading dialog and sends through TaskFactory. The shared listener dismisses the
     * dialog and shows either the success toast or the error message that ResponseErrors maps.
     */
    private void submitReport(ReportTyped item) {
        LoadingDialog.show(activity);
        MessageListener listener = result -> {
            LoadingDialog.dismiss();
            if (result.isSuccess()) {
                ToastUtil.showToastResource(activity, R.string.report_success);
            } else {
                ToastUtil.showToast(activity, ResponseErrors.getErrorMessage(activity, result));
            }
        };
        // ReportEntry items go to createTask and ReportItem items to createTaskForGroup, each with
        // the same listener.
        if (item instanceof ReportEntry) {
            TaskFactory.getInstance().createTask(listener, (ReportEntry) item);
        } else if (item instanceof ReportItem) {
            TaskFactory.getInstance().createTaskForGroup(listener, (ReportItem) item);
        }
    }

    @Override
    public void onClick(View v) {
        // Fast repeated clicks are dropped before any dialog can open twice.
        if (ClickUtils.isFastClick(v)) {
            return;
        }
        switch (v.getId()) {
            case R.id.btnGroupDetailDropOut:
                // A group owner of any type other than a discussion group gets the quit menu with
                // its extra options. Everyone else, including discussion-group owners, goes
                // straight to the exit dialog.
                if (groupType != GroupType.DISCUSS_GROUP && GroupInfoFacade.getInstance().isGroupOwner(groupId, ChatHistoryStore.getInstance().getUserId())) {
                    showQuitMenu();
                } else {
                    showExitDialog();
                }
                break;
            default:
                break;
        }
    }



    /**
     * Built once with these items: transfer-and-quit (517) for NORMAL_GROUP only, then quit only
     * (516), then disband (518), titled for a group or a channel. The listener switches on the
     * same numbers that are passed to addItemWithValue.
     */
    public void showQuitMenu() {
        if (quitMenu == null) {
            quitMenu = new AlertListDialog(activity);
            quitMenu.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onPopListItemClick(int position, ListItem item, int id) {
                    switch (position) {
                        case 516:
                            showExitDialog();
                            break;
                        case 517:
                            // TransferGroupActivity is started without a request code, so no
                            // result comes back to onActivityResult from it.
                            Intent intent = TransferGroupActivity.getStartIntent(activity, true, groupId, true, groupType);
                            if (activity instanceof ShanLiaoActivity) {
                                ((ShanLiaoActivity) activity).gotoActivity(intent);
                            } else {
                                activity.startActivity(intent);
                            }
                            break;
                        case 518:
                            showDisbandDialog();
                            break;
                        default:
                            break;
                    }
                }
            });
            // Only normal groups get the transfer item; channels and talking groups see quit and
            // disband only.
            if (groupType == GroupType.NORMAL_GROUP) {
                quitMenu.addItemWithValue(SettingItemType.NORMAL, getStringOrEmpty(R.string.quit_type_quit_and_tranfer), 517);
            }
            quitMenu.addItemWithValue(SettingItemType.NORMAL, getStringOrEmpty(R.string.quit_type_quit_only), 516);
            String title = groupType == GroupType.NORMAL_GROUP ? getStringOrEmpty(R.string.group_disband) : getStringOrEmpty(R.string.channel_disband);
            quitMenu.addItemWithValue(SettingItemType.NORMAL, title, 518);
        }
        quitMenu.show();

    }



    /**
     * Mute menu clicks; the cases match the ids 1 to 5 given to addCheckableItem in showMuteMenu.
     * Items 2, 3 and 4 send 3600000, 28800000 and 172800000 to muteGroupForHours; showMuteMenu
     * uses the same numbers as thresholds to tick items.
     */
    @Override
    public void onPopListItemClick(int position, ListItem item, int id) {
        switch (position) {
            case 1:
                unmuteGroup();
                break;
            case 2:
                muteGroupForHours(3600000);
                break;
            case 3:
                muteGroupForHours(28800000);
                break;
            case 4:
                muteGroupForHours(172800000);
                break;
            case 5:
                muteGroupForever();
                break;
            default:
                break;
        }
    }

    /**
     * Blocked while a group call with this group is running. type is 1 for a channel and 0
     * otherwise, and only chooses the title and hint strings.
     */
    protected void showDisbandDialog() {

        if (isInGlobalCall()) {
            return;
        }

        final int type = getGroupType() == GroupType.CHANNEL_GROUP ? 1 : 0;
        final CommonDialog dialog = new CommonDialog(activity);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setTitle(getStringOrEmpty(type != 0 ? R.string.channel_disband : R.string.group_disband));
        dialog.setMessage(getStringOrEmpty(type != 0 ? R.string.channel_disband_hint : R.string.group_disband_hint));
        dialog.setConfirmButton(getStringOrEmpty(R.string.ok), cancelDialog -> disbandGroup());
        dialog.setCancelButton(getStringOrEmpty(R.string.cancel), cancelDialog -> dialog.dismiss());
        dialog.show();
    }

    /**
     * The reply is ignored once release() has nulled activity. On result 0 the local chat is
     * deleted, result 262 is set, the message cache is dropped, this screen finishes and the main
     * tab starts with IS_FROM_CHAT. Codes 5, 1002, 1005 and 1007 get their own toasts; every other
     * code goes through ResponseErrors.
     */
    private void disbandGroup() {

        MessageListener listener = result -> {
            LoadingDialogHelper.dismissDialog();
            if(activity!=null) {
                switch (result.getResult()) {
                    case 0:
                        ToastUtil.showToast(activity, getStringFormatted(R.string.dissolve_the_group_successfully));
                        // The local chat is deleted only after the server confirms, so a failed
                        // disband leaves the local history in place.
                        ChatFacade.getInstance().deleteChat(groupId);
                        activity.setResult(262);
                        ChatMessageCache.getInstance().removeChat();
                        activity.finish();
                        Intent intent = new Intent(activity, MainTabActivity.class);
                        intent.putExtra("IS_FROM_CHAT", true);
                        startActivityForChat(intent);
                        break;
                    case 5:
                        ToastUtil.showToastResource(activity, R.string.response_parameter_error);
                        break;
                    case 1002:
                        ToastUtil.showToastResource(activity, R.string.group_not_exist);
                        break;
                    case 1005:
                        ToastUtil.showToastResource(activity, R.string.not_group_member);
                        break;
                    case 1007:
                        ToastUtil.showToastResource(activity, R.string.member_not_exist);
                        break;
                    default:
                        ToastUtil.showToast(activity, ResponseErrors.getErrorMessage(activity, result));
                        break;
                }
            }
        };

        GroupInfoFacade.getInstance().dissolveGroup(listener, groupId);

    }

    /**
     * Same in-call guard as disband; the title and message come from the overridable getExitTitle
     * and getQuitConfirmMessage.
     */
    public void showExitDialog() {
        if (isInGlobalCall()) {
            return;
        }
        final CommonDialog dialog = new CommonDialog(activity);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.setTitle(getExitTitle());
        dialog.setMessage(getQuitConfirmMessage());
        dialog.setConfirmButton(getStringOrEmpty(R.string.ok), dialog1 -> exitGroup());
        dialog.setCancelButton(getStringOrEmpty(R.string.cancel), dialog12 -> dialog.dismiss());
        dialog.show();
    }

    /**
     * Returns true, after opening a dialog, only when the audio mode flag is set and the peer id
     * is positive and equals this group id. The caller stops in that case, so the user has to
     * start the quit or disband again after the dialog.
     */
    protected boolean isInGlobalCall() {
        // While a call with this group is running, show a hint instead of going on
        boolean answering = AudioTalkBallController.getInstance().getAudioMode();
        if (answering) {
            long calledId = AudioTalkState.getInstance().getPeerId();
            if (calledId > 0 && calledId == groupId) {
                AppUtils.showConfirmDialog(activity,
                        getStringOrEmpty(R.string.hint),
                        getStringOrEmpty(R.string.you_are_talking_new),
                        getStringOrEmpty(R.string.cancel),
                        getStringOrEmpty(R.string.mute),
                        null, dialog -> {
                            // The peer id is read again when the button is clicked, not captured
                            // when the dialog opens.
                            CallShortcuts.CallStateActions.leaveGroupCall(AudioTalkState.getInstance().getPeerId());

                        }, null);
                return true;
            }
        }
        return false;
    }
    /**
     * quitting is set before the request and cleared in the listener after any result. Success
     * follows the same steps as disband but starts the main tab with activity.startActivity
     * directly. The 1005 toast includes the group type label.
     */
    private void exitGroup() {
        ChannelIdData data = new ChannelIdData(groupId);
        MessageListener listener = result -> {
            LoadingDialogHelper.dismissDialog();
            switch (result.getResult()) {
                case 0:
                    ToastUtil.showToast(activity, getStringFormatted(R.string.exit_group_success, AppUtils.getGroupTypeLabel(getGroupType())));
                    ChatFacade.getInstance().deleteChat(groupId);
                    activity.setResult(262);
                    ChatMessageCache.getInstance().removeChat();
                    activity.finish();
                    Intent intent = new Intent(activity, MainTabActivity.class);
                    intent.putExtra("IS_FROM_CHAT", true);
                    activity.startActivity(intent);
                    break;
                case 5:
                    ToastUtil.showToastResource(activity, R.string.response_parameter_error);
                    break;
                case 1002:
                    ToastUtil.showToastResource(activity, R.string.group_not_exist);
                    break;
                case 1005:
                    ToastUtil.showToast(activity, getStringFormatted(R.string.response_you_are_not_in_group, AppUtils.getGroupTypeLabel(getGroupType())));
                    break;
                case 1007:
                    ToastUtil.showToastResource(activity, R.string.member_not_exist);
                    break;
                default:
                    ToastUtil.showToast(activity, ResponseErrors.getErrorMessage(activity, result));
                    break;
            }
            // Runs after every branch, so a failed quit allows another attempt.
            quitting = false;
        };
        LoadingDialogHelper.showDialog(activity);
        quitting = true;
        GroupInfoFacade.getInstance().quitGroup(listener, data);
    }

    /**
     * Refills the reused popup from the stored value minus server time. For example, with
     * muteUntil = now + 7200000 the third item is ticked; muteUntil 0 ticks the first and 1 ticks
     * the last. A remaining time of exactly 3600000 or 28800000 falls outside both neighbouring
     * ranges, so no timed item is ticked.
     */
    private void showMuteMenu() {
        muteUntil = ChatFacade.getInstance().getChatCount(groupId);
        long now = NetUtils.getServerTime();

        long muteTime = muteUntil - now;
        // clear() comes first because the same dialog is reused and would otherwise keep the
        // previous items.
        popupMenu.clear();
        popupMenu.addCheckableItem(SettingItemType.HAVE_CHECK_ICON, getStringOrEmpty(R.string.personal_details_open), muteUntil == 0, 1);
        popupMenu.addCheckableItem(SettingItemType.HAVE_CHECK_ICON, getStringOrEmpty(R.string.close_one_hour), muteTime < 3600000L && muteTime > 1, 2);
        popupMenu.addCheckableItem(SettingItemType.HAVE_CHECK_ICON, getStringOrEmpty(R.string.close_eight_hours), muteTime > 3600000L && muteTime < 28800000L, 3);
        popupMenu.addCheckableItem(SettingItemType.HAVE_CHECK_ICON, getStringOrEmpty(R.string.close_two_days), muteTime > 28800000L && muteTime < 172800000L, 4);
        popupMenu.addCheckableItem(SettingItemType.HAVE_CHECK_ICON, getStringOrEmpty(R.string.close), muteUntil == 1, 5);
        popupMenu.show();
    }

    /**
     * Sends EnabledRestrictionImpl, and on success refreshes the settings text through
     * onMuteUpdated(1). Replies that arrive after the Activity is invalid are ignored.
     */
    private void unmuteGroup() {
        EnabledRestrictionImpl data = new EnabledRestrictionImpl(groupId);
        ChatFacade.getInstance().sendEnabled(new MessageListener() {
            @Override
            public void onMessage(BaseMessage result) {
                if (!isActivityInvalid()) {
                    switch (result.getResult()) {
                        case 0:
                            ToastUtil.showToastResource(activity, R.string.setting_suc);
                            onMuteUpdated(1);
                            break;
                        case 5:
                            ToastUtil.showToastResource(activity, R.string.response_parameter_error);
                            break;
                        default:
                            ResponseErrors.showErrorMessage(activity, result);
                            break;
                    }
                }
            }
        }, data);
    }

    /**
     * Sends PermanentDisabledRestriction; success refreshes the settings text through
     * onMuteUpdated(0). The same invalid-Activity guard applies.
     */
    private void muteGroupForever() {
        PermanentDisabledRestriction data = new PermanentDisabledRestriction(groupId);
        ChatFacade.getInstance().sendPermanent(new MessageListener() {
            @Override
            public void onMessage(BaseMessage result) {
                if (!isActivityInvalid()) {
                    switch (result.getResult()) {
                        case 0:
                            ToastUtil.showToastResource(activity, R.string.setting_suc);
                            onMuteUpdated(0);
                            break;
                        case 5:
                            ToastUtil.showToastResource(activity, R.string.response_parameter_error);
                            break;
                        default:
                            ResponseErrors.showErrorMessage(activity, result);
                            break;
                    }
                }
            }
        }, data);
    }

    /**
     * Re-reads muteUntil first. A duration of exactly 3600000 shows the fixed one-hour-left text
     * with 1 formatted in; any other value shows TimeFormatUtil's countdown built from muteUntil.
     * Unmute and permanent mute pass 1 and 0, so they take the countdown branch.
     */
    private void onMuteUpdated(long duration) {
        muteUntil = ChatFacade.getInstance().getChatCount(groupId);
        if (duration == 3600000L) {
            if (settingsHolder != null) {
                settingsHolder.onTextChanged(String.format(getStringOrEmpty(R.string.how_many_hour_left_open), 1));
            }
        } else {
            if (settingsHolder != null) {
                settingsHolder.onTextChanged(TimeFormatUtil.formatMuteCountdown(activity.getResources(), muteUntil));
            }
        }
    }

    /**
     * duration is one of the three fixed values from onPopListItemClick and is passed on unchanged
     * to onMuteUpdated on success.
     */
    private void muteGroupForHours(int duration) {
        TemporaryDisabledRestriction data = new TemporaryDisabledRestriction(groupId, duration);
        ChatFacade.getInstance().sendTimed(new MessageListener() {
            @Override
            public void onMessage(BaseMessage result) {
                if (!isActivityInvalid()) {
                    switch (result.getResult()) {
                        case 0:
                            ToastUtil.showToastResource(activity, R.string.setting_suc);
                            onMuteUpdated(duration);
                            break;
                        case 5:
                            ToastUtil.showToastResource(activity, R.string.response_parameter_error);
                            break;
                        default:
                            ResponseErrors.showErrorMessage(activity, result);
                            break;
                    }
                }
            }
        }, data);
    }

    public boolean isActivityInvalid() {
        return ActivityUtils.isActivityInvalid(activity);
    }

    /**
     * Returns an empty string once release() has nulled activity, so late callbacks that build
     * text do not dereference null.
     */
    private String getStringOrEmpty(int id) {
        return activity == null ? "" : activity.getString(id);
    }

    /**
     * Same null guard as getStringOrEmpty, with format arguments.
     */
    public final String getStringFormatted(int id, Object... params) {
        return activity == null ? "" : activity.getString(id, params);
    }

    /**
     * A ShanLiaoActivity host uses its own navigation method; any other Activity uses the platform
     * call.
     */
    protected void startActivityForChat(Intent intent) {
        if (activity instanceof ShanLiaoActivity) {
            ((ShanLiaoActivity) activity).gotoActivity(intent);
        } else {
            activity.startActivity(intent);
        }
    }

    /**
     * Same host check as startActivityForChat, keeping the request code so the result reaches
     * onActivityResult.
     */
    public void startActivityForResultCode(Intent intent, int requestCode) {
        if (activity instanceof ShanLiaoActivity) {
            ((ShanLiaoActivity) activity).gotoActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /**
     * A single callback object shared by the head, member and settings holders. Each method turns
     * a sub-holder event into navigation or a call on the outer holder.
     */
    public class GroupActionListener implements GroupInfoMembersHolder.Listener,
            GroupSettingsHolder.GroupSettingsCallback, GroupInfoHolder.GroupInfoListener {


        @Override
        public void onAddRobot() {
            Intent intent = new Intent(activity, SetGroupBotActivity.class);
            intent.putExtra("INTENT_KEY_GROUPID", groupId);
            intent.putExtra("INTENT_KEY_GROUPTYPE", getGroupType().getValue());
            startActivityForChat(intent);
        }

        /**
         * Delegates to whichever of the three detail activities hosts this holder; in any other
         * host nothing happens.
         */
        @Override
        public void onShareGroup() {
            if (activity instanceof ChannelGroupDetailActivity) {
                ((ChannelGroupDetailActivity) activity).showShareDialog();
            }else if (activity instanceof GroupDetailActivity){
                ((GroupDetailActivity) activity).showShareDialog();
            }else if (activity instanceof TalkingGroupDetailActivity){
                ((TalkingGroupDetailActivity) activity).showShareDialog();
            }
        }

        @Override
        public void onDisband() {
            showDisbandDialog();
        }

        /**
         * Started with 1004; onActivityResult closes this screen only when that screen returns
         * 9001.
         */
        @Override
        public void onMoreClick() {
            Intent intent = new Intent(activity, NewGroupMemberActivity.class);
            intent.putExtra("INTENT_KEY_GROUPID", groupId);
            intent.putExtra("INTENT_KEY_GROUPTYPE", getGroupType().getValue());
            startActivityForResultCode(intent, 1004);
        }

        @Override
        public void onSearch() {
            Intent intent = SearchChatRecordActivity.getStartIntent(activity, ChatType.GROUP_CHAT, groupId, sourceId);
            startActivityForChat(intent);
        }

        @Override
        public void onBulletin() {
            Intent intent = new Intent(activity, GroupAnnouncementListActivity.class);
            intent.putExtra("INTENT_KEY_GROUPID", groupId);
            startActivityForChat(intent);
        }

        @Override
        public void onManager() {
            Intent intent = new Intent();
            intent.setClass(activity, GroupPermissionSetting.class);
            intent.putExtra("INTENT_KEY_GROUPID", groupId);
            startActivityForChat(intent);
        }

        /**
         * canEdit is not used; the outer onAvatarClick decides from the group avatar and the
         * user's role.
         */
        @Override
        public void onAvatarClick(boolean canEdit) {
            GroupDetailHolder.this.onAvatarClick();
        }

        /**
         * Renaming opens only when checkCanEditGroup passes; otherwise that method has already
         * shown a toast or stayed silent.
         */
        @Override
        public void onInfoClick() {
            if (checkCanEditGroup(R.string.enable_group_member_edit_group_name)) {
                Intent intent = ChangeGroupNameActivity.newIntent(activity, groupId, getGroupName(), getGroupType());
                startActivityForChat(intent);
            }
        }

        @Override
        public void onDescClick(GroupType groupType, String description) {
            startActivityForChat(SetGroupIntroductionActivity.newIntent(activity, groupId, groupType, description));
        }

        @Override
        public void onInviteClick() {
            inviteMembers();
        }

        /**
         * Tapping yourself does nothing. Another member's profile opens only in NORMAL_GROUP, and
         * only if the group isAutoJoin or the user is owner or isBlockedBy; otherwise the tap is
         * silent.
         */
        @Override
        public void onMemberClick(ChatMember member, GroupType groupType) {
            if (member.getUserId() != ChatHistoryStore.getInstance().getUserId()) {
                if (groupType == GroupType.NORMAL_GROUP &&
                        (groupInfo.isAutoJoin() || GroupInfoFacade.getInstance().isGroupOwner(groupId, ChatHistoryStore.getInstance().getUserId())
                                || GroupInfoFacade.getInstance().isBlockedBy(groupId, ChatHistoryStore.getInstance().getUserId()))) {
                    Intent intent = NewPersonDetailActivity.getStartIntent(activity, member.getUserId(), member.getDisplayName(), FriendEnums.FriendSource.ROOM);
                    intent.putExtra("INTENT_KEY_GROUPID", groupId);
                    startActivityForChat(intent);
                }
            }
        }

        @Override
        public void onReport() {
            showReportDialog();
        }

        @Override
        public void onClearHistory() {
            showClearMessagesDialog();
        }

        @Override
        public void onNoticeClick() {
            showMuteMenu();
        }

        @Override
        public void onBackgroundClick() {
            Intent intent = IndividualChatRoomBackgroundSettingActivity.getIntent(activity, ChatType.GROUP_CHAT, groupId);
            startActivityForChat(intent);
        }


        /**
         * Prefills the editor with the user's current name in this group, or an empty string when
         * none is found.
         */
        @Override
        public void onNicknameClick() {
            Intent intent = new Intent(activity, GroupRemarkNameSettingActivity.class);
            intent.putExtra("INTENT_KEY_STRING", GroupInfoFacade.getInstance().findNameOf(groupId, ChatHistoryStore.getInstance().getUserId()).or(""));
            intent.putExtra("INTENT_KEY_GROUPID",groupId);
            startActivityForChat(intent);
        }

        /**
         * The settings switch is forwarded to setNotificationEnabled, which sends the request and
         * may set the switch back.
         */
        @Override
        public void onToppingChanged(boolean isTopping) {
            setNotificationEnabled(isTopping);
        }
    }

    /**
     * Returns true only when the entry test passes (groupInfo.isMuted(), owner or isBlockedBy) and
     * neither GroupPermissions.isSelfMuted nor isAllMuted holds; those two cases show a toast.
     * With no groupInfo or no entry condition it returns false without any message. type picks the
     * name or avatar wording of the alert.
     */
    private boolean checkCanEditGroup(int type) {
        if (groupInfo != null && (groupInfo.isMuted() || GroupInfoFacade.getInstance().isGroupOwner(groupId, ChatHistoryStore.getInstance().getUserId())
                || GroupInfoFacade.getInstance().isBlockedBy(groupId, ChatHistoryStore.getInstance().getUserId()))) {

            if (GroupPermissions.isSelfMuted(groupId)) {
                ToastUtil.showToastResource(activity, R.string.you_are_muted_have_no_permission);
            } else if (GroupPermissions.isAllMuted(groupId)) {
                ToastUtil.showToastResource(activity, R.string.group_prohibit_speak);
            } else if (!groupInfo.isMuted() && !GroupInfoFacade.getInstance().isGroupOwner(groupId, ChatHistoryStore.getInstance().getUserId())
                    && !GroupInfoFacade.getInstance().isBlockedBy(groupId, ChatHistoryStore.getInstance().getUserId())) {
                if (type == R.string.enable_group_member_edit_group_name) {
                    AppUtils.showAlertDialog(activity, getStringOrEmpty(R.string.ok), getStringOrEmpty(R.string.change_group_name), getStringOrEmpty(R.string.enable_group_member_edit_group_name));
                } else {
                    AppUtils.showAlertDialog(activity, getStringOrEmpty(R.string.ok), getStringOrEmpty(R.string.change_group_avatar), getStringOrEmpty(R.string.enable_group_member_edit_group_avatar));
                }
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * The dialog and its listener are created once. Each action dismisses it; results return
     * through onActivityResult with 302 or 202, and the clear action calls onAvatarPicked
     * directly.
     */
    public void showAvatarPicker() {

        if (avatarDialog == null) {
            avatarDialog = new PhotoPickDialog(activity);
            avatarDialog.setActionListener(new PhotoPickDialog.OnPhotoActionListener() {
                @Override
                public void onReviewImage() {
                    avatarDialog.dismiss();
                    GroupDetailHolder.this.onAvatarClick();
                }

                @Override
                public void onTakePhoto() {
                    ImageCropHelper instance = ImageCropHelper.getInstance(activity);
                    // Capture needs mounted external storage; otherwise only a toast is shown.
                    String state = Environment.getExternalStorageState();
                    if (state.equals(Environment.MEDIA_MOUNTED)) {
                        instance.captureImage(302);
                    } else {
                        ToastUtil.showToastResource(activity, R.string.no_sdcard);
                    }
                    avatarDialog.dismiss();
                }

                @Override
                public void onAlbum() {
                    ImageCropHelper.getInstance(activity).pickFromAlbum(202);
                    avatarDialog.dismiss();
                }

                @Override
                public void onCleanPortrait() {
                    GroupDetailHolder.this.onAvatarPicked(Uri.parse(""));
                    avatarDialog.dismiss();
                }
            });
        }
        // Showing is skipped while the dialog is already open, so visibility is not reset mid-use.
        if (!avatarDialog.isShowing()) {
            avatarDialog.show();
            // Review and clear appear only when the group has an avatar, checked every time the
            // dialog opens.
            boolean visible = hasGroupAvatar();
            avatarDialog.setCleanPortraitVisible(visible);
            avatarDialog.setReviewVisible(visible);
        }
    }

    /**
     * A null Uri is ignored; otherwise the Uri is remembered and uploaded straight away.
     */
    public void onAvatarPicked(Uri avatarUri) {

        if (avatarUri != null) {
            this.avatarUri = avatarUri;
            sendAvatarMessage();
        }
    }

    public void sendAvatarMessage() {
        if (avatarUri != null) {
            // Channels use task type 1808 and all other groups 1801. The listener is registered
            // for that type before the message is created, so it is in place for the first update.
            int type = getGroupType() == GroupType.CHANNEL_GROUP ? 1808 : 1801;
            startUploadListener(type);
            // The image path is the only attachment in the list; the two empty string arguments
            // are passed as they are.
            SendboxManager.getInstance().createAndSaveMessage(type, groupId, "", "", Arrays.asList(avatarUri.getPath()), null);
        }
    }

    /**
     * Keeps a single listener: any earlier one is unregistered before the new one is registered
     * with uploadTag.
     */
    private void startUploadListener(int type) {
        if (uploadListener != null) {
            removeUploadListener();
        }
        uploadListener = new UploadListener(type);
        SendboxManager.getInstance().notifyListener(uploadListener, type, uploadTag);
    }

    /**
     * Unregisters by the type the listener was created with, and does nothing when none is
     * registered.
     */
    private void removeUploadListener() {
        if (uploadListener != null) {
            SendboxManager.getInstance().removeTypeCallback(uploadListener.type, uploadListener);
            uploadListener = null;
        }
    }


    private boolean hasGroupAvatar() {
        return groupInfo != null && groupInfo.getAvatarUrl().isPresent();
    }

    public boolean isQuitting() {
        return quitting;
    }

    protected GroupType getGroupType() {
        return groupType;
    }

    /**
     * With an avatar present and a GroupInfoHolder head, the photo viewer opens with 1010, with
     * management options for owner or isBlockedBy users. With no avatar, the picker opens only if
     * isAvatarEditable (false unless overridden) and the user is owner or isBlockedBy.
     */
    protected void onAvatarClick() {
        if (groupInfo != null && headHolder != null && headHolder instanceof GroupInfoHolder) {
            if (!TextUtils.isEmpty(groupInfo.getAvatarUrl().or(""))) {
                CustomRoundImage avatar = ((GroupInfoHolder) headHolder).getAvatar();
                if (avatar != null) {
                    boolean manage = GroupInfoFacade.getInstance().isGroupOwner(groupId, ChatHistoryStore.getInstance().getUserId())
                            || GroupInfoFacade.getInstance().isBlockedBy(groupId, ChatHistoryStore.getInstance().getUserId());
                    AppUtils.openPhotoViewerWithOptions(activity, avatar, NetUtils.resolveUrl(groupInfo.getAvatarUrl().get()), true, manage, 1010);
                }
            } else {
                if (isAvatarEditable() && (GroupInfoFacade.getInstance().isGroupOwner(groupId, ChatHistoryStore.getInstance().getUserId())
                        || GroupInfoFacade.getInstance().isBlockedBy(groupId, ChatHistoryStore.getInstance().getUserId()))) {
                    showAvatarPicker();
                }
            }
        }
    }

    protected boolean isAvatarEditable() {
        return false;
    }

    /**
     * Listens to SendboxManager updates and reacts only to models whose task type equals the type
     * it was created with.
     */
    private class UploadListener implements VibrateStore.VibrateListener {
        private int type;

        public UploadListener(int type) {
            this.type = type;
        }

        @Override
        public void onProgress(SendBoxModel mode, int pos, View container, int position) {

        }

        /**
         * Progress 100 dismisses the loading dialog, rebinds with the stored members (which
         * re-reads GroupInfo) and unregisters. Progress 99 only dismisses the dialog and keeps
         * listening; other values are only logged.
         */
        @Override
        public void onUpdate(SendBoxModel mode, View container, int position) {
            Logger.logWithTag("onUpdate mode = " + mode + " , tag = " + position);
            if (mode.getTaskType() == type) {
                if (mode.getProgress() == 100) {
                    LoadingDialog.dismiss();
                    onMembersRefreshed(members);
                    removeUploadListener();
                } else if (mode.getProgress() == 99) {
                    LoadingDialog.dismiss();
                }
            }
        }

        @Override
        public void onDelete(SendBoxModel mode, int position) {

        }
    }

    /**
     * Pending share-link query; fetchAndShare cancels it before starting another, and release()
     * cancels it too.
     */
    Task joinRequest;
    /**
     * Queries the group's share data with TopicIdData behind a loading dialog. On success it
     * stores shareUrl and hash from the TextForm reply, and for the three share types calls the
     * matching share method again, which now finds the link cached. UNKWON, used by the
     * constructor's prefetch, only stores them. Replies after the Activity becomes invalid only
     * dismiss the dialog.
     */
    private void fetchAndShare(ShareType shareType) {
        if(joinRequest!=null){
            joinRequest.cancel();
        }
        MessageListener listener = result->{
            LoadingDialog.dismiss();
            if(!isActivityInvalid()) {
                if (result.isSuccess()) {
                    shareLink = ((TextForm) result).getShareUrl();
                    inviteLinkHash = ((TextForm) result).getHash();
                    switch (shareType) {
                        case SHARED_LINK:
                            copyShareLink();
                            break;
                        case SHARED_CARD:
                            shareGroupCard();
                            break;
                        case SHARED_PWD:
                            copyInviteText();
                            break;
                    }
                } else {
                    // Codes 5, 1002 and 1007 get fixed messages; any other failure uses
                    // ResponseErrors.
                    switch (result.getResult()) {
                        case 5:
                            ToastUtil.showToast(activity, activity.getString(R.string.add_black_list_illegal_argument));
                            break;
                        case 1002:
                            ToastUtil.showToast(activity, activity.getString(R.string.group_not_exist));
                            break;
                        case 1007:
                            ToastUtil.showToast(activity, activity.getString(R.string.not_group_member));
                            break;
                        default:
                            ToastUtil.showToast(activity, ResponseErrors.getErrorMessage(activity, result));
                            break;
                    }
                }
            }
        };
        TopicIdData data = new TopicIdData(groupId);
        LoadingDialog.show(activity);
        joinRequest = GroupInfoFacade.getInstance().queryTopic(listener,data);

    }


    /**
     * Acts only when the requested state differs from joined, cancelling any pending request
     * first. Turning on sends closeChat and turning off sends openChat. On success joined follows
     * the switch; on failure the switch is set back.
     */
    private void setNotificationEnabled(boolean pinned) {
        if (pinned != joined) {
            if (muteRequest != null) {
                muteRequest.cancel();
            }
            if (pinned) {
                MessageListener listener = result -> {
                    if (result.isSuccess()) {
                        this.joined = true;
                    } else {
                        if (settingsHolder != null) {
                            // Result 1225 when turning on keeps the switch on without a toast, but
                            // joined stays false, so a later request to turn on is sent again.
                            if (result.getResult() == 1225) {
                                settingsHolder.onSwitchChanged(true);
                            } else {
                                ToastUtil.showToast(activity, ResponseErrors.getErrorMessage(activity, result));
                                settingsHolder.onSwitchChanged(false);
                            }
                        }
                    }
                    // Cleared after every reply, so release() and the next call only cancel a
                    // request that is still pending.
                    muteRequest = null;
                };
                muteRequest = ChatTypeFacade.getInstance().closeChat(listener, ChatType.GROUP_CHAT, groupId);
            } else {
                MessageListener listener = result -> {
                    if (result.isSuccess()) {
                        this.joined = false;
                    } else {
                        ToastUtil.showToast(activity, ResponseErrors.getErrorMessage(activity, result));
                        if (settingsHolder != null) {

                            settingsHolder.onSwitchChanged(true);
                        }
                    }
                    muteRequest = null;
                };
                muteRequest = ChatTypeFacade.getInstance().openChat(listener, ChatType.GROUP_CHAT, groupId);
            }
        }

    }

}
