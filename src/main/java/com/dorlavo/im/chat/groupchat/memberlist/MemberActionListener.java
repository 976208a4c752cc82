/*
 * Callback for taps and long presses on a member item, called by MemberListAdapter.
 */
package com.dorlavo.im.chat.groupchat.memberlist;

import android.view.View;

import com.lanvevo.call.CallInfo;

interface MemberActionListener {
    void onMemberClick(CallInfo group, View view);
    void onMemberLongClick(CallInfo group);
}
