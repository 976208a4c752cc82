/*
 * Callback through which a forward picker reports the chosen user, group or secured chat, with its
 * id, title and image.
 */
package com.dorlavo.im.chat.forward;

public interface ForwardSelectListener extends ForwardGroupSelector {

    void onSelectedUser(boolean isFriend,long uid,String title, String image);
    void onSelectedGroup(boolean isMember,long gid,String title, String image);
    void onSelectedSecured(boolean isMember,long uid,long gid,String title, String image);
}
