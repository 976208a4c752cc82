/*
 * Resolves a scanned or pasted group code through the account service's startSearch and sends the
 * user on according to the reply. Both handlers show the shared loading dialog before the request.
 * When the callback runs on a still-usable context, they open the group chat for a joined group,
 * hand an unjoined group's hash to openGroupInvite, or show an error toast. handleGroupQrResult
 * also checks whether the group is silenced, and lets the caller choose QR or link wording and the
 * invite entry source.
 */
package com.dorlavo.im.setting.myself.qrscan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.common.base.Optional;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.facade.AccountFacade;
import com.lanvevo.app.ChatRoomInfo;
import com.lanvevo.client.service.api.remote.call.response.chat.ChatStatusModel;
import com.alsara.corefeatures.model.message.ChatGroupType;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.groupchat.GroupChatActivity;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.group.GroupUtils;
import com.dorlavo.im.setting.myself.base.ContextGuard;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;

public class GroupQrHandler extends ContextGuard {
    /**
     * All callback work is skipped when the context has become unusable, so a finished Activity
     * never receives dialogs, toasts or navigation.
     */
    public static void handleGroupQr(Context context, String text) {
        LoadingDialog.show(context);
        // The reply is cast to ChatStatusModel only after isSuccess, because a failed reply is
        // only passed to ResponseErrors for its message.
        AccountFacade.getService().startSearch((message) -> {
            if (!isUnusable(context)) {
                if (message.isSuccess()) {
                    ChatStatusModel chatItem = (ChatStatusModel) message;
                    if (chatItem.getKind() == ChatGroupType.GROUP) {
                        Optional<ChatRoomInfo> optional = chatItem.getPeer();
                        if (optional.isPresent()) {
                            ChatRoomInfo chatRoomInfo = optional.get();
                            // Only a joined group dismisses the dialog here and opens
                            // GroupChatActivity, keyed by the "INTENT_KEY_GROUPID" extra.
                            if (chatRoomInfo.isJoined()) {
                                LoadingDialog.dismiss();

                                Intent intent = new Intent(context, GroupChatActivity.class);
                                intent.putExtra("INTENT_KEY_GROUPID", chatRoomInfo.getGroupId());
                                AppUtils.startActivitySafely(context, intent);
                            } else {
                                // A group that is not joined goes to the invite flow without
                                // dismissing the dialog, and is always treated as a link, not a
                                // scan.
                                openGroupInvite(chatRoomInfo.getHash(), context, false, false);
                            }
                        }
                    } else {
                        // A successful reply whose kind is not GROUP is reported as an invalid
                        // hash.
                        LoadingDialog.dismiss();
                        ToastUtil.showToastResource(context, R.string.invalid_hash);
                    }
                } else {
                    LoadingDialog.dismiss();
                    // The error text needs an Activity, so with any other context the dismissed
                    // dialog is the only sign of failure.
                    if (context instanceof Activity) {
                        ToastUtil.showToast(context,
                                ResponseErrors.getErrorMessage((Activity) context, message));
                    }
                }

            }
        }, text);
    }

    /**
     * Follows the same flow as handleGroupQr, with isQrCode choosing the wording and the invite
     * entry source; for example, a non-group reply shows qrcode_invalid when isQrCode is true and
     * invalid_hash when it is false.
     */
    public static void handleGroupQrResult(Context context, String qr, boolean isQrCode) {
        LoadingDialog.show(context);
        AccountFacade.getService().startSearch(new MessageListener() {
            @Override
            public void onMessage(BaseMessage request) {
                if (!isUnusable(context)) {
                    if (request.isSuccess()) {
                        ChatStatusModel chatItem = (ChatStatusModel) request;
                        if (chatItem.getKind() == ChatGroupType.GROUP) {
                            Optional<ChatRoomInfo> optional = chatItem.getPeer();
                            if (optional.isPresent()) {
                                ChatRoomInfo chatRoomInfo = optional.get();
                                if (chatRoomInfo.isJoined()) {
                                    LoadingDialog.dismiss();
                                    // A joined group that is silenced is not opened; the user gets
                                    // the group_is_banned toast instead.
                                    boolean isBanned = GroupInfoFacade.getInstance().isSilenced(chatRoomInfo.getGroupId());
                                    if (!isBanned) {
                                        Intent intent = new Intent(context, GroupChatActivity.class);
                                        intent.putExtra("INTENT_KEY_GROUPID", chatRoomInfo.getGroupId());
                                        context.startActivity(intent);
                                    } else {
                                        ToastUtil.showToastResource(context, R.string.group_is_banned);
                                    }
                                } else {
                                    // Here the caller's isQrCode is passed on, so a scanned code
                                    // opens the invite as SCAN and a link opens it as LINK.
                                    openGroupInvite(chatRoomInfo.getHash(), context, false, isQrCode);
                                }
                            }
                        } else {
                            LoadingDialog.dismiss();
                            int resId = isQrCode ? R.string.qrcode_invalid : R.string.invalid_hash;
                            ToastUtil.showToastResource(context, resId);
                        }
                    } else {
                        LoadingDialog.dismiss();
                        if (context instanceof Activity) {
                            ToastUtil.showToast(context,
                                    ResponseErrors.getErrorMessage((Activity) context, request));
                        }
                    }
                }
            }
        }, qr);
    }

    /**
     * The context is used only to show the loading dialog when showLoading is true; the group
     * itself is opened from the main tab activity.
     */
    public static void openGroupInvite(String link, Context context, boolean showLoading, boolean isQrCode) {
        if (showLoading) {
            LoadingDialog.show(context);
        }
        GroupUtils.EntrySource source = isQrCode ? GroupUtils.EntrySource.SCAN : GroupUtils.EntrySource.LINK;
        // The hash is passed as the lookup value, together with fixed 0L and false arguments and
        // the chosen entry source.
        GroupUtils.openGroupById(AppUtils.getMainTabActivity(), link, 0L, false, source);
    }
}
