/*
 * Non-final response message carrying a NodeList, which stays null until setNodeList is called.
 */
package com.alsara.lib.behind.client.api.message.data.response;

import com.alsara.lib.behind.client.api.model.info.NodeList;

public class ServerMessage extends BaseMessage {

  private NodeList nodeList;

  public NodeList getNodeList() {
    return nodeList;
  }

  public void setNodeList(NodeList nodeList) {
    this.nodeList = nodeList;
  }
}
