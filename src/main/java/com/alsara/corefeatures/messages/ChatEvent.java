/*
 * Pairs an event type code with an untyped payload in an immutable holder; the nested enum maps
 * integer codes to constants and back.
 */
package com.alsara.corefeatures.messages;

public class ChatEvent {
    private final EventType type;
    /**
     * Payload is a plain Object, so readers must cast it according to the event type.
     */
    private final Object payload;

    public ChatEvent(EventType type, Object payload) {
        this.type = type;
        this.payload = payload;
    }

    public EventType getType() {
        return type;
    }

    public Object getPayload() {
        return payload;
    }

    public enum EventType {
        UNKNOWN(-1),
        CHECK_SEND(1),
        RESET_GESTURE(2),
        UNREAD(0),
        GROUP_MEMBER_LOAD_FINISH(3),
        STATUS_TIME_OUT(1004),
        SWITCH_APPLET(5),
        NEW_GROUP_ANNOUNCEMENT(4),
        REDPACKET_REMOVE_THEME(6),
        REDPACKET_CLEAR_THEME(7),

        ;
        private final int value;

        EventType(int value) {
            this.value = value;
        }

        /**
         * Linear scan over all constants; the codes are unique, so the first match is the only
         * one, and an unmatched code such as 99 returns UNKNOWN rather than null or an exception.
         */
        public static EventType from(int value) {
            for (EventType appEventType : EventType.values()) {
                if (appEventType.getValue() == value)
                    return appEventType;
            }
            return UNKNOWN;
        }

        public int getValue() {
            return value;
        }

        @Override
        public String toString() {
            return Integer.toString(getValue());
        }
    }
}
