/*
 * Extends FileServerList, which receives the networks list, with a second ImmutableList of
 * NamedCount members. The constructor stores the members as given and getMembers returns them.
 */
package com.alsara.corefeatures.server.data.common.model;

import com.google.common.collect.ImmutableList;
import com.alsara.lib.behind.client.datamodel.network.NamedCount;
import com.alsara.lib.behind.client.api.model.info.FileServerList;

public final class NetworkMemberList extends FileServerList {
    private ImmutableList<NamedCount> members = ImmutableList.of();

    public NetworkMemberList(ImmutableList<NamedCount> networks, ImmutableList<NamedCount> members) {
        super(networks);
        this.members = members;
    }

    public ImmutableList<NamedCount> getMembers() {
        return members;
    }
}
