/*
 * Pairs a TransferItemList source, fixed at construction, with two string-keyed lookup maps, one
 * of NameParts and one of ServerUserData. Both maps start as empty ImmutableMaps, so any lookup
 * returns null until a setter supplies a map.
 */
package com.lanvevo.f.o.a.b.b.a.d;

import com.google.common.collect.ImmutableMap;
import com.lanvevo.f.o.a.b.b.b.transfer.TransferItemList;
import com.alsara.corefeatures.server.data.common.model.NameParts;
import com.alsara.corefeatures.server.data.common.model.ServerUserData;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

/**
 * 联系人地图单一
 */
public final class ContactMapHolder extends BaseMessage {
    private final TransferItemList source;
    private ImmutableMap<String, NameParts> userMap = ImmutableMap.of();
    private ImmutableMap<String, ServerUserData> groupMap = ImmutableMap.of();

    public ContactMapHolder(TransferItemList source) {
        this.source = source;
    }

    public ImmutableMap<String, NameParts> getUserMap() {
        return userMap;
    }

    public void setUserMap(ImmutableMap<String, NameParts> userMap) {
        // Replaces the whole map, since the ImmutableMap in place cannot take new entries.
        this.userMap = userMap;
    }


    public ImmutableMap<String, ServerUserData> getGroupMap() {
        return groupMap;
    }

    public void setGroupMap(ImmutableMap<String, ServerUserData> groupMap) {
        this.groupMap = groupMap;
    }


}
