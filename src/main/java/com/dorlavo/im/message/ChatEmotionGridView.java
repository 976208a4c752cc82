/*
 * Subclasses ItemPreviewGridView without adding behaviour, passing both the XML-inflation and
 * code-only constructors straight to the parent.
 */
package com.dorlavo.im.message;

import android.content.Context;
import android.util.AttributeSet;

import com.dorlavo.im.components.popmenu.ItemPreviewGridView;

public class ChatEmotionGridView extends ItemPreviewGridView {

    public ChatEmotionGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    public ChatEmotionGridView(Context context) {
        super(context);
    }

}
