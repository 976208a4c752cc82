/*
 * Shows and edits one group's permission switches and its size-upgrade menu, and links to the
 * transfer, blacklist, join-way and manager screens, for the group id passed in the intent.
 * GroupInfoFacade reads and every request are posted to ChatCacheManager, and results return to
 * the views through ThreadUtils.postOnUiThread. Each switch toggle posts a PermissionChangeTask
 * whose reply goes through handleResult, while an upgrade choice passes through onPopListItemClick
 * and a confirm dialog to the shared UpgradeTask. Switch listeners are bound only after the first
 * load has set the switches, and suppressListener stops later programmatic switch changes from
 * sending requests.
 */
package com.dorlavo.im.group;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.f.n.group.GroupInfo;
import com.lanvevo.facade.GroupInfoFacade;
import com.alsara.corefeatures.model.group.GroupInfo.SendLimit;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.cache.OtherSettingCache;
import com.dorlavo.im.R;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.dialog.CommonDialog;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.widget.popup.AlertListDialog;
import com.dorlavo.im.widget.popup.ListItem;
import com.dorlavo.im.widget.popup.OnItemClickListener;
import com.dorlavo.im.widget.popup.SettingItemType;

/**
 * Acts as its own click, checked-change and popup-item listener, so onClick, onCheckedChanged and
 * onPopListItemClick each dispatch on a view id or an item position.
 */
public class GroupPermissionSetting extends ShanLiaoActivityWithBack implements View.OnClickListener,
        CompoundButton.OnCheckedChangeListener, OnItemClickListener {

    /**
     * Read from the INTENT_KEY_GROUPID extra and 0 when that extra is absent; it goes into every
     * facade call and every screen this activity launches.
     */
    private long groupId;

    /**
     * onCheckedChanged maps each switch, by view id, to one PermissionType; the first load sets
     * their states before any listener is attached.
     */
    private Switch prohibitTalkSwitch;
    private Switch allowOpenDestroyModelSwitch;
    private Switch allowModifyGroupInfoSwitch;
    private Switch memberMicrophoneSwitch;
    private Switch groupMessageTopSwitch;
    private Switch inviteUserSwitch;

    /**
     * Visible only when the current user is the group owner, as decided in applyPermissions.
     */
    private LinearLayout groupOwnerLayout;
    private RelativeLayout settingManagerLayout;
    private RelativeLayout updateGroupLayout;
    private RelativeLayout transferGroupLayout;

    /**
     * Both dialogs are created on first use and then reused; upgradePopup reports clicks to this
     * activity's onPopListItemClick, while transferPopup has its own inner listener.
     */
    private AlertListDialog upgradePopup;
    private AlertListDialog transferPopup;
    /**
     * Created on the first confirmed upgrade and reused afterwards; its target is reset before
     * each post.
     */
    private UpgradeTask upgradeTask;
    private TextView memberNumView;

    /**
     * Holds the group's SendLimit value once updateMemberNum has run, replacing this starting
     * value; upgradeGroup and onPopListItemClick compare it against SendLimit values.
     */
    private int currentMemberNum = 500;
    /**
     * True only while handleResult changes the three member switches itself, so onCheckedChanged
     * does not turn those programmatic changes into new requests.
     */
    private boolean suppressListener = false;

    private final int roleNormal = 1;
    private final int roleAdmin = 2;
    private final int roleOwner = 3;
    /**
     * Request code used for both ways of starting TransferGroupActivity.
     */
    public static final int REQUEST_TRANSFER_GROUP = 1002;


    /**
     * One value per switch; PermissionChangeTask picks the facade calls from it, and on success
     * handleResult gives feedback only for PROHIBIT_ALLOW_TALK and GROUP_MESSAGE_TOP.
     */
    private enum PermissionType {
        PROHIBIT_ALLOW_TALK, ALLOW_OPEN_DESTROY_MODEL, ALLOW_MODIFY_GROUP_INFO, ALLOW_MEMBER_MICROPHONE, ALLOW_MEMBER_INVITE_MEMBER, GROUP_MESSAGE_TOP
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id must be read before loadPermissions posts work that uses it, and bindViews must
        // run before that work's UI step touches the views.
        readGroupId();
        setContentView(R.layout.group_permisson);
        bindViews();
        loadPermissions();
    }

    private void readGroupId() {
        this.groupId = getIntent().getLongExtra("INTENT_KEY_GROUPID", 0L);
    }

    private void bindViews() {
        this.allowOpenDestroyModelSwitch = findViewById(R.id.tgAllowOpenDestroyModel);
        this.prohibitTalkSwitch = findViewById(R.id.tgProhibialltalk);
        this.allowModifyGroupInfoSwitch = findViewById(R.id.tgAllowMidfyGroupInfo);
        this.memberMicrophoneSwitch = findViewById(R.id.tgAllowMemberMicrophone);
        this.groupMessageTopSwitch = findViewById(R.id.tgGroupMessageTop);
        this.inviteUserSwitch = findViewById(R.id.tgAllowInviteUserJoinGroup);

        this.groupOwnerLayout = findViewById(R.id.groupOwnerLayout);
        this.settingManagerLayout = findViewById(R.id.rlSettingManager);
        this.updateGroupLayout = findViewById(R.id.rlUpdateGroupLayout);
        // The upgrade row is shown only when OtherSettingCache has a default setting with group
        // upgrade enabled; without a default setting it stays hidden.
        if (OtherSettingCache.getInstance().isDefaultSet()) {
            boolean showUpdate = OtherSettingCache.getInstance().getDefault().isGroupUpgradeEnabled();
            this.updateGroupLayout.setVisibility(showUpdate ? View.VISIBLE : View.GONE);
        } else {
            this.updateGroupLayout.setVisibility(View.GONE);
        }
        this.memberNumView = findViewById(R.id.tvCurrentGroupMemberNum);
        this.transferGroupLayout = findViewById(R.id.rl_transfer_group);
        // This row skips the transfer menu and opens TransferGroupActivity in member-to-member
        // mode, with INTENT_KEY_FROM_GROUP_MEMBER set to true.
        this.transferGroupLayout.setOnClickListener((v) -> {
            Intent intent = new Intent(GroupPermissionSetting.this, TransferGroupActivity.class);
            intent.putExtra("INTENT_KEY_FROM_GROUP_MEMBER", true);
            intent.putExtra("INTENT_KEY_GROUPID", groupId);
            startActivityForResult(intent, REQUEST_TRANSFER_GROUP);
        });
        // The blacklist and join-way rows work as soon as the views are bound, unlike the manager
        // and upgrade rows, which get listeners only in bindListeners after the load.
        findViewById(R.id.rl_group_blacklist).setOnClickListener((v) -> startActivity(
                new Intent(this, GroupBlacklistActivity.class).putExtra("INTENT_KEY_GROUPID", groupId)));
        findViewById(R.id.rl_join_group_way).setOnClickListener((v) -> startActivity(
                new Intent(this, JoinGroupWayActivity.class).putExtra("INTENT_KEY_GROUPID", groupId)));


    }

    /**
     * Builds the two-item transfer dialog on the first call and reuses it; both items start
     * TransferGroupActivity for a result and differ only in the INTENT_KEY_FROM_GROUP_MEMBER flag.
     */
    public void openTransferGroupMenu() {
        if (this.transferPopup == null) {
            this.transferPopup = new AlertListDialog(this);
            this.transferPopup.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onPopListItemClick(int position, ListItem item, int value) {
                    switch (position) {
                        case 4: //群转让给其他
                            Intent intent = new Intent(GroupPermissionSetting.this, TransferGroupActivity.class);
                            intent.putExtra("INTENT_KEY_FROM_GROUP_MEMBER", false);
                            intent.putExtra("INTENT_KEY_GROUPID", groupId);
                            startActivityForResult(intent, REQUEST_TRANSFER_GROUP);
                            break;
                        case 5: //群成员之间转让
                            Intent groupMember2Member = new Intent(GroupPermissionSetting.this, TransferGroupActivity.class);
                            groupMember2Member.putExtra("INTENT_KEY_FROM_GROUP_MEMBER", true);
                            groupMember2Member.putExtra("INTENT_KEY_GROUPID", groupId);
                            startActivityForResult(groupMember2Member, REQUEST_TRANSFER_GROUP);
                            break;
                    }
                }
            });
            // The values 4 and 5 given here are the cases matched in the listener's switch above.
            this.transferPopup.addItemWithValue(SettingItemType.NORMAL, getString(R.string.group_priority_transfer_group_to_contact), 4);
            this.transferPopup.addItemWithValue(SettingItemType.NORMAL, getString(R.string.group_priority_transfer_group_to_member), 5);
        }

        this.transferPopup.show();
    }

    private void loadPermissions() {
        // The owner check and the GroupInfo are read on the worker thread, then handed to the UI
        // thread to apply.
        ChatCacheManager.getInstance().postImmediately(new Runnable() {
            @Override
            public void run() {
                // The owner flag uses the current user id from ChatHistoryStore; both values are
                // captured as finals so the UI runnable applies exactly what was read here.
                final boolean isOwner = GroupInfoFacade.getInstance().isGroupOwner(groupId, ChatHistoryStore.getInstance().getCurrentUserId());
                final GroupInfo groupInfo = GroupInfoFacade.getInstance().getSessionOrDefault(groupId);
                ThreadUtils.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        applyPermissions(isOwner, groupInfo);
                    }
                });
            }
        });
    }

    /**
     * Runs on the UI thread. It shows the owner section, sets every switch from the GroupInfo,
     * then fills the count label, and binds listeners last so that none of these setChecked calls
     * sends a request.
     */
    private void applyPermissions(boolean isOwner, GroupInfo groupInfo) {
        if (isOwner) {
            groupOwnerLayout.setVisibility(View.VISIBLE);
        } else {
            groupOwnerLayout.setVisibility(View.GONE);
        }

        setSwitch(groupInfo.isMemberMicrophoneAllowed(), this.memberMicrophoneSwitch);
        setSwitch(groupInfo.isShowInList(), this.prohibitTalkSwitch);
        setSwitch(groupInfo.isMuted(), this.allowModifyGroupInfoSwitch);
        setSwitch(groupInfo.isAllowInvite(), this.allowOpenDestroyModelSwitch);
        setSwitch(groupInfo.isSaveToContacts(), this.inviteUserSwitch);
        setSwitch(groupInfo.isHidden(), this.groupMessageTopSwitch);

        // Uses the same flag that set prohibitTalkSwitch; when it is true, the three member
        // switches start unchecked and disabled.
        if (groupInfo.isShowInList()) {
            disableSwitches();
        }
        // A field of 0 only refreshes the label and currentMemberNum, with no toast.
        updateMemberNum(groupInfo, 0);
        bindListeners();
    }

    /**
     * Forces the microphone, modify-info and destroy-model switches off and disables them. When
     * listeners are bound, callers set suppressListener first so the unchecking sends no requests.
     */
    private void disableSwitches() {
        this.memberMicrophoneSwitch.setChecked(false);
        this.memberMicrophoneSwitch.setEnabled(false);
        this.allowModifyGroupInfoSwitch.setChecked(false);
        this.allowModifyGroupInfoSwitch.setEnabled(false);
        this.allowOpenDestroyModelSwitch.setChecked(false);
        this.allowOpenDestroyModelSwitch.setEnabled(false);
    }

    /**
     * Re-enables the three member switches and restores their states from the given GroupInfo;
     * with a null GroupInfo they keep their current states.
     */
    private void applyMemberSwitches(GroupInfo groupInfo) {
        if (groupInfo != null) {
            this.memberMicrophoneSwitch.setEnabled(true);
            this.allowModifyGroupInfoSwitch.setEnabled(true);
            this.allowOpenDestroyModelSwitch.setEnabled(true);

            setSwitch(groupInfo.isMemberMicrophoneAllowed(), this.memberMicrophoneSwitch);
            setSwitch(groupInfo.isMuted(), this.allowModifyGroupInfoSwitch);
            setSwitch(groupInfo.isAllowInvite(), this.allowOpenDestroyModelSwitch);
        }
    }

    /**
     * Stores the group's SendLimit value in currentMemberNum and shows it. A non-zero field adds a
     * toast comparing the two: with field 500, a value of 600 shows the less_than string and a
     * value of 500 shows the equal string.
     */
    private void updateMemberNum(GroupInfo groupInfo, int field) {
        currentMemberNum = getMemberCount(groupInfo);
        String memberNum = currentMemberNum  + "";
        memberNumView.setText(memberNum);
        if (field != 0) {
            if (currentMemberNum > field) {
                ToastUtil.showToast(this, getResources().getString(R.string.group_number_upgrade_error_less_than, String.valueOf(currentMemberNum)));
            } else {
                ToastUtil.showToast(this, getResources().getString(R.string.group_number_upgrade_error_equal, String.valueOf(currentMemberNum)));
            }
        }
    }

    /**
     * The number returned is the value of the group's SendLimit, and 0 for a null GroupInfo.
     */
    private int getMemberCount(GroupInfo groupInfo) {
        return groupInfo == null ? 0 : groupInfo.getSendLimit().getValue();
    }

    @Override
    protected String getNavigationTitle() {
        return this.getResources().getString(R.string.group_permission_manager);
    }


    /**
     * Dismisses the upgrade dialog and drops the reference when the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (upgradePopup != null) {
            upgradePopup.dismiss();
            upgradePopup = null;
        }
    }

    /**
     * Called only from applyPermissions, so these rows and switches react only after the first
     * load has finished.
     */
    private void bindListeners() {
        this.settingManagerLayout.setOnClickListener(this);
        this.updateGroupLayout.setOnClickListener(this);

        this.allowModifyGroupInfoSwitch.setOnCheckedChangeListener(this);
        this.allowOpenDestroyModelSwitch.setOnCheckedChangeListener(this);
        this.memberMicrophoneSwitch.setOnCheckedChangeListener(this);
        this.groupMessageTopSwitch.setOnCheckedChangeListener(this);
        this.prohibitTalkSwitch.setOnCheckedChangeListener(this);
        this.inviteUserSwitch.setOnCheckedChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the manager row and the upgrade row are registered with this listener; any other id
        // is ignored.
        switch (v.getId()) {
            case R.id.rlSettingManager:
                openManager();
                break;
            case R.id.rlUpdateGroupLayout:
                upgradeGroup();
                break;
        }
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()) {
            case R.id.tgProhibialltalk:
                ChatCacheManager.getInstance().postImmediately(
                        new PermissionChangeTask(isChecked, PermissionType.PROHIBIT_ALLOW_TALK));
                break;
            case R.id.tgAllowMidfyGroupInfo:
                // Without this check, disableSwitches or applyMemberSwitches run from handleResult
                // would send a request for each switch they change.
                if (!suppressListener) {
                    ChatCacheManager.getInstance().postImmediately(
                            new PermissionChangeTask(isChecked, PermissionType.ALLOW_MODIFY_GROUP_INFO));
                }
                break;
            case R.id.tgAllowOpenDestroyModel:
                if (!suppressListener) {
                    ChatCacheManager.getInstance().postImmediately(
                            new PermissionChangeTask(isChecked, PermissionType.ALLOW_OPEN_DESTROY_MODEL));
                }
                break;
            case R.id.tgAllowMemberMicrophone:
                if (!suppressListener) {
                    ChatCacheManager.getInstance().postImmediately(
                            new PermissionChangeTask(isChecked, PermissionType.ALLOW_MEMBER_MICROPHONE));
                }
                break;
            case R.id.tgAllowInviteUserJoinGroup:
                ChatCacheManager.getInstance().postImmediately(
                        new PermissionChangeTask(isChecked, PermissionType.ALLOW_MEMBER_INVITE_MEMBER));
                break;
            case R.id.tgGroupMessageTop:
                ChatCacheManager.getInstance().postImmediately(
                        new PermissionChangeTask(isChecked, PermissionType.GROUP_MESSAGE_TOP));
                break;
        }

    }

    /**
     * Sends one permission change for a single switch and routes the server reply to handleResult
     * together with the type, the requested state and a GroupInfo snapshot.
     */
    private class PermissionChangeTask implements Runnable {
        private PermissionType permissionType;
        private boolean allow;

        PermissionChangeTask(boolean allow, PermissionType permissionType) {
            this.allow = allow;
            this.permissionType = permissionType;
        }

        @Override
        public void run() {
            // The snapshot is taken before the request is sent, so handleResult later restores the
            // member switches from the state as it was before this change.
            final GroupInfo groupInfo = GroupInfoFacade.getInstance().getSessionOrDefault(groupId);
            switch (permissionType) {
                case ALLOW_OPEN_DESTROY_MODEL:
                    if (allow) {
                        GroupInfoFacade.getInstance().enableDestroyModel(new MessageListener() {

                            @Override
                            public void onMessage(BaseMessage h) {
                                handleResult(h.getResult(), h, permissionType, allow, groupInfo);
                            }
                        }, groupId);
                    } else {
                        GroupInfoFacade.getInstance().disableDestroyModel(new MessageListener() {

                            @Override
                            public void onMessage(BaseMessage h) {
                                handleResult(h.getResult(), h, permissionType, allow, groupInfo);
                            }
                        }, groupId);
                    }
                    break;
                case PROHIBIT_ALLOW_TALK:
                    if (allow) {
                        GroupInfoFacade.getInstance().prohibitAllTalk(new MessageListener() {

                            @Override
                            public void onMessage(BaseMessage h) {
                                handleResult(h.getResult(), h, permissionType, allow, groupInfo);
                            }
                        }, groupId);
                    } else {
                        GroupInfoFacade.getInstance().allowAllTalk(new MessageListener() {

                            @Override
                            public void onMessage(BaseMessage h) {
                                handleResult(h.getResult(), h, permissionType, allow, groupInfo);
                            }
                        }, groupId);
                    }
                    break;
                case ALLOW_MODIFY_GROUP_INFO:
                    if (allow) {
                        GroupInfoFacade.getInstance().allowModifyGroupInfo(new MessageListener() {

                            @Override
                            public void onMessage(BaseMessage h) {
                                handleResult(h.getResult(), h, permissionType, allow, groupInfo);
                            }
                        }, groupId);
                    } else {
                        GroupInfoFacade.getInstance().disallowModifyGroupInfo(new MessageListener() {

                            @Override
                            public void onMessage(BaseMessage h) {
                                handleResult(h.getResult(), h, permissionType, allow, groupInfo);
                            }
                        }, groupId);
                    }
                    break;

                case ALLOW_MEMBER_MICROPHONE:
                    if (allow) {
                        GroupInfoFacade.getInstance().allowMemberMicrophone(new MessageListener() {

                            @Override
                            public void onMessage(BaseMessage h) {
                                handleResult(h.getResult(), h, permissionType, allow, groupInfo);
                            }
                        }, groupId);
                    } else {
                        GroupInfoFacade.getInstance().disallowMemberMicrophone(new MessageListener() {

                            @Override
                            public void onMessage(BaseMessage h) {
                                handleResult(h.getResult(), h, permissionType, allow, groupInfo);
                            }
                        }, groupId);
                    }
                    break;

                case ALLOW_MEMBER_INVITE_MEMBER:
                    // Invite and message-top use one facade setter that takes the boolean, where
                    // the other types choose between two separate facade methods.
                    GroupInfoFacade.getInstance().setAllowMemberInvite(groupId, allow, new MessageListener() {

                        @Override
                        public void onMessage(BaseMessage h) {
                            handleResult(h.getResult(), h, permissionType, allow, groupInfo);
                        }
                    });
                    break;
                case GROUP_MESSAGE_TOP:
                    GroupInfoFacade.getInstance().setGroupMessageTop(groupId, allow, new MessageListener() {
                        @Override
                        public void onMessage(BaseMessage response) {
                            handleResult(response.getResult(), response, permissionType, allow, groupInfo);
                        }
                    });
                    break;
            }
        }
    }

    /**
     * Refreshes the stored value, then on the UI thread either refuses with update_max or shows
     * only the upgrade targets above the current SendLimit value.
     */
    private void upgradeGroup() {
        ChatCacheManager.getInstance().postImmediately(new Runnable() {
            @Override
            public void run() {
                final GroupInfo groupInfo = GroupInfoFacade.getInstance().getSessionOrDefault(groupId);
                ThreadUtils.postOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        updateMemberNum(groupInfo, 0);
                        // At or above TEN_THOUSAND, no dialog is shown and the update_max toast
                        // names that limit.
                        if (currentMemberNum >= SendLimit.TEN_THOUSAND.getValue()) {
                            ToastUtil.showToast(GroupPermissionSetting.this,
                                    getResources().getString(R.string.update_max, String.valueOf(SendLimit.TEN_THOUSAND.getValue())));
                            return;
                        }
                        // The activity is the item listener, so choices arrive in
                        // onPopListItemClick.
                        if (upgradePopup == null) {
                            upgradePopup = new AlertListDialog(GroupPermissionSetting.this);
                            upgradePopup.setOnItemClickListener(GroupPermissionSetting.this);
                        }

                        // The dialog is reused, so it is cleared first and each opening lists only
                        // the options computed now.
                        upgradePopup.clear();
                        // A value below TWO_THOUSAND offers both targets (values 1 and 2); a value
                        // from TWO_THOUSAND up to, but not including, TEN_THOUSAND offers only
                        // value 2.
                        if (currentMemberNum < SendLimit.TWO_THOUSAND.getValue()) {
                            upgradePopup.addItemWithValue(SettingItemType.NORMAL, getString(R.string.update_group_to, String.valueOf(SendLimit.TWO_THOUSAND.getValue())), 1);
                            upgradePopup.addItemWithValue(SettingItemType.NORMAL, getString(R.string.update_group_to, String.valueOf(SendLimit.TEN_THOUSAND.getValue())), 2);
                        } else if (currentMemberNum < SendLimit.TEN_THOUSAND.getValue()) {
                            upgradePopup.addItemWithValue(SettingItemType.NORMAL, getString(R.string.update_group_to, String.valueOf(SendLimit.TEN_THOUSAND.getValue())), 2);
                        }

                        upgradePopup.show();
                    }
                });
            }
        });
    }

    /**
     * Opens SetGroupManagerActivity for this group; nothing is returned to this screen.
     */
    private void openManager() {
        Intent intent = new Intent();// 创建Intent对象
        intent.putExtra("INTENT_KEY_GROUPID", groupId);
        intent.setClass(this, SetGroupManagerActivity.class);
        startActivity(intent);// 启动
    }

    /**
     * Android's CompoundButton notifies its change listener only when the checked state actually
     * changes, so setting the same state again sends nothing.
     */
    private void setSwitch(boolean show, Switch tgb) {
        tgb.setChecked(show);
    }


    @Override
    public void onBackPressed() {
        super.onBackPressed();

    }

    /**
     * Moves a server reply to the UI thread. On result 0 it gives feedback for prohibit-talk and
     * message-top only, and any other result goes to ResponseErrors.showGroupOperationError.
     */
    private void handleResult(final int errorCode, final BaseMessage response, final PermissionType type,
            final boolean allow, final GroupInfo groupInfo) {
        ThreadUtils.postOnUiThread(new Runnable() {
            @Override
            public void run() {
                // When isFinishingOrDestroyed() returns true, the result is dropped without a toast or any
                // switch change.
                if (isFinishingOrDestroyed()) {
                    return;
                }
                switch (errorCode) {
                    case 0:
                        if (type == PermissionType.PROHIBIT_ALLOW_TALK) {
                            // The flag brackets both branches so the member switches can change
                            // without posting new PermissionChangeTasks, and it is cleared before
                            // this runnable returns.
                            suppressListener = true;
                            if (allow) {
                                ToastUtil.showToast(GroupPermissionSetting.this, getString(R.string.prohibit_setting_open));
                                disableSwitches();
                            } else {
                                ToastUtil.showToast(GroupPermissionSetting.this, getString(R.string.prohibit_setting_close));
                                // Turning prohibit-talk off re-enables the member switches and
                                // takes their states from the snapshot the task read.
                                applyMemberSwitches(groupInfo);
                            }
                            suppressListener = false;
                        } else if (type == PermissionType.GROUP_MESSAGE_TOP) {
                            if (allow) {
                                ToastUtil.showToast(GroupPermissionSetting.this, getString(R.string.group_owner_message_top_open));
                            } else {
                                ToastUtil.showToast(GroupPermissionSetting.this, getString(R.string.group_owner_message_top_close));
                            }
                        }
                        break;
                    // Every non-zero result, for every permission type, is shown through the
                    // shared group error display.
                    default:
                        ResponseErrors.showGroupOperationError(GroupPermissionSetting.this, response);
                        break;
                }
            }
        });

    }

    @Override
    public void onPopListItemClick(int position, ListItem item, int field) {
        SendLimit upgradeTo = SendLimit.TWO_THOUSAND;
        switch (position) {
            case 1:
                upgradeTo = SendLimit.TWO_THOUSAND;
                break;
            case 2:
                upgradeTo = SendLimit.TEN_THOUSAND;
                break;
            default:
                upgradeTo = SendLimit.FIVE_HUNDRED;
                break;
        }
        // When the chosen target equals the current value, no confirm dialog appears and no
        // request is sent.
        if (currentMemberNum != upgradeTo.getValue()) {
            final SendLimit finalUpgradeTo = upgradeTo;
            AppUtils.showConfirmDialog(GroupPermissionSetting.this,
                    String.format(
                            getResources().getString(R.string.groups_upgrade_tips), upgradeTo.getValue()),
                    getString(R.string.connot_be_downgraded_after_group_upgrade), getString(R.string.cancel),
                    getString(R.string.ok), new CommonDialog.OnClickCancelListener() {

                        @Override
                        public void onClickCancel(CommonDialog dialog) {
                            dialog.dismiss();
                        }
                    }, new CommonDialog.OnClickOkListener() {

                        @Override
                        public void onClickOk(CommonDialog dialog) {
                            // The shared task gets the confirmed target just before it is posted
                            // to ChatCacheManager.
                            if (upgradeTask == null) {
                                upgradeTask = new UpgradeTask();
                            }

                            upgradeTask.setTarget(finalUpgradeTo);
                            ChatCacheManager.getInstance().postImmediately(upgradeTask);
                        }
                    }, null);
        }
    }

    /**
     * Sends the upgrade request for target and handles the reply on the UI thread, using a toast
     * for each known result code and refreshing the count on result 0 and on 1018.
     */
    private class UpgradeTask implements Runnable {

        /**
         * Default used until setTarget is called; onPopListItemClick always calls setTarget before
         * posting.
         */
        private SendLimit target = SendLimit.FIVE_HUNDRED;

        public void setTarget(SendLimit target) {
            this.target = target;
        }

        @Override
        public void run() {

            // target is read here when the request is sent, and again in the 1018 branch when the
            // reply arrives.
            GroupInfoFacade.getInstance().upgradeGroupLimit(new MessageListener() {
                @Override
                public void onMessage(final BaseMessage result) {
                    ThreadUtils.postOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A reply that arrives after the screen is finishing or destroyed is
                            // ignored.
                            if (isFinishingOrDestroyed()) {
                                return;
                            }
                            switch (result.getResult()) {
                                case 0:
                                    ToastUtil.showToast(GroupPermissionSetting.this,
                                            getResources().getString(R.string.update_suc));
                                    // Passes the result code, which is 0 in this branch, so
                                    // updateMemberNum only refreshes the label and shows no
                                    // comparison toast.
                                    reloadMemberCount(result.getResult());
                                    break;
                                case 1:
                                    ToastUtil.showToast(GroupPermissionSetting.this,
                                            getResources().getString(R.string.update_fail));
                                    break;
                                case 8:
                                    ToastUtil.showToast(GroupPermissionSetting.this,
                                            getResources().getString(R.string.have_no_permission));
                                    break;
                                case 1018:
                                    // Passes the target's value as field, so updateMemberNum shows
                                    // the less_than or equal toast by comparing the reloaded value
                                    // with that target.
                                    reloadMemberCount(target.getValue());
                                    break;
                                default:
                                    ToastUtil.showToast(GroupPermissionSetting.this,
                                            getResources().getString(R.string.update_fail));
                                    break;
                            }
                        }
                    });

                }
            }, groupId, target);
        }

        /**
         * Reads GroupInfo again through ChatCacheManager and then calls updateMemberNum on the UI
         * thread, with value passed as its field argument.
         */
        private void reloadMemberCount(final int value) {
            ChatCacheManager.getInstance().postImmediately(new Runnable() {
                @Override
                public void run() {
                    final GroupInfo groupInfo = GroupInfoFacade.getInstance().getSessionOrDefault(groupId);
                    ThreadUtils.postOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The same isFinishingOrDestroyed() guard as the other UI callbacks; when it
                            // returns true, the count is not updated.
                            if (isFinishingOrDestroyed()) {
                                return;
                            }
                            updateMemberNum(groupInfo, value);
                        }
                    });
                }
            });
        }
    }
}
