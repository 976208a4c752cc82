/*
 * Feeds a ListView of group members as contact rows: each row shows a letter header when its index
 * letter differs from the row above, plus avatar, name, status and a certification badge, and
 * tapping a row opens a personal chat. setContacts copies the given list and redraws at once. It
 * then builds a catalog of section letters on a ChatCacheManager worker and hands it to the
 * OnCatalogChangeListener on the UI thread before redrawing again. getPositionForLetter serves
 * both the catalog build and callers that jump to a section, and every bound row's content layout
 * is remembered so resetPressedState can clear press state on it.
 */
package com.dorlavo.im.contact.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevo.android.util.AvatarUrls;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.f.sync.ConversationSyncManager;
import com.alsara.lib.behind.client.datamodel.CertificationInfo;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.PersonalChatActivity;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.group.model.GroupMember;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.utils.CertificationIcons;
import com.dorlavo.im.utils.ContactUtils;
import com.dorlavo.im.widget.image.CustomRoundImage;

import java.util.ArrayList;
import java.util.List;

public class ContactListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<GroupMember> contacts;
    private Context context;
    /**
     * Grows by one for each distinct row layout that gets bound and is never cleared, so
     * resetPressedState reaches every row view this adapter has bound.
     */
    private List<ViewGroup> activeViews = new ArrayList<>();
    private OnCatalogChangeListener catalogListener;
    /**
     * Candidate section letters, tried in array order by buildCatalog; only entries that are
     * non-empty and found among the contacts reach the catalog.
     */
    final String[] catalogLetters = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};

    public ContactListAdapter(Context context, List<GroupMember> contacts) {
        // Cache the LayoutInflate to avoid asking for a new one each time.
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.contacts = contacts;
        this.context = context;
    }

    /**
     * Cancels long-press, focus and pressed state on each tracked row that is currently visible,
     * so a highlight left by an interrupted touch goes away; hidden rows are left alone.
     */
    public void resetPressedState() {
        for (ViewGroup v : activeViews) {
            if (v != null && v.getVisibility() == View.VISIBLE) {
                v.cancelLongPress();
                v.clearFocus();
                v.setPressed(false);
            }
        }
    }

    /**
     * Null contacts count as an empty list; bindItemView reads contacts without a null check and
     * relies on only being asked for rows below this count.
     */
    public int getCount() {
        if (contacts == null) {
            return 0;
        } else {
            return contacts.size();
        }
    }

    public Object getItem(int position) {
        return 0;
    }

    /**
     * The row position doubles as its id, so ids do not follow a member across setContacts calls.
     */
    public long getItemId(int position) {
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row.
        return bindItemView(convertView, position);
    }

    public void setContacts(List<GroupMember> gms) {
        // A copy the caller cannot change while the catalog is built on the worker; the list
        // is told at once, as it may lay out before the catalog is done.
        contacts = new ArrayList<>(gms);
        notifyDataSetChanged();
        // The worker reads the contacts field when it runs, so if setContacts is called again
        // before it starts, it builds from the newer list.
        ChatCacheManager.getInstance().runTask(() -> {
            List<String> catalog = buildCatalog();

            // The listener call and the second redraw touch views, so they are posted back to the
            // UI thread.
            ThreadUtils.runOnUiThread(() -> {
                if (catalogListener != null) {
                    catalogListener.onCatalogChanged(catalog);
                }

                notifyDataSetChanged();
            });
        });

    }


    /**
     * A catalog finished while no listener is set is dropped, not kept for a later listener.
     */
    public void setCatalogListener(OnCatalogChangeListener catalogListener) {
        this.catalogListener = catalogListener;
    }

    /**
     * Returns an empty catalog for no contacts. Otherwise it opens with a fixed leading entry,
     * adds each non-empty candidate letter that at least one contact starts with, in array order,
     * and closes with "#".
     */
    private List<String> buildCatalog() {
        List<String> catalog = new ArrayList<>();
        if (contacts.size() >= 1) {
            catalog.add("");
            for (int i = 0; i < catalogLetters.length; i++) {
                // The letters are hidden in the code (empty strings); an empty one is left out.
                if (!catalogLetters[i].isEmpty() && getPositionForLetter(catalogLetters[i].charAt(0)) != -1) {
                    catalog.add(catalogLetters[i]);
                }
            }
            catalog.add("#");
        }
        return catalog;
    }


    /**
     * Inflates item_friend only when there is no view to recycle and stores the ViewHolder as its
     * tag, so a recycled view goes straight to binding; then fills the row for position and
     * registers its content layout.
     */
    private View bindItemView(View convertView, int position) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_friend, null);
            holder.contentLayout = (RelativeLayout) convertView.findViewById(R.id.rlContent);
            holder.portrait = (CustomRoundImage) convertView
                    .findViewById(R.id.ivPortrait);
            holder.statusText = (TextView) convertView
                    .findViewById(R.id.tvContactStatus);
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.tvContactName);
            holder.certificationIcon = (ImageView) convertView.findViewById(R.id.ivCertification);
            holder.catalogText = (TextView) convertView
                    .findViewById(R.id.catalog);
            holder.divider = convertView.findViewById(R.id.topdivider);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A position past the end, or a null member, returns the view unchanged, still showing
        // whatever it held before.
        if (contacts.size() > position) {
            final GroupMember contact = contacts.get(position);
            if (null == contact) return convertView;

            char lastLetter = ' ';
            char letter = ' ';

            // If reading a sort key throws, the trace is printed and the letter not yet read stays
            // a space; when both stay spaces the row counts as same-section and shows no header.
            try {
                if (position - 1 >= 0) {
                    lastLetter = ContactUtils.getIndexLetter(contacts.get(position - 1).getSource().getIdentity().sortKey()).charAt(0);
                }
                letter = ContactUtils.getIndexLetter(contact.getSource().getIdentity().sortKey()).charAt(0);
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Headers need contacts sorted by index letter. With letters A, A, B: the first row
            // compares A with the space and gets a header, the second matches A and shows the
            // divider, and the third starts the B header.
            if (letter != lastLetter) {
                holder.catalogText.setVisibility(View.VISIBLE);
                holder.divider.setVisibility(View.GONE);
                holder.catalogText.setText(ContactUtils.getIndexLetter(contact.getSource().getIdentity().sortKey()));
            } else {
                holder.catalogText.setVisibility(View.GONE);
                holder.divider.setVisibility(View.VISIBLE);
            }
            holder.portrait.loadUrlWithName(AvatarUrls.resolve(contact.getSource().getFormattedText()), contact.getSource().getIdentity().displayName());
            holder.nameText.setText(contact.getSource().getIdentity().displayName());

            ContactUtils.bindUserStatus(holder.statusText, contact);

            // A fresh listener is set on each bind so a recycled row opens the chat of the contact
            // it now shows, not the one it held before.
            holder.contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, PersonalChatActivity.class);
                    intent.putExtra("INTENT_KEY_USERID", contact.getSource().time());
                    intent.putExtra("INTENT_KEY_USER_NAME", contact.getSource().getIdentity().displayName());
                    intent.putExtra("INTENT_KEY_USER_HEAD_URL", contact.getSource().getFormattedText());
                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    // A ShanLiaoActivityWithBack host routes the launch through its own
                    // gotoActivity; any other context starts the activity directly.
                    if (context instanceof ShanLiaoActivityWithBack) {
                        ((ShanLiaoActivityWithBack) context).gotoActivity(intent);
                    } else {
                        context.startActivity(intent);
                    }
                }
            });

            // The badge is looked up by user id on every bind and hidden when the info is missing
            // or not certified, so a recycled row never keeps another contact's badge.
            CertificationInfo certificationInfo = ConversationSyncManager.getInstance().loadConversation(contact.getUserId());
            if (certificationInfo != null && certificationInfo.isCertified()) {
                holder.certificationIcon.setVisibility(View.VISIBLE);
                int resid = CertificationIcons.getIconRes(certificationInfo.getCertType());
                holder.certificationIcon.setImageResource(resid);
            } else {
                holder.certificationIcon.setVisibility(View.GONE);
            }
        }

        // Runs even when nothing was bound, so every inflated row is tracked.
        trackActiveView(holder.contentLayout);

        return convertView;
    }

    /**
     * The contains check scans the whole tracked list, and it keeps any layout from being added
     * twice.
     */
    private void trackActiveView(ViewGroup v) {
        if (v != null && !activeViews.contains(v)) {
            activeViews.add(v);
        }
    }

    static final class ViewHolder {
        TextView catalogText;
        CustomRoundImage portrait;
        TextView statusText;
        TextView nameText;
        RelativeLayout contentLayout;
        ImageView certificationIcon;
        View divider;
    }


    /**
     * Returns the first position whose sort key's index letter equals section, or -1 when none
     * does; members that are null or lack a source or identity are skipped.
     */
    public int getPositionForLetter(int section) {
        if ("".charAt(0) == section) {
            return -2;
        }
        for (int i = 0; i < contacts.size(); i++) {
            GroupMember group = contacts.get(i);
            if (null != group) {
                if (group.getSource() != null && group.getSource().getIdentity() != null) {
                    char firstChar = ContactUtils.getIndexLetter(group.getSource().getIdentity().sortKey()).charAt(0);
                    if (firstChar == section) {
                        return i;
                    }
                }
            }
        }
        return -1;
    }

    public interface OnCatalogChangeListener {
        void onCatalogChanged(List<String> catalog);
    }
}
