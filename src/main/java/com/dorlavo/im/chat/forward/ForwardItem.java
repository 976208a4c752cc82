package com.dorlavo.im.chat.forward;

import com.alsara.corefeatures.model.settings.AccountProfile;

/**
 * A link of a chat picked for forwarding (ChatState.forwardRecords): the link text and who sent
 * it (or first sent it, when it was itself forwarded).
 */
public class ForwardItem {

    private final long senderId;
    private final String senderName;
    private final String avatar;
    private final String text;
    private final String displayName;
    private final AccountProfile.AccountType accountType;
    private final long timestamp;

    public ForwardItem(long senderId, String senderName, String avatar, String text, String displayName,
                       AccountProfile.AccountType accountType) {
        this(senderId, senderName, avatar, text, displayName, accountType, 0L);
    }

    /** From a group: the sender's remark stands where the avatar goes, the alias for the display name. */
    public ForwardItem(long senderId, String senderName, String remark, String text,
                       AccountProfile.AccountType accountType, String alias) {
        this(senderId, senderName, remark, text, alias, accountType, 0L);
    }

    /** From a secured chat, with the time of the message. */
    public ForwardItem(long senderId, String senderName, String avatar, String text, String remark, long timestamp) {
        this(senderId, senderName, avatar, text, remark, AccountProfile.AccountType.UNKNOWN, timestamp);
    }

    private ForwardItem(long senderId, String senderName, String avatar, String text, String displayName,
                        AccountProfile.AccountType accountType, long timestamp) {
        this.senderId = senderId;
        this.senderName = senderName;
        this.avatar = avatar;
        this.text = text;
        this.displayName = displayName;
        this.accountType = accountType;
        this.timestamp = timestamp;
    }

    /** The link. */
    public String getText() {
        return text;
    }

    public String getSenderName() {
        return senderName;
    }

    public String getPreview() {
        return avatar;
    }

    public AccountProfile.AccountType getAccountType() {
        return accountType;
    }

    public long getTimestamp() {
        return timestamp;
    }

    private String msgId;

    /** The id of the message that held the link; no list fills it. */
    public String getMsgId() {
        return msgId;
    }
}
