/*
 * Response message that keeps a final SingleText from its constructor, along with url, count,
 * title and level values that are set and read through accessors.
 */
package com.alsara.lib.behind.client.api.message.data.response;

import com.alsara.lib.behind.client.data.holder.SingleText;

public final class ItemMessage extends BaseMessage {

  private final SingleText sample;
  /**
   * Title and url start as empty strings rather than null, while count and level start at zero.
   */
  private String url = "";
  private long count;
  private String title = "";
  private int level;

  public ItemMessage(SingleText sample) {
    this.sample = sample;
  }

  public String getTitle() {
    return this.title;
  }

  public long getCount() {
    return this.count;
  }

  public int getLevel() {
    return this.level;
  }

  public String getUrl() {
    return this.url;
  }

  public void setTitle(String pTitle) {
    this.title = pTitle;
  }

  public void setCount(long pCount) {
    this.count = pCount;
  }

  public void setLevel(int pLevel) {
    this.level = pLevel;
  }

  public void setUrl(String pUrl) {
    this.url = pUrl;
  }
}
