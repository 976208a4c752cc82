/*
 * Lets the emoji view ask its host about builtin-only emoji, the message input, and sending.
 */
package com.dorlavo.im.chat.emoji;

import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.widget.edittext.EditTextWithByteCountCheck;

public interface EmotionChatHost {
    boolean isBuiltinEmojiOnly();

    EditTextWithByteCountCheck getEdtMessageContent();

    boolean sendEmotionMessage(ChatMessage chatMessage);
}
