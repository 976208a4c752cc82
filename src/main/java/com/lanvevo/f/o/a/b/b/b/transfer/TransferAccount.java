/*
 * Pairs a keyword string with a long chat id. There is no equals or hashCode, so identical values
 * still give distinct objects.
 */
package com.lanvevo.f.o.a.b.b.b.transfer;

/**
 * Immutable keyword and chat id, stored as given.
 */
public final class TransferAccount {
    private final String keyword;
    private final long chatId;

    public TransferAccount(String keyword, long chatId) {
        this.keyword = keyword;
        this.chatId = chatId;
    }

    public long getChatId() {
        return chatId;
    }

    public String getKeyword() {
        return keyword;
    }
}
