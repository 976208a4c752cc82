package com.alsara.corefeatures.model.chat.content;

/**
 * Base for concrete contents. It fixes isNull to false so that only a dedicated null object
 * reports true.
 */
public abstract class NonNullContent implements MessageContent {

    /**
     * Subclasses are not allowed to override it.
     *
     * @return always {@code false}
     */
    @Override
    public final boolean isNull() {
        return false;
    }

}
