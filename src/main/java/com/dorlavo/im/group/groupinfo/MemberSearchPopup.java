/*
 * Shows a full-screen search over a group's members. Each keyword change stores the keyword and
 * queues searchRunnable on the ChatCacheManager queue. searchRunnable filters allMembers by name
 * substring or by sort-key prefix, then posts updateResultsRunnable to the UI thread, which pushes
 * the matches into MemberSearchAdapter. The adapter draws each match with its avatar and the
 * highlighted keyword, and a tap opens the person detail screen with the user and group ids. A
 * search finds nothing until setAllMembers has given it a list, and an empty or blank keyword
 * gives no results.
 */
package com.dorlavo.im.group.groupinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.android.util.UserManager;
import com.lanvevo.enums.friend.FriendEnums;
import com.alsara.corefeatures.server.data.common.model.TagItem;
import com.alsara.lib.behind.client.util.NetUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.components.popmenu.SearchPopup;
import com.dorlavo.im.components.popmenu.SpecialPopupWindow;
import com.dorlavo.im.personal.NewPersonDetailActivity;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.widget.image.CustomRoundImage;

import java.util.ArrayList;
import java.util.List;

public class MemberSearchPopup extends SearchPopup {
    private List<TagItem> allMembers = new ArrayList<>();
    private List<TagItem> matchedMembers = new ArrayList<>();
    private MemberSearchAdapter resultAdapter;
    private String searchKeyword;
    private long groupId;

    public MemberSearchPopup(Activity activity, long groupId) {
        // The inherited fields must be set before initView, which inflates through inflater and
        // builds the adapter from activity.
        this.inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        this.activity = activity;
        this.groupId = groupId;
        this.inflater = LayoutInflater.from(activity);
        initView();
    }

    public void initView() {
        View v = inflater.inflate(R.layout.activity_search_result, null);
        searchBar = v.findViewById(R.id.slSearchBar);
        searchBar.getEditTextView().setHint(R.string.search_group_member);
        resultList = v.findViewById(R.id.lvResult);
        resultList.setDivider(null);
        resultAdapter = new MemberSearchAdapter(activity, groupId);
        resultList.setAdapter(resultAdapter);
        // The popup fills the screen, and a tap on its background view closes it.
        popupWindow = new SpecialPopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        bindListeners();
    }

    /**
     * Keeps the caller's list itself, not a copy, so later changes to that list show up in
     * searches.
     */
    public void setAllMembers(List<TagItem> members) {
        allMembers = members;
    }

    @Override
    public void onKeywordChanged(String keyword) {
        this.searchKeyword = keyword;
        // Drops a pending UI update from an earlier keyword before the new search is queued.
        ThreadUtils.removeCallbacks(updateResultsRunnable);
        // The same runnable is queued both at idle and at the front, so a search can run twice for
        // one keyword. Both runs read the latest searchKeyword.
        ChatCacheManager.getInstance().postIdle(searchRunnable);
        ChatCacheManager.getInstance().postAtFront(searchRunnable);
    }

    Runnable searchRunnable = new Runnable() {
        @Override
        public void run() {
            // searchKeyword must be set before this runs, or trim throws.
            String keyword = searchKeyword.trim();
            matchedMembers = filterMembers(keyword);
            ThreadUtils.runOnUiThread(updateResultsRunnable);
        }
    };
    /**
     * Reads matchedMembers when it runs, so it shows the result of the most recent finished
     * search.
     */
    Runnable updateResultsRunnable = new Runnable() {
        @Override
        public void run() {
            resultAdapter.setItems(matchedMembers);
        }
    };

    /**
     * Match is case-insensitive, either as a substring of the name or as a prefix of its sort key.
     * For example, "an" matches "Dan", and "zh" matches any name whose sort key starts with "ZH".
     * An empty keyword returns an empty list without scanning.
     */
    private List<TagItem> filterMembers(String keyword) {
        List<TagItem> ret = new ArrayList<>();
        if (!TextUtils.isEmpty(keyword)) {
            for (TagItem item : allMembers) {
                String name = item.getName();
                if (name.toUpperCase().contains(keyword.toUpperCase()) ||
                        UserManager.getInstance().getSortKey(name).toUpperCase().startsWith(keyword.toUpperCase())) {
                    ret.add(item);
                }
            }
        }
        return ret;
    }

    class MemberSearchAdapter extends BaseAdapter {
        private List<TagItem> items = new ArrayList<>();
        private Context context;
        private long groupId;

        public MemberSearchAdapter(Context context, long groupId) {
            this.context = context;
            this.groupId = groupId;
        }

        /**
         * Replaces the list reference and redraws at once; callers run it on the UI thread.
         */
        public void setItems(List<TagItem> items) {
            this.items = items;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return buildItemView(convertView, position);
        }

        private View buildItemView(View convertView, int index) {
            // Recycled rows reuse the holder kept in the view tag, so the lookups by id happen
            // only on first inflation.
            MemberViewHolder holder;
            if (convertView == null) {
                holder = new MemberViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.layout_group_blacklist_item, null);
                holder.avatarView = convertView.findViewById(R.id.cri_avatar);
                holder.nameView = convertView.findViewById(R.id.tv_name);
                convertView.setTag(holder);
            } else {
                holder = (MemberViewHolder) convertView.getTag();
            }
            // The text, highlight, avatar and click listener are rebound for the current item on
            // every call, so a recycled row never keeps its previous member's data.
            if (items.size() > 0 && index >= 0) {
                TagItem item = items.get(index);
                holder.nameView.setText(item.getName());
                // Highlights the popup's current searchKeyword, not the keyword the list was built
                // with.
                AppUtils.highlightKeyword(holder.nameView, searchKeyword);
                holder.avatarView.loadUrlWithName(NetUtils.resolveUrl(item.getAvatar()), item.getName());
                convertView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, NewPersonDetailActivity.class);
                        intent.putExtra("INTENT_KEY_USERID", item.getUserId());
                        intent.putExtra("INTENT_KEY_GROUPID", groupId);
                        // Opens the detail screen with the member's user id, this adapter's group
                        // id and the GROUP_BLACKLIST friend source.
                        intent.putExtra("APPLY_CONTACT_CHANNEL", FriendEnums.FriendSource.GROUP_BLACKLIST);
                        context.startActivity(intent);
                    }
                });
            }
            return convertView;
        }

        /**
         * Holds the two child views of a row so rebinding does not search the layout again.
         */
        final class MemberViewHolder {
            CustomRoundImage avatarView;
            TextView nameView;
        }
    }
}
