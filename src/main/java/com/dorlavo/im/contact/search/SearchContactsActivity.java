/*
 * A search for picking a group member, launched with a group type and group ID. It searches in
 * friend mode filtered to that group, with headers on, user search off and no result limit.
 * Picking a member returns RESULT_OK with a friend status and the user ID. Picking yourself opens
 * a private chat instead. Picking a stranger returns the not-friend status, ID, display name and
 * remark text, unless the request is already handled, in which case only a toast is shown. Search
 * is turned off for discussion groups.
 */
package com.dorlavo.im.contact.search;

import android.content.Context;
import android.content.Intent;

import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.bot.type.FriendStatus;
import com.lanvevo.f.o.a.b.b.a.d.ContactListHolder;
import com.alsara.corefeatures.model.group.GroupType;
import com.dorlavo.im.R;
import com.dorlavo.im.contact.search.result.SearchResult;
import com.dorlavo.im.group.model.GroupMember;
import com.dorlavo.im.utils.ToastUtil;

/**
 * 搜索群组成员
 */
public class SearchContactsActivity extends BaseSearchActivity {

    private long groupId;
    private GroupType groupType;

    /**
     * The group type travels as its int value and is read back in parseIntentExtras.
     */
    public static Intent newIntent(Context context, GroupType groupType, long groupId) {
        Intent intent = new Intent(context, SearchContactsActivity.class);
        intent.putExtra("INTENT_KEY_GROUPTYPE", groupType.getValue());
        intent.putExtra("INTENT_KEY_GROUPID", groupId);
        return intent;
    }

    @Override
    protected void parseIntentExtras() {
        super.parseIntentExtras();
        // A missing type extra falls back to a normal group. A missing ID falls back to -1, which
        // getFilterGroupId passes on as the filter.
        groupType = GroupType.from(getIntent().getIntExtra("INTENT_KEY_GROUPTYPE",
                GroupType.NORMAL_GROUP.getValue()));
        groupId = getIntent().getLongExtra("INTENT_KEY_GROUPID", -1L);
    }

    @Override
    protected int getSearchHintRes() {
        return R.string.search_for_contacts;
    }

    @Override
    protected void openGroupResult(GroupMember result) {
        // The current account is recognised by matching ChatHistoryStore's user ID. This branch
        // neither sets a result nor finishes the screen.
        if (result.getUserId() == ChatHistoryStore.getInstance().getUserId()) {
            openPrivateChat(ChatHistoryStore.getInstance().getUserId(), ChatHistoryStore.getInstance().getNickname(), ChatHistoryStore.getInstance().getPortraitUrl());
        } else {
            Intent intent = new Intent();
            // The status travels as its int value, so the receiver can tell a friend from a
            // stranger by the SEARCH_USER_RESULT_TYPE extra.
            intent.putExtra("SEARCH_USER_RESULT_TYPE", FriendStatus.FRIEND.getValue());
            intent.putExtra("USER_ID", result.getUserId());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected void openStrangerResult(ContactListHolder.ContactRequestItem contact) {
        // A handled request means, as the toast says, the person is already a member of the group,
        // and the screen stays open.
        if (contact.isHandled()) {
            ToastUtil.showToast(activityContext, getString(R.string.this_person_is_already_a_member_of_the_group));
        } else {
            Intent intent = new Intent();
            intent.putExtra("SEARCH_USER_RESULT_TYPE", FriendStatus.NOT_FRIEND.getValue());
            intent.putExtra("USER_ID", contact.getId());
            intent.putExtra("USER_REMARK_NAME", contact.getContact().displayName());
            intent.putExtra("SEARCH_STRANGER_AVATAR", contact.getRemarkText());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    @Override
    protected SearchResult.ResultType getDefaultMode() {
        return SearchResult.ResultType.FRIEND;
    }

    @Override
    protected boolean isHeaderEnabled() {
        return true;
    }

    @Override
    protected boolean isUserSearchEnabled() {
        return false;
    }

    @Override
    protected boolean isLimitDisabled() {
        return true;
    }

    @Override
    protected boolean isSearchable() {
        GroupType type = groupType;
        // Reads the groupType set in parseIntentExtras; only a discussion group turns search off.
        return type != GroupType.DISCUSS_GROUP;
    }

    @Override
    protected long getFilterGroupId() {
        return groupId;
    }
}
