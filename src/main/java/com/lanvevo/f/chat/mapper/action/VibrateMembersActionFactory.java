/*
 * Turns a group-owner vibrate message into a GroupOwnerVibrateMembers event. The text comes from
 * the quote in the decoded rich content, and the timestamp comes from the message.
 */
package com.lanvevo.f.chat.mapper.action;

import com.lanvevo.chat.message.ExtendedChatMessage;
import com.alsara.corefeatures.chat.audio.message.RichMessageCodec;
import com.alsara.corefeatures.chat.roomjoin.GroupOwnerVibrateMembers;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.util.Logger;

final class VibrateMembersActionFactory {

    public static GroupOwnerVibrateMembers create(ExtendedChatMessage msg) {
        // The text stays empty if decoding throws BankJsonException, so the event is still built
        // after the error is logged.
        String text = "";
        try {
            text = RichMessageCodec.decode(msg.getContent()).getQuote().getText();
        } catch (BankJsonException e) {
            Logger.logError(e);
        }
        // Enabled is always false on this path.
        return new GroupOwnerVibrateMembers(
                false,
                text,
                msg.getTimestamp()
        );
    }

}
