/*
 * Singleton that passes file sends to the SimpleRequests singleton. The three public methods
 * differ only in the trailing integer, 2, 0 or 1, handed to sendFile.
 */
package com.lanvevo.facade;

import com.lanvevo.f.sync.SimpleRequests;
import com.alsara.lib.behind.client.api.message.MessageListener;

public class MessageSender {

  /**
   * Holder idiom: the one instance is created on the first getInstance call, thread-safely through
   * class initialization.
   */
  private static class MessageSenderHolder {

    private static final MessageSender INSTANCE = new MessageSender();
  }

  private MessageSender() {
  }

  public static MessageSender getInstance() {
    return MessageSenderHolder.INSTANCE;
  }

  /**
   * Looked up on each call rather than stored.
   */
  private SimpleRequests getSender() {
    return SimpleRequests.getInstance();
  }

  public void sendFile(final MessageListener listener, final String filename, final String comments) {
    getSender().sendFile(listener, filename, comments, 2);
  }

  public void sendFileAlt(final MessageListener listener, final String filename, final String comments) {
    getSender().sendFile(listener, filename, comments, 0);
  }

  /**
   * Ends the subscription that sendFileAlt (0) opened, without cancelling the order as sendFile (2)
   * does: mode 1 (own reading of the 0/1/2 "cancel" values).
   */
  public void unsubscribe(final MessageListener listener, final String filename, final String comments) {
    getSender().sendFile(listener, filename, comments, 1);
  }
}
