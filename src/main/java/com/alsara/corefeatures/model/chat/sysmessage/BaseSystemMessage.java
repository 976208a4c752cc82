/*
 * Package-private base that fixes the content type of each subclass to SYSTEM and reports isNull
 * as false.
 */
package com.alsara.corefeatures.model.chat.sysmessage;

abstract class BaseSystemMessage implements SystemMessage {

    @Override
    public final ContentType getContentType() {
        return ContentType.SYSTEM;
    }

    @Override
    public final boolean isNull() {
        return false;
    }

}
