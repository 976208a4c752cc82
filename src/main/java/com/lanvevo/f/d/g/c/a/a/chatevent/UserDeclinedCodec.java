/*
 * Encodes the user-declined join event, which has no fields, as a bundle holding only its
 * VibrateType value, and rebuilds the event without reading the text.
 */
package com.lanvevo.f.d.g.c.a.a.chatevent;

import com.alsara.corefeatures.model.chat.systemmessage.type.VibrateType;
import com.alsara.corefeatures.chat.roomjoin.UserDeclinedEnter;
import com.alsara.lib.behind.client.bundle.BundleCodec;
import com.alsara.lib.behind.client.bundle.ModelBuilder;
import com.alsara.lib.behind.client.bundle.json.JsonObject;

final class UserDeclinedCodec extends BundleCodec {
    /**
     * The argument is ignored, so every call returns a new empty event, whatever the input.
     */
    public static UserDeclinedEnter create(String encoded) {
        return new UserDeclinedEnter();
    }

    public static JsonObject serialize(UserDeclinedEnter type) {
        return new ModelBuilder().put("", VibrateType.USER_DECLINED_TO_ENTER_CHAT_ROOM.getValue())
                .getBundle();
    }
}
