/*
 * Callback for a chat detail screen: receives each added message and errors from conversation
 * updates.
 */
package com.lanvevo.chat.view;

import com.alsara.corefeatures.chat.message2.BaseError;
import com.alsara.corefeatures.chat.message2.MessageInfo;

public interface ChatDetailCallback {

    void onMessageAdded(MessageInfo message);

    void onConversationUpdated(BaseError error);
}
