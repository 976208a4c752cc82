/*
 * Lists friends (GroupMember) followed by strangers (ContactRequestItem) in one list for picking
 * group members, with one view type for each part. Friend selection is kept on
 * GroupMember.isSelected, while stranger selection is read from and written to the owning
 * activity's checked contacts. Every tap reports through addMembers/removeMembers or
 * addContact/removeContact and then refreshSendUI. setData swaps both lists, hands the
 * SectionListener the letters present among friends and refreshes. A friend whose user id equals
 * selectedId is checked and added to the activity once, the first time its row is bound.
 */
package com.dorlavo.im.group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevo.android.util.AvatarUrls;
import com.lanvevo.f.o.a.b.b.a.d.ContactListHolder;
import com.lanvevo.account.ContactAccount;
import com.lanvevo.f.sync.ConversationSyncManager;
import com.alsara.lib.behind.client.datamodel.CertificationInfo;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.emoji2.AvatarLoader;
import com.dorlavo.im.group.CreateGroupMemberBaseActivity;
import com.dorlavo.im.group.model.GroupMember;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.CertificationIcons;
import com.dorlavo.im.utils.ContactUtils;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.image.CustomRoundImage;

import java.util.ArrayList;
import java.util.List;

public class CreateGroupMemberAdapter extends BaseAdapter {
    /**
     * The two type values match getViewTypeCount's 2, so recycled views stay within their own
     * layout.
     */
    final int TYPE_FRIEND = 0;
    final int TYPE_STRANGER = 1;

    private LayoutInflater inflater = null;
    /**
     * Cleared after the first auto-selection, so the selectedId member is auto-added to the
     * activity at most once.
     */
    private boolean pendingAutoSelect = true;
    private List<GroupMember> friends = null;
    private List<ContactListHolder.ContactRequestItem> strangers = null;
    private CreateGroupMemberBaseActivity activity;
    private String filterText;
    private boolean showPhoneNumber;
    /**
     * Id used for the one-time auto-selection; friendView ignores the value 0.
     */
    long selectedId;

    private CreateGroupMemberAdapter.SectionListener sectionListener;
    final String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    public CreateGroupMemberAdapter(CreateGroupMemberBaseActivity activity, List<GroupMember> items, List<ContactListHolder.ContactRequestItem> list) {
        inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.activity = activity;
        friends = items;
        strangers = list;
        if(sectionListener != null) {
            sectionListener.onSections(buildSectionIndex());
        }
    }

    /**
     * Replaces both lists by reference and redraws; a null list counts as empty for the row
     * counts. When a listener is set, friends must not be null, since buildSectionIndex reads its
     * size.
     */
    public void setData(List<GroupMember> items,  List<ContactListHolder.ContactRequestItem> list){
        friends = items;
        strangers = list;
        if(sectionListener != null) {
            sectionListener.onSections(buildSectionIndex());
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Friends occupy positions 0 to friendCount()-1 and strangers follow. For example, 5
        // friends and 2 strangers give 7 rows, and position 6 is stranger 1.
        return friendCount() + strangerCount();
    }

    @Override
    public Object getItem(int arg0) {
        return 0;
    }

    @Override
    public long getItemId(int arg0) {
        return arg0;
    }

    private int friendCount() {
        return friends == null ? 0 : friends.size();
    }

    private int strangerCount() {
        return strangers == null ? 0 : strangers.size();
    }

    /* 此函数描述每个position对应的id */
    public int getItemViewType(int position) {
        int typeCount = friendCount();
        if (position < typeCount) {
            return TYPE_FRIEND;
        } else {
            return TYPE_STRANGER;
        }

    }

    /* 此函数返回Item总类数目 */
    public int getViewTypeCount() {

        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View resultView = null;
        switch (getItemViewType(position)) {
            case TYPE_FRIEND:
                resultView = friendView(convertView, position, parent);
                break;
            case TYPE_STRANGER:
                //陌生号
                resultView = strangerView(convertView, position, parent);
                break;
            default:
                resultView = new View(activity);
                break;
        }
        return resultView;
    }

    private View friendView(View v, int position, ViewGroup parent) {
        final GroupMember member = friends.get(position);
        final ViewHolder holder;
        if (v == null) {
            holder = new ViewHolder();
            v = inflater.inflate(R.layout.base_item_friends, parent, false);
            holder.row = (RelativeLayout) v.findViewById(R.id.rlContent);
            holder.portrait = (CustomRoundImage) v.findViewById(R.id.ivPortrait);
            holder.status = (TextView) v.findViewById(R.id.tvStatus);
            holder.name = (TextView) v.findViewById(R.id.tvContactName);
            holder.divider = v.findViewById(R.id.topdivider);
            holder.checkBox = (ImageView) v.findViewById(R.id.cbChoose);
            holder.number = (TextView) v.findViewById(R.id.tvNumber);
            holder.catalog = (TextView) v.findViewById(R.id.catalog);
            holder.certification = v.findViewById(R.id.ivCertification);
            v.setTag(holder);
        } else {
            holder = (ViewHolder) v.getTag();
        }
        // A letter header is shown when this row's index letter differs from the previous
        // friend's, and the first row compares with a blank, so it always gets one. Rows that
        // share a letter show the top divider instead. If a lookup throws, the letters fall back
        // to blanks.
        char last = ' ';
        char current = ' ';
        try {
            last = (position - 1) >= 0 ? ContactUtils.getIndexLetter(friends.get(position - 1).getSource().getIdentity().sortKey()).charAt(0) : ' ';
            current = ContactUtils.getIndexLetter(member.getSource().getIdentity().sortKey()).charAt(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (current != last) {
            holder.catalog.setVisibility(View.VISIBLE);
            holder.catalog.setText(ContactUtils.getIndexLetter(member.getSource().getIdentity().sortKey()));
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.catalog.setVisibility(View.GONE);
            holder.divider.setVisibility(View.VISIBLE);
        }

        ContactAccount account = member.getSource();
        // Friend rows use the shared holder but never show the number field.
        holder.number.setVisibility(View.GONE);
        holder.status.setVisibility(View.VISIBLE);

        ContactUtils.bindUserStatusWithHint(holder.status, member, filterText);

        AvatarLoader.setEmojiText(account.getIdentity().displayName(), holder.name);
        // The name and status are highlighted with the same filter text that the status binding
        // used.
        AppUtils.highlightKeyword(holder.name, filterText);
        AppUtils.highlightKeyword(holder.status, filterText);
        holder.portrait.loadUrlWithName(AvatarUrls.toUrl(account.getFormattedText()), account.getIdentity().displayName());
        if (member.isSelected()) {
            holder.checkBox.setSelected(true);
            holder.checkBox.setImageResource(R.drawable.icon_choose_yes);
            member.setSelected(true);
        } else {
            holder.checkBox.setSelected(false);
            holder.checkBox.setImageResource(R.drawable.icon_choose_no);
            member.setSelected(false);
        }

        // Auto-select runs only while pendingAutoSelect is set and selectedId is non-zero. It
        // checks the row, adds the member and refreshes the send UI, then clears the flag.
        if(member.getUserId() == selectedId && pendingAutoSelect && selectedId != 0){
            holder.checkBox.setSelected(true);
            holder.checkBox.setImageResource(R.drawable.icon_choose_yes);
            member.setSelected(holder.checkBox.isSelected());
            activity.addMembers(member);
            activity.refreshSendUI();
            pendingAutoSelect = false;
        }


        // The tap flips the check mark first, then derives the member's flag and the activity call
        // from the new state, so the view and the model stay in step.
        holder.row.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!holder.checkBox.isSelected()) {
                    holder.checkBox.setSelected(true);
                    holder.checkBox.setImageResource(R.drawable.icon_choose_yes);
                } else {
                    holder.checkBox.setSelected(false);
                    holder.checkBox.setImageResource(R.drawable.icon_choose_no);
                }
                member.setSelected(holder.checkBox.isSelected());
                if (holder.checkBox.isSelected()) {
                    activity.addMembers(member);
                } else {
                    activity.removeMembers(member);
                }
                activity.refreshSendUI();
            }
        });

        // The certification lookup is keyed by account.time(), and a badge narrows the name from
        // 230dp to 160dp.
        CertificationInfo certificationInfo = ConversationSyncManager.getInstance().loadConversation(account.time());
        if (certificationInfo != null && certificationInfo.hasCertType()) {
            holder.name.setMaxWidth(ViewMediaUtils.dpToPx(160));
            int certificationIcon = CertificationIcons.getIconRes(certificationInfo.getCertType());
            holder.certification.setImageResource(certificationIcon);
            holder.certification.setVisibility(View.VISIBLE);
        } else {
            holder.name.setMaxWidth(ViewMediaUtils.dpToPx(230));
            holder.certification.setVisibility(View.GONE);
        }
        return v;
    }

    private View strangerView(View v, int position, ViewGroup parent) {

        // Converts the list position into an index into strangers; for example, with 5 friends,
        // position 6 becomes stranger 1.
        position = position - friendCount();
        // getView reaches here only for positions at or past friendCount(), and those exist only
        // when there are strangers.
        if (strangerCount() > 0) {//有陌生号的时候才显示
            final ContactListHolder.ContactRequestItem contactItem = strangers.get(position);
            final ViewHolder contact;
            if (v == null) {
                contact = new ViewHolder();
                v = LayoutInflater.from(activity).inflate(R.layout.item_select_stranger, parent, false);
                contact.name = (TextView) v.findViewById(R.id.tvName);
                contact.checkBox = (ImageView) v.findViewById(R.id.cbChoose);
                contact.catalog = (TextView) v.findViewById(R.id.catalog);
                contact.divider = v.findViewById(R.id.layoutDivider);
                contact.number = (TextView) v.findViewById(R.id.tvNumber);
                contact.portrait = (CustomRoundImage) v.findViewById(R.id.ivPortrait);
                v.setTag(contact);
            } else {
                contact = (ViewHolder) v.getTag();
            }

            // Only the first stranger shows the catalog header, which heads the whole stranger
            // group.
            if (position == 0) {
                contact.catalog.setVisibility(View.VISIBLE);
            } else {
                contact.catalog.setVisibility(View.GONE);
            }

            AvatarLoader.setEmojiText(contactItem.getContact().displayName(), contact.name);

            AppUtils.setRemarkText(contact.number, contactItem, filterText);

            contact.portrait.loadUrlWithName(contactItem.getRemarkText(), contactItem.getContact().displayName());

            // Checked state is recomputed from the activity on every bind, since recycled rows
            // carry the previous item's check mark.
            updateStrangerChecked(contact, contactItem);

            if (showPhoneNumber)
            {
                AppUtils.highlightKeyword(contact.number, filterText);
            }
            v.setOnClickListener(contact1 -> toggleStranger(contact, contactItem));
        }
        return v;
    }

    /**
     * Collects the ids of the activity's checked contacts and checks the row when this item's id
     * is among them; with nothing checked, the row is unchecked. Matching is by id, so a different
     * object with the same id counts as checked.
     */
    private void updateStrangerChecked(ViewHolder contact, ContactListHolder.ContactRequestItem contactItem){
        if (activity.getCheckedContact().size()>0) {
            List<Long> idList = new ArrayList<>();
            List<ContactListHolder.ContactRequestItem> checkedList = activity.getCheckedContact();
            for (ContactListHolder.ContactRequestItem cit: checkedList) {
                idList.add(cit.getId());
            }
            if (idList.contains(contactItem.getId())) {
                contact.checkBox.setSelected(true);
                contact.checkBox.setImageResource(R.drawable.icon_choose_yes);
            } else {
                contact.checkBox.setSelected(false);
                contact.checkBox.setImageResource(R.drawable.icon_choose_no);
            }
        } else {
            contact.checkBox.setSelected(false);
            contact.checkBox.setImageResource(R.drawable.icon_choose_no);
        }
    }

    /**
     * Flips the check mark, then adds or removes the contact in the activity according to the new
     * state and refreshes the send UI.
     */
    private void toggleStranger(ViewHolder contact, ContactListHolder.ContactRequestItem contactItem){
        if (!contact.checkBox.isSelected()) {
            contact.checkBox.setSelected(true);
            contact.checkBox.setImageResource(R.drawable.icon_choose_yes);
        } else {
            contact.checkBox.setSelected(false);
            contact.checkBox.setImageResource(R.drawable.icon_choose_no);
        }
        if (contact.checkBox.isSelected()) {
            activity.addContact(contactItem);
        } else {
            activity.removeContact(contactItem);
        }
        activity.refreshSendUI();
    }

    /**
     * Shared by both row kinds; stranger rows leave status, row and certification unset.
     */
    static final class ViewHolder {
        CustomRoundImage portrait;
        TextView name;
        TextView status;
        TextView number;
        RelativeLayout row;
        View divider;
        ImageView checkBox;
        ImageView certification;
        TextView catalog;
    }

    /**
     * Clears the flag on the first friend with a matching user id only; the activity's member list
     * is not touched here.
     */
    public void deselectMember(GroupMember member) {
        int size = friends.size();
        for (int i = 0; i < size; i++) {
            if (member.getUserId() == friends.get(i).getUserId()) {
                friends.get(i).setSelected(false);
                notifyDataSetChanged();
                break;
            }
        }
    }


    /**
     * Matches on getSource().time() rather than the user id. It selects the first hit, adds it to
     * the activity and redraws; with no match, nothing changes.
     */
    public void checkMemberById(long id) {
        int index = -1;
        int size = friends.size();
        for (int i = 0; i < size; i++) {
            if (friends.get(i).getSource().time() == id) {
                friends.get(i).setSelected(true);
                index = i;
                break;
            }
        }
        if(activity != null && index > -1){
            activity.addMembers(friends.get(index));
            notifyDataSetChanged();
        }
    }
    public void setSelectedId(Long id){
        this.selectedId = id;
    }

    public void setSectionListener(CreateGroupMemberAdapter.SectionListener sectionListener) {
        this.sectionListener = sectionListener;
    }

    public interface SectionListener {
        void onSections(List<String> sections);

    }

    /**
     * Empty friends give an empty list. Otherwise the result is "↑", then the letters present in A
     * to Z order, then "#"; for example, friends under B and D give [↑, B, D, #]. Strangers never
     * contribute letters.
     */
    private List<String> buildSectionIndex() {
        List<String> result = new ArrayList<String>();
        if (friends.size() < 1) {
            return result;
        }
        result.add("↑");

        for (int i = 0; i < letters.length; ++i) {
            if (positionForSection(letters[i].charAt(0)) == -1) {
                continue;
            } else {
                result.add(letters[i]);
            }
        }
        result.add("#");
        return result;
    }

    /**
     * Returns -2 for "↑", the index of the first friend with that letter, or -1 if there is none.
     * A friend without a source account is indexed by its chat info header's sort key instead.
     */
    public int positionForSection(int section) {
        if ("↑".charAt(0) == section) {
            return -2;
        } else {
            for (int i = 0; i < friends.size(); i++) {
                ContactAccount account2 = friends.get(i).getSource();
                char firstChar;
                if (account2 != null) {
                    String sortStr = ContactUtils.getIndexLetter(friends.get(i).getSource().getIdentity().sortKey());
                    firstChar = sortStr.charAt(0);

                } else {
                    String sortStr = ContactUtils.getIndexLetter(friends.get(i).getChatInfo().getHeader().sortKey());
                    firstChar = sortStr.charAt(0);
                }

                if (firstChar == section) {
                    return i;
                }

            }
            return -1;
        }
    }
}
