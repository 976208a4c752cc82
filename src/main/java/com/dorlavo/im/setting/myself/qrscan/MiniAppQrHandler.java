/*
 * Opens a mini app from a scanned URL. It asks AppletFacade for the app id behind the code and
 * launches that app through GameManager, with the loading dialog shown while the request runs.
 */
package com.dorlavo.im.setting.myself.qrscan;

import android.app.Activity;
import android.content.Context;

import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.AppletFacade;
import com.lanvevo.gameinfo.response.GameIdByQrCodeData;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.game.GameManager;
import com.dorlavo.im.setting.myself.base.ContextGuard;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;

public class MiniAppQrHandler extends ContextGuard {

    public static void openMiniAppFromQr(String url, Context context) {
        LoadingDialog.show(context);
        // The request is posted through ChatCacheManager, and its reply is moved to the main
        // thread before any dialog or UI work.
        ChatCacheManager.getInstance().postImmediately(() -> AppletFacade.getInstance()
                .requestGameIdByQrCode(message -> {
                    ThreadUtils.runOnMainThread(() -> {
                        if (!isUnusable(context)) {
                            LoadingDialog.dismiss();
                            if (message.isSuccess()) {
                                GameIdByQrCodeData data = (GameIdByQrCodeData) message;
                                // launchGameById takes an Activity, so the context given to
                                // openMiniAppFromQr must be one when the reply succeeds; an empty
                                // string is passed as the third argument.
                                GameManager.getInstance().launchGameById((Activity) context, data.getAppId(), "");
                            } else {
                                if (context instanceof Activity) {
                                    ToastUtil.showToast(context,
                                            ResponseErrors.getErrorMessage((Activity) context, message));
                                }
                            }
                        }
                    });
                }, url));
    }

}
