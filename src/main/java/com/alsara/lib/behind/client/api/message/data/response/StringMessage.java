/*
 * Response message with one string value; getValue returns "" in place of null.
 */
package com.alsara.lib.behind.client.api.message.data.response;

public final class StringMessage extends BaseMessage {

  private String value;

  public String getValue() {
    return value == null ? "" : value;
  }

  public void setValue(String value) {
    this.value = value;
  }
}
