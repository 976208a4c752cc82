/*
 * Enum without numeric codes; constants are identified only by name and ordinal.
 */
package com.alsara.corefeatures.model.chat.systemmessage.type;

public enum AudioChatEndReason {
    UNKNOWN,
    INITIATIVE_END_AUDIO_CHAT,
    PASSIVE_END_AUDIO_CHAT,
    INITIATIVE_END_LISTEN,
    PASSIVE_END_LISTEN
}
