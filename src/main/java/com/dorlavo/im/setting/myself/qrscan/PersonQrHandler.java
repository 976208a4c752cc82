/*
 * Turns a scanned personal code into a profile screen. The URL is wrapped in a TextValue and sent
 * through RequestDispatcher's createInfoTask, and the target user in the reply decides which
 * detail screen opens. Failures show the server's error only when the context is an Activity.
 */
package com.dorlavo.im.setting.myself.qrscan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.enums.friend.FriendEnums;
import com.lanvevo.f.o.a.b.b.b.value.TextValue;
import com.lanvevo.client.service.api.remote.call.response.contact.ActionBinding;
import com.alsara.corefeatures.server.data.common.model.ServerUserData;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.personal.CloudDeskDetailActivity;
import com.dorlavo.im.personal.NewPersonDetailActivity;
import com.dorlavo.im.setting.myself.base.ContextGuard;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;

public class PersonQrHandler extends ContextGuard {

    public static void handlePersonQr(String url, Context context) {
        LoadingDialog.show(context);
        // The whole scanned string becomes the request value; the client does no parsing.
        TextValue textValue = new TextValue(url);
        RequestDispatcher.getInstance().createInfoTask(new MessageListener() {
            @Override
            public void onMessage(BaseMessage request) {
                // Nothing runs once the context is unusable; otherwise the dialog is dismissed
                // before any branch.
                if (!isUnusable(context)) {
                    LoadingDialog.dismiss();
                    if (request.isSuccess()) {
                        ServerUserData serverUser = ((ActionBinding) request).getTarget();

                        // The target's id is compared with ChatHistoryStore's current user id; a
                        // match means the code belongs to the signed-in user.
                        if (serverUser.getId() == ChatHistoryStore.getInstance().getCurrentUserId()) {
                            // The user's own code opens the cloud desk
                            Intent intent = CloudDeskDetailActivity.newIntent(context, CloudDeskDetailActivity.NOT_SEARCH_CURSOR);
                            context.startActivity(intent);
                        } else {
                            // Any other user opens NewPersonDetailActivity with their id, display
                            // name and signature, tagged with the QR_CODE friend source.
                            Intent intent = NewPersonDetailActivity.getStartIntent(context,
                                    serverUser.getId(), serverUser.getNickname().displayName(),
                                    FriendEnums.FriendSource.QR_CODE, serverUser.getSignature());
                            context.startActivity(intent);
                        }
                    } else {
                        if (context instanceof Activity) {
                            ToastUtil.showToast(context,
                                    ResponseErrors.getErrorMessage((Activity) context, request));
                        }
                    }
                }
            }
        }, textValue);
    }
}
