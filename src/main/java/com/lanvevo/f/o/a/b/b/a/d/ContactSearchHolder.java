/*
 * Carries a contact search as a response message: a fixed TransferNotice source plus a settable
 * title and keyword.
 */
package com.lanvevo.f.o.a.b.b.a.d;

import com.lanvevo.f.o.a.b.b.b.transfer.TransferNotice;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

/**
 * 聯絡人搜尋單一
 */
public final class ContactSearchHolder extends BaseMessage {
    private final TransferNotice source;
    /**
     * Both strings default to "", so the getters return empty text rather than null until a setter
     * runs.
     */
    private String title = "";
    private String keyword = "";

    public ContactSearchHolder(TransferNotice source) {
        this.source = source;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getTitle() {
        return title;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
