/*
 * Backs a two-section list for the contact-sending screen: group members from friends come first,
 * then phone-book entries from contacts, with each position past the friends mapped into contacts
 * by subtracting friends.size(). setData replaces both lists and refreshes the list.
 * getItemViewType decides which section a position falls in, and getView sends it to a builder for
 * that type; each builder reuses recycled rows through a view holder stored as the row's tag.
 * Contact rows show an index-letter header only where the letter changes from the row above, and
 * getSectionPosition finds the first contact index for a given letter.
 */
package com.dorlavo.im.chat.bottombar.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevo.android.util.AvatarUrls;
import com.lanvevo.app.KeyValuePair;
import com.lanvevo.f.n.contact.ContactGroup;
import com.lanvevo.f.sync.ConversationSyncManager;
import com.alsara.lib.behind.client.datamodel.GroupCertificationInfo;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.emoji2.AvatarLoader;
import com.dorlavo.im.chat.bottombar.SendContactActivity;
import com.dorlavo.im.group.model.GroupMember;
import com.dorlavo.im.utils.CertificationIcons;
import com.dorlavo.im.utils.ContactUtils;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.image.CustomRoundImage;

import java.util.ArrayList;
import java.util.List;

public class ContactListAdapter extends BaseAdapter {

    /**
     * Serves as the context for the inflater and for the fallback view in getView.
     */
    private SendContactActivity activity;
    private LayoutInflater inflater;
    /**
     * Both lists start empty so that getCount and getItem work before setData is first called.
     */
    private List<GroupMember> friends = new ArrayList<>();
    private List<ContactGroup> contacts = new ArrayList<>();

    public ContactListAdapter(SendContactActivity activity) {
        this.activity = activity;
        this.inflater = LayoutInflater.from(activity);
    }

    /**
     * Keeps the caller's list objects rather than copies, and calls notifyDataSetChanged so the
     * list redraws. A null argument would make getCount throw.
     */
    public void setData(List<GroupMember> friends, List<ContactGroup> contacts) {
        this.friends = friends;
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Example: 3 friends and 5 contacts give 8 rows, where positions 0–2 are friends and
        // positions 3–7 are contacts.
        return friends.size() + contacts.size();
    }

    @Override
    public Object getItem(int position) {
        // The same split as getItemViewType. Example: with 3 friends, position 4 returns
        // contacts.get(1). A negative position falls to the else branch, and the negative contacts
        // index makes get throw.
        if (position >= 0 && position < friends.size()) {
            return friends.get(position);
        } else {
            return contacts.get(position - friends.size());
        }
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids change whenever setData changes the friends count.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two types make the ListView recycle friend rows only into friend rows and contact rows
        // only into contact rows. The tag casts in getFriendView and getContactView rely on this.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        if (position >= 0 && position < friends.size()) {
            return 0;
        } else {
            return 1;
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = null;
        switch (getItemViewType(position)) {
            case 0: {
                view = getFriendView(convertView, position);
                break;
            }
            case 1: {
                view = getContactView(convertView, position);
                break;
            }
            // getItemViewType returns only 0 or 1, so this branch just completes the switch with
            // an empty view.
            default:
                view = new View(activity);
                break;
        }
        return view;
    }

    /**
     * Inflates item_friends once per recycled view and caches its child views in a
     * FriendViewHolder. It then binds avatar, name, online status, top margin and certification
     * badge for friends.get(position).
     */
    private View getFriendView(View convertView, int position) {
        FriendViewHolder holder;

        if (convertView == null) {

            holder = new FriendViewHolder();

            convertView = inflater.inflate(R.layout.item_friends, null);

            holder.avatarView = (CustomRoundImage) convertView.findViewById(R.id.ivPortrait);
            holder.statusView = (TextView) convertView.findViewById(R.id.tvContactStatus);
            holder.nameView = (TextView) convertView.findViewById(R.id.tvContactName);
            holder.dividerView = convertView.findViewById(R.id.layoutDivider);
            holder.marginBottomView = convertView.findViewById(R.id.marginBottomView);
            holder.marginTopView = convertView.findViewById(R.id.marginTopView);
            holder.certificationView = (ImageView) convertView.findViewById(R.id.ivCertification);

            // Storing the holder as the tag lets a recycled row skip the findViewById lookups.
            convertView.setTag(holder);
        } else {
            holder = (FriendViewHolder) convertView.getTag();
        }

        if (friends.size() > 0) {
            // Friend rows occupy the first positions, so the adapter position is used directly as
            // the friends index.
            GroupMember groupMember = friends.get(position);

            String portrait = AvatarUrls.getPortraitUrl(groupMember.getSource().getFormattedText());
            holder.avatarView.loadUrlWithName(portrait, groupMember.getSource().getIdentity().displayName());

            AvatarLoader.setEmojiText(groupMember.getSource().getIdentity().displayName(), holder.nameView);
            ViewMediaUtils.hideViews(holder.subtitleView);
            ViewMediaUtils.showViews(holder.statusView);
            ContactUtils.bindUserStatus(holder.statusView, groupMember);

            updateFriendDivider(position, holder);

            //显示认证标记
            GroupCertificationInfo groupCertificationInfo = ConversationSyncManager.getInstance().loadConversation(groupMember.getUserId());

            // Both branches set the width and the badge visibility because a recycled row may
            // still carry the previous member's state. A certified member's name is limited to 160
            // dp to leave room for the badge; otherwise it gets 220 dp and the badge is removed.
            if (groupCertificationInfo != null && groupCertificationInfo.isCertified()) {
                holder.nameView.setMaxWidth(ViewMediaUtils.dpToPx(160.0f));

                int certificationIconId = CertificationIcons.getIconRes(groupCertificationInfo.getCertType());
                holder.certificationView.setVisibility(View.VISIBLE);
                holder.certificationView.setImageResource(certificationIconId);
            } else {
                holder.nameView.setMaxWidth(ViewMediaUtils.dpToPx(220.0f));
                holder.certificationView.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    private void updateFriendDivider(int position, FriendViewHolder holder) {
        // Only the first friend row shows the top margin.
        ViewMediaUtils.setViewsVisible(position == 0, holder.marginTopView);
    }

    /**
     * Binds contacts.get(position - friends.size()). It compares that contact's index letter with
     * the previous contact's letter to decide whether the row opens a new letter group.
     */
    private View getContactView(View convertView, int position) {
        ContactViewHolder holder;

        // Example: with 3 friends, adapter position 5 becomes contacts index 2.
        final int index = position - friends.size();
        final int nextIndex;

        char groupName = ' ';
        char lastGroupName = ' ';
        char nextGroupName = ' ';

        if (contacts.size() > 0) {
            ContactGroup contact = contacts.get(index);
            if (convertView == null) {

                holder = new ContactViewHolder();

                convertView = LayoutInflater.from(activity).inflate(R.layout.item_contacts, null);
                holder.titleView = (TextView) convertView.findViewById(R.id.title);
                holder.numberView = (TextView) convertView.findViewById(R.id.tvNumber);
                holder.catalogView = (TextView) convertView.findViewById(R.id.catalog);
                holder.dividerView = convertView.findViewById(R.id.divider);
                holder.marginTopView = convertView.findViewById(R.id.marginTopView);

                convertView.setTag(holder);
            } else {
                holder = (ContactViewHolder) convertView.getTag();
            }

            try {
                // For the last contact, nextIndex stays on the contact itself, so
                // contacts.get(nextIndex) never runs past the end. Example: size 4 and index 3
                // give nextIndex 3.
                if (contacts.size() == index + 1) {
                    nextIndex = index;
                } else {
                    nextIndex = index + 1;
                }

                // The first contact compares against a space, so it gets a header unless its own
                // letter is also a space.
                lastGroupName = (index - 1) >= 0 ? ContactUtils.getIndexLetter(contacts.get(index - 1).getHeader().sortKey()).charAt(0) : ' ';
                groupName = ContactUtils.getIndexLetter(contact.getHeader().sortKey()).charAt(0);
                nextGroupName = ContactUtils.getIndexLetter(contacts.get(nextIndex).getHeader().sortKey()).charAt(0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Example: sorted contacts with letters A, A, B show headers on rows 0 and 2.
            // INVISIBLE rather than GONE keeps the header's space, so the rows stay the same
            // height.
            if (groupName != lastGroupName) {
                holder.catalogView.setVisibility(View.VISIBLE);
                holder.catalogView.setText(ContactUtils.getIndexLetter(contact.getHeader().sortKey()));
            } else {
                holder.catalogView.setVisibility(View.INVISIBLE);
            }

            // Only the first member's value is shown as the number. The number view is hidden when
            // the contact has no members.
            List<KeyValuePair> phones = contact.getMembers();
            if (phones != null && phones.size() > 0) {
                ViewMediaUtils.showViews(holder.numberView);
                holder.numberView.setText(phones.get(0).getValue());
            } else {
                ViewMediaUtils.hideViews(holder.numberView);
            }

            AvatarLoader.setEmojiText(contact.getHeader().displayName(), holder.titleView);
            // Receives the contacts index, not the adapter position, so "first" and "last" refer
            // to the contact section only.
            updateContactDividers(holder, index);
        }
        return convertView;
    }

    private void updateContactDividers(ContactViewHolder viewHolder, int position) {
        // Only the first contact row shows a top margin, and only the last contact row shows its
        // divider.
        ViewMediaUtils.setViewsVisible(position == 0, viewHolder.marginTopView);
        ViewMediaUtils.setViewsVisible(contacts.size() - 1 == position, viewHolder.dividerView);
    }

    /**
     * Returns -2 for the "↑" section and -1 when no contact's letter matches. Otherwise it returns
     * the first contacts index whose letter matches, found by a linear scan. The result indexes
     * contacts, not adapter positions, which sit friends.size() rows further down.
     */
    public int getSectionPosition(int section) {
        if ("↑".charAt(0) == section) {
            return -2;
        }
        for (int i = 0; i < contacts.size(); i++) {
            String letters = ContactUtils.getIndexLetter(contacts.get(i).getHeader().sortKey());
            char firstChar = letters.charAt(0);
            if (firstChar == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * The fields are filled in getFriendView when a friend row is first inflated.
     */
    static class FriendViewHolder {
        View marginTopView;
        CustomRoundImage avatarView;
        TextView nameView;
        TextView subtitleView;
        TextView statusView;
        ImageView certificationView;
        View dividerView;
        View marginBottomView;
    }

    final static class ContactViewHolder {
        TextView titleView;
        TextView numberView;
        TextView catalogView;
        View dividerView;
        View marginTopView;
    }
}
