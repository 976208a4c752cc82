/*
 * Singleton that spots parsed messages whose type this client cannot classify. It saves each such
 * message's chat target for the current user. handleMessage runs isUnknownMessage first, and only
 * for an unknown message parses the target and hands it to ChatDataManager.
 */
package com.lanvevo.chat.manager;

import com.lanvevo.chat.store.ChatDataManager;
import com.lanvevo.core.chat.room.data.parser.ChatTargetParser;
import com.lanvevo.f.o.a.message.parse.MessageParser;
import com.lanvevo.app.ChatHistoryStore;
import com.alsara.corefeatures.call.history.CallSummary;
import com.alsara.corefeatures.model.chat.content.MessageContent.ContentType;
import com.alsara.corefeatures.model.chat.systemmessage.type.CallEventType;
import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;
import com.alsara.lib.behind.client.base.ClockBase;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

public final class SystemMessageFilter extends ClockBase {

    private static class SingletonHolder {
        private static final SystemMessageFilter INSTANCE = new SystemMessageFilter();

        private SingletonHolder() {
        }
    }

    private SystemMessageFilter() {
    }

    public static SystemMessageFilter getInstance() {
        return SingletonHolder.INSTANCE;
    }

    // True for an unknown content type, or a system or audio chat message of unknown subtype.
    public boolean isUnknownMessage(JsonObject jsonObject) {
        boolean z;
        // The content type comes from the message type field; SYSTEM and AUDIO_CHAT then read the
        // same type field through their own enums.
        switch (ContentType.from(MessageParser.getMsgType(jsonObject))) {
            case UNKNOWN:
                z = true;
                break;
            case SYSTEM:
                // Example: a SYSTEM message whose type maps to a known SystemMessageType returns
                // false, while one mapping to UNKNOWN returns true; content types other than the
                // three listed fall to the default and return false.
                if (SystemMessageType.UNKNOWN != SystemMessageType.from(MessageParser.getType(jsonObject))) {
                    z = false;
                    break;
                }
                z = true;
                break;
            case AUDIO_CHAT:
                if (CallEventType.UNKNOWN != CallEventType.from(MessageParser.getType(jsonObject))) {
                    z = false;
                    break;
                }
                z = true;
                break;
            default:
                z = false;
                break;
        }
        return z;
    }

    public void handleMessage(JsonObject jsonObject) {
        if (isUnknownMessage(jsonObject)) {
            CallSummary parseChatTarget = ChatTargetParser.parseChatTarget(jsonObject);
            // A target whose isNull reports true is not saved.
            if (!parseChatTarget.isNull()) {
                ChatDataManager.getInstance().saveGroupItem(ChatHistoryStore.getInstance().getCurrentUserId(), parseChatTarget);
            }
        }
    }
}
