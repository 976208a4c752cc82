/*
 * Backs a single list that shows contact rows first and stranger rows after them, each kind with
 * its own layout and view holder, picked by comparing the position with the contact count. Tapping
 * a row flips its check mark and adds the item to or removes it from selectedContacts or
 * selectedStrangers, reporting each change to the SelectionListener. selectContactByUserId,
 * deselectContact and deselectStranger let outside code change the selection and redraw. Contact
 * rows get a letter header where the index letter changes from the previous row. getSectionLetters
 * and positionForSection feed a side letter index, whose letters updateData pushes to the
 * SectionListener.
 */
package com.dorlavo.im.group.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevo.android.util.AvatarUrls;
import com.lanvevo.account.ContactAccount;
import com.lanvevo.f.o.a.b.b.a.d.ContactListHolder;
import com.lanvevo.f.sync.ConversationSyncManager;
import com.alsara.lib.behind.client.datamodel.CertificationInfo;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.emoji2.AvatarLoader;
import com.dorlavo.im.group.holder.GroupItemViews;
import com.dorlavo.im.group.model.GroupMember;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.CertificationIcons;
import com.dorlavo.im.utils.ContactUtils;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.image.CustomRoundImage;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择联系人和陌生人的列表适配器
 *
 */

public class ContactSelectAdapter extends BaseAdapter {
    /**
     * Occupies positions 0 to size-1 unchanged. The counts treat null as empty, but
     * getContactView, selectContactByUserId, deselectContact and getSectionLetters read it without
     * a null check, so they need a list.
     */
    private List<GroupMember> contacts;
    private List<ContactListHolder.ContactRequestItem> strangers;
    /**
     * Strangers ticked by the user. updateStrangerChecked matches rows to it by getId(), so a
     * ticked stranger stays ticked when its row view is reused.
     */
    private List<ContactListHolder.ContactRequestItem> selectedStrangers = new ArrayList<>();
    /**
     * Contacts ticked by tapping. The check mark of a contact row is drawn from
     * GroupMember.isSelected, not from this list.
     */
    private List<GroupMember> selectedContacts = new ArrayList<>();
    /**
     * Candidate index letters in display order. getSectionLetters keeps only the letters that
     * start at least one contact.
     */
    final String[] sectionLetters = new String[]{"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
    private LayoutInflater inflater;
    private Context context;
    private SectionListener sectionListener;
    private String keyword;
    /**
     * True while the keyword is non-empty. Only stranger rows consult it; contact rows pass the
     * keyword to highlightKeyword whatever its value.
     */
    private boolean filtering;
    private SelectionListener selectionListener;
    /**
     * Values returned by getItemViewType. They must stay inside 0 to getViewTypeCount()-1, which
     * is 0 and 1 here.
     */
    final int contactType = 0;//联系人
    final int strangerType = 1;//陌生人

    /**
     * Stores the lists as given. Later edits to them appear only after notifyDataSetChanged or
     * updateData.
     */
    public ContactSelectAdapter(Context context, List<GroupMember> contacts, List<ContactListHolder.ContactRequestItem> strangers) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.contacts = contacts;
        this.strangers = strangers;
        if (sectionListener != null) {
            sectionListener.onSectionsReady(getSectionLetters());
        }
    }

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    /**
     * Replaces both lists, sends the section letters computed from the new contacts and then
     * redraws. The selected lists are kept, so strangers stay ticked by id, and contacts keep
     * their own selected flag.
     */
    public void updateData(List<GroupMember> contacts, List<ContactListHolder.ContactRequestItem> strangers) {
        this.contacts = contacts;
        this.strangers = strangers;
        if (sectionListener != null) {
            sectionListener.onSectionsReady(getSectionLetters());
        }
        notifyDataSetChanged();
    }

    /**
     * Only stores the keyword and the filtering flag. Nothing is redrawn here, so the rows pick
     * the keyword up on the next notifyDataSetChanged or updateData. A null or empty keyword turns
     * filtering off.
     */
    public void setFilterKeyword(String keyword) {
        this.keyword = keyword;
        filtering = !TextUtils.isEmpty(keyword);
    }

    /**
     * Returns the adapter's own list, so the caller sees later taps, and any change the caller
     * makes alters the selection.
     */
    public List<ContactListHolder.ContactRequestItem> getSelectedStrangers() {
        return selectedStrangers;
    }

    /**
     * Returns the adapter's own list, so the caller sees later taps, and any change the caller
     * makes alters the selection.
     */
    public List<GroupMember> getSelectedContacts() {
        return selectedContacts;
    }

    @Override
    public int getCount() {
        // Contacts fill positions 0 to c-1 and strangers fill c to c+s-1. For example, 3 contacts
        // and 2 strangers give 5 rows, and position 4 is stranger index 1.
        return getContactCount() + getStrangerCount();
    }

    @Override
    public Object getItem(int i) {
        return 0;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    private int getContactCount() {
        return contacts == null ? 0 : contacts.size();
    }

    private int getStrangerCount() {
        return strangers == null ? 0 : strangers.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 contacts, position 2 is a contact row and position 3 is the first stranger row.
        return position < getContactCount() ? contactType : strangerType;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View retval;
        switch (getItemViewType(position)) {
            case contactType:
                retval = getContactView(convertView, position, parent);
                break;
            case strangerType:
                retval = getStrangerView(convertView, position, parent);
                break;
            default:
                retval = new View(context);
                break;
        }
        return retval;
    }

    /**
     * Caches the child views of a contact row in the row's tag, so a recycled row skips
     * findViewById.
     */
    static final class ContactViewHolder {
        RelativeLayout contentLayout;
        CustomRoundImage avatar;
        TextView statusView;
        TextView nameView;
        View topDivider;
        ImageView checkBox;
        TextView numberView;
        ImageView certificationIcon;
        TextView catalogView;
    }

    private View getContactView(View convertView, int position, ViewGroup parent) {
        // The position is used unchanged as the contact index, which works because contacts come
        // first.
        final GroupMember member = contacts.get(position);
        ContactViewHolder holder;
        // Only a new row is inflated and given a holder. A recycled row of this view type already
        // carries a ContactViewHolder in its tag.
        if (convertView == null) {
            holder = new ContactViewHolder();
            convertView = inflater.inflate(R.layout.base_item_friends, parent, false);
            holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.rlContent);
            holder.avatar = (CustomRoundImage) convertView.findViewById(R.id.ivPortrait);
            holder.statusView = (TextView) convertView.findViewById(R.id.tvStatus);
            holder.nameView = (TextView) convertView.findViewById(R.id.tvContactName);
            holder.topDivider = convertView.findViewById(R.id.topdivider);
            holder.checkBox = (ImageView) convertView.findViewById(R.id.cbChoose);
            holder.numberView = (TextView) convertView.findViewById(R.id.tvNumber);
            holder.certificationIcon = (ImageView) convertView.findViewById(R.id.ivCertification);
            holder.catalogView = (TextView) convertView.findViewById(R.id.catalog);
            convertView.setTag(holder);
        } else {
            holder = (ContactViewHolder) convertView.getTag();
        }

        // Spaces are the defaults. Row 0 has no previous row, so its letter differs from the space
        // and it gets a header. If a lookup throws, the caught exception leaves the default in
        // place.
        char prevIndexLetter = ' ';
        char indexLetter = ' ';
        try {
            if (position - 1 >= 0) {
                prevIndexLetter = ContactUtils.getIndexLetter(contacts.get(position - 1).getSource().getIdentity().sortKey()).charAt(0);
            }
            indexLetter = ContactUtils.getIndexLetter(member.getSource().getIdentity().sortKey()).charAt(0);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // 获取右侧索引
        if (indexLetter != prevIndexLetter) {
            holder.catalogView.setVisibility(View.VISIBLE);
            String indexLetterString = ContactUtils.getIndexLetter(member.getSource().getIdentity().sortKey());
            holder.catalogView.setText(indexLetterString);
            holder.topDivider.setVisibility(View.GONE);
        } else {
            holder.catalogView.setVisibility(View.GONE);
            holder.topDivider.setVisibility(View.VISIBLE);
        }

        final ContactAccount user = member.getSource();
        // Contact rows always hide the number and always show the status. These calls are needed
        // because a recycled view may carry the other state.
        holder.numberView.setVisibility(View.GONE);
        holder.statusView.setVisibility(View.VISIBLE);

        // The status is bound with the keyword as a hint. Then both the name and the status are
        // highlighted.
        ContactUtils.bindUserStatusWithHint(holder.statusView, member, this.keyword);
        AvatarLoader.setEmojiText(user.getIdentity().displayName(), holder.nameView);
        AppUtils.highlightKeyword(holder.nameView, this.keyword);
        AppUtils.highlightKeyword(holder.statusView, this.keyword);

        final ContactViewHolder viewHolder = holder;
        holder.avatar.loadUrlWithName(AvatarUrls.buildUrl(user.getFormattedText()), user.getIdentity().displayName());

        // The check mark is drawn from member.isSelected, so a recycled row shows the state of the
        // member it now holds.
        if (member.isSelected()) {
            holder.checkBox.setSelected(true);
            holder.checkBox.setImageResource(R.drawable.icon_choose_yes);
            member.setSelected(true);
        } else {
            holder.checkBox.setSelected(false);
            holder.checkBox.setImageResource(R.drawable.icon_choose_no);
            member.setSelected(false);
        }

        // A new listener is made on every bind. It captures this member and this holder.
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The check mark's selected state is the toggle state. The member flag and the
                // selected list follow it.
                if (!viewHolder.checkBox.isSelected()) {
                    viewHolder.checkBox.setSelected(true);
                    viewHolder.checkBox.setImageResource(R.drawable.icon_choose_yes);
                } else {
                    viewHolder.checkBox.setSelected(false);
                    viewHolder.checkBox.setImageResource(R.drawable.icon_choose_no);
                }

                member.setSelected(viewHolder.checkBox.isSelected());

                if (viewHolder.checkBox.isSelected()) {
                    // The contains check keeps duplicates out of selectedContacts and stops a
                    // second addContact call for the same member.
                    if (!selectedContacts.contains(member)) {
                        selectedContacts.add(member);
                        if (selectionListener != null)
                            selectionListener.addContact(member);
                    }
                } else {
                    selectedContacts.remove(member);
                    if (selectionListener != null)
                        selectionListener.removeContact(member);
                }
            }
        });

        // This runs after the header logic above, so its result for topDivider is the one that
        // stays. The flag is true only on the last contact row.
        ViewMediaUtils.setViewsVisible(contacts.size() == position + 1, new View[]{holder.topDivider});
        // The certification is looked up with user.time() as the key. When a certification type is
        // present, the name width is capped at 160dp to leave room for the icon; otherwise it is
        // capped at 230dp.
        CertificationInfo conversation = ConversationSyncManager.getInstance().loadConversation(user.time());
        if(null != conversation && conversation.hasCertType()){
            holder.nameView.setMaxWidth(ViewMediaUtils.dpToPx(160));
            int certImage = CertificationIcons.getCertificateIcon(conversation.getDetail().getIcon());
            holder.certificationIcon.setImageResource(certImage);
            holder.certificationIcon.setVisibility(View.VISIBLE);
        } else {
            holder.nameView.setMaxWidth(ViewMediaUtils.dpToPx(230));
            holder.certificationIcon.setVisibility(View.GONE);
        }

        return convertView;
    }

    private View getStrangerView(View convertView, int position, ViewGroup parent) {
        // Rebases the position to a stranger index. For example, with 3 contacts, position 4
        // becomes 1.
        position = position - getContactCount();

        if (getStrangerCount() > 0) {
            final ContactListHolder.ContactRequestItem item = strangers.get(position);
            final GroupItemViews itemViews;
            if (convertView == null) {
                itemViews = new GroupItemViews();
                convertView = LayoutInflater.from(context).inflate(R.layout.item_select_stranger, parent, false);
                itemViews.statusText = (TextView) convertView.findViewById(R.id.tvName);
                itemViews.arrowImage = (ImageView) convertView.findViewById(R.id.cbChoose);
                itemViews.titleText = (TextView) convertView.findViewById(R.id.catalog);
                itemViews.itemView = convertView.findViewById(R.id.layoutDivider);

                itemViews.subtitleText = (TextView) convertView.findViewById(R.id.tvNumber);
                itemViews.avatarImage = (CustomRoundImage) convertView.findViewById(R.id.ivPortrait);
                convertView.setTag(itemViews);
            } else {
                itemViews = (GroupItemViews) convertView.getTag();
            }
            // The section title shows only above the first stranger row.
            if (position == 0) {
                itemViews.titleText.setVisibility(View.VISIBLE);
            } else {
                itemViews.titleText.setVisibility(View.GONE);
            }
            AvatarLoader.setEmojiText(item.getContact().displayName(), itemViews.statusText);
            AppUtils.setRemarkText(itemViews.subtitleText, item, keyword);
            itemViews.avatarImage.loadUrlWithName(item.getRemarkText(), item.getContact().displayName());

            // 是否选中
            updateStrangerChecked(itemViews, item);
            // setRemarkText has already received the keyword. This extra highlighting runs only
            // when filtering is on.
            if (filtering) {
                AppUtils.highlightKeyword(itemViews.subtitleText, keyword);
            }
            // Taps go through toggleStranger, which flips this row's check mark directly.
            convertView.setOnClickListener(v -> toggleStranger(itemViews, item));
        }

        return convertView;
    }

    /**
     * Collects the ids of the selected strangers and tests this item's id against them. A
     * different object with the same id therefore counts as selected. An empty selection shows the
     * row unchecked.
     */
    private void updateStrangerChecked(GroupItemViews itemView, ContactListHolder.ContactRequestItem item) {
        if (selectedStrangers.size() > 0) {
            List<Long> vIds = new ArrayList<>();
            for (ContactListHolder.ContactRequestItem vItem : selectedStrangers) {
                vIds.add(vItem.getId());
            }
            if (vIds.contains(item.getId())) {
                itemView.arrowImage.setSelected(true);
                itemView.arrowImage.setImageResource(R.drawable.icon_choose_yes);
            } else {
                itemView.arrowImage.setSelected(false);
                itemView.arrowImage.setImageResource(R.drawable.icon_choose_no);
            }
        } else {
            itemView.arrowImage.setSelected(false);
            itemView.arrowImage.setImageResource(R.drawable.icon_choose_no);
        }
    }

    /**
     * Flags the first contact whose source time() equals userId. The member is not added to
     * selectedContacts. The listener call and the redraw happen only when a listener is set and a
     * match is found; with no match, nothing happens.
     */
    public void selectContactByUserId(long userId) {
        int userIdx = -1;
        int accountSize = contacts.size();
        for (int i = 0; i < accountSize; i++) {
            if (contacts.get(i).getSource().time() == userId) {
                userIdx = i;
                contacts.get(i).setSelected(true);
                break;
            }
        }
        if (selectionListener != null && userIdx > -1) {
            selectionListener.addContact(contacts.get(userIdx));
            notifyDataSetChanged();
        }
    }

    @Deprecated
    private void toggleStranger(GroupItemViews itemView, ContactListHolder.ContactRequestItem item) {
        // Flips the check mark first, then adds the item to selectedStrangers or removes it and
        // notifies the listener. Removal uses the list's equals, while updateStrangerChecked
        // matches by id.
        if (!itemView.arrowImage.isSelected()) {
            itemView.arrowImage.setSelected(true);
            itemView.arrowImage.setImageResource(R.drawable.icon_choose_yes);
        } else {
            itemView.arrowImage.setSelected(false);
            itemView.arrowImage.setImageResource(R.drawable.icon_choose_no);
        }
        if (itemView.arrowImage.isSelected()) {
            selectedStrangers.add(item);
            if (selectionListener != null) {
                selectionListener.addStranger(item);
            }
        } else {
            selectedStrangers.remove(item);
            if (selectionListener != null) {
                selectionListener.removeStranger(item);
            }
        }
    }

    /**
     * Matches by getUserId, clears the flag of the first match, removes the passed member from
     * selectedContacts and redraws. The SelectionListener is not called, so a change made from
     * outside is not echoed back.
     */
    public void deselectContact(GroupMember member) {
        int accountSize = contacts.size();

        for (int i = 0; i < accountSize; i++) {

            if (member.getUserId() == contacts.get(i).getUserId()) {
                contacts.get(i).setSelected(false);
                selectedContacts.remove(member);
                notifyDataSetChanged();
                break;
            }

        }
    }

    @Deprecated
    public void deselectStranger(ContactListHolder.ContactRequestItem stranger) {
        // Acts only when a stranger with the same id is in the current list. It then removes the
        // given object from selectedStrangers by equals and redraws.
        int strangersSize = strangers.size();

        for (int i = 0; i < strangersSize; i++) {

            if (stranger.getId() == strangers.get(i).getId()) {
                selectedStrangers.remove(stranger);
                notifyDataSetChanged();
                break;
            }
        }
    }

    /**
     * Letters are pushed only from updateData, so this listener must be set before that call to
     * receive them.
     */
    public void setSectionListener(SectionListener sectionListener) {
        this.sectionListener = sectionListener;
    }

    /**
     * @return 有联系人的索引字母列表，首位为向上箭头，末位为 #
     */
    private List<String> getSectionLetters() {
        // An empty contact list gives an empty result, with no arrow and no #. For contacts
        // starting with A and C the result is [↑, A, C, #].
        List<String> result = new ArrayList<>();
        if (contacts.size() >= 1) {
            //first add the up arrow
            result.add("↑");
            for (int i = 0; i < sectionLetters.length; ++i) {
                if (positionForSection(sectionLetters[i].charAt(0)) != -1) {
                    result.add(sectionLetters[i]);
                }
            }
            result.add("#");//have to add this at last
        }
        return result;
    }

    /**
     * Takes a character as an int. The up arrow returns -2, meaning jump to the top. Any other
     * character, # included, returns the index of the first contact with that letter, or -1 if
     * none has it.
     */
    public int positionForSection(int section) {
        //special handling first
        if ("↑".charAt(0) == section) {
            //jump to top
            return -2;
        } else {
            return findSectionIndex(contacts, section);
        }
    }

    private int findSectionIndex(List<GroupMember> contacts, int section) {
        for (int i = 0; i < contacts.size(); ++i) {
            GroupMember contact = contacts.get(i);
            // Takes the letter from the source identity's sort key, or from the chat info header's
            // sort key when the source is null. The scan is linear and returns the first match.
            char firstChar = (contact.getSource() != null) ? ContactUtils.getIndexLetter(contacts.get(i).getSource().getIdentity().sortKey()).charAt(0) : ContactUtils.getIndexLetter(contacts.get(i).getChatInfo().getHeader().sortKey()).charAt(0);
            if (firstChar == section)
                return i;
        }
        return -1;
    }

    public interface SectionListener {
        void onSectionsReady(List<String> sections);
    }

    /**
     * Receives one add or remove call for each change made through the list rows.
     */
    public interface SelectionListener {
        void addContact(GroupMember contact);

        void removeContact(GroupMember contact);

        void addStranger(ContactListHolder.ContactRequestItem item);

        void removeStranger(ContactListHolder.ContactRequestItem item);
    }
}
