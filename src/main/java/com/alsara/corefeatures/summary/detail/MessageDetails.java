/*
 * Immutable details of one chat message, all set once by the constructor. The reply target and the
 * caption come back as Optional: a reply key of zero or less, or a null or empty caption, gives
 * absent. Every other value is returned exactly as stored. All getters except getUrl are final, so
 * subclasses add fields but cannot change how these are read.
 */
package com.alsara.corefeatures.summary.detail;

import com.google.common.base.Optional;
import com.google.common.base.Strings;

public class MessageDetails {

    private final long messageKey;
    private final long senderKey;
    private final long createdTime;
    private final long sequence;
    private final String text;
    private final long replyTo;
    private final String caption;
    private final String url;

    /**
     * The parameter order is key, sender, sequence, text, time, reply, caption, url; the subclass
     * constructors use their own orders and remap to this one.
     */
    public MessageDetails(long messageKey, long senderKey, long sequence, String text, long createdTime, long replyTo, String caption, String url) {
        this.messageKey = messageKey;
        this.senderKey = senderKey;
        this.sequence = sequence;
        this.text = text;
        this.createdTime = createdTime;
        this.replyTo = replyTo;
        this.caption = caption;
        this.url = url;
    }

    /**
     * 获取发送者的key
     * @return 发送者key
     */
    public final long getSenderKey() {
        return senderKey;
    }

    /**
     * 获取消息key
     * @return 消息key
     */
    public final long getMessageKey() {
        return messageKey;
    }

    /**
     * 获取被回复消息的key
     * @return 被回复消息的key
     */
    public final Optional<Long> getReplyTo() {
        // Zero or a negative key means the message replies to nothing: 0 gives absent, while 42
        // gives Optional.of(42L).
        return replyTo > 0? Optional.of(replyTo) : Optional.<Long>absent();
    }

    /**
     * 获取message 的 caption
     * @return message的 caption
     */
    public final Optional<String> getCaption() {
        // Both null and "" give absent, because emptyToNull folds the empty string into null.
        return Optional.fromNullable(Strings.emptyToNull(this.caption));
    }

    /**
     * 获取创建时间
     * @return createdTime
     */
    public final long getCreatedTime() {
        return createdTime;
    }

    /**
     * 获取消息的 sequence
     * @return sequence
     */
    public final long getSequence() {
        return sequence;
    }

    /**
     * 获取消息的 text 字段
     * @return text
     */
    public final String getText() {
        return text;
    }

    public String getUrl() {
        return url;
    }
}
