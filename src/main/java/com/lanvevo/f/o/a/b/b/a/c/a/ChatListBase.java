/*
 * Keeps the BalanceRecord source that all chat list responses share, fixed after construction,
 * plus a loaded flag. The package-private constructor limits subclasses to this package.
 */
package com.lanvevo.f.o.a.b.b.a.c.a;

import com.lanvevo.f.o.a.b.b.b.balance.BalanceRecord;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

/**
 * 对象聊天清单基础
 */
class ChatListBase extends BaseMessage {
    private final BalanceRecord source;
    /**
     * Defaults to true, so a list counts as loaded unless setLoaded(false) is called.
     */
    private boolean loaded = true;

    ChatListBase(BalanceRecord source) {
        this.source = source;
    }

    public final BalanceRecord getSource() {
        return source;
    }

    public final boolean isLoaded() {
        return loaded;
    }

    public final void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
