/*
 * Searches secured-chat records for a keyword before the timestamp through MessageManager. It
 * decrypts them, maps them to secret chat sessions and wraps them in a MemberBatch. That batch is
 * then handed to every registered ChatPacketHandler.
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

/**
 * 查询
 */
public final class SecureSearchTask extends AbstractSecureTask {
    private final String keyword;
    private MemberBatch result;

    /**
     * The constructor takes chatType before timestamp, unlike the sibling tasks, and reorders the
     * two into BaseTask's order.
     */
    public SecureSearchTask(long targetId, int chatType, long timestamp, String keyword) {
        super(targetId, timestamp, chatType);
        this.keyword = keyword;
    }

    /**
     * listBefore takes target id, keyword, chat type and timestamp, and only the decrypted records
     * are mapped into the batch.
     */
    @Override
    public void run() {
        // 1.dao
        ImmutableList<ChatLabelRecord> items = this.getSecureApi().listBefore(getTargetId(), keyword, this.getChatType(), getTimestamp());
        // 2.decrypt
        ImmutableList<ChatLabelRecord> results = SecuredChatSessionManager.getInstance().decryptRecords(items);
        // 3.convert
        List<SecretChatSession> chats = SecuredMessageMapper.buildSecuredMessages(getTargetId(), results);
        // 4.build batch
        result = new MemberBatch(chats, getTimestamp());

        // Called only after result is assigned, so each handler sees this run's batch.
        notifyListener();
    }


    /**
     * A failing handler is logged and skipped, so the others still receive the visit.
     */
    private void notifyListener(){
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
