/*
 * Lets a created row receive the list adapter right after init.
 */
package com.dorlavo.im.chat.cells;

import com.dorlavo.im.chat.MessageListAdapter;

public interface RowBindable {
    void bind(MessageListAdapter adapter);
}
