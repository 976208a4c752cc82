/*
 * Creates the channel when the right button is pressed, after members were picked on the inherited
 * create-group screen. The other channel settings arrive as intent extras. The member ids and
 * these settings go out in one request, and on success the new channel's chat opens and this
 * screen finishes with RESULT_OK.
 */
package com.dorlavo.im.group.ui;

import android.content.Intent;
import android.net.Uri;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.lanvevo.android.util.NetworkUtils;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.f.o.a.b.b.a.d.ContactListHolder.ContactRequestItem;
import com.lanvevo.f.o.a.b.b.a.holder.ConversationDetail;
import com.lanvevo.f.o.a.b.b.b.query.OptionalFilterRequestData;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.groupchat.GroupChatActivity;
import com.dorlavo.im.group.CreateGroupChatActivity;
import com.dorlavo.im.group.model.GroupMember;
import com.dorlavo.im.message.SendboxManager;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Last step of creating a channel: members are picked as for a new group, then the channel is
 * created with the name, description, avatar, public flag and link given by the earlier steps
 * (SetChannelGroupNameActivity, SetChannelGroupTypeActivity).
 */
public class AddChannelMemberActivity extends CreateGroupChatActivity {

    @Override
    protected void onRightButtonClick() {
        // Without a network nothing is sent and the loading state is never shown.
        if (!NetworkUtils.isNetworkConnected()) {
            ToastUtil.showToastResource(this, R.string.response_error_network);
            return;
        }
        final String name = getIntent().getStringExtra("CHANNEL_NAME");
        final Uri avatar = getIntent().getParcelableExtra("CHANNEL_AVATAR");
        // Ids come from both checked app members and checked contacts, the two selections kept by
        // the parent screen.
        List<Long> memberIds = new ArrayList<>();
        for (GroupMember member : checkedAppMember) {
            memberIds.add(member.getUserId());
        }
        for (ContactRequestItem item : checkedContact) {
            memberIds.add(item.getId());
        }
        // The creator is added once if not already picked, so picking two contacts sends three
        // ids.
        if (!memberIds.contains(ChatHistoryStore.getInstance().getMyUserId())) {
            memberIds.add(ChatHistoryStore.getInstance().getMyUserId());
        }
        // An empty or missing name, description or link becomes an absent value. The third field
        // is always absent, and the public flag defaults to false.
        OptionalFilterRequestData data = new OptionalFilterRequestData(Optional.of(memberIds),
                Optional.fromNullable(Strings.emptyToNull(name)), Optional.<String>absent(),
                Optional.fromNullable(Strings.emptyToNull(getIntent().getStringExtra("CHANNEL_DESCRIPTION"))),
                Optional.of(getIntent().getBooleanExtra("CHANNEL_IS_PUBLIC", false)),
                Optional.fromNullable(Strings.emptyToNull(getIntent().getStringExtra("CHANNEL_URL"))));
        getRightButton().showLoading();
        GroupInfoFacade.getInstance().createChannel(result -> {
            getRightButton().hideLoading();
            if (result.isSuccess()) {
                // The cast relies on a successful result being a ConversationDetail, whose id is
                // the new channel's id.
                long channelId = ((ConversationDetail) result).getId();
                if (avatar != null) {
                    // The avatar goes to the new channel the way a new group's avatar does.
                    SendboxManager.getInstance().createAndSaveMessage(1801, channelId, "",
                            String.valueOf(true), Arrays.asList(avatar.getPath()), null);
                }
                Intent intent = new Intent(this, GroupChatActivity.class);
                intent.putExtra("INTENT_KEY_GROUPID", channelId);
                // A missing name opens the chat with an empty name.
                intent.putExtra("INTENT_KEY_GROUPNAME", Strings.nullToEmpty(name));
                gotoActivity(intent);
                setResult(RESULT_OK);
                finish();
            } else {
                // The button has already left its loading state, so on failure the user stays here
                // and can press it again.
                showToast(ResponseErrors.getErrorMessage(this, result));
            }
        }, data);
    }
}
