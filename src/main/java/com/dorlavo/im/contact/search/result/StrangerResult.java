/*
 * Wraps a contact request item as a STRANGER search result; getItem and getRequestItem both return
 * the item passed to the constructor, and the type never changes.
 */
package com.dorlavo.im.contact.search.result;

import com.lanvevo.f.o.a.b.b.a.d.ContactListHolder;

/**
 * 陌生人搜索结果
 */

public class StrangerResult extends SearchResult {
    /**
     * 陌生人
     */
    ContactListHolder.ContactRequestItem requestItem;

    @Override
    public Object getItem() {
        return getRequestItem();
    }

    public StrangerResult(ContactListHolder.ContactRequestItem requestItem) {
        this.requestItem = requestItem;
    }

    public ContactListHolder.ContactRequestItem getRequestItem() {
        return requestItem;
    }

    @Override
    public ResultType getResultType() {
        return ResultType.STRANGER;
    }
}
