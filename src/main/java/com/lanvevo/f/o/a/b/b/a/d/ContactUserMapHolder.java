/*
 * Pairs a fixed TransferRecordList source with a string-keyed map of NameParts, read through
 * getSource and getUserMap.
 */
package com.lanvevo.f.o.a.b.b.a.d;

import com.google.common.collect.ImmutableMap;
import com.lanvevo.f.o.a.b.b.b.transfer.TransferRecordList;
import com.alsara.corefeatures.server.data.common.model.NameParts;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

/**
 * 聯絡人使用者地圖單一
 */
public final class ContactUserMapHolder extends BaseMessage {
    private final TransferRecordList source;
    /**
     * Starts as an empty ImmutableMap, so getUserMap returns an empty map rather than null, and
     * setUserMap must supply a whole replacement map.
     */
    private ImmutableMap<String, NameParts> userMap = ImmutableMap.of();

    public ContactUserMapHolder(TransferRecordList source) {
        this.source = source;
    }

    public ImmutableMap<String, NameParts> getUserMap() {
        return userMap;
    }

    public TransferRecordList getSource() {
        return source;
    }

    public void setUserMap(ImmutableMap<String, NameParts> userMap) {
        this.userMap = userMap;
    }
}
