/*
 * Response message that adds host, port and path strings to the base fields, each set and read
 * through plain accessors; all three stay null until set.
 */
package com.alsara.lib.behind.client.api.message.data.response;

public final class AddressMessage extends BaseMessage {

  private String host;
  private String port;
  private String path;

  public String getHost() {
    return this.host;
  }

  public String getPort() {
    return this.port;
  }

  public String getPath() {
    return this.path;
  }

  public void setHost(String pHost) {
    this.host = pHost;
  }

  public void setPort(String pPort) {
    this.port = pPort;
  }

  public void setPath(String pPath) {
    this.path = pPath;
  }
}
