/*
 * A group search screen whose launching intent carries a group type. The type picks the channel or
 * group hint and is exposed through getGroupType. The search runs in group mode, with user search
 * off and shouldIncludeGroupNumber returning false.
 */
package com.dorlavo.im.contact.search;

import android.app.Activity;
import android.content.Intent;

import com.alsara.corefeatures.model.group.GroupType;
import com.dorlavo.im.R;
import com.dorlavo.im.contact.search.result.SearchResult;

public class SearchGroupActivity extends BaseSearchActivity {

    private GroupType groupType;

    /**
     * The type is read back in parseIntentExtras and falls back to a normal group when missing.
     */
    public static Intent newIntent(Activity context, GroupType groupType) {
        Intent intent = new Intent(context, SearchGroupActivity.class);
        intent.putExtra("INTENT_KEY_GROUPTYPE", groupType.getValue());
        return intent;
    }

    @Override
    protected void parseIntentExtras() {
        super.parseIntentExtras();
        this.groupType = GroupType.from(getIntent().getIntExtra("INTENT_KEY_GROUPTYPE", GroupType.NORMAL_GROUP.getValue()));
    }

    @Override
    protected int getSearchHintRes() {
        // Only CHANNEL_GROUP gets the channel hint. Every other type, including the normal-group
        // fallback, gets the group hint.
        return groupType == GroupType.CHANNEL_GROUP ? R.string.search_channel_username : R.string.search_group_username;
    }

    @Override
    protected boolean shouldIncludeGroupNumber() {
        return false;
    }

    @Override
    protected SearchResult.ResultType getDefaultMode() {
        return SearchResult.ResultType.GROUP;
    }

    @Override
    public GroupType getGroupType() {
        return groupType;
    }

    @Override
    protected boolean isUserSearchEnabled() {
        return false;
    }

}
