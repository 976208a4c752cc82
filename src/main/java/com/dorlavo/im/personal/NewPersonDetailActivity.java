/*
 * Shows another user's detail page for a private chat and carries out its actions: starting a
 * discuss group or a secured chat, searching history, and muting notifications. Each action sends
 * a request through a facade and handles the reply in a callback; the three notification callbacks
 * do nothing once the activity is finishing or destroyed. Secured-chat creation is split in two
 * steps: requestSecuredChat sends the request and arms createTimeoutTask, and the reply arrives
 * later through SecuredChatRequestListener, which the dispatcher holds from onCreate to onDestroy
 * and which cancels that timeout. startChat's permission check is guarded the same way by
 * networkFailTask, and onResume reloads the mute countdown in a background task before posting it
 * to the label.
 */
package com.dorlavo.im.personal;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.common.base.Optional;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.android.util.AvatarUrls;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.enums.friend.FriendEnums.FriendSource;
import com.lanvevo.event.dispatch.SyncEventDispatcher;
import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.f.g.chat.listener.SyncEventListener;
import com.lanvevo.core.event.listener.adapter.AbstractSessionHandler;
import com.lanvevo.core.event.listener.adapter.MessageEventAdapter;
import com.lanvevo.facade.ChatMessageFacade;
import com.lanvevo.facade.DataFacade;
import com.lanvevo.facade.SecuredChatFacade;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.f.o.a.b.b.b.entity.LegacyEnabledRestrictionImpl;
import com.lanvevo.f.o.a.b.b.b.entity.LegacyPermanentDisabledRestriction;
import com.lanvevo.f.o.a.b.b.b.entity.LegacyTemporaryRestriction;
import com.lanvevo.f.o.a.b.b.b.entity.TimestampOnly;
import com.lanvevo.f.o.a.c.c.model.chat.ReceiptInfo;
import com.lanvevo.f.o.a.c.c.a.updates.SyncCursor;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.settings.AccountInfo;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.executor.TaskDispatcher;
import com.alsara.lib.behind.client.util.Cancelable;
import com.dorlavo.im.R;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.chat.groupchat.GroupChatActivity;
import com.dorlavo.im.chat.searchmessage.SearchChatRecordActivity;
import com.dorlavo.im.chat.securedchat.SecuredChatActivity;
import com.dorlavo.im.dialog.CommonDialog;
import com.dorlavo.im.dialog.RoundCancelNoTitleDialog;
import com.dorlavo.im.group.CreateGroupChatActivity;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.utils.LoadingDialogHelper;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.utils.TimeFormatUtil;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.dialog.OkDialog;

/**
 * 用户信息
 *
 */
public class NewPersonDetailActivity extends NewUserDetailBaseActivity {
    /**
     * Request code for the discuss-group creation screen; onActivityResult matches on it to open
     * the group chat that was just created.
     */
    public static final int REQUEST_CODE_INVITE_TO_GROUP = 3;

    public static final int REQUEST_CODE_OTHER_REPORT = 0x101;


    /**
     * Created in onCreate, added to the dispatcher right after and removed in onDestroy; it must
     * be non-null before registerChatListener runs.
     */
    private SyncEventListener chatListener;
    /**
     * Remaining mute time for this user from ChatMessageFacade.getExpireTime, -1 until onResume or
     * a successful mute fills it; written in the background task and read in the runnable it
     * posts.
     */
    public long surplusTime = -1;
    /**
     * Posted with a 15000 delay by requestSecuredChat and removed as soon as any receipt arrives,
     * so it only closes the loading dialog and shows the timeout toast when no receipt came in
     * time.
     */
    private Runnable createTimeoutTask = new Runnable() {
        @Override
        public void run() {
            LoadingDialogHelper.dismissDialog();
            ToastUtil.showToastResource(NewPersonDetailActivity.this, R.string.secured_create_time_out);
        }
    };

    /**
     * Posted before the send in startChat and removed first thing in the reply callback, so it
     * only runs when no reply arrived within the delay.
     */
    private Runnable networkFailTask = new Runnable() {
        @Override
        public void run() {
            LoadingDialogHelper.dismissDialog();
            ToastUtil.showToastResource(NewPersonDetailActivity.this, R.string.network_is_failed_please_retry);
        }
    };

    /**
     * greetingWord and requestContactChannel are added only when non-empty and non-null, so the
     * intent carries no SIGNATURE or APPLY_CONTACT_CHANNEL extra otherwise.
     */
    public static Intent getStartIntent(Context context, long userId, String username, FriendSource requestContactChannel, String greetingWord) {
        Intent intent = new Intent(context, NewPersonDetailActivity.class);
        intent.putExtra("INTENT_KEY_USERID", userId);
        intent.putExtra("INTENT_KEY_USER_NAME", username);
        if (!TextUtils.isEmpty(greetingWord))
            intent.putExtra("SIGNATURE", greetingWord);
        if (requestContactChannel != null)
            intent.putExtra("APPLY_CONTACT_CHANNEL", requestContactChannel);
        return intent;
    }

    /**
     * Same as the five-argument form with no greeting word.
     */
    public static Intent getStartIntent(Context context, long userId, String username, FriendSource requestContactChannel) {
        return getStartIntent(context, userId, username, requestContactChannel, null);
    }

    /**
     * Runs before super.onCreate, so before this activity is on the stack: a person page just
     * below the top one (person page, then chat, then this) is finished.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        ShanliaoApplication application = (ShanliaoApplication) ShanliaoApplication.getApplication();
        application.getActivityLifecycleHelper().finishTopIfMatches(NewPersonDetailActivity.class);
        super.onCreate(savedInstanceState);
        // The title is chosen after super.onCreate, with the customer-details text when isOfficial
        // is true and the user-info text otherwise.
        if (isOfficial) {
            setShanliaoTitle(getString(R.string.customer_details));
        } else {
            setShanliaoTitle(getString(R.string.user_info));
        }
        // Order matters: the listener must be created before registerChatListener registers it, or a
        // null listener is added.
        createChatListener();
        registerChatListener();


    }

    @Override
    public void onResume() {
        super.onResume();
        // The expiry is read inside the cache manager's task, and the label and row changes are
        // posted through ThreadUtils.post rather than made inside that task.
        ChatCacheManager.getInstance().runTask((Cancelable) () -> {
            surplusTime = ChatMessageFacade.getInstance().getExpireTime(userId);
            ThreadUtils.post(() -> {
                tvMessageNotification.setText(TimeFormatUtil.formatMuteCountdown(getResources(), surplusTime));
                // When the shown user id equals ChatHistoryStore's current user id, the
                // notification row and the send-message row are hidden.
                if (userId == ChatHistoryStore.getInstance().getCurrentUserId()) {
                    ViewMediaUtils.hideViews(rlMessageNotification, rlCommonSendMsg);

                }
            });
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removes the receipt listener added in onCreate, so the dispatcher stops delivering
        // receipts to this destroyed page.
        unregisterChatListener();
    }

    /**
     * Opens the discuss-group creation screen with this user preselected and waits for its
     * result.
     */
    private void openDiscussGroupCreation() {
        //邀请讨论组
        Intent intent = new Intent(NewPersonDetailActivity.this, CreateGroupChatActivity.class);
        intent.putExtra("INTENT_KEY_USERID", userId);
        intent.putExtra("IS_CREATE_DISCUSS_GROUP", true);
        gotoActivityForResult(intent, REQUEST_CODE_INVITE_TO_GROUP);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored for every request code.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_INVITE_TO_GROUP:
                    // Opens the new group chat with its id (0 when the extra is absent) and its
                    // name, then finishes this page.
                    if (data != null) {
                        Intent intent = new Intent(NewPersonDetailActivity.this, GroupChatActivity.class);
                        intent.putExtra("INTENT_KEY_GROUPID", data.getLongExtra("INTENT_KEY_GROUPID", 0));
                        intent.putExtra("INTENT_KEY_GROUPNAME", data.getStringExtra("INTENT_KEY_GROUPNAME"));
                        gotoActivity(intent);
                        finish();
                    }
                    break;
                // Code 111 returns a new remark in new_name. An empty remark falls back to the
                // display name from findGroupInfo and hides the nickname line. A non-empty one
                // becomes the remark, and the display name moves to the nickname line after its
                // label.
                case 111: {
                    String new_name = data.getStringExtra("new_name");
                    if (new_name.isEmpty()) {
                        AccountInfo userInfo = RequestDispatcher.getInstance().findGroupInfo(userId).get();
                        tvRemark.setText(userInfo.getDisplayName());
                        tvNickname.setVisibility(View.GONE);
                    } else {
                        tvRemark.setText(data.getStringExtra("new_name"));
                        tvNickname.setVisibility(View.VISIBLE);
                        tvNickname.setText(getString(R.string.person_detail_nickname) + RequestDispatcher.getInstance().findGroupInfo(userId).get().getDisplayName());

                    }
                    // The avatar is reloaded with the remark text just set, so the name it is
                    // given matches the remark on screen.
                    ivAvatar.loadUrlWithName(AvatarUrls.resolve(avatarUrl), tvRemark.getText().toString());
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    protected void openSearchMessage() {
        // Opens message search over the private chat with this user, passing earliestCursor along.
        gotoActivity(SearchChatRecordActivity.getStartIntent(NewPersonDetailActivity.this, ChatType.PRIVATE_CHAT, userId, earliestCursor));
    }

    @Override
    protected void startChat(long id) {
        // Without a network no request is sent, and only the check-network toast is shown.
        if (!SystemUtils.isNetworkConnected()) {
            ToastUtil.showToastResource(this, R.string.check_network);
            return;
        }

        LoadingDialogHelper.showDialog(NewPersonDetailActivity.this, getString(R.string.loading_msg), false);
        // Armed before the send so that a missing reply still closes the loading dialog after
        // 15000.
        ThreadUtils.postDelayed(networkFailTask, 15000L);
        // Sends a TimestampOnly for the id. The dialog and timer are cleared first in every case;
        // then result 1 opens discuss-group creation, 0 shows a can't-invite dialog, and any other
        // result shows the text from ResponseErrors.
        DataFacade.getInstance().send(packetResponse -> {
            LoadingDialogHelper.dismissDialog();
            ThreadUtils.removeCallbacks(networkFailTask);
            switch (packetResponse.getResult()) {
                case 1:
                    openDiscussGroupCreation();
                    break;
                case 0:
                    // A reply can arrive after the page starts closing, so the dialog is skipped
                    // when the activity is finishing.
                    if (!isFinishing()) {
                        RoundCancelNoTitleDialog newSecuredTip = new RoundCancelNoTitleDialog(NewPersonDetailActivity.this);
                        // ColorDrawable(0) is fully transparent, so only the dialog's own layout
                        // is drawn.
                        newSecuredTip.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                        newSecuredTip.setMessageText(getString(R.string.you_can_not_invite_this_user_discuss));
                        newSecuredTip.setCancelButton(getString(R.string.ok), v -> {
                            newSecuredTip.dismiss();
                        });
                        newSecuredTip.show();
                    }
                    break;
                default:
                    ToastUtil.showToast(NewPersonDetailActivity.this, ResponseErrors.getErrorMessage(NewPersonDetailActivity.this, packetResponse));
            }
        }, new TimestampOnly(id));

    }

    @Override
    protected void unmuteMessageNotification() {
        // Sends a LegacyEnabledRestrictionImpl for this user. Success switches the label to the
        // open text, result 5 shows the parameter-error toast, and other failures show the text
        // from ResponseErrors.
        ChatMessageFacade.getInstance().startFetchUpdates(new MessageListener() {
            @Override
            public void onMessage(BaseMessage message) {

                // The handler returns early when isFinishingOrDestroyed() is true, so only a false result
                // lets the UI update.
                if (isFinishingOrDestroyed()) return;
                if (message.isSuccess()) {

                    tvMessageNotification.setText(R.string.personal_details_open);

                } else {
                    switch (message.getResult()) {
                        case 5:

                            ToastUtil.showToastResource(NewPersonDetailActivity.this, R.string.response_parameter_error);
                            break;
                        default:
                            ToastUtil.showToast(NewPersonDetailActivity.this, ResponseErrors.getErrorMessage(NewPersonDetailActivity.this, message));
                    }
                }
            }
        }, new LegacyEnabledRestrictionImpl(userId));
    }


    @Override
    protected void muteNotification(int timeout) {

        // Sends a LegacyTemporaryRestriction carrying the chosen timeout; failures are handled as
        // in unmuteMessageNotification.
        ChatMessageFacade.getInstance().startFetchSummary(new MessageListener() {
            @Override
            public void onMessage(BaseMessage message) {

                if (isFinishingOrDestroyed()) return;
                if (message.isSuccess()) {
                    // surplusTime is re-read after the mute succeeds, so the countdown and the
                    // next onResume use the new expiry.
                    surplusTime = ChatMessageFacade.getInstance().getExpireTime(userId);
                    // A timeout of exactly 3600000 shows the fixed text with 1 inserted; any other
                    // timeout shows the countdown formatted from surplusTime.
                    if (timeout == 3600000) {
                        tvMessageNotification.setText(String.format(getString(R.string.how_many_hour_left_open), 1));
                    } else {
                        tvMessageNotification.setText(TimeFormatUtil.formatMuteCountdown(getResources(), surplusTime));
                    }
                } else {
                    switch (message.getResult()) {
                        case 5:

                            ToastUtil.showToastResource(NewPersonDetailActivity.this, R.string.response_parameter_error);
                            break;
                        default:
                            ToastUtil.showToast(NewPersonDetailActivity.this, ResponseErrors.getErrorMessage(NewPersonDetailActivity.this, message));
                    }
                }
            }
        }, new LegacyTemporaryRestriction(userId, timeout));
    }


    @Override
    protected void closeMessageNotification() {

        // Sends a LegacyPermanentDisabledRestriction; success sets the label to the close text.
        ChatMessageFacade.getInstance().startSyncMessages(new MessageListener() {
            @Override
            public void onMessage(BaseMessage message) {
                if (isFinishingOrDestroyed()) return;
                if (message.isSuccess()) {
                    tvMessageNotification.setText(R.string.close);

                } else {
                    switch (message.getResult()) {
                        case 5:
                            ToastUtil.showToastResource(NewPersonDetailActivity.this, R.string.response_parameter_error);
                            break;
                        default:
                            ToastUtil.showToast(NewPersonDetailActivity.this, ResponseErrors.getErrorMessage(NewPersonDetailActivity.this, message));
                    }
                }

            }
        }, new LegacyPermanentDisabledRestriction(userId));
    }


    @Override
    protected void startSecuredChat() {
        if (!SystemUtils.isNetworkConnected()) {
            ToastUtil.showToastResource(this, R.string.check_network);
            return;
        }
        // A value found by findLastMessageTime opens that secured chat directly, used as the room
        // id. Otherwise, when isFriend is true, a dialog asks to lift the block first; everyone
        // else gets the request at once.
        Optional<Long> opEncryption = SecuredChatFacade.getInstance().findLastMessageTime(userId);
        if (opEncryption.isPresent()) {
            openSecuredChat(userId, opEncryption.get(), user.getDisplayName());
        } else if (RequestDispatcher.getInstance().isFriend(userId)) {
            final CommonDialog dia = new CommonDialog(getActivityContext());
            dia.setTitle(getString(R.string.alertdialog_onlymessage_ok_withtitle_tishi));
            dia.setMessage(getString(R.string.remove_user_from_black_list_to_continue_create_security_chat));
            dia.setConfirmButton(getString(R.string.ok), (CommonDialog.ConfirmListener) dialog -> {
                // Hands performBlacklistAction the SecuredChat action, the same action that
                // runActionAfterUnblock maps to requestSecuredChat.
                performBlacklistAction(NewPersonDetailActivity.this, userId, UserDetailAction.SecuredChat);
            });
            dia.setCancelButton(getString(R.string.cancel), (CommonDialog.CancelListener) dialog -> {
                dialog.dismiss();
            });
            dia.show();
        } else {
            requestSecuredChat();
        }
    }

    @Override
    protected void runActionAfterUnblock(UserDetailAction remindAction, long userId) {
        // Resumes the action that waited on an unblock. CreateGroup reruns the discuss-group check
        // for the given id, SecuredChat sends the request, VideoCall shows the call options, and
        // any other action does nothing.
        if (remindAction == UserDetailAction.CreateGroup) {
            startChat(userId);
        } else if (remindAction == UserDetailAction.SecuredChat) {
            requestSecuredChat();
        } else if (remindAction == UserDetailAction.VideoCall) {
            showCallOptions();
        }
    }


    /**
     * Sends the secured-chat request; the result comes back through SecuredChatRequestListener or
     * times out after 15 seconds.
     */
    private void requestSecuredChat() {
        // The request goes out before the loading dialog and timer are set; the receipt handler
        // later removes createTimeoutTask and closes the dialog.
        SecuredChatFacade.getInstance().createSecuredChat(userId);
        LoadingDialogHelper.showDialog(NewPersonDetailActivity.this, getString(R.string.sending_secured_chat), false);
        ThreadUtils.postDelayed(createTimeoutTask, 15000);
    }

    /**
     * Finishing after the start removes this page from the back stack, so leaving the secured chat
     * does not return here.
     */
    private void openSecuredChat(long requestUserId, long roomId, String username) {
        Intent intent = new Intent(NewPersonDetailActivity.this, SecuredChatActivity.class);
        intent.putExtra("INTENT_KEY_USERID", requestUserId);
        intent.putExtra("INTENT_KEY_ROOM_ID", roomId);
        intent.putExtra("INTENT_KEY_USER_NAME", username);
        startActivity(intent);
        finish();
    }

    /**
     * Handles secured-chat receipts from SyncEventDispatcher through TaskDispatcher.runOrPost.
     * Every receipt cancels the timeout and closes the loading dialog before any check, even a
     * null one or one whose id is not the current user's.
     */
    private class SecuredChatRequestListener extends MessageEventAdapter {

        @Override
        public void onReceipt(ReceiptInfo receipt) {
            TaskDispatcher.runOrPost(new Runnable() {
                @Override
                public void run() {
                    ThreadUtils.removeCallbacks(createTimeoutTask);
                    LoadingDialogHelper.dismissDialog();
                    // Only a non-null receipt whose id equals the current user id from
                    // ChatHistoryStore goes on to open the chat or report a failure.
                    if (receipt != null && receipt.getId() == ChatHistoryStore.getInstance().getCurrentUserId()) {
                        if (receipt.isSuccess()) {
                            // On success the receipt's time is passed as the user id and its
                            // amount as the room id for the secured chat screen.
                            openSecuredChat(receipt.getTime(), receipt.getAmount(), username);
                        } else {
                            // Failure codes 4, 5 and 6 show toasts, 2 shows a dialog with an OK
                            // button, and 7, 8 and 9 use showMessageDialog; any other code shows
                            // the generic failure toast.
                            switch (receipt.getCode()) {
                                case 4:
                                    ToastUtil.showToastResource(NewPersonDetailActivity.this, R.string.secured_request_error_had_secured_link);
                                    break;
                                case 2:
                                    final RoundCancelNoTitleDialog mChooseTip = new RoundCancelNoTitleDialog(NewPersonDetailActivity.this);
                                    mChooseTip.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                                    mChooseTip.setMessageText(getString(R.string.user_could_not_be_invited_security_chat));
                                    mChooseTip.setCancelButton(getString(R.string.ok), v -> mChooseTip.dismiss());
                                    mChooseTip.show();
                                    break;
                                case 5:
                                    ToastUtil.showToastResource(NewPersonDetailActivity.this, R.string.secured_request_error_can_not_chat_with_me);
                                    break;
                                case 6:
                                    ToastUtil.showToastResource(NewPersonDetailActivity.this, R.string.secured_request_error_can_not_chat_with_system);
                                    break;
                                case 8:
                                    showMessageDialog(getString(R.string.you_are_establishing_with_dialogist));

                                    break;
                                case 7:
                                    showMessageDialog(getString(R.string.dialogist_is_establishing_with_you));
                                    break;
                                case 9:
                                    showMessageDialog(getString(R.string.not_received_stranger_msg_tips));
                                    break;
                                default:
                                    ToastUtil.showToastResource(NewPersonDetailActivity.this, R.string.failed);
                            }
                        }
                    }
                }

            });
        }


    }

    /**
     * Only shows the message in an OK dialog; the clipboard is never touched.
     */
    private void showMessageDialog(String msg) {
        OkDialog okDialog = new OkDialog(NewPersonDetailActivity.this);

        okDialog.setMessage(msg);
        okDialog.show();

    }


    @Override
    protected ChatPacketHandler createLoaderConfig() {
        // Gives the base class a handler whose cursor updates refresh the user view.
        return new RefreshListener();
    }


    /**
     * On each SyncCursor update, refreshUserView is posted through ThreadUtils.post instead of
     * being called on the delivering thread.
     */
    private class RefreshListener extends AbstractSessionHandler {

        @Override
        public void onCursorUpdate(SyncCursor update) {
            ThreadUtils.post(new Runnable() {
                public void run() {
                    refreshUserView();
                }
            });

        }

    }

    /**
     * Only creates the receipt listener; it is not registered here.
     */
    private void createChatListener() {

        chatListener = new SecuredChatRequestListener();
    }

    /**
     * Registers the receipt listener; unregisterChatListener undoes this in onDestroy.
     */
    private void registerChatListener() {
        SyncEventDispatcher.getInstance().addListener(chatListener);
    }


    /**
     * Removes the same instance that registerChatListener added.
     */
    private void unregisterChatListener() {
        SyncEventDispatcher.getInstance().removeListener(chatListener);
    }

}
