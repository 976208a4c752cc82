/*
 * Feeds a list of selectable bots: rows from the BotInfo list come first, then GroupMember rows
 * added with setNetworkItems. Both kinds share the item_my_robot layout and one view holder. The
 * caller passes in the selected-id list; click handlers toggle ids in it directly and report the
 * change through ContactSelectListener. updateContacts swaps the bot list and search keyword and
 * refreshes. It then builds, in a background task, the index letters that actually occur and hands
 * them to LetterIndexListener on the UI thread. findPositionForLetter lets an index bar jump to
 * the first bot row for a letter.
 */
package com.dorlavo.im.group.adapter;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvevo.android.util.AvatarUrls;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.f.o.a.b.b.a.b.GroupMemberList.GroupMember;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.notify.bot.BotInfo;
import com.alsara.lib.behind.client.util.Cancelable;
import com.alsara.lib.behind.client.util.NetUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ContactUtils;
import com.dorlavo.im.widget.image.CustomRoundImage;

import java.util.ArrayList;
import java.util.List;

public class BotSelectAdapter extends BaseAdapter {
    private Activity activity;
    /**
     * Bot rows, shown first. Replaced by reference in updateContacts; null counts as zero rows.
     */
    private List<BotInfo> contacts = null;
    /**
     * Filled by copying in setNetworkItems. These rows follow the bot rows, so a network row's
     * index is position minus the bot count.
     */
    private List<GroupMember> networkItems = new ArrayList<>();
    private List<GroupMember> pendingItems = new ArrayList<>();
    /**
     * The caller's own list, held by reference: clicks add and remove ids in it directly, so the
     * caller sees every change.
     */
    private List<Long> selectedIds;
    private ContactSelectListener itemSelectListener;
    private boolean multiSelect = false;
    /**
     * Search text, null until updateContacts runs. It picks the bot subtitle, hides letter headers
     * when non-empty and is highlighted in title and description.
     */
    private String keyword;
    private LetterIndexListener letterIndexListener;
    /**
     * Candidate letters for the side index; buildLetterList keeps only those that at least one bot
     * is indexed under.
     */
    final String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    public BotSelectAdapter(Activity activity, List<BotInfo> contacts, List<Long> selectedIds) {
        this.activity = activity;
        this.contacts = contacts;
        this.selectedIds = selectedIds;
    }

    public void setItemSelectListener(ContactSelectListener listener) {
        this.itemSelectListener = listener;
    }

    public void setMultiSelect(boolean multiSelect) {
        this.multiSelect = multiSelect;
    }

    /**
     * Passes an empty keyword, so letter headers show again and nothing is highlighted.
     */
    public void setContacts(List<BotInfo> contacts) {
        updateContacts(contacts, "");
    }

    /**
     * The new list and keyword take effect immediately and the list is refreshed at once. It is
     * refreshed again after the background letter build.
     */
    public void updateContacts(List<BotInfo> contacts, String keyword) {
        this.contacts = contacts;
        this.keyword = keyword;
        notifyDataSetChanged();
        // Build the letter index in the background, then refresh on the UI thread
        ChatCacheManager.getInstance().runTask((Cancelable) () -> {
            List<String> letters = buildLetterList();
            ThreadUtils.runOnUiThread(() -> {
                if (letterIndexListener != null) {
                    letterIndexListener.onLetterIndexChanged(letters);
                }
                // Second refresh, once the letter list is ready, so the rows and the index bar
                // update together.
                notifyDataSetChanged();
            });
        });
    }

    public void setNetworkItems(List<GroupMember> items) {
        networkItems.clear();
        // items must not be null; an empty list simply clears the network rows before the refresh.
        if (!items.isEmpty()) {
            networkItems.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return getContactCount() + getNetworkCount();
    }

    @Override
    public Object getItem(int position) {
        // With 3 bots and 2 network items, position 1 returns contacts[1] and position 4 returns
        // networkItems[4 - 3], that is networkItems[1].
        int cCount = getContactCount();
        if (position < cCount) {
            return contacts.get(position);
        }
        return networkItems != null ? networkItems.get(position - cCount) : null;
    }

    private int getContactCount() {
        return contacts == null ? 0 : contacts.size();
    }

    private int getNetworkCount(){
        return networkItems == null ? 0 : networkItems.size();
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the lists change.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        return getItemView(view, position);
    }

    private View getItemView(View view, int position) {
        final ContactViewHolder holder;
        // A new row inflates the layout once and caches its views in a holder on the view's tag;
        // recycled rows reuse that holder.
        if (view == null) {
            holder = new ContactViewHolder();
            view = View.inflate(activity, R.layout.item_my_robot, null);
            holder.portrait = (CustomRoundImage) view.findViewById(R.id.ivPortrait);
            holder.checkBox = (ImageView) view.findViewById(R.id.cbChoose);
            holder.title = (TextView) view.findViewById(R.id.tvTitle);
            holder.myCreateIcon = (ImageView) view.findViewById(R.id.ivMyCreate);
            holder.desc = (TextView) view.findViewById(R.id.tvDesc);
            holder.catalog = (TextView) view.findViewById(R.id.catalog);
            view.setTag(holder);
        } else {
            holder = (ContactViewHolder) view.getTag();
        }

        Object object = getItem(position);
        if (object instanceof BotInfo) {
            final BotInfo bot = (BotInfo) object;
            // Marker for bots whose owner is the current user.
            holder.myCreateIcon.setVisibility(bot.getOwnerId() == ChatHistoryStore.getInstance().getCurrentUserId() ? View.VISIBLE : View.GONE);
            updateCheckBox(holder.checkBox, bot.getId());
            holder.portrait.loadUrlWithName(AvatarUrls.toAvatarUrl(bot.getAvatarKey()), bot.getName());
            holder.title.setText(bot.getName());
            String subtitle = bot.getOptionalDescription().or("");
            // The username replaces the description only when it contains the keyword, ignoring
            // case: keyword "Wea" and username "weatherbot" show "weatherbot" as the subtitle.
            if (!TextUtils.isEmpty(bot.getUsername()) && !TextUtils.isEmpty(keyword) && bot.getUsername().toLowerCase().contains(keyword.toLowerCase())) {
                subtitle = bot.getUsername();
            }
            holder.desc.setText(subtitle);

            // A new listener is set on every bind so it captures this row's bot and holder, not
            // those of the row the view was recycled from.
            view.setOnClickListener(v -> {
                if (itemSelectListener != null) {
                    long id = bot.getId();
                    if (multiSelect) {
                        if (selectedIds.contains(id)) {
                            // id is a long, so this boxes to Long and calls remove(Object),
                            // removing by value rather than by index.
                            selectedIds.remove(id);
                        } else {
                            selectedIds.add(id);
                        }

                        updateCheckBox(holder.checkBox, id);
                        // Bot rows report the whole selection list; network rows report a single
                        // member instead.
                        itemSelectListener.onSelectedChange(selectedIds);
                    } else {
                        itemSelectListener.onClick(v, id);
                    }
                }
            });

            // Show the index letter header only where it changes from the previous contact
            char lastCatalog = ' ';
            char currentCatalog = ' ';
            try {
                // The first row has no predecessor, so lastCatalog stays a space and the row gets
                // a header. A row indexed "B" after another "B" hides its header; a "C" after "B"
                // shows it.
                if (position - 1 >= 0) {
                    lastCatalog = ContactUtils.getIndexLetter(contacts.get(position - 1).getSubtitle()).charAt(0);
                }

                currentCatalog = ContactUtils.getIndexLetter(bot.getSubtitle()).charAt(0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Headers are hidden while a search keyword is active. A null keyword, which the
            // constructor leaves until updateContacts is called, counts as no keyword.
            if (currentCatalog != lastCatalog && TextUtils.isEmpty(this.keyword)) {
                holder.catalog.setVisibility(View.VISIBLE);
                holder.catalog.setText(ContactUtils.getIndexLetter(bot.getSubtitle()));
            } else {
                holder.catalog.setVisibility(View.GONE);
            }
        }else if(object instanceof GroupMember){
            final GroupMember bot = (GroupMember) object;
            holder.myCreateIcon.setVisibility(bot.getCreateTime() == ChatHistoryStore.getInstance().getCurrentUserId() ? View.VISIBLE : View.GONE);
            updateCheckBox(holder.checkBox, bot.getId());
            String botName = "";
            // The title and the name given to the portrait are the owner's contactId, or empty
            // when no owner is present.
            if(bot.getOwner().isPresent()){
                botName = bot.getOwner().get().contactId();
            }
            holder.portrait.loadUrlWithName(NetUtils.resolveUrl(bot.getNickname()), botName);
            holder.title.setText(botName);
            holder.desc.setText(bot.getAvatar());
            view.setOnClickListener(v -> {
                if (itemSelectListener != null) {
                    long id = bot.getId();
                    if (multiSelect) {
                        // status ends true only when the id was just added, telling the listener
                        // the member's new state.
                        boolean status = false;
                        if (selectedIds.contains(id)) {
                            selectedIds.remove(id);
                        } else {
                            selectedIds.add(id);
                            status = true;
                        }

                        updateCheckBox(holder.checkBox, id);
                        itemSelectListener.onNetworkSelectedChange(bot,status);
                    } else {
                        itemSelectListener.onClick(v, id);
                    }
                }

            });

            // Network rows never show a letter header, even when the view is recycled from a bot
            // row that did.
            holder.catalog.setVisibility(View.GONE);

        }

        // Runs for both row kinds; keyword may still be null here.
        AppUtils.highlightKeyword(holder.desc, this.keyword);
        AppUtils.highlightKeyword(holder.title, this.keyword);

        return view;
    }


    private void updateCheckBox(ImageView checkBox, long id) {
        if (!multiSelect) {
            // INVISIBLE, unlike GONE, still takes up layout space.
            checkBox.setVisibility(View.INVISIBLE);
        } else {
            checkBox.setVisibility(View.VISIBLE);
            if (isSelected(id)) {
                checkBox.setImageResource(R.drawable.icon_choose_yes);
            } else {
                checkBox.setImageResource(R.drawable.icon_choose_no);
            }
        }
    }

    private boolean isSelected(long id) {
        // A linear search of the shared list.
        return selectedIds.contains(id);
    }

    public void setLetterIndexListener(LetterIndexListener letterIndexListener) {
        this.letterIndexListener = letterIndexListener;
    }

    private List<String> buildLetterList() {
        List<String> letterList = new ArrayList<>();
        // The up arrow always comes first and "#" always last. Between them come only the letters
        // findPositionForLetter finds, so bots indexed under B and D give [↑, B, D, #].
        letterList.add("\u2191");
        for (int i = 0; i < letters.length; i++) {
            if (findPositionForLetter(letters[i].charAt(0)) != -1) {
                letterList.add(letters[i]);
            }
        }
        letterList.add("#");

        return letterList;
    }

    /**
     * Takes a char code. Returns -2 for the up arrow. Otherwise it returns the index of the first
     * bot with a non-null name whose subtitle's index letter matches, or -1. Only bot rows are
     * searched, and contacts must not be null.
     */
    public int findPositionForLetter(int catalog) {
        if ("\u2191".charAt(0) == catalog) {
            return -2;
        }
        for (int i = 0; i < contacts.size(); i++) {
            BotInfo bot = contacts.get(i);
            if (bot != null && bot.getName() != null && ContactUtils.getIndexLetter(bot.getSubtitle()).charAt(0) == catalog) {
                return i;
            }
        }

        return -1;
    }

    /**
     * onClick fires in single-select mode. onSelectedChange fires for bot rows and
     * onNetworkSelectedChange for network rows in multi-select mode.
     */
    public interface ContactSelectListener {
        public void onClick(View v, long id);

        public void onSelectedChange(List<Long> ids);

        public void onNetworkSelectedChange(GroupMember bot,boolean isSelected);
    }

    /**
     * Called on the UI thread after each updateContacts, with the list from buildLetterList.
     */
    public interface LetterIndexListener {
        public void onLetterIndexChanged(List<String> letters);
    }

    /**
     * Views of one row, kept on the view's tag so findViewById runs only once per inflated view.
     */
    final class ContactViewHolder {
        CustomRoundImage portrait;
        ImageView checkBox;
        TextView title;
        ImageView myCreateIcon;
        TextView desc;

        TextView catalog;
    }
}
