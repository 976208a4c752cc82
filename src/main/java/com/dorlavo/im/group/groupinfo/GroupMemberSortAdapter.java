/*
 * Backs a ListView of group members grouped under index letters. Each row shows the name, the
 * avatar, an owner or admin badge and a status line, and tapping a row opens a bot or person
 * detail screen for that member. setMembers replaces the list and redraws it, and rows are
 * recycled through SortViewHolder. Section headers appear only where a row's index letter differs
 * from the row above, so they come out right only when the list is ordered by that letter.
 * getSectionPosition maps an index letter to the first row of its section.
 */
package com.dorlavo.im.group.groupinfo;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevo.android.util.AvatarUrls;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.enums.friend.FriendEnums;
import com.lanvevo.app.ChatHistoryStore;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.dorlavo.im.R;
import com.dorlavo.im.bot.BotListHelper;
import com.dorlavo.im.bot.NewBotDetailActivity;
import com.dorlavo.im.chat.emoji2.AvatarLoader;
import com.dorlavo.im.group.model.ChatMember;
import com.dorlavo.im.mainview.ShanLiaoActivity;
import com.dorlavo.im.personal.NewPersonDetailActivity;
import com.dorlavo.im.utils.ContactUtils;
import com.dorlavo.im.utils.TimeFormatUtil;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.image.CustomRoundImage;

import java.util.ArrayList;
import java.util.List;

public class GroupMemberSortAdapter extends BaseAdapter {
    private Context context;
    /**
     * Starts empty so getCount returns 0 before setMembers is called.
     */
    private List<ChatMember> members = new ArrayList<>();
    private long groupId;


    public GroupMemberSortAdapter(Context context, long groupId) {
        this.context = context;
        this.groupId = groupId;
    }

    /**
     * Keeps the given reference without copying it and tells the list view to redraw.
     */
    public void setMembers(List<ChatMember> members) {
        this.members = members;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids follow row order rather than members.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getSortView(convertView, position);
    }

    private View getSortView(View convertView, int position) {
        SortViewHolder holder = null;
        // The layout is inflated and its views looked up only for a new row; recycled rows reuse
        // the holder stored in the tag.
        if (convertView == null) {
            holder = new SortViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_member_sort, null);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.rlContent);
            holder.nameView = (TextView) convertView.findViewById(R.id.tvMemberName);
            holder.statusView = (TextView) convertView.findViewById(R.id.tvOnlineStatus);
            holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
            holder.divider = convertView.findViewById(R.id.divider);
            holder.avatar = (CustomRoundImage) convertView.findViewById(R.id.ivPortrait);
            holder.topMargin = convertView.findViewById(R.id.marginTopView);
            holder.ownerFlag = (TextView) convertView.findViewById(R.id.tvGroupOwnerFlag);
            convertView.setTag(holder);
        } else {
            holder = (SortViewHolder) convertView.getTag();
        }
        // Guards against binding with an empty list or a negative position.
        if (members.size() > 0 && position >= 0) {
            final ChatMember member = members.get(position);
            String name = member.getRemark();
            // Both letters start as a space; if getIndexLetter or charAt throws, the exception is
            // caught and whatever was not yet assigned keeps that space.
            char preText = ' ';
            char currentText = ' ';
            try {
                // The first row compares against a space, so it gets a header. Example: remarks
                // indexed A, A, B show headers on rows 0 and 2 only.
                preText = (position - 1) >= 0 ? ContactUtils.getIndexLetter(members.get(position - 1).getRemark()).charAt(0) : ' ';
                currentText = ContactUtils.getIndexLetter(name).charAt(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // the section letter is shown only on the first item of each section
            if(currentText != preText){
                holder.catalog.setVisibility(View.VISIBLE);
                holder.catalog.setText(ContactUtils.getIndexLetter(member.getRemark()));
            }else {
                // INVISIBLE rather than GONE keeps the header's space, so rows with and without a
                // header line up.
                holder.catalog.setVisibility(View.INVISIBLE);
            }

            // The listener is set again on every bind and captures this row's member, so a
            // recycled view opens the right person.
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    // Bots open the bot detail screen flagged IS_BOT; anyone else opens the person
                    // detail screen with the room as the contact source.
                    if (BotListHelper.getInstance().isBotInGroup(member.getUserId(), groupId)) {
                        intent = new Intent(context, NewBotDetailActivity.class);
                        intent.putExtra("IS_BOT", true);
                    } else {

                        intent = new Intent(context, NewPersonDetailActivity.class);
                        intent.putExtra("APPLY_CONTACT_CHANNEL", FriendEnums.FriendSource.ROOM);
                        intent.putExtra("INTENT_KEY_GROUPID", GroupMemberSortAdapter.this.groupId);
                    }

                    intent.putExtra("INTENT_KEY_USERID", member.getUserId());
                    intent.putExtra("FORM_GOUPDETAIL", true);
                    intent.putExtra("INTENT_KEY_USER_NAME", member.getDisplayName());
                    intent.putExtra("INTENT_KEY_USER_HEAD_URL", member.getChat().getTitle());
                    // The facade's name for this user in the group, or an empty string when it has
                    // none.
                    intent.putExtra("REMARK_NAME", GroupInfoFacade.getInstance().findNameOf(groupId, member.getUserId()).or(""));
                    intent.putExtra("IS_FROM_GROUP", true);
                    intent.putExtra("INTENT_KEY_GROUPID", groupId);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                    context.startActivity(intent);
                }
            });
            AvatarLoader.setEmojiText(member.getDisplayName(), holder.nameView);

            // The avatar path is member.getChat().getTitle(), turned into a full URL; the display
            // name is passed with it.
            holder.avatar.loadUrlWithName( AvatarUrls.getFullUrl(member.getChat().getTitle()), member.getDisplayName());
            // Owner takes precedence over admin (isPinnedIn); a member who is neither has the
            // badge hidden.
            if (GroupInfoFacade.getInstance().isGroupOwner(groupId, member.getUserId())) {
                ViewMediaUtils.setViewsVisible(true, new View[]{holder.ownerFlag});
                holder.ownerFlag.setText(R.string.group_owner_flag);
            } else if (GroupInfoFacade.getInstance().isPinnedIn(groupId, member.getUserId())) {
                ViewMediaUtils.setViewsVisible(true, new View[]{holder.ownerFlag});
                holder.ownerFlag.setText(R.string.admin);
            } else {
                ViewMediaUtils.setViewsVisible(false, new View[]{holder.ownerFlag});
            }

            // The status line is set in layers, and later checks overwrite earlier ones: a bot
            // label beats the current user's own state, which beats the checked or last-seen text.
            if (member.isChecked()) {
                holder.statusView.setText(R.string.chat_state_online);
                holder.statusView.setTextColor(ViewMediaUtils.getColorValue(R.color.high_light_text));
            } else {
                // When not checked, the status shows a relative time formatted from
                // member.getTargetId().
                holder.statusView.setText(TimeFormatUtil.formatRelativeTime(context.getResources(), member.getTargetId()));
                holder.statusView.setTextColor(ViewMediaUtils.getColorValue(R.color.text_color));
            }

            // For the current user the app-wide ShanLiaoActivity.isMyselfOnline flag decides the
            // status.
            if (member.getUserId() == ChatHistoryStore.getInstance().getCurrentUserId()) {
                if (ShanLiaoActivity.isMyselfOnline) {
                    holder.statusView.setText(R.string.chat_state_online);
                    holder.statusView.setTextColor(ViewMediaUtils.getColorValue(R.color.high_light_text));
                } else {
                    holder.statusView.setText(R.string.chat_state_not_online);
                    holder.statusView.setTextColor(ViewMediaUtils.getColorValue(R.color.text_color));
                }
            }
            if (member.getChat().getRole() == AccountProfile.AccountType.BOT) {
                holder.statusView.setText(R.string.bot);
                holder.statusView.setTextColor(ViewMediaUtils.getColorValue(R.color.text_color));
            }
        }

        return convertView;

    }

    /**
     * Returns -2 for the "↑" section, otherwise the first row whose index letter equals the
     * section, found by a linear scan, or -1 when none matches. Example: remarks indexed A, B, B
     * give 1 for 'B' and -1 for 'C'.
     */
    public int getSectionPosition(int section) {
        if("↑".charAt(0) == section){return -2;};
        for (int i = 0; i < members.size(); i++) {
            String sortStr = ContactUtils.getIndexLetter(members.get(i).getRemark());
            char firstChar = sortStr.charAt(0);
            if (firstChar == section) {
                return i;
            }
        }

        return -1;
    }

    /**
     * Caches a row's views in its tag so getSortView looks them up only once per inflated row.
     */
    final class SortViewHolder {
        RelativeLayout container;
        CustomRoundImage avatar;
        TextView nameView;
        TextView statusView;
        TextView catalog;
        View divider;
        View topMargin;
        TextView ownerFlag;
    }
}
