/*
 * Flattened record of what a notification was about: its type, conversation, sender and text.
 * Callers create one of the public source builders (text only, private, secured or group) and call
 * build, which picks the matching private constructor. The message sources share copyFrom for the
 * common fields, and the private and secured sources also fill messageId. Each nested source holds
 * its constructor arguments and reports the MessageType the record keeps.
 */
package com.dorlavo.im.notification.record;

import com.dorlavo.im.notification.MessageType;

public class NotificationRecord {
    private long conversationId;
    private String senderName;
    private long senderId;
    private long timestamp;
    private MessageType type;
    private String text;
    private long messageId;

    /**
     * Text-only records carry no sender, so senderId and messageId stay 0 and senderName stays
     * null.
     */
    private NotificationRecord(StringSource source){
        this.type = source.getType();
        this.timestamp = source.getGroupId();
        this.conversationId = source.getSequenceId();
        this.text = source.getText();
    }

    private NotificationRecord(SecuredMessageSource source){
        this.copyFrom(source);
        this.messageId = source.getExpireTime();
    }

    private NotificationRecord(PrivateMessageSource source){
        this.copyFrom(source);
        this.messageId = source.getExpireTime();
    }

    /**
     * Group records leave messageId at 0, since the group source has no expire time.
     */
    private NotificationRecord(GroupMessageSource source){
        this.copyFrom(source);
    }

    /**
     * Shared by the three message constructors. The MessageSource text holds the sender name given
     * to the source constructors, so it lands in senderName and the record's text stays null.
     */
    private void copyFrom(MessageSource source){
        this.type = source.getType();
        this.timestamp = source.getGroupId();
        this.conversationId = source.getSequenceId();
        this.senderId = source.getSenderId();
        this.senderName = source.getText();
    }

    /**
     * The type comes from the source's getType, for example ONLY_STRING for a StringSource.
     */
    public MessageType getType() {
        return this.type;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public long getConversationId() {
        return conversationId;
    }

    public long getSenderId() {
        return senderId;
    }

    public String getSenderName() {
        return senderName;
    }

    public long getMessageId() {
        return messageId;
    }

    public String getText() {
        return text;
    }

    /**
     * Common base holding the two ids every source takes; each subclass reports its record type.
     */
    private static abstract class NotificationSource {
        private long groupId;
        private long sequenceId;

        NotificationSource(long groupId, long sequenceId){
            this.groupId = groupId;
            this.sequenceId = sequenceId;
        }

        public abstract MessageType getType();

        public long getGroupId() {
            return groupId;
        }

        public long getSequenceId() {
            return sequenceId;
        }
    }

    /**
     * base for notifications about a chat message, carrying its sender
     */
    private static abstract class MessageSource extends NotificationSource {
        private long senderId;
        /**
         * Holds the senderName argument of the subclass constructors.
         */
        private String text;

        MessageSource(long groupId, long sequenceId, long senderId, String text) {
            super(groupId, sequenceId);
            this.senderId = senderId;
            this.text = text;
        }

        public long getSenderId() {
            return senderId;
        }

        String getText() {
            return text;
        }
    }

    /**
     * used for a notification that only shows a text
     */
    public static class StringSource extends NotificationSource {
        private String text;

        /**
         * Without ids, the group id and the sequence id both default to -1.
         */
        public StringSource(String text) {
            this(-1L, -1L, text);
        }

        public StringSource(long groupId, long sequenceId, String text) {
            super(groupId, sequenceId);
            this.text = text;
        }

        String getText() {
            return text;
        }

        @Override
        public MessageType getType() {
            return MessageType.ONLY_STRING;
        }

        /**
         * Each call creates a new record from the source's current values, so one source can be
         * built more than once.
         */
        public NotificationRecord build(){
            return new NotificationRecord(this);
        }
    }

    /**
     * used for private chat
     */
    public static class PrivateMessageSource extends MessageSource {
        private long expireTime;

        public PrivateMessageSource(long groupId, long sequenceId, long senderId, String senderName, long expireTime) {
            super(groupId, sequenceId, senderId, senderName);
            this.expireTime = expireTime;
        }

        public long getExpireTime() {
            return expireTime;
        }

        @Override
        public MessageType getType() {
            return MessageType.MSG_PRIVATE;
        }

        public NotificationRecord build(){
            return new NotificationRecord(this);
        }
    }

    /**
     * used for secured chat messages
     */
    public static class SecuredMessageSource extends MessageSource {
        private long expireTime;

        public SecuredMessageSource(long groupId, long sequenceId, long senderId, String senderName, long expireTime) {
            super(groupId, sequenceId, senderId, senderName);
            this.expireTime = expireTime;
        }

        public long getExpireTime() {
            return expireTime;
        }

        @Override
        public MessageType getType() {
            return MessageType.MSG_SECURED;
        }

        public NotificationRecord build(){
            return new NotificationRecord(this);
        }
    }

    /**
     * used for group chat
     */
    public static class GroupMessageSource extends MessageSource {
        /**
         * Takes no expire time, unlike the private and secured sources.
         */
        public GroupMessageSource(long groupId, long sequenceId, long senderId, String senderName) {
            super(groupId, sequenceId, senderId, senderName);
        }

        @Override
        public MessageType getType() {
            return MessageType.MSG_GROUP;
        }

        public NotificationRecord build(){
            return new NotificationRecord(this);
        }
    }
}
