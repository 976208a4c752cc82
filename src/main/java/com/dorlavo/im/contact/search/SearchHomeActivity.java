/*
 * Configures the base search screen as the home search over conversations and contacts. It starts
 * in CHAT_ALL mode, offers mode switching only when results span more than one group, turns
 * contact search off and turns the self group entry on. Deduplication of conversation and
 * private-chat results is handed to ContactSearchManager. Stranger rows get an "add" button that
 * opens the friend request screen and closes this one. Group chat rows get a plain "added" label.
 */
package com.dorlavo.im.contact.search;

import android.graphics.Color;
import android.view.View;

import com.lanvevo.enums.friend.FriendEnums;
import com.dorlavo.im.R;
import com.dorlavo.im.contact.search.result.SearchResult;
import com.dorlavo.im.contact.search.result.StrangerResult;
import com.dorlavo.im.contact.verify.SendApplyAppContactActivity;
import com.dorlavo.im.message.ConversationInfo;

import java.util.List;

public class SearchHomeActivity extends BaseSearchActivity {
    @Override
    protected SearchResult.ResultType getDefaultMode() {
        return SearchResult.ResultType.CHAT_ALL;
    }

    @Override
    protected int getSearchHintRes() {
        return R.string.search_conversation_or_contact;
    }

    @Override
    protected boolean hasSwitchMode() {
        // With one result group there is nothing to switch to, so the switcher needs at least two.
        return getResultGroupCount() > 1;
    }

    @Override
    protected void applyConversationFilter(List<ConversationInfo> sameStrings, List<SearchResult> displayResults, List<SearchResult> results) {
        // All three lists are passed through unchanged. Which entries are removed or kept is
        // decided inside the manager.
        ContactSearchManager.getInstance().dedupeGroupResults(sameStrings, displayResults, results);
    }

    @Override
    protected void applyContactFilter(List<ConversationInfo> sameFriends, List<SearchResult> displayResults, List<SearchResult> results) {
        ContactSearchManager.getInstance().dedupePrivateResults(sameFriends, displayResults, results);
    }

    @Override
    protected boolean isContactSearchEnabled() {
        return false;
    }

    @Override
    protected boolean isSelfGroupEntryEnabled() {
        return true;
    }

    @Override
    protected ViewHolder getStrangerView(View convertView, SearchResult result) {
        // The base class builds or reuses the holder. Every style property is then set on each
        // bind, because a recycled view may carry another row's state.
        final ViewHolder viewHolder = super.getStrangerView(convertView, result);
        viewHolder.ownerFlagView.setVisibility(View.VISIBLE);
        viewHolder.ownerFlagView.setBackgroundResource(R.drawable.shape_solid25_main_color);
        viewHolder.ownerFlagView.setTextColor(getResources().getColor(R.color.white));
        viewHolder.ownerFlagView.setText(R.string.add);
        viewHolder.ownerFlagView.setOnClickListener(v -> {
            // The type is checked at click time because any result type can reach this listener.
            // Only a StrangerResult opens the request screen.
            if (result instanceof StrangerResult) {
                gotoActivity(SendApplyAppContactActivity.getStartIntent(this, ((StrangerResult) result).getRequestItem().getId(),
                        FriendEnums.FriendSource.STRANGER));
                finish();
            }
        });
        return viewHolder;
    }

    @Override
    protected ViewHolder getGroupChatView(View convertView, SearchResult result) {
        final ViewHolder viewHolder = super.getGroupChatView(convertView, result);
        viewHolder.ownerFlagView.setVisibility(View.VISIBLE);
        // A transparent background and grey text make the flag read as a status rather than a
        // button. No click listener is set here.
        viewHolder.ownerFlagView.setBackgroundColor(Color.TRANSPARENT);
        viewHolder.ownerFlagView.setTextColor(getResources().getColor(R.color.color_999999));
        viewHolder.ownerFlagView.setText(R.string.added);
        return viewHolder;
    }
}
