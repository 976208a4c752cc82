/*
 * Abstract body of a media order form, tagged by MediaOrderFormType.
 */
package com.alsara.corefeatures.model.chat.mediaorder;

public abstract class MediaOrderFormContent {
    public abstract MediaOrderFormType getFormType();
}
