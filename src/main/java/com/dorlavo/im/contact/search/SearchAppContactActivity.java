/*
 * A contact search screen that searches in friend mode, applies the length rule and shows a
 * contact-not-found hint. It reuses the base stranger row and, when that row has an owner flag
 * view, turns it into a visible "add" button in the main colour. Tapping the button on a
 * StrangerResult opens the send-application screen with the stranger's request-item ID and
 * stranger source, then finishes this screen.
 */
package com.dorlavo.im.contact.search;

import android.os.Bundle;
import android.view.View;

import com.lanvevo.enums.friend.FriendEnums;
import com.dorlavo.im.R;
import com.dorlavo.im.contact.search.result.SearchResult;
import com.dorlavo.im.contact.search.result.StrangerResult;
import com.dorlavo.im.contact.verify.SendApplyAppContactActivity;

public class SearchAppContactActivity extends BaseSearchActivity {

    @Override
    protected SearchResult.ResultType getDefaultMode() {
        return SearchResult.ResultType.FRIEND;
    }

    @Override
    protected boolean isSearchable() {
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        emptyView.setEmptyHintText(R.string.Contact_not_found);
    }

    @Override
    protected boolean isLengthRuleEnabled() {
        return true;
    }

    @Override
    protected int getSearchHintRes() {
        return R.string.search_for_contacts;
    }

    @Override
    protected ViewHolder getStrangerView(View convertView, SearchResult result) {
        ViewHolder holder = super.getStrangerView(convertView, result);
        // Layouts without an owner flag view keep the base row unchanged.
        if (holder.ownerFlagView != null) {
            holder.ownerFlagView.setVisibility(View.VISIBLE);
            holder.ownerFlagView.setBackgroundResource(R.drawable.shape_solid25_main_color);
            holder.ownerFlagView.setTextColor(getResources().getColor(R.color.white));
            holder.ownerFlagView.setText(R.string.add);
            holder.ownerFlagView.setOnClickListener(view -> {
                // The type is checked at tap time; for any other result type the tap does nothing.
                if (result instanceof StrangerResult) {
                    gotoActivity(SendApplyAppContactActivity.getStartIntent(this,
                            ((StrangerResult) result).getRequestItem().getId(), FriendEnums.FriendSource.STRANGER));
                    finish();
                }
            });
        }
        return holder;
    }
}
