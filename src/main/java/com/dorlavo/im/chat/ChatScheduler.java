package com.dorlavo.im.chat;

import android.app.Activity;

import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;
import com.lanvevo.android.util.ThreadUtils;

/**
 * Watches a message that was handed over for sending: if it is still SENDING when the time is up,
 * it failed, and the open chat shows it so (the user can then resend it).
 */
public final class ChatScheduler {

    /** How long a message may stay SENDING. */
    private static final long SEND_TIMEOUT_MS = 60 * 1000L;

    private ChatScheduler() {
    }

    public static void schedule(final ChatMessage message) {
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (message.getStatus() == MessageStatus.SENDING) {
                    message.setStatus(MessageStatus.FAILED);
                    Activity window = ChatActivity.getCurrentChatWindow();
                    if (window instanceof ChatActivity) {
                        ((ChatActivity) window).updateMessageStatus(message.getMsgKey(), MessageStatus.FAILED);
                    }
                }
            }
        }, SEND_TIMEOUT_MS);
    }

    /** After an upload: the message now waits to be sent. */
    public static void scheduleSendStatusCheck(ChatMessage message) {
        schedule(message);
    }
}
