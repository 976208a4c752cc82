package com.dorlavo.im.chat.talkmodule;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dorlavo.im.chat.ChatActivity;

/**
 * Clears the chat's pending @-mentions when the input box asks for it (ACTION_CLEAN_AT_LIST with
 * IS_NEED_CLEAN_AT_LIST, sent once the box is emptied).
 */
public class CleanAtRecordReceiver extends BroadcastReceiver {

    private final ChatActivity activity;

    public CleanAtRecordReceiver(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getBooleanExtra("IS_NEED_CLEAN_AT_LIST", false) && !activity.isFinishing()) {
            activity.cleanAtRecord();
        }
    }
}
