/*
 * Private-chat settings screen for one peer, set up from intent extras: user id and name, room id
 * and type, and a bot flag. On create it reads the current blacklist and pin state into two
 * switches before attaching listeners. Flipping a switch then sends a blacklist update or an open
 * or close chat-type call. Clicks open background settings, clear the history, delete the contact
 * or show a report menu. Deleting a normal contact loads a TransferTime request, then removes
 * matching device contacts, which needs the contacts permission. onResume refreshes the delete
 * button and hides self-targeted actions when the peer is the current user.
 */
package com.dorlavo.im.personal;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.Switch;
import android.widget.TextView;

import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.notify.bot.ChatProfile;
import com.lanvevo.facade.ChatMessageFacade;
import com.lanvevo.facade.ChatTypeFacade;
import com.lanvevo.facade.DataFacade;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.f.sync.TaskFactory;
import com.lanvevo.facade.SecuredChatFacade;
import com.lanvevo.core.logic.api.data.response.policy.PolicyEnums;
import com.lanvevo.f.o.a.b.b.b.entity.UserSelection;
import com.lanvevo.f.o.a.b.b.b.transfer.TransferTime;
import com.lanvevo.f.o.a.b.b.b.report.UserReport;
import com.lanvevo.f.o.a.b.b.b.report.UserReportItem;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;
import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.report.ReportReason;
import com.alsara.corefeatures.model.settings.AccountInfo;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.NoOpListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Cancelable;
import com.dorlavo.im.R;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.chat.ChatMessageCache;
import com.dorlavo.im.chat.audio.AudioPlaylist;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.mainview.MainTabActivity;
import com.dorlavo.im.mainview.ShanLiaoActivity;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.personal.personalinfo.OtherReportActivity;
import com.dorlavo.im.setting.myself.chatsetting.IndividualChatRoomBackgroundSettingActivity;
import com.dorlavo.im.utils.ContactUtils;
import com.dorlavo.im.utils.MessageConverter;
import com.dorlavo.im.utils.LoadingDialogHelper;
import com.dorlavo.im.utils.PermissionHelper;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.dialog.SendConfirmDialog;
import com.dorlavo.im.widget.popup.AlertListDialog;
import com.dorlavo.im.widget.popup.ListItem;
import com.dorlavo.im.widget.popup.OnItemClickListener;
import com.dorlavo.im.widget.popup.SettingItemType;

import java.util.HashSet;
import java.util.List;

/**
 * 私聊设置
 */
@Deprecated
public class InfoSettingActivity extends ShanLiaoActivityWithBack implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, OnItemClickListener {
    /**
     * Request code for the free-text report screen; onActivityResult matches it and sends the
     * returned reason.
     */
    public static final int REQUEST_CODE_OTHER_REPORT = 257;
    private RelativeLayout backgroundLayout;
    private RelativeLayout clearInfoLayout;
    private RelativeLayout reportLayout;
    private RelativeLayout blackListLayout;
    /**
     * Peer id from the intent; -1 when the extra is missing.
     */
    private long userId;
    private String userName;
    private Switch blackListSwitch;
    private Switch topMostSwitch;
    private TextView deleteButton;
    /**
     * Last known blacklist state; updateBlackList resets the switch to it when a request fails.
     */
    private boolean inBlackList;
    private AlertListDialog popupMenu;
    /**
     * Chat kind from the intent; when null, the pin switch is neither loaded nor acted on and
     * background settings do nothing.
     */
    private ChatType roomType;
    /**
     * Secured-chat room id, used in place of userId only for SECURED_PRIVATE_CHAT; -1 when
     * missing.
     */
    private long roomId;
    private Space blackListTopSpace;
    /**
     * Bots get close wording on the delete button and dialog, and deleting one sends a close
     * message instead of a contact request.
     */
    private boolean isBot;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info_setting);
        setShanliaoTitle(R.string.info_setting);

        // Extras must be read first, because initView queries blacklist and pin state by userId,
        // roomId and roomType.
        initExtra();
        initView();
    }

    @Override
    protected String getNavigationTitle() {
        return getResources().getString(R.string.info_setting);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Skips the refresh until initView has bound the views; on a normal start onCreate has
        // already bound them.
        if (blackListSwitch != null) {
            refreshState();
        }
    }

    public void initExtra() {
        userId = getIntent().getLongExtra("INTENT_KEY_USERID", -1);
        userName = getIntent().getStringExtra("INTENT_KEY_USER_NAME");
        inBlackList = getIntent().getBooleanExtra("IN_BLACK_LIST", false);
        roomId = getIntent().getLongExtra("INTENT_KEY_ROOM_ID", -1L);
        roomType = (ChatType) getIntent().getSerializableExtra("ROOM_TYPE");
        // Falls back to the field's own value, false on a fresh instance.
        isBot = getIntent().getBooleanExtra("IS_BOT", isBot);
    }

    public void initView() {
        topMostSwitch = (Switch) findViewById(R.id.tbTopMost);
        backgroundLayout = (RelativeLayout) findViewById(R.id.rlBackgroundSetting);
        blackListLayout = (RelativeLayout) findViewById(R.id.rlInputBlackList);
        blackListSwitch = (Switch) findViewById(R.id.tbInputBlackList);
        reportLayout = (RelativeLayout) findViewById(R.id.rlReport);
        clearInfoLayout = (RelativeLayout) findViewById(R.id.rlClearInfo);
        deleteButton = (TextView) findViewById(R.id.tvDelete);
        blackListTopSpace = (Space) findViewById(R.id.rlInputBlackListTopSpace);

        // The switches are set before setListeners attaches listeners, so these initial
        // values send no requests.
        initBlackList();
        initTopMost();
        setListeners();
    }

    private void setListeners() {
        backgroundLayout.setOnClickListener(this);
        clearInfoLayout.setOnClickListener(this);

        reportLayout.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        blackListSwitch.setOnCheckedChangeListener(this);
        topMostSwitch.setOnCheckedChangeListener(this);

    }

    /**
     * 更新UI的当前状态
     */
    private void refreshState() {
        updateDeleteButton();
        updateBlackListViews();
    }

    private void initBlackList() {
        // The dispatcher's answer replaces whatever the IN_BLACK_LIST extra supplied.
        inBlackList = RequestDispatcher.getInstance().isBlocked(userId);
        setBlackListChecked(inBlackList);
    }

    private void initTopMost() {
        // Without a room type the switch keeps its layout default. Room types other than the two
        // cases read as not pinned.
        if (roomType != null) {
            boolean isTopMost = false;
            switch (roomType) {
                case PRIVATE_CHAT:
                    isTopMost = ChatMessageFacade.getInstance().isTopMost(userId);
                    break;
                case SECURED_PRIVATE_CHAT:
                    isTopMost = SecuredChatFacade.getInstance().isPinned(roomId);
                    break;
                default:
                    break;
            }
            topMostSwitch.setChecked(isTopMost);
        }
    }

    /**
     * 只有出现在通讯录中才能显示
     */
    private void updateDeleteButton() {
        // For a bot the text changes to the close wording; otherwise the layout's text stays.
        if (DataFacade.getInstance().hasItem(userId)) {
            deleteButton.setVisibility(View.VISIBLE);
            if (isBot) {
                deleteButton.setText(R.string.set_bot_closed);
            }
        } else {
            ViewMediaUtils.setViewsVisible(false, new View[]{deleteButton});
        }
    }

    private void updateBlackListViews() {
        // When the peer is the current user, the blacklist row, report row, delete button and
        // spacer are hidden.
        if (userId == ChatHistoryStore.getInstance().getUserId()) {
            ViewMediaUtils.setViewsVisible(false, new View[]{blackListLayout, reportLayout, deleteButton, blackListTopSpace});
        }
    }


    private void setBlackListChecked(boolean state) {
        blackListSwitch.setChecked(state);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rlClearInfo:
                showClearDialog();
                break;
            case R.id.tvDelete:
                showDeleteDialog();
                break;
            case R.id.rlBackgroundSetting:
                openChatBackgroundSetting();
                break;
            case R.id.rlReport:

                // The report menu is built lazily and reused on later clicks.
                showReportMenu();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Reads the switch state at call time and routes by room type; null or other types send
     * nothing.
     */
    private void onTopMostChanged() {
        if (roomType != null) {
            switch (roomType) {
                case PRIVATE_CHAT:
                    updateTopMost(topMostSwitch.isChecked());
                    break;
                case SECURED_PRIVATE_CHAT:
                    // 是否打开置顶
                    updateSecuredTopMost(topMostSwitch.isChecked());
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Sends close for the private chat when the switch is on and open when it is off, both with a
     * no-op listener, so replies are ignored.
     */
    private void updateTopMost(boolean isCheck) {
        if (isCheck) {
            ChatTypeFacade.getInstance().close(NoOpListener.getInstance(), ChatType.PRIVATE_CHAT, userId);
        } else {
            ChatTypeFacade.getInstance().open(NoOpListener.getInstance(), ChatType.PRIVATE_CHAT, userId);
        }
    }

    /**
     * Same mapping as updateTopMost, but keyed by roomId for secured chats.
     */
    private void updateSecuredTopMost(boolean isCheck) {
        if (isCheck) {
            ChatTypeFacade.getInstance().close(NoOpListener.getInstance(), ChatType.SECURED_PRIVATE_CHAT, roomId);
        } else {
            ChatTypeFacade.getInstance().open(NoOpListener.getInstance(), ChatType.SECURED_PRIVATE_CHAT, roomId);
        }

    }


    protected void openChatBackgroundSetting() {
        if (roomType != null) {
            Intent chatbackgroudIntent = new Intent(this, IndividualChatRoomBackgroundSettingActivity.class);
            // Secured chats are identified by roomId and other chats by userId; the room type is
            // passed as its value, not the enum.
            chatbackgroudIntent.putExtra("INTENT_KEY_ROOM_ID", roomType == ChatType.SECURED_PRIVATE_CHAT ? roomId : userId);
            chatbackgroudIntent.putExtra("ROOM_TYPE", roomType.getValue());
            gotoActivity(chatbackgroudIntent);
        }
    }

    private void showClearDialog() {
        final SendConfirmDialog confirmDialog = new SendConfirmDialog(InfoSettingActivity.this);
        // The peer's name is formatted into the confirmation text; only the positive button
        // triggers clearing.
        confirmDialog.setMessage(String.format(getString(R.string.confirm_delete_private_message), userName));
        confirmDialog.setTitle(getString(R.string.dialog_title_setting_clear_msg));
        confirmDialog.getPositiveButton().setText(R.string.message_empty);
        confirmDialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                clearMessages();
            }
        });
        confirmDialog.show();
    }

    /**
     * Same flow as the cloud desk clear, without marking the chat read: stop the audio playlist,
     * queue a cache task, then on the main thread dismiss the dialog, toast and empty the message
     * cache.
     */
    private void clearMessages() {
        LoadingDialogHelper.showDialog(getActivityContext(), false);
        AudioPlaylist.getInstance().clearAll();
        ChatCacheManager.getInstance().runTask(new Cancelable() {

            public void execute() {
                setResult(RESULT_OK);
                ThreadUtils.runOnMainThread(new Runnable() {

                    public void run() {
                        LoadingDialogHelper.dismissDialog();
                        ToastUtil.showToastResource(InfoSettingActivity.this, R.string.chat_message_cleared);
                        ChatMessageCache.getInstance().clear();
                    }
                });
            }
        });
    }

    /**
     * UserSelection takes a set of ids, so the single peer is wrapped in a one-element set.
     */
    private HashSet<Long> buildUserIdSet() {
        HashSet<Long> usserIdSet = new HashSet<Long>();
        usserIdSet.add(userId);
        return usserIdSet;
    }

    private void showDeleteDialog() {
        final SendConfirmDialog confirmDialog = new SendConfirmDialog(InfoSettingActivity.this);
        String confirmMsg;
        // Bots get the close title, label and message; other peers get the delete wording with the
        // contacts label in both format slots.
        if (isBot) {
            confirmDialog.setTitle(getString(R.string.dialog_title_setting_delete_record));
            confirmMsg = String.format(getString(R.string.delete_contact_confirm_bot), getString(R.string.bot), getString(R.string.bot));
            confirmDialog.getPositiveButton().setText(R.string.close);
        } else {
            confirmDialog.setTitle(getString(R.string.dialog_title_setting_delete_record_contact));
            confirmMsg = String.format(getString(R.string.delete_contact_confirm), getString(R.string.contacts), getString(R.string.contacts));
            confirmDialog.getPositiveButton().setText(R.string.delete);
        }
        confirmDialog.setMessage(confirmMsg);
        confirmDialog.setPositiveListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                deleteContact();
            }
        });

        confirmDialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Code 1 runs the same device-contact removal as cleanUserFiles once the first
            // permission in the result is granted.
            case 1:
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 删除本地联系人
                    AccountProfile status = RequestDispatcher.getInstance().getStatus(userId);
                    // A null or non-ChatProfile status fails the instanceof check, so nothing is
                    // deleted.
                    if (status instanceof ChatProfile) {
                        ChatProfile chatProfile = (ChatProfile) status;
                        List<String> phoneNumbers = DataFacade.getInstance().getNames(chatProfile.getSettings());
                        if (!phoneNumbers.isEmpty()) {
                            for (String phoneNumber : phoneNumbers) {
                                ContactUtils.deleteContactByPhone(String.valueOf(phoneNumber));
                            }
                        }
                    }
                } else {
                    // Permission Denied
                    ToastUtil.showToast(InfoSettingActivity.this, "permission denied");
                }
                break;
            default:
                break;
        }
        // The base handler runs for every request code, after the local handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Sends add or remove for the single peer. On failure it resets the switch to the stored
     * inBlackList and shows the error text. If that reset changes the checked state,
     * onCheckedChanged fires again and sends an update with that state.
     */
    private void updateBlackList(boolean inBlackList) {
        UserSelection users = null;
        if (inBlackList) {
            users = new UserSelection(buildUserIdSet(), PolicyEnums.PolicyState.ADD_INTO_BLACKLIST);
        } else {
            users = new UserSelection(buildUserIdSet(), PolicyEnums.PolicyState.REMOVE_FROM_BLACKLIST);
        }
        RequestDispatcher.getInstance().sendBlacklistUpdate(new MessageListener() {

            public void onMessage(BaseMessage message) {
                if (!message.isSuccess()) {
                    setBlackListChecked(InfoSettingActivity.this.inBlackList);
                    showToast(ResponseErrors.getErrorMessage(InfoSettingActivity.this, message));
                }
            }
        }, users);

    }

    private void deleteContact() {
        // The loading dialog is dismissed only in the non-bot callback below; the bot branch
        // returns after navigating.
        LoadingDialog.show(this);

        // 如果是机器人则向机器人发送关闭消息
        if (isBot) {
            // Bots are closed by storing a close message, then the main tab opens with
            // IS_FROM_CHAT and no contact request is sent.
            sendCloseMessage(userId);
            Intent intent = new Intent(this, MainTabActivity.class);
            intent.putExtra("IS_FROM_CHAT", true);
            startActivity(intent);
            return;
        }

        TransferTime request = new TransferTime(userId);

        // On success this removes device contacts, records the peer in the shared showMap and
        // opens the main tab; on failure it dismisses the dialog and shows the response error.
        DataFacade.getInstance().load(new MessageListener() {

            public void onMessage(BaseMessage message) {
                if (message.isSuccess()) {
                    cleanUserFiles();
                    LoadingDialog.dismiss();
                    // Stores true for userId in ShanLiaoActivity's static map before leaving this
                    // screen.
                    ShanLiaoActivity.showMap.put(userId, true);
                    Intent intent = new Intent(InfoSettingActivity.this, MainTabActivity.class);
                    intent.putExtra("IS_FROM_CHAT", true);
                    startActivity(intent);
                } else {
                    message.getResult();
                    LoadingDialog.dismiss();
                    ResponseErrors.showErrorMessage(InfoSettingActivity.this, message);
                }
            }
        }, request);

    }

    private void sendCloseMessage(long userId) {
        //需求： 如果是机器人，则删除朋友同时向机器人发送"/close"
        ChatMessage msg = new ChatMessage();
        msg.setContentType(MessageContent.ContentType.TEXT);
        msg.setToUserId(userId);
        msg.setGameContent("/close");
        msg.setMsgId("/close");

        // 初始为发送状态
        msg.setStatus(MessageStatus.SENDING);

        PrivateChatMessage privateChatMessage = MessageConverter.toOutgoingChatMessage(msg);
        ChatMessageFacade.getInstance().storeMessage(privateChatMessage);
    }

    private void cleanUserFiles() {
        // With the contacts permission it removes device contacts whose numbers come from the
        // peer's settings, but only for GENERAL accounts. Without the permission it only requests
        // it here.
        if (PermissionHelper.getInstance().hasContactsPermission(this)) {
            AccountProfile status = RequestDispatcher.getInstance().getStatus(userId);
            if (status.getType() == AccountInfo.AccountType.GENERAL) {
                List<String> phoneNumbers = DataFacade.getInstance().getNames(((ChatProfile) status).getSettings());
                if (!phoneNumbers.isEmpty()) {
                    for (String phoneNumber : phoneNumbers) {
                        ContactUtils.deleteContactByPhone(String.valueOf(phoneNumber));
                    }
                }
            }
        } else {
            PermissionHelper.getInstance().requestContactsPermission(InfoSettingActivity.this);
        }
    }

    private void showReportMenu() {
        // Built once; the seven items are added in the order that cases 0 to 6 in
        // onPopListItemClick expect.
        if (popupMenu == null) {
            popupMenu = new AlertListDialog(this);
            popupMenu.setOnItemClickListener(this);
            popupMenu.clear();

            popupMenu.addItemWithValue(SettingItemType.NORMAL, getString(R.string.popupmenu_reporttype_obscene), 0);
            popupMenu.addItemWithValue(SettingItemType.NORMAL, getString(R.string.popupmenu_reporttype_harassment), 1);
            popupMenu.addItemWithValue(SettingItemType.NORMAL, getString(R.string.popupmenu_reporttype_spam), 2);
            popupMenu.addItemWithValue(SettingItemType.NORMAL, getString(R.string.popupmenu_reporttype_sensitive), 3);
            popupMenu.addItemWithValue(SettingItemType.NORMAL, getString(R.string.popupmenu_reporttype_slander), 4);
            popupMenu.addItemWithValue(SettingItemType.NORMAL, getString(R.string.popupmenu_reporttype_illegal), 5);
            popupMenu.addItemWithValue(SettingItemType.NORMAL, getString(R.string.popupmenu_reporttype_other), 6);

        }
        popupMenu.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A report is sent only for a RESULT_OK return that carries a non-null reason string.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_OTHER_REPORT:
                    if (data != null) {
                        String reason = data.getStringExtra("INTENT_KEY_STRING");
                        if (reason != null) {
                            sendReport(reason);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    public void onPopListItemClick(int which, ListItem item, int pos) {
        // Unknown indices fall back to HARASSMENT. For example, which = 2 maps to SPAM and sends
        // UserReport(userId, SPAM, false); which = 6 opens the free-text screen and returns before
        // any request.
        ReportReason reportType = ReportReason.HARASSMENT;

        switch (which) {
            case 0:
                reportType = ReportReason.EROTIC;
                break;
            case 1:
                reportType = ReportReason.HARASSMENT;
                break;
            case 2:
                reportType = ReportReason.SPAM;
                break;
            case 3:
                reportType = ReportReason.SENSITIVE;
                break;
            case 4:
                reportType = ReportReason.SLANDER;
                break;
            case 5:
                reportType = ReportReason.ILLEGAL;
                break;
            case 6:
                Intent intent = new Intent(this, OtherReportActivity.class);
                gotoActivityForResult(intent, REQUEST_CODE_OTHER_REPORT);
                return;

            default:
                reportType = ReportReason.HARASSMENT;

        }
        // The loading dialog is dismissed in the callback whether the report succeeds or fails.
        LoadingDialog.show(this);
        UserReport userReport = new UserReport(userId, reportType, false);
        TaskFactory.getInstance().createTask(new MessageListener() {

            public void onMessage(BaseMessage message) {
                LoadingDialog.dismiss();
                if (message.isSuccess()) {
                    showToast(R.string.report_success);
                } else {
                    showToast(ResponseErrors.getErrorMessage(InfoSettingActivity.this, message));
                }
            }
        }, userReport);
    }

    private void sendReport(String reason) {
        // Free-text reports go through createTaskForGroup as a UserReportItem, with no loading
        // dialog, unlike the menu path.
        UserReportItem userReportItem = new UserReportItem(reason, userId, false);
        TaskFactory.getInstance().createTaskForGroup(new MessageListener() {

            public void onMessage(BaseMessage message) {
                if (message.isSuccess()) {
                    showToast(R.string.report_success);
                } else {
                    showToast(ResponseErrors.getErrorMessage(InfoSettingActivity.this, message));
                }
            }
        }, userReportItem);
    }

    @Override
    public void onCheckedChanged(CompoundButton v, boolean isChecked) {
        // Dispatches by switch id: the pin switch follows room type, and the blacklist switch
        // sends its current checked state.
        switch (v.getId()) {
            case R.id.tbTopMost:
                onTopMostChanged();
                break;
            case R.id.tbInputBlackList:
                updateBlackList(blackListSwitch.isChecked());
                break;
        }
    }
}
