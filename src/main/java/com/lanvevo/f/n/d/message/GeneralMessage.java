/*
 * ChatMessage with no extra fields. The cloud path becomes the url, and getType reports
 * MessageType.GENERAL.
 */
package com.lanvevo.f.n.d.message;

public final class GeneralMessage extends ChatMessage {

    public GeneralMessage(long id, long time, String peerId, String cloudPath, long size,
            String localPath, String extra) {
        super(id, time, peerId, cloudPath, size, localPath, extra);
    }

    @Override
    public MessageType getType() {
        return MessageType.GENERAL;
    }
}
