package com.dorlavo.im.chat.forward;

/** Callback for a picked group to forward or share to. */
public interface ForwardGroupSelector {

    void onSelectedGroup(boolean isMember, long gid, String title, String image);
}
