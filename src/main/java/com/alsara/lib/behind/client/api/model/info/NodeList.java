/*
 * Holder for an ImmutableList of CountryCodeEntry nodes; the list is set once in the constructor
 * and replaces the empty default.
 */
package com.alsara.lib.behind.client.api.model.info;

import com.google.common.collect.ImmutableList;
import com.alsara.lib.behind.client.datamodel.network.CountryCodeEntry;

public class NodeList {

  private ImmutableList<CountryCodeEntry> nodes = ImmutableList.of();

  public NodeList(ImmutableList<CountryCodeEntry> nodes) {
    this.nodes = nodes;
  }

  public final ImmutableList<CountryCodeEntry> getNodes() {
    return nodes;
  }
}
