/*
 * Immutable snapshot of one chat's state: sender, chat type, peer, two timestamps, audio-chat
 * role, title, device UUID and a flag word. The constructor sets all nine values once, and each
 * getter returns its value unchanged, with no check or derivation.
 */
package com.lanvevo.chat.envelope;

import com.alsara.corefeatures.model.chat.systemmessage.type.AudioChatRole;
import com.alsara.corefeatures.model.message.ChatType;

public final class ChatSnapshot {

    private final long senderId;
    private final ChatType chatType;
    private final long peerId;
    /**
     * updatedAt and syncedAt are independent longs; this class neither compares nor orders them.
     */
    private final long updatedAt;
    private final long syncedAt;
    private final AudioChatRole role;
    private final String title;
    private final String deviceUuid;
    /**
     * A raw int; no bit meanings are defined here.
     */
    private final int flags;

    /**
     * Arguments are stored as given, so a null chatType, role, title or deviceUuid reaches the
     * getters as null.
     */
    public ChatSnapshot(long senderId, ChatType chatType, long peerId, long updatedAt, long syncedAt, AudioChatRole role, String title, String deviceUuid, int flags) {
        this.senderId = senderId;
        this.chatType = chatType;
        this.peerId = peerId;
        this.updatedAt = updatedAt;
        this.syncedAt = syncedAt;
        this.role = role;
        this.title = title;
        this.deviceUuid = deviceUuid;
        this.flags = flags;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public String getTitle() {
        return title;
    }

    public String getDeviceUuid() {
        return deviceUuid;
    }

    public long getPeerId() {
        return peerId;
    }

    public ChatType getChatType() {
        return chatType;
    }

    public long getSenderId() {
        return senderId;
    }

    public long getSyncedAt() {
        return syncedAt;
    }

    public AudioChatRole getRole() {
        return role;
    }

    public int getFlags() {
        return flags;
    }
}
