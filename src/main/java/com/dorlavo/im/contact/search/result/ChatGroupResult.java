/*
 * Wraps a group ContactInfo as a GROUP search result, the same type GroupResult reports, so
 * getResultType alone does not tell the two apart.
 */
package com.dorlavo.im.contact.search.result;

import com.lanvevo.f.o.a.b.b.a.d.ContactInfo;

/**
 * 群聊天 搜索结果
 */
public class ChatGroupResult extends SearchResult {
    /**
     * 群组信息
     */
    ContactInfo contact;

    @Override
    public Object getItem() {
        return getContact();
    }

    public ChatGroupResult(ContactInfo contact) {
        this.contact = contact;
    }

    public ContactInfo getContact() {
        return contact;
    }

    @Override
    public ResultType getResultType() {
        return ResultType.GROUP;
    }
}
