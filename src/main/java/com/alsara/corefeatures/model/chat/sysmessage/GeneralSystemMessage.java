/*
 * System message of type GENERAL wrapping one free-form text. getText returns it exactly as given,
 * so it may be null.
 */
package com.alsara.corefeatures.model.chat.sysmessage;

import com.alsara.corefeatures.model.chat.systemmessage.type.SystemMessageType;

public final class GeneralSystemMessage extends BaseSystemMessage {

    private final String text;

    public GeneralSystemMessage(final String text) {
        this.text = text;
    }

    @Override
    public SystemMessageType getType() {
        return SystemMessageType.GENERAL;
    }

    public String getText() {
        return this.text;
    }

}
