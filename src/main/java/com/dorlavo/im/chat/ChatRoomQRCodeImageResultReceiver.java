package com.dorlavo.im.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.setting.myself.link.UrlRouter;

/**
 * Opens what a QR code found in a chat picture points to (ACTION_QR_CODE_RESULT_PARSE with
 * QRCODE_RESULT, sent by the picture viewer), from the chat screen.
 */
public class ChatRoomQRCodeImageResultReceiver extends BroadcastReceiver {

    private final ChatActivity activity;

    public ChatRoomQRCodeImageResultReceiver(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String code = intent.getStringExtra("QRCODE_RESULT");
        if (!StringUtils.isEmpty(code) && !activity.isFinishing()) {
            UrlRouter.getInstance().openLink(activity, code, true);
        }
    }
}
