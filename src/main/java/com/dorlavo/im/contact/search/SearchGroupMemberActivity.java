/*
 * Lets the user search one group's members by name and returns the tapped member to the calling
 * screen. On creation it loads the group's member list once and filters it by the permission code
 * from the intent; in this class the current user is always skipped. That result becomes the
 * snapshot every search scans. Each keyword search rebuilds filteredMembers by case-insensitive
 * substring or pinyin-prefix match, sorts it and asks the base class to refresh. onResultsLoaded
 * then wraps each match as a GroupMemberResult. Row binding, catalog headers and position lookups
 * all index into filteredMembers, so it must stay in step with the displayed results.
 */
package com.dorlavo.im.contact.search;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.collect.ImmutableList;
import com.lanvevo.android.util.AvatarUrls;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.android.util.UserManager;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.facade.GroupFacade;
import com.lanvevo.app.ChatHistoryStore;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.model.membership.MemberProfile;
import com.alsara.corefeatures.model.message.SpeakPermission;
import com.dorlavo.im.R;
import com.dorlavo.im.bot.BotListHelper;
import com.dorlavo.im.chat.emoji2.AvatarLoader;
import com.dorlavo.im.contact.search.result.GroupMemberResult;
import com.dorlavo.im.contact.search.result.SearchResult;
import com.dorlavo.im.group.GroupMemberSorter;
import com.dorlavo.im.group.model.GroupMember;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ContactUtils;
import com.dorlavo.im.widget.image.CustomRoundImage;

import java.util.ArrayList;
import java.util.List;

public class SearchGroupMemberActivity extends BaseSearchActivity {
    protected long groupId;
    protected GroupType groupType;
    /**
     * Chooses which members fillAllResults keeps. It is set from the SEARCH_TYPE extra before
     * loadDataForMode runs.
     */
    private SpeakPermission memberFilter;
    /**
     * Snapshot that every search scans. It is filled once per onCreate, and the list object is
     * refilled rather than replaced.
     */
    private List<MemberProfile> members = new ArrayList<>();
    /**
     * Current matches in display order. Result position i is filteredMembers.get(i), which
     * bindMember, updateCatalog and the section lookups rely on.
     */
    private List<MemberProfile> filteredMembers = new ArrayList<>();

    /**
     * memberFilter is an int code read back with SpeakPermission.from in parseIntentExtras. The
     * extra keys here must match the keys read there.
     */
    public static Intent newIntent(Context context, long groupId, int memberFilter, GroupType groupType) {
        Intent intent = new Intent(context, SearchGroupMemberActivity.class);
        intent.putExtra("SEARCH_TYPE", memberFilter);
        intent.putExtra("PARAM_GROUP_ID", groupId);
        intent.putExtra("INTENT_KEY_GROUPTYPE", groupType.getValue());
        return intent;
    }

    @Override
    protected SearchResult.ResultType getDefaultMode() {
        return SearchResult.ResultType.GROUP_MEMBER;
    }

    @Override
    protected int getSearchHintRes() {
        return groupType == GroupType.CHANNEL_GROUP ? R.string.search_channel_member : R.string.search_group_member;
    }

    @Override
    protected void parseIntentExtras() {
        super.parseIntentExtras();
        // A missing extra yields -1, and every later group lookup then runs against that id.
        groupId = getIntent().getLongExtra("PARAM_GROUP_ID", -1L);
        groupType = GroupType.from(getIntent().getIntExtra("INTENT_KEY_GROUPTYPE", 1));
        memberFilter = SpeakPermission.from(getIntent().getIntExtra("SEARCH_TYPE", 0));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, which by then has run parseIntentExtras, so groupId and
        // memberFilter are set. The member list is loaded once here and later searches run on this
        // snapshot.
        loadDataForMode();
    }

    @Override
    protected void clearAllResults() {
        super.clearAllResults();
        // Cleared together with the base results so a later onResultsLoaded cannot re-add stale
        // matches.
        filteredMembers.clear();
    }

    private void loadDataForMode() {
        List<MemberProfile> allMembersTemp = GroupFacade.getInstance().getGroupMembers(groupId);
        // fillAllResults returns its input as is when it is null or empty, and otherwise returns a
        // new filtered list.
        allMembersTemp = fillAllResults(allMembersTemp);
        // The existing members list is cleared and refilled, so other references to it see the new
        // contents.
        members.clear();
        for (int i = 0; i < allMembersTemp.size(); i++) {
            members.add(allMembersTemp.get(i));
        }
    }

    @Override
    protected void onResultBound(SearchResult result) {
        // Other result types are ignored here. A member tap sends back its time() value as a long
        // and its getUrl() value, then closes the screen.
        if (result instanceof GroupMemberResult) {
            hideKeyboard();
            MemberProfile member = ((GroupMemberResult) result).getMember();

            Intent data = new Intent();

            data.putExtra("SEARCH_GROUP_SELETED_ID", member.time());
            data.putExtra("USER_REMARK_NAME", member.getUrl());

            setResult(Activity.RESULT_OK, data);
            finish();
        }
    }

    @Override
    protected void onSearchKeyword(String keyword) {
        // Matches are rebuilt from scratch on every call. An empty keyword leaves the list empty,
        // but the UI is still refreshed so old rows disappear.
        this.filteredMembers.clear();
        if (!TextUtils.isEmpty(keyword)) {

            for (MemberProfile profile : members) {

                final String name = profile.getUrl();

                // A name matches if it contains the keyword in any case, or if its pinyin starts
                // with it. For example, "li" matches "Alice" through the substring test, while the
                // pinyin test only accepts prefixes.
                if (name.toUpperCase().contains(keyword.toUpperCase())
                        || UserManager.getInstance().toPinyin(name).toUpperCase().startsWith(keyword.toUpperCase())) {
                    this.filteredMembers.add(profile);
                }
            }
        }
        // Despite its name, this call only sorts the matches.
        addSelfGroupEntry();

        // The view refresh is posted to the UI thread whichever thread ran the filtering.
        ThreadUtils.runOnUiThread(() -> {
            updateUi();
        });
    }

    private void addSelfGroupEntry() {
        if (!filteredMembers.isEmpty()) {
            // The sort is in place and is skipped on an empty list. Catalog headers show a letter
            // only on the first row with that initial, so rows sharing an initial need to sit
            // together.
            GroupMemberSorter.sortByPinyinInitial(filteredMembers);
        }
    }

    @Override
    protected void onResultsLoaded(List<SearchResult> results) {
        if (!filteredMembers.isEmpty()) {
            // Appends one result per match in sorted order, which keeps result positions equal to
            // filteredMembers indices.
            for (int i = 0; i < filteredMembers.size(); i++) {
                results.add(new GroupMemberResult(filteredMembers.get(i)));
            }
        }
    }

    /**
     * Overridable filter over the raw member list. It returns a new list that skips the current
     * user (time() equal to myId) and applies the memberFilter rule to everyone else.
     */
    protected List<MemberProfile> fillAllResults(List<MemberProfile> members) {
        if (members == null || members.isEmpty()) {
            return members;
        }
        long myId = ChatHistoryStore.getInstance().getUserId();
        List<MemberProfile> result = new ArrayList<>();

        // The owner id and the two id lists are fetched once per call rather than once per member.
        long group_owner = GroupInfoFacade.getInstance().getGroupOwnerId(this.groupId);
        ImmutableList<Long> group_manager = GroupInfoFacade.getInstance().getLongIds(this.groupId);
        ImmutableList<Long> group_super_manager = GroupInfoFacade.getInstance().getRelatedIds(this.groupId);

        for (int i = 0; i < members.size(); ++i) {
            MemberProfile profile = members.get(i);
            if (profile.time() != myId) {
                switch (memberFilter) {
                    // ALL_MEMBER keeps everyone except the current user.
                    case ALL_MEMBER: {
                        result.add(profile);
                        break;
                    }
                    case NOT_MANAGER: {
                        //排除群主、管理员，如果当前用户是超级管理员，则同时排除超级管理员
                        if (group_owner != profile.time()
                                && (group_manager == null || !group_manager.contains(profile.time()))) {                  //不能是管理员
                            // Example: member X is in the super list but not the manager list. If
                            // the current user is also in the super list, X is dropped; otherwise
                            // X is kept by the add below.
                            if (group_super_manager != null && group_super_manager.contains(ChatHistoryStore.getInstance().getUserId())) {
                                if (!group_super_manager.contains(profile.time()))
                                    result.add(profile);
                                // Leaves the switch so the unconditional add below does not run a
                                // second time for the same member.
                                break;
                            }
                            result.add(profile);
                        }
                        break;
                    }

                    case NOT_SUPER_MANAGER: {
                        //排除群主、超级管理员
                        if (group_owner != profile.time()
                                && (group_super_manager == null || !group_super_manager.contains(profile.time()))) {
                            result.add(profile);
                        }
                        break;
                    }
                    case NOT_ROBOT: {
                        // Drops members that BotListHelper reports as bots in this group. A
                        // memberFilter value that matches no case adds nobody.
                        if (!BotListHelper.getInstance().isBotInGroup(profile.time(), groupId))
                            result.add(profile);
                    }
                }

            }
        }
        return result;
    }

    /**
     * Hook overridden by the no-check subclass. Here every member row shows the choose icon.
     */
    protected boolean isChooseVisible() {
        return true;
    }

    /**
     * Hook overridden by the no-check subclass. Here every row shows the unchecked icon.
     */
    protected boolean isMemberChecked(MemberProfile profile) {
        return false;
    }

    @Override
    protected ViewHolder createResultHolder(View view, SearchResult result, int position) {
        if (result instanceof GroupMemberResult) {
            GroupMemberViewHolder viewHolder;
            if (view == null) {
                viewHolder = new GroupMemberViewHolder();
                viewHolder.rootView = LayoutInflater.from(activity).inflate(R.layout.item_choose_member, null);
                viewHolder.rootView.setTag(this);
                View v = viewHolder.rootView;
                viewHolder.contentLayout = v.findViewById(R.id.rlContent);
                viewHolder.nameView = v.findViewById(R.id.tvContactName);
                viewHolder.portraitView2 = v.findViewById(R.id.ivPortrait);
                viewHolder.catalogView = v.findViewById(R.id.catalog);
                viewHolder.statusView = v.findViewById(R.id.tvContactStatus);
                viewHolder.chooseView = v.findViewById(R.id.ivChoose);
                viewHolder.dividerView = v.findViewById(R.id.layoutDivider);
                v.setTag(viewHolder);
            } else {
                viewHolder = (GroupMemberViewHolder) view.getTag();
            }
            MemberProfile profile = ((GroupMemberResult) result).getMember();
            if (this.isChooseVisible()) {
                viewHolder.chooseView.setVisibility(View.VISIBLE);
                if (isMemberChecked(profile)) {
                    viewHolder.chooseView.setImageResource(R.drawable.icon_choose_yes);
                } else {
                    viewHolder.chooseView.setImageResource(R.drawable.icon_choose_no);
                }
            } else {
                viewHolder.chooseView.setVisibility(View.GONE);
            }
            // Both helpers take the adapter position, which must match an index in
            // filteredMembers.
            updateCatalog(position, viewHolder, profile);
            bindMember(position, viewHolder, profile);
            // Highlighting runs after bindMember has set the name text, so it applies to the text
            // actually shown.
            AppUtils.highlightKeyword(viewHolder.nameView, keyword);
            return viewHolder;
        }
        return super.createResultHolder(view, result, position);
    }

    private void updateCatalog(int position, GroupMemberViewHolder viewHolder, final MemberProfile profile) {
        // Header letter for this row, taken from the index letter of getPrimaryName.
        final char pinyinInitial = ContactUtils.getIndexLetter(profile.getPrimaryName()).charAt(0);

        int section = getPositionForSection(pinyinInitial);

        // Shows the letter only on the first row with that initial. With initials [A, A, B], rows
        // 0 and 2 show headers and row 1 hides its header.
        if (position == section) {
            viewHolder.catalogView.setVisibility(View.VISIBLE);
            viewHolder.catalogView.setText(String.valueOf(pinyinInitial));
        } else {
            viewHolder.catalogView.setVisibility(View.GONE);
        }
    }

    private void bindMember(int position, GroupMemberViewHolder viewHolder, final MemberProfile profile) {

        // Reads the name from filteredMembers at this position. This is the same profile as the
        // result while results mirror filteredMembers.
        AvatarLoader.setEmojiText(filteredMembers.get(position).getUrl(), viewHolder.nameView);
        final GroupMember member = new GroupMember(profile);

        ContactUtils.bindUserStatusWithHint(viewHolder.statusView, member, keyword);

        // The avatar URL is built from getDescription(), and getUrl() is passed as the name.
        viewHolder.portraitView2.loadUrlWithName(AvatarUrls.getFullUrl(profile.getDescription()), profile.getUrl());
    }

    public int getSectionForPosition(int position) {
        // Returns the header letter as its char code.
        return ContactUtils.getIndexLetter(filteredMembers.get(position).getPrimaryName()).charAt(0);
    }

    public int getPositionForSection(int section) {
        // The loop is bounded by the adapter's getCount() but reads filteredMembers, so it relies
        // on the results holding exactly those members in order. It returns -1 when no row has the
        // letter.
        for (int i = 0; i < getCount(); i++) {
            MemberProfile v = filteredMembers.get(i);

            String indexLetter = ContactUtils.getIndexLetter(v.getPrimaryName());

            final char firstChar = indexLetter.charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Child views are looked up once at inflation and reused on every rebind.
     */
    final class GroupMemberViewHolder extends ViewHolder {
        RelativeLayout contentLayout;
        TextView catalogView;
        TextView nameView;
        TextView statusView;
        ImageView chooseView;
        CustomRoundImage portraitView2;
        View dividerView;
    }
}
