/*
 * Backs a selectable member list whose rows are grouped under index letters taken from each
 * member's sort key, and acts as a SectionIndexer for fast scrolling. Each row shows an avatar, an
 * emoji-aware name, online or last-seen status, an optional certification badge and a check mark
 * driven by GroupMember.isSelected. A section header is drawn on the first row of each letter, and
 * the divider under a row runs full width when the next row starts a new letter. The constructor
 * and reload build the list of present letters as a ChatCacheManager task, then hand it to the
 * SectionListener and refresh on the UI thread.
 */
package com.dorlavo.im.group.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.lanvevo.android.util.AvatarUrls;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.account.ContactAccount;
import com.lanvevo.account.GeneralAccount;
import com.lanvevo.f.sync.ConversationSyncManager;
import com.alsara.corefeatures.model.settings.AccountProfile.AccountType;
import com.alsara.lib.behind.client.datamodel.CertificationInfo;
import com.alsara.lib.behind.client.util.Cancelable;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.emoji2.AvatarLoader;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.group.model.GroupMember;
import com.dorlavo.im.utils.CertificationIcons;
import com.dorlavo.im.utils.ContactUtils;
import com.dorlavo.im.utils.TimeFormatUtil;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.image.CustomRoundImage;

import java.util.ArrayList;
import java.util.List;

public class ChooseMemberAdapter extends BaseAdapter implements SectionIndexer {

    /**
     * Candidate index letters, scanned in order by buildSectionIndex to find which ones have
     * members.
     */
    final String[] alphabet = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private Activity activity;
    /**
     * Grouping is positional: a header appears only on the first row carrying each letter, so rows
     * must be ordered by letter for every group to get its header.
     */
    private List<GroupMember> members;
    private ChooseMemberAdapter.SectionListener sectionListener;

    public ChooseMemberAdapter(Context context, List<GroupMember> members) {
        this.activity = (Activity) context;
        this.members = members;
        // The section list is computed inside a ChatCacheManager task, and the listener call and
        // notifyDataSetChanged are posted to the UI thread. Sections reach the listener only if
        // setSectionListener was called before that posted runnable runs; otherwise only the
        // refresh happens.
        ChatCacheManager.getInstance().runTask(new Cancelable() {
            @Override
            public void execute() {
                final List<String> sections = buildSectionIndex();
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (sectionListener != null) {
                            sectionListener.onSections(sections);
                        }
                        notifyDataSetChanged();
                    }
                });
            }

        });

    }

    public void reload(List<GroupMember> members){
        // Replaces the list reference and recomputes the sections the same way the constructor
        // does.
        this.members = members;
        ChatCacheManager.getInstance().runTask(new Cancelable() {
            @Override
            public void execute() {
                final List<String> sections = buildSectionIndex();
                ThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (sectionListener != null) {
                            sectionListener.onSections(sections);
                        }
                        notifyDataSetChanged();
                    }
                });
            }

        });
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int arg0) {
        return members.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Positions beyond the current list get an empty placeholder view instead of a member row.
        if (members.size() <= position) {
            return new View(this.activity);
        }
        GroupMember contact = members.get(position);
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            LayoutInflater layoutInflater = LayoutInflater.from(this.activity);
            convertView = layoutInflater.inflate(R.layout.item_choose_member, null);
            holder.name = (TextView) convertView.findViewById(R.id.tvContactName);
            holder.portrait = (CustomRoundImage) convertView.findViewById(R.id.ivPortrait);
            holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
            holder.row = convertView.findViewById(R.id.choose_member);
            holder.status = (TextView) convertView.findViewById(R.id.tvContactStatus);
            holder.checkBox = (ImageView) convertView.findViewById(R.id.ivChoose);
            holder.divider = convertView.findViewById(R.id.layoutDivider);
            holder.certification = convertView.findViewById(R.id.ivCertification);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        bindSectionHeader(position, holder, contact);
        bindContact(position, holder, contact);
        bindDivider(position, holder, contact);

        // A member with a certification type gets the badge, and the name is capped at 110dp
        // instead of 180dp to leave room for it.
        CertificationInfo certificationInfo = ConversationSyncManager.getInstance().loadConversation(contact.getUserId());
        if (certificationInfo != null && certificationInfo.hasCertType()) {
            holder.certification.setVisibility(View.VISIBLE);
            int certificationIcon = CertificationIcons.getIconRes(certificationInfo.getCertType());
            holder.certification.setImageResource(certificationIcon);
            holder.name.setMaxWidth(ViewMediaUtils.dpToPx(110));
        } else {
            holder.name.setMaxWidth(ViewMediaUtils.dpToPx(180));
            holder.certification.setVisibility(View.GONE);
        }
        return convertView;
    }

    /**
     * getSectionForPosition yields the letter's char code (for example 'B' is 66), and
     * getPositionForSection returns the first row with that letter, so only that row shows the
     * header. Each call scans from the top of the list.
     */
    private void bindSectionHeader(int position, ViewHolder holder, GroupMember contact) {
        //当前位置的section
        int section = getSectionForPosition(position);
        //是否首个section
        if (position == getPositionForSection(section)) {
            holder.catalog.setVisibility(View.VISIBLE);
            holder.row.setVisibility(View.VISIBLE);
            String first = ContactUtils.getIndexLetter(contact.getSource().getIdentity().sortKey());
            holder.catalog.setText(String.valueOf(first.charAt(0)));
        } else {
            holder.catalog.setVisibility(View.GONE);
            holder.row.setVisibility(View.GONE);
        }
    }

    private void bindContact(int position, ViewHolder holder, GroupMember contact) {
        // The name is read from members at this position, which is the same object passed in as
        // contact by getView.
        AvatarLoader.setEmojiText(members.get(position).getSource().getIdentity().displayName(), holder.name);
        ContactAccount criteria = contact.getSource();
        holder.portrait.loadUrlWithName(AvatarUrls.toUrl(criteria.getFormattedText()), criteria.getIdentity().displayName());
        // Status text is only set for general accounts, and is cleared for other account types.
        if (AccountType.GENERAL == criteria.getAccountType()) {
            if (contact.isOnline()) {
                holder.status.setText(R.string.chat_state_online);
                holder.status.setTextColor(ViewMediaUtils.getColorValue(R.color.color_contact_status_online));
            } else {
                holder.status.setTextColor(ViewMediaUtils.getColorValue(R.color.color_999999));
                // Offline members with presence data show a coarse presence text, and unknown
                // presence values fall back to the recently-online text. Without presence data the
                // status is a relative time built from the account's getCount().
                if (contact.hasPresence()) {
                    switch (contact.getPresence()) {
                        case BEEN_ONLINE_RECENTLY:
                            holder.status.setText(R.string.been_online_recently);
                            break;
                        case NOT_ONLINE_FOR_A_LONG_TIME:
                            holder.status.setText(R.string.not_online_for_a_long_time);
                            break;
                        default:
                            holder.status.setText(R.string.been_online_recently);
                            break;
                    }

                } else {
                    // General accounts without presence must be GeneralAccount instances, since
                    // the account is cast here to read the value.
                    holder.status.setText(TimeFormatUtil.formatRelativeTime(activity.getResources(), ((GeneralAccount) criteria).getCount()));
                }
            }
        } else {
            holder.status.setText("");
        }
        if(contact.isSelected()){
            holder.checkBox.setSelected(true);
            holder.checkBox.setImageResource(R.drawable.icon_choose_yes);
            contact.setSelected(true);
        }else{
            holder.checkBox.setSelected(false);
            holder.checkBox.setImageResource(R.drawable.icon_choose_no);
            contact.setSelected(false);
        }

    }

    /**
     * Marks every member whose user id matches and refreshes after each match; a null member is
     * ignored.
     */
    public void setChecked(GroupMember member, boolean checked){
        if(member != null) {
            for (GroupMember m : members) {
                if (m.getUserId() == member.getUserId()) {
                    m.setSelected(checked);
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * The left margin is 0 (full width) when the next row's letter differs; otherwise the divider
     * is inset by choose_member_divider_margin. The last row compares with itself, so it stays
     * inset. Example: letters A, A, B give inset, full width, inset. If a letter lookup throws,
     * both letters stay blank and the divider is inset.
     */
    private void bindDivider(int position, ViewHolder holder, GroupMember contact){
        char currentLetter = ' ';
        char nextLetter = ' ';
        try {
            currentLetter = ContactUtils.getIndexLetter(contact.getSource().getIdentity().sortKey()).charAt(0);
            if(members.size() == position + 1) {
                nextLetter = ContactUtils.getIndexLetter(members.get(position).getSource().getIdentity().sortKey()).charAt(0);
            }else {
                nextLetter = ContactUtils.getIndexLetter(members.get(position+1).getSource().getIdentity().sortKey()).charAt(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.divider.getLayoutParams();
        if(nextLetter != currentLetter){
            layoutParams.leftMargin = 0;
        }else{
            layoutParams.leftMargin = activity.getResources().getDimensionPixelOffset(R.dimen.choose_member_divider_margin);
        }
        holder.divider.setLayoutParams(layoutParams);
    }

    @Override
    public int getSectionForPosition(int position) {
        String first = ContactUtils.getIndexLetter(members.get(position).getSource().getIdentity().sortKey());
        return first.charAt(0);
    }

    @Override
    public int getPositionForSection(int section) {
        // The "↑" section maps to -2 and a letter with no member maps to -1. Otherwise the first
        // row with that letter is returned; for example, letters A, A, C give 2 for 'C'.
        if ("↑".charAt(0) == section) {
            return -2;
        } else {
            for (int i = 0; i < getCount(); i++) {
                String sortStr = ContactUtils.getIndexLetter(members.get(i).getSource().getIdentity().sortKey());
                char firstChar = sortStr.charAt(0);
                if (firstChar == section) {
                    return i;
                }

            }
            return -1;
        }
    }

    @Override
    public Object[] getSections() {
        // Section labels are delivered through SectionListener rather than here.
        return null;
    }

    /**
     * Clears selection on the first member with a matching user id and stops there. Unlike
     * setChecked, it does not look for further matches.
     */
    public void deselectMember(GroupMember member){
        int size = members.size();
        for(int i = 0; i < size; i++){
            if(member.getUserId() == members.get(i).getUserId()){
                members.get(i).setSelected(false);
                notifyDataSetChanged();
                break;
            }
        }
    }

    static final class ViewHolder {
        TextView catalog;
        CustomRoundImage portrait;
        TextView name;
        TextView status;
        View row;
        ImageView checkBox;
        View divider;
        ImageView certification;
    }

    public void setSectionListener(ChooseMemberAdapter.SectionListener sectionListener) {
        this.sectionListener = sectionListener;
    }

    public interface SectionListener{
        void onSections(List<String> sections);

    }

    /**
     * An empty list yields no sections. Otherwise the result is "↑", then each letter that has at
     * least one member in alphabet order, then "#". Example: members under A and C give [↑, A, C,
     * #]. Characters outside A to Z never get an entry of their own.
     */
    private List<String> buildSectionIndex() {
        List<String> result = new ArrayList<String>();
        if (members.size() < 1) {
            return result;
        }
        result.add("↑");

        for (int i = 0; i < alphabet.length; ++i) {
            if (getPositionForSection(alphabet[i].charAt(0))== -1) {
                continue;
            } else{
                result.add(alphabet[i]);
            }
        }
        result.add("#");
        return result;
    }
}
