/*
 * Lists GroupMember rows built from contact accounts, sorted and grouped under letter headers,
 * with optional "my groups" and "my channels" rows on top. setData converts and sorts the
 * accounts, swaps the volatile groups list and refreshes. reloadData then builds the side-index
 * letters on a ChatCacheManager task and hands them to the OnCatalogChangeListener on the UI
 * thread. bindItemView inflates the two header rows or binds a member row, showing a letter only
 * on a section's first row. Header taps go to ClickCallback when it is set, otherwise they start a
 * share screen built from ShareData. Member taps either report to a ForwardSelectListener context
 * or open a personal chat.
 */
package com.dorlavo.im.chat;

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
import com.lanvevo.facade.ChatMessageFacade;
import com.lanvevo.account.ContactAccount;
import com.lanvevo.f.sync.ConversationSyncManager;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.lib.behind.client.datamodel.CertificationInfo;
import com.alsara.lib.behind.client.util.Cancelable;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.forward.ForwardSelectListener;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.contact.ContactSorter;
import com.dorlavo.im.contact.adapter.ContactListAdapter;
import com.dorlavo.im.group.model.GroupMember;
import com.dorlavo.im.group.share.MyGroupForShareCard;
import com.dorlavo.im.group.share.MyGroupForShareGame;
import com.dorlavo.im.group.share.MyGroupForShareMessage;
import com.dorlavo.im.utils.CertificationIcons;
import com.dorlavo.im.utils.ChatState;
import com.dorlavo.im.utils.ContactUtils;
import com.dorlavo.im.widget.image.CustomRoundImage;

import java.util.ArrayList;
import java.util.List;

public class GroupContactAdapter extends BaseAdapter {

    private static final String LOG_TAG = GroupContactAdapter.class.getSimpleName();

    private Context context;
    private LayoutInflater inflater;
    private ContactListAdapter.OnCatalogChangeListener listener;
    /**
     * May be null. With no ClickCallback set, the header rows then do nothing on tap.
     */
    private ShareData shareData;

    /**
     * Volatile because setData swaps it on the UI thread while buildSections reads it on the cache
     * task. The list is replaced rather than edited, so readers see a whole list.
     */
    private volatile List<GroupMember> groups = new ArrayList<GroupMember>();

    public GroupContactAdapter(Context context, boolean hasHeader, ShareData shareData) {
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.hasHeader = hasHeader;
        this.shareData = shareData;
    }

    public void setCallback(ClickCallback callback) {
        this.callback = callback;
    }

    @Override
    public int getCount() {
        // The two extra positions are the group and channel header rows, so 5 members give 7 rows.
        if (hasHeader) {
            return groups.size() + 2;
        } else {
            return groups.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns the Integer 0 for every position, so members must be reached through the groups
        // list instead.
        return 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindItemView(convertView, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first header row has type 0. The channel row and every member row report type
        // 1.
        return (hasHeader && position == 0) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 3;
    }

    /**
     * Works on indexes into groups, not adapter positions, so the two header rows are not counted.
     * The "↑" marker gives -2 and a letter with no member gives -1. Otherwise it returns the first
     * member whose sort key falls in that section. Example: sort keys alice, bob, bill with
     * section 'B' give 1. The scan is linear and recomputes each member's letter.
     */
    public int getPositionForSection(int section) {
        if ("↑".charAt(0) != section) {
            List<GroupMember> list = groups;
            for (int i = 0; i < list.size(); i++) {
                String name = list.get(i).getSource().getIdentity().sortKey();
                String l = getSectionLetter(name);

                char firstChar = l.charAt(0);
                if (firstChar == section) {
                    return i;
                }
            }
        } else {
            return -2;
        }

        return -1;
    }

    /**
     * Returns the section letter of the member at that groups index as a char code, the form
     * getPositionForSection expects.
     */
    public int getSectionForPosition(int position) {
        String name = groups.get(position).getSource().getIdentity().sortKey();

        return getSectionLetter(name).charAt(0);
    }
    final int headerType = 1; // 1 for normal view, 0 for header(my group)
    /**
     * Set from the constructor, and decides the two-row offset and the extra count.
     */
    private boolean hasHeader = false;
    private ClickCallback callback;

    /**
     * Section building runs off the UI thread, while the listener call and the refresh happen back
     * on it.
     */
    public void reloadData() {

        ChatCacheManager.getInstance().runTask(new Cancelable() {

            @Override
            public void execute() {
                final List<String> sections = buildSections();
                ThreadUtils.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onCatalogChanged(sections);
                        }
                        notifyDataSetChanged();
                    }
                });
            }
        });
    }

    public void setListener(ContactListAdapter.OnCatalogChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Returns no sections when there are fewer than 8 members, so small lists get no side index.
     * Otherwise it starts with "↑", adds each letter that has a member, and always ends with "#"
     * whether or not any member falls there. Example: 10 members under A and C give [↑, A, C, #].
     */
    private List<String> buildSections() {
        final List<String> sections = new ArrayList<String>();
        if (groups.size() >= 8) {
            sections.add("↑");

            for (int i = 0; i < LETTERS.length; i++) {
                int position = getPositionForSection(LETTERS[i].charAt(0));
                if (position != -1) {
                    sections.add(LETTERS[i]);
                }
            }
            sections.add("#");
        }
        return sections;
    }

    /**
     * Replaces the contents and sorts them before the refresh, so section lookups see the sorted
     * order. The list is refreshed at once; the section reload is queued through the cache
     * manager and then the UI thread, not run inline.
     */
    public void setData(List<ContactAccount> sourceGroups) {
        List<GroupMember> newGroups = new ArrayList<GroupMember>();
        for (ContactAccount source : sourceGroups) {
            GroupMember item = new GroupMember(source);
            newGroups.add(item);
        }
        ContactSorter sorter = new ContactSorter();
        sorter.sortContacts(newGroups);
        groups = newGroups;
        notifyDataSetChanged();
        ChatCacheManager.getInstance().postImmediately(new Runnable() {

            @Override
            public void run() {
                ThreadUtils.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // reloadData posts another task, so the new section list reaches the
                        // listener only after this refresh.
                        reloadData();
                        notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * The order here sets the order of the side index.
     */
    final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    /**
     * Takes the first character of the trimmed name and upper-cases it. Anything outside A-Z, and
     * an empty name, map to "#". Example: " zoe" gives "Z" and "1st" gives "#".
     */
    private String getSectionLetter(String name) {
        String l = "#";
        if (!StringUtils.isEmpty(name)) {
            l = name.trim().substring(0, 1).toUpperCase();
            if (!l.matches("[A-Z]")) {
                l = "#";
            }
        }
        return l;
    }

    private View createMyGroupView() {
        // A new view is inflated on every call and never recycled. A set ClickCallback takes the
        // tap. Otherwise, with ShareData present, an intent for the matching share screen is
        // built. Message and card shares carry the uuid plus user and group ids, and game shares
        // carry the game's image, text, title and inner-game flag.
        View v = inflater.inflate(R.layout.contact_custom, null);
        TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        ImageView ivImage = (ImageView) v.findViewById(R.id.ivImage);
        RelativeLayout rlContent = (RelativeLayout) v.findViewById(R.id.rlContent);
        tvTitle.setText(context.getString(R.string.my_groups));
        ivImage.setImageResource(R.drawable.icon_contact_group_add);

        rlContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onMyGroupClick();
                } else {
                    Intent intent = null;
                    if (shareData != null) {
                        if (shareData.getType() == ShareData.ShareType.message) {
                            intent = new Intent(context, MyGroupForShareMessage.class);
                            intent.putExtra("INTENT_KEY_FORWARD_MESSAGE_UUID", shareData.getUuid());
                            intent.putExtra("INTENT_KEY_USERID", shareData.getUserId());
                            intent.putExtra("INTENT_KEY_GROUPID", shareData.getGroupId());
                        } else if (shareData.getType() == ShareData.ShareType.card) {
                            intent = new Intent(context, MyGroupForShareCard.class);
                            // The card message travels through the static ChatState field rather
                            // than the intent, so it is set before the activity starts.
                            ChatState.cardMessage = shareData.getCardMessage();
                            intent.putExtra("INTENT_KEY_FORWARD_MESSAGE_UUID", shareData.getUuid());
                            intent.putExtra("INTENT_KEY_USERID", shareData.getUserId());
                            intent.putExtra("INTENT_KEY_GROUPID", shareData.getGroupId());
                        } else if (shareData.getType() == ShareData.ShareType.game) {
                            intent = new Intent(context, MyGroupForShareGame.class);
                            intent.putExtra("INTENT_OUT_INTENT_IMAGE", shareData.getGame().getImage());
                            intent.putExtra("INTENT_OUT_INTENT_TEXT", shareData.getGame().getText());
                            intent.putExtra("INTENT_OUT_INTENT_TITLE", shareData.getGame().getTitle());
                            intent.putExtra("INTENT_OUT_INTENT_SHARE_INNER_GAME", shareData.getGame().isShareInnerGame());
                        }
                        if (intent != null) {
                            // Each built intent also carries the normal group type under
                            // INTENT_KEY_GROUPTYPE. The channel row sends the channel type
                            // instead.
                            intent.putExtra("INTENT_KEY_GROUPTYPE",
                                    GroupType.NORMAL_GROUP.getValue());
                        }
                        context.startActivity(intent);
                    }
                }
            }
        });

        return v;
    }

    /**
     * Follows the same flow as createMyGroupView. Only the title, the icon, the onMyChannelClick
     * callback and the CHANNEL_GROUP type extra differ.
     */
    private View createMyChannelView() {
        View v = inflater.inflate(R.layout.contact_custom, null);
        TextView tvTitle = (TextView) v.findViewById(R.id.tvTitle);
        ImageView ivImage = (ImageView) v.findViewById(R.id.ivImage);
        RelativeLayout rlContent = (RelativeLayout) v.findViewById(R.id.rlContent);
        tvTitle.setText(context.getString(R.string.my_channel));
        ivImage.setImageResource(R.drawable.icon_contact_channel_add);

        rlContent.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (callback != null) {
                    callback.onMyChannelClick();
                } else {
                    Intent intent = null;
                    if (shareData != null) {
                        if (shareData.getType() == ShareData.ShareType.message) {
                            intent = new Intent(context, MyGroupForShareMessage.class);
                            intent.putExtra("INTENT_KEY_FORWARD_MESSAGE_UUID", shareData.getUuid());
                            intent.putExtra("INTENT_KEY_USERID", shareData.getUserId());
                            intent.putExtra("INTENT_KEY_GROUPID", shareData.getGroupId());
                        } else if (shareData.getType() == ShareData.ShareType.card) {
                            intent = new Intent(context, MyGroupForShareCard.class);
                            ChatState.cardMessage = shareData.getCardMessage();
                            intent.putExtra("INTENT_KEY_FORWARD_MESSAGE_UUID", shareData.getUuid());
                            intent.putExtra("INTENT_KEY_USERID", shareData.getUserId());
                            intent.putExtra("INTENT_KEY_GROUPID", shareData.getGroupId());
                        } else if (shareData.getType() == ShareData.ShareType.game) {
                            intent = new Intent(context, MyGroupForShareGame.class);
                            intent.putExtra("INTENT_OUT_INTENT_IMAGE", shareData.getGame().getImage());
                            intent.putExtra("INTENT_OUT_INTENT_TEXT", shareData.getGame().getText());
                            intent.putExtra("INTENT_OUT_INTENT_TITLE", shareData.getGame().getTitle());
                            intent.putExtra("INTENT_OUT_INTENT_SHARE_INNER_GAME", shareData.getGame().isShareInnerGame());
                        }
                        if (intent != null) {
                            intent.putExtra("INTENT_KEY_GROUPTYPE",
                                    GroupType.CHANNEL_GROUP.getValue());
                        }
                        context.startActivity(intent);
                    }
                }
            }
        });

        return v;
    }

    private View bindItemView(View convertView, int position) {
        // my group item
        if (position == 0) {
            // Header positions return a new header view and ignore convertView.
            if (getItemViewType(position) == 0 && hasHeader) {
                convertView = createMyGroupView();
                return convertView;
            }
        } else if (position == 1) {
            if (getItemViewType(position) == 1 && hasHeader) {
                convertView = createMyChannelView();
                return convertView;
            }
        }

        if (hasHeader) {
            // Shifts past the two header rows, so adapter position 2 reads groups index 0.
            position -= 2;
        }

        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_friend_letter, null);
            holder.catalogView = (TextView) convertView.findViewById(R.id.catalog);
            holder.container = (RelativeLayout) convertView.findViewById(R.id.rlContent);
            holder.avatar = (CustomRoundImage) convertView.findViewById(R.id.ivPortrait);
            holder.statusView = (TextView) convertView.findViewById(R.id.tvStatus);
            holder.nameView = (TextView) convertView.findViewById(R.id.tvContactName);
            holder.certificationView = (ImageView) convertView.findViewById(R.id.ivCertification);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
            // A recycled header view carries no ViewHolder tag, so it is replaced by a newly
            // inflated member row.
            if (holder == null || holder.container == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_friend_letter, null);
                holder.catalogView = (TextView) convertView.findViewById(R.id.catalog);
                holder.container = (RelativeLayout) convertView.findViewById(R.id.rlContent);
                holder.avatar = (CustomRoundImage) convertView.findViewById(R.id.ivPortrait);
                holder.statusView = (TextView) convertView.findViewById(R.id.tvStatus);
                holder.nameView = (TextView) convertView.findViewById(R.id.tvContactName);
                holder.certificationView = (ImageView) convertView.findViewById(R.id.ivCertification);
                convertView.setTag(holder);
            }
        }

        final GroupMember member = groups.get(position);

        // A letter shows only on the first member of its section. Example with sort keys alice,
        // bob, bill: index 1 maps to 'B', whose first index is 1, so the row shows "B". Index 2
        // also maps to 'B', but 2 differs from 1, so its letter is hidden.
        if (position == getPositionForSection(getSectionForPosition(position))) {
            holder.catalogView.setVisibility(View.VISIBLE);
            String l = getSectionLetter(member.getSource().getIdentity().sortKey());
            holder.catalogView.setText("" + l.charAt(0));
        } else {
            holder.catalogView.setVisibility(View.GONE);
        }

        holder.avatar.loadUrlWithName(AvatarUrls.buildUrl(member.getSource().getFormattedText()),
                member.getSource().getIdentity().displayName());
        holder.nameView.setText(member.getSource().getIdentity().displayName());
        ContactUtils.bindUserStatus(holder.statusView, member);
        holder.container.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // a forward picker receives the selected user; otherwise open the personal chat
                if (member != null) {
                    if (context instanceof ForwardSelectListener) {
                        // The forward picker receives the member's mute state, id, display name
                        // and formatted text.
                        boolean result = ChatMessageFacade.getInstance().isMuted(
                                member.getUserId());
                        ((ForwardSelectListener) context).onSelectedUser(result,
                                member.getUserId(), member.getSource().getIdentity().displayName(),
                                member.getSource().getFormattedText());
                    } else {
                        Intent intent = new Intent(context, PersonalChatActivity.class);
                        intent.putExtra("INTENT_KEY_USERID", member.getUserId());
                        intent.putExtra("INTENT_KEY_USER_NAME",
                                member.getSource().getIdentity().displayName());
                        context.startActivity(intent);
                    }
                }
            }
        });

        // Certification is looked up on every bind. The icon is hidden when there is no info or no
        // certificate type, which also clears it on a recycled row.
        if (holder.certificationView != null) {
            CertificationInfo item = ConversationSyncManager.getInstance().loadConversation(
                    member.getUserId());
            if (item != null && item.hasCertType()) {
                holder.certificationView.setVisibility(View.VISIBLE);
                int resId = CertificationIcons.getIconRes(item.getCertType());
                holder.certificationView.setImageResource(resId);
            } else {
                holder.certificationView.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Caches a member row's child views on the row's tag, so rebinding skips findViewById.
     */
    class ViewHolder {

        TextView catalogView;
        RelativeLayout container;
        CustomRoundImage avatar;
        TextView statusView;
        TextView nameView;
        ImageView certificationView;
    }

    /**
     * Once set through setCallback, this receives taps on the two header rows in place of the
     * default share navigation.
     */
    public interface ClickCallback {
        public void onMyGroupClick();

        public void onMyChannelClick();
    }
}
