package com.alsara.lib.behind.client.api.message.data.response;

import com.alsara.lib.behind.client.data.holder.SearchCriteria;

/**
 * Holds search criteria that are fixed at construction.
 */
public final class ConfigMessage extends BaseMessage {

  private final SearchCriteria criteria;

  public ConfigMessage(SearchCriteria criteria) {
    this.criteria = criteria;
  }
}
