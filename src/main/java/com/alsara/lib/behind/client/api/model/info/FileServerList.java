/*
 * Holder for an ImmutableList of NamedCount servers; the constructor always overwrites the
 * empty-list initializer with its argument.
 */
package com.alsara.lib.behind.client.api.model.info;

import com.google.common.collect.ImmutableList;
import com.alsara.lib.behind.client.datamodel.network.NamedCount;

public class FileServerList {

  private ImmutableList<NamedCount> servers = ImmutableList.of();

  public FileServerList(ImmutableList<NamedCount> servers) {
    this.servers = servers;
  }

  public final ImmutableList<NamedCount> getServers() {
    return servers;
  }
}
