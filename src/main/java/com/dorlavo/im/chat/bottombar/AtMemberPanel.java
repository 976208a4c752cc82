/*
 * Shows a list of group members to pick from while an @ mention is typed in the group chat input,
 * and broadcasts the choice back to the input. Members are read on a ChatCacheManager task into
 * groupMembers, guarded by lock. Each call to updateMentionContext resets all state and rebuilds
 * the candidates: the optional "at all" entry plus the members, with duplicates removed. The
 * candidates are then ranked by the last 50 chat messages and filtered by the text typed after the
 * '@'. A posted adapter refresh then shows or hides the panel. Tapping a row sends a local
 * broadcast with the name, user id and '@' position, then hides the panel.
 */
package com.dorlavo.im.chat.bottombar;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.common.collect.ImmutableList;
import com.lanvevo.android.broadcast.LocalBroadcaster;
import com.lanvevo.android.util.AvatarUrls;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.android.util.UserManager;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.f.n.group.GroupInfo;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.model.settings.AccountKey;
import com.lanvevo.f.sync.GroupAgent;
import com.alsara.lib.behind.client.request.UrlHelper;
import com.alsara.lib.behind.client.util.Cancelable;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.chat.MessageListAdapter;
import com.dorlavo.im.chat.emoji2.AvatarLoader;
import com.dorlavo.im.chat.groupchat.GroupChatActivity;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.widget.image.CustomRoundImage;
import com.dorlavo.im.widget.listview.FixListView;
import com.dorlavo.im.widget.listview.LoadingView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AtMemberPanel {

    /**
     * Called on the main thread after the constructor's background member load; refreshMembers
     * never calls it.
     */
    public interface OnMembersLoadedListener {
        void onMembersLoaded();
    }

    private AtMemberAdapter adapter;
    private AtMemberPanel.OnMembersLoadedListener listener;
    private LayoutInflater inflater;
    private FixListView listView;
    private GroupChatActivity activity;
    private View atPanelView;
    private MessageListAdapter chatAdapter;
    private LoadingView loadingView;

    /**
     * Lets showPanel play the layout animation only when the panel goes from hidden to shown, not
     * on every refresh while it stays open.
     */
    private boolean panelShown;

    // displayed
    private List<AtMentionInfo> displayedMembers = new ArrayList<AtMentionInfo>();
    // cached
    private List<AtMentionInfo> candidates = new ArrayList<AtMentionInfo>();

    /**
     * Ids already matched while scanning recent messages, so each id ranks a candidate once;
     * cleared on every updateMentionContext.
     */
    private Map<Long, String> atUserNames = new HashMap<Long, String>();
    /**
     * Written only under lock by background tasks and always replaced with a new immutable list,
     * so a reader iterating the previous list is not affected by a reload.
     */
    private ImmutableList<AccountKey> groupMembers = ImmutableList.of();
    /**
     * One shared entry, added to the candidates on each load when at-all is allowed.
     */
    private final AtMentionInfo atAllItem = new AtMentionInfo(AtMentionInfo.AtType.AtAll);

    private boolean atAllAllowed = false;
    private boolean mentionEnabled = false;

    /**
     * Index of the '@' in the input and the number of characters typed after it; both stay -1
     * until the first updateMentionContext.
     */
    private int atStartIndex = -1;
    private int atLength = -1;

    private final Object lock = new Object();

    public AtMemberPanel(GroupChatActivity activity) {
        init(activity);

        atPanelView.setVisibility(View.VISIBLE);

        // Runs off the main thread; the listener call is posted back to the main thread so it may
        // touch views.
        ChatCacheManager.getInstance().runTask(new Cancelable() {
            @Override
            public void execute() {
                synchronized (lock) {
                    groupMembers = GroupAgent.getInstance().getMembers(activity.getRoomId());
                }

                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onMembersLoaded();
                        }
                    }
                });
            }
        });
    }

    private void init(GroupChatActivity activity) {
        this.activity = activity;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Inflated without a parent and then added to flDrawerContainer below, full width and
        // pinned to the bottom.
        atPanelView = inflater.inflate(R.layout.at_select_member, null);
        listView = (FixListView) atPanelView.findViewById(R.id.lvResult);
        listView.setDivider(null);

        adapter = new AtMemberAdapter();

        loadingView = new LoadingView(activity);

        // The loading footer stays in the list until showPanel first runs with candidates, which
        // removes it.
        listView.addFooterView(loadingView);
        listView.setAdapter(adapter);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;

        FrameLayout parent = (FrameLayout) activity.findViewById(R.id.flDrawerContainer);

        parent.addView(atPanelView, params);

        // The panel starts hidden; hidePanel only posts the change to the main thread.
        hidePanel();

        atAllAllowed = AppUtils.canMentionAll(activity.getGroupType(), activity.getRoomId());

        mentionEnabled = isMentionAllowed(activity);
    }

    /**
     * True only for a normal group with anonymous chat allowed where the user has an anonymous
     * name for the room. While it is true, the "at all" entry is left out of the candidates.
     */
    public boolean isMentionAllowed(GroupChatActivity activity) {
        // A missing anonymous flag counts as false, so only a normal group with the flag set
        // reaches the name lookup.
        GroupInfo groupInfo = GroupInfoFacade.getInstance().getSessionOrDefault(activity.getRoomId());
        if (groupInfo.getGroupType() == GroupType.NORMAL_GROUP && groupInfo.getAnonymousEnabled().or(false)) {
            return !TextUtils.isEmpty(ChatHistoryStore.getInstance().getNameById(activity.getRoomId()));
        } else {
            return false;
        }

    }

    public void setListener(AtMemberPanel.OnMembersLoadedListener listener) {
        this.listener = listener;
    }

    public void showPanel() {
        // With no candidates this call does nothing, so the panel keeps its current visibility.
        if (!candidates.isEmpty()) {
            if (!panelShown) {
                // Playing the animation only on the hidden-to-shown change keeps it from replaying
                // on each keystroke.
                listView.startLayoutAnimation();
            }

            if (listView != null) {
                // Once candidates exist the footer is removed; nothing in this class adds it back.
                listView.removeFooterView(loadingView);
            }

            atPanelView.setVisibility(View.VISIBLE);

            panelShown = true;
        }
    }

    public void hidePanel() {
        // Posted to the main thread so callers on any thread can hide the panel.
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (atPanelView != null) {
                    atPanelView.setVisibility(View.INVISIBLE);

                    panelShown = false;

                }
            }
        });
    }

    public void refreshMembers() {
        // Reloads the member list in the background without calling the listener; the next
        // updateMentionContext uses the new list.
        ChatCacheManager.getInstance().runTask(new Cancelable() {
            @Override
            public void execute() {
                synchronized (lock) {
                    groupMembers = GroupAgent.getInstance().getMembers(activity.getRoomId());
                }
            }
        });
    }

    /**
     * Rebuilds everything for one query; chatAdapter must not be null because loadCandidates reads
     * its latest cells.
     */
    public void updateMentionContext(final MessageListAdapter chatAdapter, int atStartIndex, int atLength) {
        candidates.clear();
        atUserNames.clear();
        displayedMembers.clear();

        this.atStartIndex = atStartIndex;
        this.atLength = atLength;
        this.chatAdapter = chatAdapter;

        loadCandidates();
    }

    private void loadCandidates() {
        try {
            // Recomputed on each load, so the "at all" entry follows the current group settings.
            atAllAllowed = AppUtils.canMentionAll(activity.getGroupType(), activity.getRoomId());

            // Added before any member so it is the first entry that removeDuplicateCandidates
            // keeps.
            if (atAllAllowed && !mentionEnabled) {
                candidates.add(atAllItem);
            }

            // Each member becomes a candidate with user id from time(), remark from getUrl(),
            // alias from the label or "", and the room id as its group id.
            for (AccountKey user : groupMembers) {
                AtMentionInfo at = new AtMentionInfo();
                at.setUserId(user.time());
                at.setGroupId(activity.getRoomId());
                at.setRemark(user.getUrl());
                at.setAlias(user.getLabelOptional().or(""));
                at.setSourceType(user.getType());
                candidates.add(at);
            }

            // Duplicates are removed before ranking so each user id is matched against messages
            // once.
            candidates = removeDuplicateCandidates();

            // Scans at most the newest 50 cells: with 120 messages start is 70 and cells 119 down
            // to 70 are read; with 30 messages start is 0.
            int end = chatAdapter.getCount();
            int start = chatAdapter.getCount() <= 50 ? 0 : (chatAdapter.getCount() - 50);

            // Newest first; a message is skipped when its getMsgTime or sender id was already
            // recorded, so each id is set by the newest scanned message that carries it.
            for (int i = end - 1; i >= start; i--) {
                ChatMessage message = chatAdapter.getCell(i).getMessage();

                if (atUserNames.containsKey(message.getMsgTime())) {
                    continue;
                }

                if (message.getSender() != null) {
                    if (atUserNames.containsKey(message.getSenderId())) {
                        continue;
                    }
                }

                // A member matched by getMsgTime or by sender id gets that message's getRetryCount
                // as its group id, which the comparator then sorts by; unmatched members keep the
                // room id.
                for (AtMentionInfo at : candidates) {
                    if (at.getAtType() != AtMentionInfo.AtType.AtAll) {
                        if (message.getMsgTime() == at.getUserId()) {
                            atUserNames.put(message.getMsgTime(), at.getAtText());

                            at.setGroupId(message.getRetryCount());
                        } else {
                            if (message.getSender() != null) {
                                if (message.getSenderId() == at.getUserId()) {
                                    atUserNames.put(message.getSenderId(), at.getAtText());

                                    at.setGroupId(message.getRetryCount());
                                }
                            }
                        }
                    }
                }
            }

            // After sorting, "at all" comes first and the rest are in descending group id order.
            Collections.sort(candidates, new AtMemberComparator());

            filterByQuery();
        } catch (Exception e) {
            Logger.log2(e.getMessage());
        }
    }

    /**
     * Keeps the first entry for each user id in its original order, e.g. ids 7, 3, 7 give 7, 3.
     */
    private List<AtMentionInfo> removeDuplicateCandidates() {
        List<AtMentionInfo> result = new ArrayList<AtMentionInfo>();

        boolean isRepeat = false;

        for (int i = 0; i < candidates.size(); i++) {
            AtMentionInfo info = candidates.get(i);
            for (int j = 0; j < result.size(); j++) {
                if (result.get(j).getUserId() == info.getUserId()) {
                    isRepeat = true;
                    break;
                }
            }

            if (!isRepeat) {
                result.add(info);
            } else {
                // Reset so the next entry starts unmarked.
                isRepeat = false;
            }
        }

        return result;
    }

    /**
     * Reads the live input text, which may have changed since atStartIndex and atLength were
     * recorded.
     */
    private void filterByQuery() {
        String result = activity.getEditText().getText().toString();

        // If the text is too short, has no '@' at the recorded index, or is shorter than the
        // query, displayedMembers stays empty and the panel hides; an index of -1 makes charAt
        // throw, and loadCandidates catches and logs it.
        if (result.toCharArray().length < atStartIndex + 1) {
            notifyAdapterChanged();
            return;
        }

        char at = result.charAt(atStartIndex);

        if (at != '@') {
            notifyAdapterChanged();
            return;
        }

        if (result.length() < atStartIndex + atLength + 1) {
            notifyAdapterChanged();
            return;
        }

        // An empty query shows every candidate, including "at all".
        if (this.atLength == 0) {
            displayedMembers.addAll(candidates);
        } else {
            // For "hi @Ann" with atStartIndex 3 and atLength 3 the key is substring(4, 7), "Ann".
            String key = result.substring(atStartIndex + 1, atStartIndex + atLength + 1);

            if (key.isEmpty()) {
                displayedMembers.addAll(candidates);
            } else {
                // Only AtSomeOne entries are kept once a query is typed, so "at all" drops out.
                for (AtMentionInfo atEntry : candidates) {
                    if (atEntry.getAtType() != AtMentionInfo.AtType.AtSomeOne) {
                        continue;
                    }

                    // An entry matches if its remark or alias contains the key, ignoring case, or
                    // else if its display name starts with the key, case-sensitive; continue keeps
                    // an entry from being added twice.
                    String remark = atEntry.getRemark();
                    String alias = atEntry.getAlias();

                    // remark
                    if (remark.toUpperCase().contains(key.toUpperCase())) {
                        displayedMembers.add(atEntry);
                        continue;
                    }

                    // alias
                    if (!StringUtils.isEmpty(alias)) {
                        if (alias.toUpperCase().contains(key.toUpperCase())) {
                            displayedMembers.add(atEntry);
                            continue;
                        }
                    }

                    // display name
                    String displayName = UserManager.getInstance().getDisplayName(remark);

                    if (displayName.startsWith(key)) {
                        displayedMembers.add(atEntry);
                    }
                }
            }
        }

        notifyAdapterChanged();
    }

    /**
     * Runs on the main thread; the list is notified before the visibility change so a shown panel
     * has current rows.
     */
    private void notifyAdapterChanged() {
        ThreadUtils.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();

                if (displayedMembers.isEmpty()) {
                    hidePanel();
                } else {
                    showPanel();
                }
            }
        });
    }

    /**
     * Reads displayedMembers directly, so the list reflects changes only after
     * notifyDataSetChanged.
     */
    class AtMemberAdapter extends BaseAdapter {

        class ViewHolder {

            RelativeLayout contentLayout;
            CustomRoundImage avatar;
            TextView nameText;
            TextView subtitleText;
            View divider;

        }

        @Override
        public int getCount() {
            return displayedMembers.size();
        }

        @Override
        public Object getItem(int position) {
            return 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Separate view types keep recycled "at all" rows and member rows apart, though both use
         * the same layout.
         */
        @Override
        public int getItemViewType(int position) {
            AtMentionInfo atEntry = displayedMembers.get(position);

            if (atEntry.getAtType() == AtMentionInfo.AtType.AtAll) {
                return 0;
            } else {
                return 1;
            }
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder = null;

            // A new row stores its subviews in a tag; recycled rows reuse them without new
            // lookups.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.item_at_member, parent, false);
                holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.rlContent);
                holder.avatar = (CustomRoundImage) convertView.findViewById(R.id.ivPortrait);
                holder.nameText = (TextView) convertView.findViewById(R.id.tvContactName);
                holder.subtitleText = (TextView) convertView.findViewById(R.id.tvUserName);
                holder.divider = convertView.findViewById(R.id.layoutDivider);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final AtMentionInfo atEntry = displayedMembers.get(position);
            if (atEntry.getAtType() == AtMentionInfo.AtType.AtSomeOne) {
                bindMember(position, holder, atEntry);
            } else if (atEntry.getAtType() == AtMentionInfo.AtType.AtAll) {
                bindAtAll(position, holder, atEntry);
            }
            return convertView;
        }

        /**
         * Click sends ACTION_GROUP_CHAT_INPUT_ADD_TEXT with the URL-encoded remark, the user id
         * and the at-all flag set to true.
         */
        private void bindAtAll(final int position, ViewHolder holder, final AtMentionInfo atEntry) {
            holder.avatar.setImageResource(R.drawable.ml_at_all);
            holder.nameText.setText(R.string.at_all);
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("GROUP_CHAT_INPUT_ADD_TEXT_KEY", UrlHelper.encode(atEntry.getRemark()));
                    intent.putExtra("GROUP_CHAT_INPUT_ADD_USERIDS_KEY", String.valueOf(atEntry.getUserId()));
                    intent.putExtra("GROUP_CHAT_INPUT_ADD_NEED_AT", true);
                    intent.putExtra("GROUP_CHAT_IS_AT_ALL", true);
                    // Sends the '@' index current at click time, so the receiver can locate the
                    // mention being typed.
                    intent.putExtra("AT_SECTION_INDEX", atStartIndex);
                    intent.setAction("ACTION_GROUP_CHAT_INPUT_ADD_TEXT");
                    LocalBroadcaster.getInstance().send(intent);

                    hidePanel();
                }
            });


            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.divider.getLayoutParams();

            // The last row's divider spans the full width; every other row's divider is indented
            // by contact_divider_margin.
            if (position == (displayedMembers.size() - 1)) {
                params.leftMargin = 0;
            } else {
                params.leftMargin = activity.getResources().getDimensionPixelOffset(R.dimen.contact_divider_margin);
            }

            holder.divider.setLayoutParams(params);
        }


        private void bindMember(int position, ViewHolder holder, final AtMentionInfo atEntry) {
            // Avatar URL is built from getName, with the remark passed as the name to show.
            holder.avatar.loadUrlWithName(AvatarUrls.buildAvatarUrl(atEntry.getName()), atEntry.getRemark());
            AvatarLoader.setEmojiText(atEntry.getRemark(), holder.nameText);
            // Same broadcast as the "at all" row but with the at-all flag false.
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    intent.putExtra("GROUP_CHAT_INPUT_ADD_TEXT_KEY", UrlHelper.encode(atEntry.getRemark()));
                    intent.putExtra("GROUP_CHAT_INPUT_ADD_USERIDS_KEY", String.valueOf(atEntry.getUserId()));
                    intent.putExtra("GROUP_CHAT_INPUT_ADD_NEED_AT", true);
                    intent.putExtra("GROUP_CHAT_IS_AT_ALL", false);
                    intent.setAction("ACTION_GROUP_CHAT_INPUT_ADD_TEXT");
                    intent.putExtra("AT_SECTION_INDEX", atStartIndex);
                    LocalBroadcaster.getInstance().send(intent);

                    hidePanel();
                }
            });


            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.divider.getLayoutParams();
            if (position == (displayedMembers.size() - 1)) {
                params.leftMargin = 0;
            } else {
                params.leftMargin = activity.getResources().getDimensionPixelOffset(R.dimen.contact_divider_margin);
            }

            // Bot rows show the alias as a subtitle; other rows must hide it because recycled
            // views may still show a bot's subtitle.
            if (atEntry.getSourceType() == AccountProfile.AccountType.BOT) {
                holder.subtitleText.setText(atEntry.getAlias());
                holder.subtitleText.setVisibility(View.VISIBLE);
            } else {
                holder.subtitleText.setVisibility(View.GONE);
            }

            holder.divider.setLayoutParams(params);
        }
    }

    /**
     * Puts "at all" before members and sorts members by group id, highest first: comparing ids 5
     * and 9 returns 1, so 9 comes first.
     */
    class AtMemberComparator implements Comparator {
        @Override
        public int compare(Object o1, Object o2) {
            return compareMembers((AtMentionInfo) o1, (AtMentionInfo) o2);
        }

        public int compareMembers(AtMentionInfo left, AtMentionInfo right) {
            // The default -1 is returned when left is "at all", placing it first.
            int result = -1;

            if (left.getAtType() != AtMentionInfo.AtType.AtAll) {
                if (right.getAtType() == AtMentionInfo.AtType.AtAll) {
                    result = 1;
                } else {
                    if (left.getGroupId() == right.getGroupId()) {
                        result = 0;
                    } else {
                        if (left.getGroupId() <= right.getGroupId()) {
                            result = 1;
                        }
                    }
                }
            }

            return result;
        }
    }

}
