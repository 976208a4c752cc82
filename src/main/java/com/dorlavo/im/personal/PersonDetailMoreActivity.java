/*
 * Shows the per-contact settings screen for a one-to-one chat, which is either a normal private
 * chat or a secured chat with its own room id. onCreate reads the contact id, name, bot flag and
 * secured flag from the launching Intent, then looks up the account and, for secured chats, a room
 * id. It sets the switches and shows or hides rows from the pin and blacklist state, and only then
 * registers this activity as the click and checked-change listener. Row taps and switch toggles
 * lead to dialogs and asynchronous requests, whose callbacks show toasts, undo a switch change, or
 * open the main tab screen. A report with a free-text reason comes back through onActivityResult.
 */
package com.dorlavo.im.personal;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.google.common.base.Optional;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.ChatMessageFacade;
import com.lanvevo.facade.ChatTypeFacade;
import com.lanvevo.facade.DataFacade;
import com.lanvevo.facade.SecuredChatFacade;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.f.sync.TaskFactory;
import com.lanvevo.core.logic.api.data.response.policy.PolicyEnums;
import com.lanvevo.f.o.a.b.b.b.transfer.TransferTime;
import com.lanvevo.f.o.a.b.b.b.entity.UserSelection;
import com.lanvevo.f.o.a.b.b.b.report.UserReport;
import com.lanvevo.f.o.a.b.b.b.report.UserReportItem;
import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.report.ReportReason;
import com.alsara.corefeatures.model.settings.AccountInfo;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.NoOpListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Cancelable;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.chat.ChatMessageCache;
import com.dorlavo.im.chat.audio.AudioPlaylist;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.dialog.CommonDialog;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.dialog.RoundOkCancelDialog;
import com.dorlavo.im.mainview.MainTabActivity;
import com.dorlavo.im.mainview.ShanLiaoActivity;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.personal.personalinfo.OtherReportActivity;
import com.dorlavo.im.setting.myself.chatsetting.IndividualChatRoomBackgroundSettingActivity;
import com.dorlavo.im.utils.LoadingDialogHelper;
import com.dorlavo.im.utils.MessageConverter;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.popup.AlertListDialog;
import com.dorlavo.im.widget.popup.ListItem;
import com.dorlavo.im.widget.popup.OnItemClickListener;
import com.dorlavo.im.widget.popup.SettingItemType;

import java.util.HashSet;

/**
 * PersonDetailMoreActivity
 * 个人信息更多设置页面
 *
 */

public class PersonDetailMoreActivity extends ShanLiaoActivityWithBack implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Row layouts found in initViews; bindListeners routes their clicks to onClick, which acts on
     * the background, report and clear-messages rows and on the delete button.
     */
    private RelativeLayout topMostLayout;
    private RelativeLayout chatBackgroundLayout;
    private RelativeLayout blacklistLayout;
    private RelativeLayout reportLayout;
    private RelativeLayout deleteMessageLayout;
    private TextView deleteFriendButton;

    /**
     * Switch state is set in initViews before bindListeners attaches the listener, so the initial
     * setChecked calls never reach onCheckedChanged or send a request.
     */
    private Switch topMostSwitch;
    private Switch blacklistSwitch;

    /**
     * Contact id from the Intent, or -1 when the extra is missing; it keys every lookup and
     * request for a non-secured chat.
     */
    long userId;
    String userName;
    boolean isFriend;
    boolean isTopMost;
    boolean isBlacklisted;
    boolean isSecuredChat;
    boolean isBot;

    /**
     * Stays null unless findGroupInfo returns an account whose isSelected() is false; initViews
     * checks it for null, but the clear-messages dialog reads its secondary name directly.
     */
    protected AccountInfo user;
    /**
     * Assigned only when the account was found and isSecuredChat is true, and every secured branch
     * reads it with get().
     */
    Optional<Long> securedRoomId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initFromIntent must fill userId, user and securedRoomId before initViews reads them, and
        // bindListeners runs last so the switch setup in initViews does not fire requests.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_details_more);
        setShanliaoTitle(getString(R.string.info_setting));
        initFromIntent();
        initViews();
        bindListeners();
    }

    private void initFromIntent(){
        // Missing boolean extras default to false, so the screen treats the contact as a normal
        // private chat with a person unless told otherwise.
        isBot = getIntent().getBooleanExtra("IS_BOT", false);
        isSecuredChat = getIntent().getBooleanExtra("ISSECUREDCHAT", false);
        userId = getIntent().getLongExtra("INTENT_KEY_USERID", -1);
        userName = getIntent().getStringExtra("INTENT_KEY_USER_NAME");

        Optional<AccountInfo> optional = RequestDispatcher.getInstance().findGroupInfo(userId);
        // The secured room lookup is nested here, so a contact without a matching account leaves
        // securedRoomId unassigned even in secured mode.
        if (optional.isPresent() && !optional.get().isSelected()) {
            user = optional.get();
            if(isSecuredChat) {
                securedRoomId = SecuredChatFacade.getInstance().findLastMessageTime(userId);
            }
        }
    }

    private void initViews(){
        topMostLayout = (RelativeLayout) findViewById(R.id.rl_person_detail_top_most);
        chatBackgroundLayout = (RelativeLayout) findViewById(R.id.rl_person_detail_chat_background);
        blacklistLayout = (RelativeLayout) findViewById(R.id.rl_person_detail_addblacklist);
        reportLayout = (RelativeLayout) findViewById(R.id.rl_person_detail_report);
        deleteMessageLayout = (RelativeLayout) findViewById(R.id.rl_person_detail_delete_message);
        deleteFriendButton = (TextView) findViewById(R.id.btn_person_detail_delete_friends);

        topMostSwitch = (Switch) findViewById(R.id.sb_person_detail_top_most);
        blacklistSwitch = (Switch) findViewById(R.id.sb_person_detail_addblacklist);

        //检测是否是联系人
        isFriend = DataFacade.getInstance().hasItem(userId);
        //检测是否在黑名单列表
        isBlacklisted = RequestDispatcher.getInstance().isBlocked(userId);

        // The delete button is visible only for a contact that is not blacklisted; for example,
        // isFriend true and isBlacklisted true ends with the button GONE.
        if(isFriend){
            deleteFriendButton.setVisibility(View.VISIBLE);
            if(isBlacklisted){
                deleteFriendButton.setVisibility(View.GONE);
            }
        }else{
            deleteFriendButton.setVisibility(View.GONE);
        }

        //检测聊天是否置顶
        if(isSecuredChat) {
            // In secured mode the pin state is read by room id; with no room id the screen calls
            // finish(), which does not return, so the rest of initViews still runs with isTopMost
            // left false.
            if(securedRoomId.isPresent()) {
                isTopMost = SecuredChatFacade
                        .getInstance()
                        .isPinned(securedRoomId.get());
            }else{
                finish();
            }
        }else {
            isTopMost = ChatMessageFacade
                    .getInstance()
                    .isPinned(userId);
        }
        if(isTopMost){
            topMostSwitch.setChecked(true);
        }else{
            topMostSwitch.setChecked(false);
        }

        if(isBlacklisted){
            blacklistSwitch.setChecked(true);
        }else{
            blacklistSwitch.setChecked(false);
        }

        // For a bot the same button closes the bot instead of deleting a contact; deleteFriend and
        // its confirmation dialog branch on isBot in the same way.
        if(isBot){
            deleteFriendButton.setText(getString(R.string.set_bot_closed));
        }

        // Official accounts cannot be blacklisted or reported here, so both rows are hidden; when
        // user is null the rows stay visible.
        if(user != null && user.getAccountType() == AccountProfile.AccountType.OFFICIAL){
            ViewMediaUtils.hideViews(blacklistLayout, reportLayout);
        }
    }

    private void bindListeners(){
        topMostLayout.setOnClickListener(this);
        chatBackgroundLayout.setOnClickListener(this);
        blacklistLayout.setOnClickListener(this);
        reportLayout.setOnClickListener(this);
        deleteMessageLayout.setOnClickListener(this);
        deleteFriendButton.setOnClickListener(this);

        topMostSwitch.setOnCheckedChangeListener(this);
        blacklistSwitch.setOnCheckedChangeListener(this);

    }

    @Override
    public void onClick(View v) {
        // Dispatches on the id of the tapped view; ids without a case do nothing.
        switch (v.getId()){
            case R.id.rl_person_detail_chat_background:
                Intent intentBackground = new Intent(this, IndividualChatRoomBackgroundSettingActivity.class);
                // The background screen gets a room id and type: the secured room id with
                // SECURED_PRIVATE_CHAT, or the user id with PRIVATE_CHAT.
                if(isSecuredChat){
                    intentBackground.putExtra("INTENT_KEY_ROOM_ID", securedRoomId.get());
                    intentBackground.putExtra("ROOM_TYPE", ChatType.SECURED_PRIVATE_CHAT.getValue());
                }else {
                    intentBackground.putExtra("INTENT_KEY_ROOM_ID", userId);
                    intentBackground.putExtra("ROOM_TYPE", ChatType.PRIVATE_CHAT.getValue());
                }
                gotoActivity(intentBackground);

                break;
            case R.id.rl_person_detail_report:
                showReportDialog();
                break;
            case R.id.rl_person_detail_delete_message:
                onClickClearMessagesButton();
                break;
            case R.id.btn_person_detail_delete_friends:
                onClickDeleteFriendButton();
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        switch (buttonView.getId()){
            case R.id.sb_person_detail_top_most:
                // Checking the pin switch calls close on the chat-type facade and unchecking calls
                // open, with the secured room id or the user id as target. NoOpListener drops the
                // response, so the switch keeps its new position whatever the server answers.
                if(isChecked){
                    if(isSecuredChat){
                        ChatTypeFacade.getInstance().close(NoOpListener.getInstance(), ChatType.SECURED_PRIVATE_CHAT, securedRoomId.get());
                    }else{
                        ChatTypeFacade.getInstance().close(NoOpListener.getInstance(), ChatType.PRIVATE_CHAT, userId);
                    }
                }else{
                    if(isSecuredChat){
                        ChatTypeFacade.getInstance().open(NoOpListener.getInstance(), ChatType.SECURED_PRIVATE_CHAT, securedRoomId.get());
                    }else{
                        ChatTypeFacade.getInstance().open(NoOpListener.getInstance(), ChatType.PRIVATE_CHAT, userId);
                    }
                }

                break;
            case R.id.sb_person_detail_addblacklist:
                // The selection holds a one-element set with this contact and an add or remove
                // state chosen from the new switch position, for example checked gives
                // ADD_INTO_BLACKLIST.
                final UserSelection userSelection = new UserSelection(buildUserIdSet(), isChecked ? PolicyEnums.PolicyState.ADD_INTO_BLACKLIST : PolicyEnums.PolicyState.REMOVE_FROM_BLACKLIST);

                // Adding to the blacklist needs confirmation in a dialog, while removing is sent
                // at once.
                if(isChecked){
                    final CommonDialog dialog = new CommonDialog(getActivityContext());
                    // A ColorDrawable of 0 is fully transparent, so only the dialog's own layout
                    // shows, not the window background.
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                    dialog.setTitle(getString(R.string.title_add_to_blacklist));
                    dialog.setMessageText(getString(R.string.content_add_to_blacklist));
                    dialog.setPositiveButton(getString(R.string.ok), (CommonDialog.ConfirmListener) dialog1 -> setBlacklist(userSelection, isChecked));
                    dialog.setCancelButton(getString(R.string.cancel), (CommonDialog.CancelListener) dialog1 -> {
                        // Cancelling undoes the toggle; the listener is detached around
                        // setChecked(false) so the undo does not re-enter this method and open
                        // another dialog or send a request.
                        blacklistSwitch.setOnCheckedChangeListener(null);
                        blacklistSwitch.setChecked(false);
                        blacklistSwitch.setOnCheckedChangeListener(PersonDetailMoreActivity.this);
                    });
                    // Marked not cancelable so that the back key cannot close the dialog; the user
                    // must pick a button, which either sends the request or undoes the switch.
                    dialog.setCancelable(false);
                    dialog.show();
                }else{
                    setBlacklist(userSelection, isChecked);
                }
                break;
        }
    }

    private HashSet<Long> buildUserIdSet() {
        // Builds the single-contact set that UserSelection expects.
        HashSet<Long> userIds = new HashSet<>();
        userIds.add(userId);
        return userIds;
    }

    private void setBlacklist(UserSelection userSelection, final boolean isChecked){
        // On success nothing changes, since the switch already shows the new state. On failure the
        // error is shown and the switch is set back to !isChecked with the listener detached, so
        // the undo does not send the opposite request.
        RequestDispatcher.getInstance().sendBlacklistUpdate(new MessageListener() {
            @Override
            public void onMessage(BaseMessage msg) {
                if(!msg.isSuccess()) {
                    showToast(ResponseErrors.getErrorMessage(PersonDetailMoreActivity.this, msg));
                    if(blacklistSwitch!=null){
                        blacklistSwitch.setOnCheckedChangeListener(null);
                        blacklistSwitch.setChecked(!isChecked);
                        blacklistSwitch.setOnCheckedChangeListener(PersonDetailMoreActivity.this);
                    }
                }
            }
        }, userSelection);
    }

    private void showReportDialog(){
        final AlertListDialog alertDialog = new AlertListDialog(getActivityContext());
        // Seven reasons at positions 0 to 6, in the same order as the switch in the click handler
        // below; the first is shown as checked.
        alertDialog.addCheckableItem(SettingItemType.HAVE_CHECK_ICON, getString(R.string.popupmenu_reporttype_obscene), true,0);
        alertDialog.addCheckableItem(SettingItemType.HAVE_CHECK_ICON, getString(R.string.popupmenu_reporttype_harassment), false,1);
        alertDialog.addCheckableItem(SettingItemType.HAVE_CHECK_ICON, getString(R.string.popupmenu_reporttype_spam), false,2);
        alertDialog.addCheckableItem(SettingItemType.HAVE_CHECK_ICON, getString(R.string.popupmenu_reporttype_sensitive), false,3);
        alertDialog.addCheckableItem(SettingItemType.HAVE_CHECK_ICON, getString(R.string.popupmenu_reporttype_slander), false,4);
        alertDialog.addCheckableItem(SettingItemType.HAVE_CHECK_ICON, getString(R.string.popupmenu_reporttype_illegal), false,5);
        alertDialog.addCheckableItem(SettingItemType.HAVE_CHECK_ICON, getString(R.string.popupmenu_reporttype_other), false,6);

        alertDialog.show();
        // The listener is attached after show(); each tap sends at most one report.
        alertDialog.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onPopListItemClick(int position, ListItem obj, int resId) {
                // HARASSMENT is only a starting value, because every position from 0 to 6 either
                // sets the type or returns.
                ReportReason type = ReportReason.HARASSMENT;
                switch (position){
                    case 0:
                        type = ReportReason.EROTIC;
                        break;
                    case 1:
                        type = ReportReason.HARASSMENT;
                        break;
                    case 2:
                        type = ReportReason.SPAM;
                        break;
                    case 3:
                        type = ReportReason.SENSITIVE;
                        break;
                    case 4:
                        type = ReportReason.SLANDER;
                        break;
                    case 5:
                        type = ReportReason.ILLEGAL;
                        break;
                    case 6:
                        // Other opens the free-text report screen with request code 257, which
                        // onActivityResult matches; the return skips the loading dialog and the
                        // fixed-reason report.
                        Intent it = new Intent(getActivityContext(),OtherReportActivity.class);
                        getActivityContext().startActivityForResult(it, 257);
                        return;
                }
                // The loading dialog stays up until the task's callback dismisses it, on both
                // success and failure.
                LoadingDialog.show(getActivityContext());
                // The report carries the contact id and the mapped reason; for example, position 2
                // sends SPAM.
                UserReport userReport = new UserReport(userId, type, false);
                TaskFactory.getInstance().createTask(new MessageListener() {
                    @Override
                    public void onMessage(BaseMessage msg) {
                        LoadingDialog.dismiss();
                        if(msg.isSuccess()) {
                            showToast(R.string.report_success);
                        }else{
                            showToast(ResponseErrors.getErrorMessage(PersonDetailMoreActivity.this, msg));
                        }
                    }
                }, userReport);
            }
        });
    }

    public void onClickClearMessagesButton(){
        final CommonDialog dialog=new CommonDialog(getActivityContext());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        dialog.setTitle(getString(R.string.delete_message));
        // The contact's secondary name is formatted into the confirm text, so this path needs user
        // to be non-null.
        dialog.setMessageText(String.format(getString(R.string.confirm_delete_private_message),user.getSecondaryName()));
        dialog.setPositiveButton(getString(R.string.dialog_title_right_clear_msg), new CommonDialog.ConfirmListener() {
            @Override
            public void onConfirm(CommonDialog dialog) {
                onClickConfirmClearMessagesDialogPositiveButton();
            }
        });
        dialog.setCancelButton(getString(R.string.cancel), new CommonDialog.CancelListener() {
            @Override
            public void onCancel(CommonDialog cancelledDialog) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
    public void onClickConfirmClearMessagesDialogPositiveButton() {
        // Audio queue is cleared at once; the rest of the work runs in a task on the chat cache
        // manager.
        LoadingDialogHelper.showDialog(getActivityContext(), false);
        AudioPlaylist.getInstance().clearAll();
        ChatCacheManager.getInstance().runTask(new Cancelable(){
            @Override
            public void execute() {
                // RESULT_OK tells the screen that started this one that messages were cleared.
                getActivityContext().setResult(RESULT_OK);
                // The loading dialog, toast and cache clearing are posted through runOnUiThread
                // from inside the task.
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LoadingDialogHelper.dismissDialog();
                        ToastUtil
                                .showToastResource(getActivityContext(),
                                        R.string.chat_message_cleared);
                        ChatMessageCache.getInstance().clearAll();
                        // A secured chat has its room's messages cleared through the secured
                        // facade, while a private chat only has its messages marked read for this
                        // user id.
                        if(isSecuredChat) {
                            SecuredChatFacade.getInstance().clearMessages(securedRoomId.get());
                        } else {
                            ChatMessageFacade.getInstance().markRead(userId);
                        }
                    }
                });
            }});
    }

    public void onClickDeleteFriendButton(){
        final RoundOkCancelDialog dialog=new RoundOkCancelDialog(getActivityContext());
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Both branches differ only in message text; each positive button calls deleteFriend,
        // which branches on isBot again.
        if(isBot){
            dialog.setMessageText(getString(R.string.personal_details_close_bot_tips));
            dialog.setPositiveButton(getString(R.string.ok), new RoundOkCancelDialog.OnPositiveClickListener() {
                @Override
                public void onPositive(RoundOkCancelDialog dialog) {
                    deleteFriend();
                }
            });
        }else {
            dialog.setMessageText(getString(R.string.personal_details_delete_contact_tips));
            dialog.setPositiveButton(getString(R.string.ok), new RoundOkCancelDialog.OnPositiveClickListener() {
                @Override
                public void onPositive(RoundOkCancelDialog dialog) {
                    deleteFriend();
                }
            });
        }
        dialog.setCancelButton(getString(R.string.cancel), new RoundOkCancelDialog.OnCancelClickListener() {
            @Override
            public void onCancel(RoundOkCancelDialog cancelledDialog) {
                // Cancel only dismisses the dialog and sends nothing.
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void deleteFriend(){
        // For a bot a close command is stored and the main tab screen opens at once, without
        // waiting for any response.
        if(isBot){
            sendCloseMessage(userId);
            Intent intent=new Intent(getActivityContext(), MainTabActivity.class);
            intent.putExtra("IS_FROM_CHAT",true);
            getActivityContext().startActivity(intent);
        }else {
            LoadingDialog.show(getActivityContext());
            // For a person a TransferTime request for this id is sent; the loading dialog blocks
            // the screen until the callback.
            TransferTime transferTime = new TransferTime(userId);
            DataFacade.getInstance().load(new MessageListener() {
                @Override
                public void onMessage(BaseMessage msg) {
                    LoadingDialog.dismiss();
                    if (msg.isSuccess()) {
                        // On success the id is recorded in the shared showMap before opening the
                        // main tab screen with IS_FROM_CHAT; on failure the user stays here and
                        // sees the error.
                        ShanLiaoActivity.showMap.put(userId, true);
                        Intent intent = new Intent(getActivityContext(), MainTabActivity.class);
                        intent.putExtra("IS_FROM_CHAT", true);
                        getActivityContext().startActivity(intent);
                    } else {
                        showToast(ResponseErrors.getErrorMessage(PersonDetailMoreActivity.this, msg));
                    }

                }
            }, transferTime);
        }
    }

    private void sendCloseMessage(long botId){
        // Builds an outgoing text message to the bot with "/close" as both text and game content
        // and status SENDING, converts it, and hands it to the chat message facade to store.
        ChatMessage m=new ChatMessage();
        m.setContentType(MessageContent.ContentType.TEXT);
        m.setToUserId(botId);
        m.setText("/close");
        m.setGameContent("/close");
        m.setStatus(MessageStatus.SENDING);
        PrivateChatMessage p= MessageConverter.toOutgoingChatMessage(m);
        ChatMessageFacade.getInstance().storeMessage(p);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK answer to request 257 from the free-text report screen is handled; a
        // null reason string sends nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 257:
                    String content = data.getStringExtra("INTENT_KEY_STRING");
                    if (null != content) {
                        reportCustomReason(content);
                    }
                    break;
                default:
                    break;
            }
        }
    }
    private void reportCustomReason(String reason) {
        // The free-text report is sent through createTaskForGroup without a loading dialog, unlike
        // the fixed-reason path, and only a toast reports the result.
        UserReportItem rGroup = new UserReportItem(reason, userId, false);
        TaskFactory.getInstance().createTaskForGroup(new MessageListener() {
            @Override
            public void onMessage(BaseMessage msg) {
                if(msg.isSuccess()) {
                    showToast(R.string.report_success);
                }else{
                    showToast(ResponseErrors.getErrorMessage(PersonDetailMoreActivity.this, msg));
                }
            }
        }, rGroup);

    }
}
