/*
 * Callbacks for deleting a chat's info and for exiting a group.
 */
package com.dorlavo.im.chat;

public interface ChatActions {
    void deleteChatInfo();

    void exitGroup();
}
