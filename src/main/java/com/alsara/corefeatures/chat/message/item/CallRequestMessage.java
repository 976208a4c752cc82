package com.alsara.corefeatures.chat.message.item;

/**
 * A call request as the call state machine handles it: who sent it and how many seconds the
 * server gives the callee to answer. Both the request signal items and the acknowledgement carry
 * these.
 */
public interface CallRequestMessage {

    long getSenderId();

    long getTimeoutSeconds();
}
