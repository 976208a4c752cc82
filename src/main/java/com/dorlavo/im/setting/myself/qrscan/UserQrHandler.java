/*
 * Looks up a user id from a scanned code with an exact-mode search through RequestDispatcher's
 * createRoleTask and opens the matching profile. Only the first result is used, and its account
 * kind decides the screen: a person screen for general and official accounts, a bot screen for
 * bots. An empty list, a null first entry or any other kind ends in a user_not_found toast.
 */
package com.dorlavo.im.setting.myself.qrscan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.enums.friend.FriendEnums;
import com.lanvevo.enums.search.SearchEnums;
import com.lanvevo.f.o.a.b.b.b.value.TypedText;
import com.lanvevo.client.service.api.remote.call.response.contact.ChatList;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.dorlavo.im.R;
import com.dorlavo.im.bot.NewBotDetailActivity;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.personal.NewPersonDetailActivity;
import com.dorlavo.im.setting.myself.base.ContextGuard;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;

import java.util.List;

public class UserQrHandler extends ContextGuard {

    /**
     * The dialog shown here is dismissed on every reply that reaches a usable context, before the
     * result is read.
     */
    public static void searchUserQr(final String userId, final Context context) {
        LoadingDialog.show(context);
        RequestDispatcher.getInstance().createRoleTask(new MessageListener() {
            @Override
            public void onMessage(BaseMessage request) {
                if (!isUnusable(context)) {
                    LoadingDialog.dismiss();
                    if (request.isSuccess()) {
                        ChatList chatList = (ChatList) request;
                        List<ChatList.ChatListItem> searchUsersList = chatList.getChats();
                        // Only index 0 is read; any further results are ignored.
                        if (searchUsersList.size() > 0) {
                            ChatList.ChatListItem chatListItem = searchUsersList.get(0);
                            // A null first entry is handled the same way as an empty list.
                            if (chatListItem == null) {
                                ToastUtil.showToast(context, context.getString(R.string.user_not_found));
                            } else {
                                Intent intent = null;
                                AccountProfile.AccountType accountType = chatListItem.getKind();
                                // intent starts as null, so a kind not listed in the switch leads
                                // to the not-found toast below; for example, BOT opens
                                // NewBotDetailActivity and GENERAL opens the person screen.
                                switch (accountType) {
                                    case GENERAL:
                                    case OFFICIAL:
                                        // General and official accounts share the person screen,
                                        // tagged with the STRANGER friend source.
                                        intent = NewPersonDetailActivity.getStartIntent(context,
                                                chatListItem.getChatId(), chatListItem.getSubtitle(),
                                                FriendEnums.FriendSource.STRANGER, chatListItem.getPreview());
                                        break;
                                    case BOT:
                                        // Bots instead get their id, subtitle and the STRANGER
                                        // source as extras on NewBotDetailActivity.
                                        intent = new Intent(context, NewBotDetailActivity.class);
                                        intent.putExtra("INTENT_KEY_USERID", chatListItem.getChatId());
                                        intent.putExtra("INTENT_KEY_USER_NAME", chatListItem.getSubtitle());
                                        intent.putExtra("APPLY_CONTACT_CHANNEL", FriendEnums.FriendSource.STRANGER);
                                        break;
                                }
                                if (intent != null) {
                                    context.startActivity(intent);
                                } else {
                                    ToastUtil.showToast(context, context.getString(R.string.user_not_found));
                                }
                            }
                        } else {
                            ToastUtil.showToast(context, context.getString(R.string.user_not_found));
                        }
                    } else {
                        // The error message needs an Activity; with any other context, the
                        // dismissed dialog is the only sign of failure.
                        if (context instanceof Activity) {
                            ToastUtil.showToast(context,
                                    ResponseErrors.getErrorMessage((Activity) context, request));
                        }
                    }
                }
            }
        }, new TypedText(SearchEnums.SearchHolder.SearchMode.EXACT_SEARCH, userId));
    }
}
