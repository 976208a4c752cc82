/*
 * Shows the detail page for the other side of a secured chat, using roomId for notification state
 * and search, and userId for the remark and discuss-group actions. onResume reads the room's mute
 * expiry and notify state in a background task, then posts the matching label. The three
 * notification methods send a request through SecuredChatFacade, then update the label or show an
 * error in a callback that does nothing once the activity is finishing or destroyed. Starting a
 * discuss group runs a permission check with a fallback runnable and, when allowed, opens group
 * creation, whose result leads to the new group chat.
 */
package com.dorlavo.im.personal;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;

import com.lanvevo.android.util.AvatarUrls;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.chat.SecuredChat;
import com.lanvevo.core.event.listener.adapter.AbstractSessionHandler;
import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.f.o.a.b.b.b.entity.TimestampOnly;
import com.lanvevo.f.o.a.c.c.a.updates.SyncCursor;
import com.lanvevo.facade.DataFacade;
import com.lanvevo.facade.SecuredChatFacade;
import com.lanvevo.facade.RequestDispatcher;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.corefeatures.model.settings.AccountInfo;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Cancelable;
import com.dorlavo.im.R;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.chat.groupchat.GroupChatActivity;
import com.dorlavo.im.chat.searchmessage.SearchChatRecordActivity;
import com.dorlavo.im.chat.securedchat.SecuredChatActivity;
import com.dorlavo.im.dialog.RoundCancelNoTitleDialog;
import com.dorlavo.im.group.CreateGroupChatActivity;
import com.dorlavo.im.utils.FormatUtil;
import com.dorlavo.im.utils.LoadingDialogHelper;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.utils.TimeFormatUtil;
import com.dorlavo.im.utils.ToastUtil;

/**
 * 用户信息
 *
 */
public class NewSecuredDetailActivity extends NewUserDetailBaseActivity {

    /**
     * Notify state of this secured room; written in the onResume background task and read by the
     * runnable it posts, where it picks the label text.
     */
    private SecuredChat.NotifyState secureStatus;
    /**
     * Remaining mute time for the room from SecuredChatFacade.getExpireTime, -1 until onResume or
     * a successful mute fills it.
     */
    public long surplusTime = -1;
    private Runnable createTimeoutTask = new Runnable() {
        @Override
        public void run() {
            LoadingDialogHelper.dismissDialog();
            ToastUtil.showToastResource(NewSecuredDetailActivity.this, R.string.secured_create_time_out);
        }
    };

    /**
     * Posted before the send in startChat and removed first in the reply callback, so it only runs
     * when no reply came within 15000.
     */
    private Runnable networkFailTask = new Runnable() {
        @Override
        public void run() {
            LoadingDialogHelper.dismissDialog();
            ToastUtil.showToastResource(NewSecuredDetailActivity.this, R.string.network_is_failed_please_retry);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setShanliaoTitle(getString(R.string.user_info));
        // The extra's key is SecuredChatActivity's class name, and the secured-key row is hidden
        // only when the value under that key is the same name.
        String intentName = getIntent().getStringExtra(SecuredChatActivity.class.getName());
        if (!FormatUtil.isBlank(intentName) && intentName.equals(SecuredChatActivity.class.getName())) {
            rlSecuredKey.setVisibility(View.GONE);
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        ChatCacheManager.getInstance().runTask((Cancelable) () -> {
            surplusTime = SecuredChatFacade.getInstance().getExpireTime(roomId);
            // Both values are read before posting, so the runnable uses the state and expiry from
            // the same read.
            secureStatus = SecuredChatFacade.getInstance().getMessageState(roomId);
            ThreadUtils.post(new Runnable() {
                public void run() {
                    // DISABLED shows the close text, ENABLED the open text, and
                    // DISABLE_FOR_A_WHILE the countdown from surplusTime; any other state leaves
                    // the label as it was.
                    switch (secureStatus) {
                        case DISABLED:
                            tvMessageNotification.setText(getString(R.string.close));
                            break;
                        case ENABLED:
                            tvMessageNotification.setText(getString(R.string.personal_details_open));

                            break;
                        case DISABLE_FOR_A_WHILE:
                            tvMessageNotification.setText(TimeFormatUtil.formatMuteCountdown(getResources(), surplusTime));
                            break;
                        default:
                            break;
                    }


                }
            });
        });
    }

    @Override
    protected void openSearchMessage() {
        // Searches the secured chat by roomId and then finishes this page.
        gotoActivity(SearchChatRecordActivity.getStartIntent(activityContext, ChatType.SECURED_PRIVATE_CHAT, roomId, earliestCursor));
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                // 3 matches the request code used by openDiscussGroupCreation.
                case REQUEST_CODE_INVITE_TO_GROUP:
                    //返回结果后的跳转
                    if (data != null) {
                        Intent intent = new Intent(NewSecuredDetailActivity.this, GroupChatActivity.class);
                        intent.putExtra("INTENT_KEY_GROUPID", data.getLongExtra("INTENT_KEY_GROUPID", 0));
                        intent.putExtra("INTENT_KEY_GROUPNAME", data.getStringExtra("INTENT_KEY_GROUPNAME"));
                        gotoActivity(intent);
                        finish();
                    }
                    break;
                // Same remark handling as the private-chat page: an empty new_name falls back to
                // the display name and hides the nickname line, while a non-empty one becomes the
                // remark and moves the display name to the nickname line.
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
                    // The avatar is reloaded with the remark text just set.
                    ivAvatar.loadUrlWithName(AvatarUrls.resolve(avatarUrl), tvRemark.getText().toString());
                    break;
                }
                default:
                    break;
            }
        }
    }






    @Override
    protected void unmuteMessageNotification() {


        // Enables notifications for the room. Success sets the open label, result 5 shows the
        // parameter-error toast, and other failures go to ResponseErrors.showErrorMessage.
        SecuredChatFacade.getInstance().enableNotify(roomId, new MessageListener() {
            @Override
            public void onMessage(BaseMessage message) {

                // Returns early when isFinishingOrDestroyed() is true; the success and error handling
                // below only run when it is false.
                if (isFinishingOrDestroyed()) return;
                if (message.isSuccess()) {

                    tvMessageNotification.setText(R.string.open);

                } else {
                    switch (message.getResult()) {
                        case 5:

                            ToastUtil.showToastResource(NewSecuredDetailActivity.this, R.string.response_parameter_error);
                            break;
                        default:

                            ResponseErrors.showErrorMessage(NewSecuredDetailActivity.this, message);
                            break;
                    }
                }
            }
        });
    }


    @Override
    protected void muteNotification(int timeout) {


        // Mutes the room for timeout, passing roomId and timeout after the listener; failures are
        // handled as in unmuteMessageNotification.
        SecuredChatFacade.getInstance().requestMessageHistory(new MessageListener() {
            @Override
            public void onMessage(BaseMessage message) {

                if (isFinishingOrDestroyed()) return;
                if (message.isSuccess()) {

                    // surplusTime is re-read after the mute succeeds, so the countdown reflects
                    // the new expiry.
                    surplusTime = SecuredChatFacade.getInstance().getExpireTime(roomId);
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
                            ToastUtil.showToastResource(NewSecuredDetailActivity.this, R.string.response_parameter_error);
                            break;
                        default:
                            ResponseErrors.showErrorMessage(NewSecuredDetailActivity.this, message);
                            break;
                    }
                }
            }
        }, roomId, timeout);

    }

    @Override
    protected void closeMessageNotification() {

        // Turns the room's notifications off; success sets the close label.
        SecuredChatFacade.getInstance().disableNotify(roomId, new MessageListener() {
            @Override
            public void onMessage(BaseMessage message) {
                if (isFinishingOrDestroyed()) return;
                if (message.isSuccess()) {
                    tvMessageNotification.setText(R.string.close);
                } else {
                    switch (message.getResult()) {
                        case 5:
                            ToastUtil.showToastResource(NewSecuredDetailActivity.this, R.string.response_parameter_error);
                            break;
                        default:
                            ResponseErrors.showErrorMessage(NewSecuredDetailActivity.this, message);
                    }
                }

            }
        });
    }


    @Override
    protected void startSecuredChat() {
        // Here the secured-chat action only closes this page.
        finish();
    }


    @Override
    protected void startChat(long id) {
        // Without a network no request is sent, and only the check-network toast is shown.
        if (!SystemUtils.isNetworkConnected()) {
            ToastUtil.showToastResource(this, R.string.check_network);
            return;
        }

        LoadingDialogHelper.showDialog(NewSecuredDetailActivity.this, getString(R.string.loading_msg), false);
        ThreadUtils.postDelayed(networkFailTask, 15000L);
        // Sends a TimestampOnly for the id. Result 1 opens group creation, 0 shows a can't-invite
        // dialog unless the activity is finishing, and any other result shows the text from
        // ResponseErrors.
        DataFacade.getInstance().send(packetResponse -> {
            LoadingDialogHelper.dismissDialog();
            ThreadUtils.removeCallbacks(networkFailTask);
            switch (packetResponse.getResult()) {
                case 1:
                    openDiscussGroupCreation();
                    break;
                case 0:
                    if (!isFinishing()) {
                        RoundCancelNoTitleDialog newSecuredTip = new RoundCancelNoTitleDialog(NewSecuredDetailActivity.this);
                        // ColorDrawable(0) is fully transparent, so only the dialog's own layout
                        // is drawn.
                        newSecuredTip.getWindow().setBackgroundDrawable(new ColorDrawable(0));
                        newSecuredTip.setMessageText(getString(R.string.you_can_not_invite_him_discuss));
                        newSecuredTip.setCancelButton(getString(R.string.ok), v -> {
                            newSecuredTip.dismiss();
                        });
                        newSecuredTip.show();
                    }
                    break;
                default:
                    ToastUtil.showToast(NewSecuredDetailActivity.this, ResponseErrors.getErrorMessage(NewSecuredDetailActivity.this, packetResponse));
            }
        }, new TimestampOnly(id));

    }


    /**
     * Request code 3 routes the result to the new group chat.
     */
    private void openDiscussGroupCreation() {
        //邀请讨论组
        Intent intent = new Intent(NewSecuredDetailActivity.this, CreateGroupChatActivity.class);
        intent.putExtra("INTENT_KEY_USERID", userId);
        intent.putExtra("IS_CREATE_DISCUSS_GROUP", true);
        gotoActivityForResult(intent, REQUEST_CODE_INVITE_TO_GROUP);
    }

    @Override
    protected void runActionAfterUnblock(UserDetailAction remindAction, long userId) {
        // After an unblock only VideoCall is resumed; every other action is ignored on this page.
        if (remindAction == UserDetailAction.VideoCall) {
            showCallOptions();
        }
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
}
