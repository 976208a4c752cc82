/*
 * Response message holding a list of long ids; it starts empty until setIds swaps in another list.
 */
package com.alsara.lib.behind.client.api.message.data.response;

import java.util.ArrayList;
import java.util.List;

public final class LongListMessage extends BaseMessage {

  private List<Long> ids = new ArrayList<Long>();

  public List<Long> getIds() {
    return ids;
  }

  public void setIds(List<Long> pIds) {
    this.ids = pIds;
  }
}
