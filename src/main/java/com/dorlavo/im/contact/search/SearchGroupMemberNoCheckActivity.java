/*
 * Variant of the member search screen that either returns one member id or toggles members in a
 * multi-select id list. The MemberRole filter mode from the intent decides which. Member filtering
 * goes to GroupUtils.filterSelectableMembers instead of the parent's permission switch. Ids
 * selected in advance arrive as one joined string and are split into selectedMemberIds. A tap or
 * the back key joins that list back into the result.
 */
package com.dorlavo.im.contact.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.lanvevo.android.cache.CacheUtils;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.model.membership.MemberProfile;
import com.dorlavo.im.contact.search.result.GroupMemberResult;
import com.dorlavo.im.contact.search.result.SearchResult;
import com.dorlavo.im.group.GroupMemberSorter;
import com.dorlavo.im.group.GroupUtils;
import com.dorlavo.im.utils.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchGroupMemberNoCheckActivity extends SearchGroupMemberActivity {
    /**
     * NORMAL means single pick; any other role means toggle mode. The value is also passed to
     * filterSelectableMembers.
     */
    private GroupMemberSorter.MemberRole filterMode;
    /**
     * Ids shown as checked and returned on exit, seeded from PARAM_LIST.
     */
    private List<Long> selectedMemberIds = new ArrayList<>();

    public static Intent newIntent(Context context, long groupId, GroupMemberSorter.MemberRole filterMode, List<Long> excludeIds, GroupType groupType) {
        Intent intent = new Intent(context, SearchGroupMemberNoCheckActivity.class);
        intent.putExtra("PARAM_GROUP_ID", groupId);
        intent.putExtra("PARAM_FILTER_MODE", filterMode.getValue());
        intent.putExtra("PARAM_LIST", GroupUtils.joinLongIds(excludeIds));
        intent.putExtra("INTENT_KEY_GROUPTYPE", groupType.getValue());
        return intent;
    }

    @Override
    protected void parseIntentExtras() {
        // Super runs first so groupId and groupType are set. filterMode is set before onCreate
        // calls fillAllResults.
        super.parseIntentExtras();
        filterMode = GroupMemberSorter.MemberRole.from(getIntent().getIntExtra("PARAM_FILTER_MODE", GroupMemberSorter.MemberRole.NORMAL.getValue()));
        List<Long> excludeIds = GroupUtils.splitLongIds(getIntent().getStringExtra("PARAM_LIST"));
        // The seed list is replaced only when the extra yields at least one id.
        if (!excludeIds.isEmpty()) {
            this.selectedMemberIds.clear();
            this.selectedMemberIds.addAll(excludeIds);
        }
    }

    @Override
    protected void onResultBound(SearchResult result) {
        if (result instanceof GroupMemberResult) {
            MemberProfile profile = ((GroupMemberResult) result).getMember();
            if (filterMode == GroupMemberSorter.MemberRole.NORMAL) {
                Intent data = new Intent();
                // Single pick returns the id as a String, while the parent returns a long under
                // the same key.
                data.putExtra("SEARCH_GROUP_SELETED_ID", String.valueOf(profile.time()));
                setResult(Activity.RESULT_OK, data);
                finish();
            } else {
                if (selectedMemberIds.contains(profile.time())) {
                    // The id is boxed with Long.valueOf so List.remove(Object) is called;
                    // remove(int) would treat the id as an index.
                    selectedMemberIds.remove(Long.valueOf(profile.time()));
                } else {
                    selectedMemberIds.add(Long.valueOf(profile.time()));
                }
                // Every toggle returns the whole joined list and closes the screen, so only one
                // change is applied per visit.
                refreshAdapter();
                Intent data = new Intent();
                data.putExtra("SEARCH_GROUP_SELETED_ID", GroupUtils.joinLongIds(this.selectedMemberIds));
                setResult(Activity.RESULT_OK, data);
                finish();
            }
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press only hides the keyboard. The next one reports the current
        // selection, including ids passed in, with RESULT_OK.
        if (KeyboardUtils.isKeyboardShowing(this)) {
            CacheUtils.ActivityTracker.hideSoftInput(getContentView());
        } else {
            Intent data = new Intent();
            data.putExtra("SEARCH_GROUP_SELETED_ID", GroupUtils.joinLongIds(this.selectedMemberIds));
            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected boolean isChooseVisible() {
        // Checkmarks appear only in toggle mode.
        return filterMode != GroupMemberSorter.MemberRole.NORMAL;
    }

    @Override
    protected boolean isMemberChecked(MemberProfile profile) {
        if (filterMode == GroupMemberSorter.MemberRole.NORMAL) {
            return false;
        }
        return this.selectedMemberIds.contains(profile.time());
    }

    @Override
    protected List<MemberProfile> fillAllResults(List<MemberProfile> members) {
        // Replaces the parent's filter entirely, so the parent's permission switch and its
        // skipping of the current user are not applied here.
        return GroupUtils.filterSelectableMembers(members, this.groupId, this.groupType, this.filterMode);
    }

}
