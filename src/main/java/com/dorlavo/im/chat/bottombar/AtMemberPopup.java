/*
 * Shows a list of BotInfo entries over the bottom of the activity's rl_chat_list layout and
 * filters it by what the user types after the first character. The constructor inflates and
 * attaches the panel, hides it and loads allMembers once. After that, show, refreshMembers and
 * filterMembers copy matching entries into filteredMembers, which MemberAdapter reads for its
 * rows. Tapping a row hides the panel, replaces the input text with an @name mention and
 * broadcasts the chosen entry through LocalBroadcaster.
 */
package com.dorlavo.im.chat.bottombar;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevo.android.broadcast.LocalBroadcaster;
import com.lanvevo.android.util.AvatarUrls;
import com.lanvevo.android.util.UserManager;
import com.lanvevo.facade.ConversationFacade;
import com.lanvevo.chat.notify.bot.BotInfo;
import com.alsara.lib.behind.client.request.UrlHelper;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.AbstractPersonalChatActivity;
import com.dorlavo.im.widget.edittext.EditTextWithByteCountCheck;
import com.dorlavo.im.widget.image.CustomRoundImage;
import com.dorlavo.im.widget.listview.FixListView;

import java.util.ArrayList;
import java.util.List;

public class AtMemberPopup {
    private LayoutInflater inflater;
    private View panelView;
    private FixListView memberList;
    private MemberAdapter memberAdapter;
    /**
     * Rows currently displayed. This list is cleared and rebuilt from allMembers on every
     * filterMembers call, and the adapter reads it by position.
     */
    private List<BotInfo> filteredMembers = new ArrayList<>();
    /**
     * Source list for filtering, fetched once during construction from
     * ConversationFacade.getUnreadConversations. While it is empty, show leaves the panel as it
     * is.
     */
    private List<BotInfo> allMembers = new ArrayList<>();
    private AbstractPersonalChatActivity activity;
    /**
     * Set by show and cleared by hide, so the layout animation runs only when show moves the panel
     * from hidden to visible. filterMembers makes the panel visible without touching this flag.
     */
    private boolean isVisible;
    private EditTextWithByteCountCheck inputEdit;

    public AtMemberPopup(AbstractPersonalChatActivity ctx, EditTextWithByteCountCheck edt) {
        // initView stores the activity and needs the activity's rl_chat_list view to exist
        // already. inputEdit is assigned afterwards and is only used later, from row clicks.
        initView(ctx);
        inputEdit = edt;
    }

    private void initView(AbstractPersonalChatActivity ctx) {
        this.activity = ctx;
        this.inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent so that the RelativeLayout params built below take effect when
        // it is added to the container.
        panelView = this.inflater.inflate(R.layout.at_select_member, null);
        memberList = panelView.findViewById(R.id.lvResult);
        memberList.setDivider(null);
        memberAdapter = new MemberAdapter();
        memberList.setAdapter(memberAdapter);

        // Full width, height fitted to the content, and pinned to the bottom edge of rl_chat_list.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        RelativeLayout container = ctx.findViewById(R.id.rl_chat_list);
        container.addView(panelView, params);

        memberList.setBackgroundResource (R.drawable.chat_bar_bg);

        // The panel starts hidden. INVISIBLE keeps it in the layout, so it still occupies its
        // measured space.
        hide();
        allMembers = ConversationFacade.getInstance().getUnreadConversations();
    }

    public void hide() {
        panelView.setVisibility(View.INVISIBLE);
        isVisible = false;
    }

    public void show() {
        // With no source entries, show changes neither the visibility nor the flag.
        if (!allMembers.isEmpty()) {
            if (!isVisible) {
                memberList.startLayoutAnimation();
            }

            panelView.setVisibility(View.VISIBLE);
            isVisible = true;
        }
    }

    public boolean refreshMembers() {
        return filterMembers(true);
    }

    /**
     * Passing false just empties the filtered list, notifies the adapter and returns false,
     * without hiding the panel.
     */
    public boolean filterMembers(boolean show) {
        // Cleared first on both paths, so a false argument leaves the adapter with zero rows.
        filteredMembers.clear();
        if (!show) {
            memberAdapter.notifyDataSetChanged();
            return false;
        }

        String input = this.activity.getEditText().getText().toString();
        // The first character is treated as the trigger and dropped. For input "@ab" the search
        // part is "ab". Input of one character, such as "@" alone, shows every entry.
        if (input.length() > 1) {
            String searchPart = input.substring(1, input.length());
            for (BotInfo member : allMembers) {
                String displayName = member.getName();
                String userName = member.getUsername();
                // An entry is kept if its name contains the search part ignoring case, or its
                // non-empty username does, or the display name UserManager gives for the name
                // starts with it (case-sensitive). Example: search part "AN" keeps an entry named
                // "Daniel", because "DANIEL" contains "AN".
                if (!displayName.toUpperCase().contains(searchPart.toUpperCase())
                        && (StringUtils.isEmpty(userName) || !userName.toUpperCase().contains(searchPart.toUpperCase()))
                        && !UserManager.getInstance().getDisplayName(displayName).startsWith(searchPart)) {
                    continue;
                }
                filteredMembers.add(member);
            }
        } else {
            filteredMembers.addAll(allMembers);
        }

        memberAdapter.notifyDataSetChanged();
        // An empty result hides the panel and returns false. Otherwise the panel is forced visible
        // without the layout animation that show would run.
        if (filteredMembers.isEmpty()) {
            hide();
            return false;
        } else {
            panelView.setVisibility(View.VISIBLE);
            return true;
        }
    }

    class MemberAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return filteredMembers.size();
        }

        @Override
        public Object getItem(int position) {
            return 0;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            MemberHolder holder;
            // Rows are recycled by the list. A new row inflates item_at_member and caches its
            // child views in a MemberHolder tag; a recycled row reuses that tag.
            if (convertView == null) {
                holder = new MemberHolder();
                convertView = inflater.inflate(R.layout.item_at_member, parent, false);
                holder.contentLayout = convertView.findViewById(R.id.rlContent);
                holder.avatar = convertView.findViewById(R.id.ivPortrait);
                holder.nameLabel = convertView.findViewById(R.id.tvContactName);
                holder.userNameLabel = convertView.findViewById(R.id.tvUserName);
                holder.divider = convertView.findViewById(R.id.layoutDivider);
                convertView.setTag(holder);
            } else {
                holder = (MemberHolder) convertView.getTag();
            }

            BotInfo entry = filteredMembers.get(position);
            holder.nameLabel.setText(entry.getName());
            holder.avatar.loadUrlWithName(AvatarUrls.getAvatarUrl(entry.getAvatarKey()), entry.getName());

            // A new listener is attached on every bind and captures the entry for this position,
            // so a recycled row never acts on an entry it showed before.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    hide();
                    // Replaces the whole input text. Picking "Anna" makes the text "@Anna " and
                    // puts the cursor after the trailing space.
                    String text = "@"+entry.getName()+" ";
                    inputEdit.setText(text);
                    inputEdit.setSelection(text.length());

                    broadcastAtMember(entry);
                }
            });

            android.widget.RelativeLayout.LayoutParams contentParams = (android.widget.RelativeLayout.LayoutParams) holder.divider.getLayoutParams();
            // The last row's divider spans the full width; every other row indents it by
            // contact_divider_margin.
            if (position == filteredMembers.size() - 1) {
                contentParams.leftMargin = 0;
            } else {
                contentParams.leftMargin = activity.getResources().getDimensionPixelOffset(R.dimen.contact_divider_margin);
            }
            holder.divider.setLayoutParams(contentParams);

            holder.userNameLabel.setText(entry.getUsername());
            holder.userNameLabel.setVisibility(View.VISIBLE);

            return convertView;
        }

        /**
         * Sends ACTION_GROUP_CHAT_INPUT_ADD_TEXT locally, carrying the URL-encoded name, the id
         * converted to a string, and a need-at flag that is always true.
         */
        private void broadcastAtMember(BotInfo member){
            Intent intent = new Intent();
            intent.putExtra("GROUP_CHAT_INPUT_ADD_TEXT_KEY", UrlHelper.encode(member.getName()));
            intent.putExtra("GROUP_CHAT_INPUT_ADD_USERIDS_KEY", String.valueOf(member.getId()));
            intent.putExtra("GROUP_CHAT_INPUT_ADD_NEED_AT", true);
            intent.setAction("ACTION_GROUP_CHAT_INPUT_ADD_TEXT");
            LocalBroadcaster.getInstance().sendBroadcast(intent);
        }

        class MemberHolder {
            RelativeLayout contentLayout;
            CustomRoundImage avatar;
            TextView nameLabel;
            TextView userNameLabel;
            View divider;
        }
    }

}
