/*
 * Wraps a ContactListEntry as a PHONE_CONTACT search result; getItem and getEntry both return the
 * entry passed to the constructor.
 */
package com.dorlavo.im.contact.search.result;

import com.lanvevo.app.ContactListEntry;

/**
 * 手机通讯录联系人搜索结果
 */

public class PhoneContactResult extends SearchResult {
    /**
     * 通讯录联系人
     */
    ContactListEntry entry;

    @Override
    public Object getItem() {
        return getEntry();
    }

    public PhoneContactResult(ContactListEntry entry) {
        this.entry = entry;
    }

    public ContactListEntry getEntry() {
        return entry;
    }

    @Override
    public ResultType getResultType() {
        return ResultType.PHONE_CONTACT;
    }
}
