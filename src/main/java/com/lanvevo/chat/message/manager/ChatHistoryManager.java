/*
 * Fetches every stored conversation row for one message id from the secured chat table and decodes
 * each into a TimedMessage. A single lazily created instance serves all callers. Rows that fail to
 * decode are logged and skipped, so the list can be shorter than the stored rows; it is empty when
 * none exist.
 */
package com.lanvevo.chat.message.manager;

import com.lanvevo.core.chat.codec.ChatRecordCodec;
import com.lanvevo.chat.secret.data.timed.TimedMessage;
import com.lanvevo.chat.store.BaseService;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.sqlite.KeyValueTable;
import com.alsara.lib.behind.client.sqlite.TextTable;
import com.alsara.lib.behind.client.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ChatHistoryManager extends BaseService {
    /**
     * This is the holder idiom: INSTANCE is built on the first getInstance call, and the JVM's
     * class initialization makes that creation happen exactly once.
     */
    private static class SingletonHolder {
        private static final ChatHistoryManager INSTANCE = new ChatHistoryManager();
    }

    public static ChatHistoryManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public List<TimedMessage> getHistory(long messageId) {
        List arrayList = new ArrayList();
        for (Map.Entry<Long, String> entry : ((KeyValueTable<Long, String>) getMessageTable()).getEntries(messageId).entrySet()) {
            try {
                arrayList.add(ChatRecordCodec.decode(entry.getValue()));
            } catch (BankJsonException e) {
                Logger.error(e);
            }
        }
        return arrayList;
    }

    private ChatHistoryManager() {
    }

    private TextTable getMessageTable() {
        return getDataService().getSecuredChatConvoTable();
    }
}
