/*
 * Loads a range of secured-chat records from MessageManager bounded by the timestamp and
 * messageId. It decrypts them through SecuredChatSessionManager, maps them to secret chat sessions
 * and wraps them in a MemberBatch kept in a field. It then hands that batch to every registered
 * ChatPacketHandler. A handler that throws is logged and skipped, so the rest still receive the
 * batch.
 */
package com.lanvevo.f.d.c.task;

import com.google.common.collect.ImmutableList;
import com.lanvevo.app.MemberBatch;
import com.lanvevo.chat.session.SecretChatSession;
import com.lanvevo.chat.secret.data.chat.record.ChatLabelRecord;
import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.event.dispatch.ChatEventRegistry;
import com.lanvevo.message.convert.SecuredMessageMapper;
import com.lanvevo.chat.manager.SecuredChatSessionManager;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.ValueConsumer;

import java.util.List;

public final class SecureHistoryTask extends AbstractSecureTask {
/**
 * Passed to listRange as the bound that follows the timestamp.
 */
private final long messageId;
    /**
     * Assigned on each run, so running the same task again replaces the batch that handlers
     * receive.
     */
    private MemberBatch result;

    public SecureHistoryTask(long targetId, long timestamp, int chatType, long messageId) {
        super(targetId, timestamp, chatType);
        this.messageId = messageId;
    }

    /**
     * listRange takes target id, timestamp, messageId and chat type. The decrypted records, not
     * the raw ones, are what get mapped.
     */
    @Override
    public void run() {
        // 1.dao
        ImmutableList<ChatLabelRecord> items = this.getSecureApi().listRange(getTargetId(), getTimestamp(), messageId,
                this.getChatType());
        // 2.decrypt
        ImmutableList<ChatLabelRecord> results = SecuredChatSessionManager.getInstance().decryptRecords(items);
        // 3.convert
        List<SecretChatSession> chats = SecuredMessageMapper.buildSecuredMessages(getTargetId(), results);
        // 4.build batch
        result = new MemberBatch(chats, getTimestamp());

        // Listeners are called only after result is assigned, so the visit never sees a
        // batch from an earlier step.
        notifyListener();
    }

    private void notifyListener() {
        // The catch sits inside each handler's accept, so an exception from one handler does not
        // stop the loop over the others.
        ChatEventRegistry.getInstance().forEachListener(new ValueConsumer<ChatPacketHandler>() {
            @Override
            public void accept(ChatPacketHandler t) {
                try {
                    t.visit(result);
                } catch (Exception e) {
                    Logger.logError(e);
                }
            }
        });
    }
}
