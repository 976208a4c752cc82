package com.lanvevo.message.builder;

import com.lanvevo.chat.room.model.PrivateChatRoom;
import com.lanvevo.f.m.chat.update.OrderSettingsApplier;
import com.lanvevo.f.m.chat.update.StatusSettingsApplier;
import com.alsara.corefeatures.userentry.FlaggedRef;

/**
 * Static factory for the two settings appliers.
 */
public final class MessageBuilderFactory {

    /**
     * The PrivateChatRoom is passed straight to the OrderSettingsApplier constructor.
     */
    public static OrderSettingsApplier createMediaBuilder(PrivateChatRoom sessionUpdate) {
        return new OrderSettingsApplier(sessionUpdate);
    }

    /**
     * Creates a StatusSettingsApplier for the given FlaggedRef.
     */
    public static StatusSettingsApplier createStatusBuilder(FlaggedRef sorrowType) {
        return new StatusSettingsApplier(sorrowType);
    }
}
