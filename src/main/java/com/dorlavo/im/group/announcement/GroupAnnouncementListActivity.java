/*
 * Lists a group's announcements and lets some users act on them. loadAnnouncements fetches entries
 * through GroupInfoFacade, swaps them into the announcements field on the main thread and
 * refreshes the adapter, which draws each Entry from that field. When isGroupOwner or isBlockedBy
 * holds for the current user, the title-bar button opens SendGroupAnnouncementActivity to write a
 * new announcement. For the same users, a long press on a row opens an AlertListDialog of edit,
 * pin or unpin, and delete items. Successful pin and delete actions reload the whole list, and so
 * does any return from the editor under request code 136.
 */
package com.dorlavo.im.group.announcement;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.common.collect.ImmutableList;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.f.o.a.b.b.a.holder.EntryListState;
import com.lanvevo.f.o.a.b.b.a.holder.EntryListState.Entry;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.facade.RequestDispatcher;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.dorlavo.im.R;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.mainview.ShanLiaoActivityWithCreate;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.DateUtils;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.widget.EmptyView;
import com.dorlavo.im.widget.ExpandableTextView;
import com.dorlavo.im.widget.popup.AlertListDialog;
import com.dorlavo.im.widget.popup.ListItem;
import com.dorlavo.im.widget.popup.OnItemClickListener;
import com.dorlavo.im.widget.popup.SettingItemType;

/**
 * Implements OnItemClickListener so the shared popMenu reports the chosen item back through
 * onPopListItemClick.
 */
public class GroupAnnouncementListActivity extends ShanLiaoActivityWithCreate implements OnItemClickListener {
    private ListView lv;
    private EmptyView emptyView;
    private AnnouncementAdapter adapter;
    private long groupId;
    private long currentUserId;
    /**
     * Starts empty so the adapter reports zero rows before the first load; it is replaced as a
     * whole, since an ImmutableList cannot be changed in place.
     */
    private ImmutableList<Entry> announcements = ImmutableList.of();
    /**
     * Created on the first allowed long press and reused afterwards, cleared and refilled each
     * time.
     */
    private AlertListDialog popMenu;
    private int selectedPosition = AdapterView.INVALID_POSITION;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_announcement);
        // The load starts once here; after that the list refreshes only when an editor returns or
        // a pin or delete succeeds.
        loadAnnouncements();
        // This is the same owner-or-isBlockedBy test that guards the long press, and here it
        // decides whether the create button shows; it is evaluated once, at creation.
        if (GroupInfoFacade.getInstance().isGroupOwner(groupId, currentUserId) || GroupInfoFacade.getInstance().isBlockedBy(groupId, currentUserId)) {
            this.getRightButton().setVisibility(View.VISIBLE);
            this.setRightButtonType(R.drawable.icon_edit);
        } else {
            this.getRightButton().setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.group_bulletin_title);
    }

    @Override
    protected void onRightButtonClick() {
        Intent intent = new Intent(this, SendGroupAnnouncementActivity.class);
        intent.putExtra("INTENT_KEY_GROUPID", groupId);
        // Request code 136 is shared with the edit action, so any return from the editor reloads
        // the list.
        gotoActivityForResult(intent, 136);
    }

    @Override
    protected void initData() {
        super.initData();
        // A missing group id defaults to 0. The current user id is read once here for the check in
        // onCreate, while the long-press check reads it again each time.
        this.groupId = getIntent().getLongExtra("INTENT_KEY_GROUPID", 0L);
        currentUserId = ChatHistoryStore.getInstance().getCurrentUserId();
    }

    @Override
    protected void onViewBound() {
        super.onViewBound();
        lv = findViewById(R.id.lv_group_announcement);
        emptyView = findViewById(R.id.evView);
        emptyView.setEmptyHintText(getString(R.string.no_group_bulletin));
        emptyView.setEmptyIcon(R.drawable.ml_no_group_bulletin);
        adapter = new AnnouncementAdapter();

        lv.setAdapter(adapter);
    }

    // Loads the group's announcements and refreshes the list.
    private void loadAnnouncements() {
        // Only a successful reply that is an EntryListState replaces the list; any other reply is
        // ignored and leaves the previous entries and empty view as they were.
        GroupInfoFacade.getInstance().loadAnnouncements(result -> {
            if (result.isSuccess() && (result instanceof EntryListState)) {
                ImmutableList<Entry> entries = ((EntryListState) result).getEntries();
                // The field swap, the empty-view toggle and the adapter notification run together
                // on the main thread, so the adapter is told in the same step that changes what
                // getCount returns.
                ThreadUtils.runOnMainThread(() -> {
                    announcements = entries;
                    emptyView.setShowEmpty(announcements.size() == 0);
                    adapter.notifyDataSetChanged();
                });
            }
        }, this.groupId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after any result code, including a cancelled edit.
        if (requestCode == 136) {
            loadAnnouncements();
        }
    }

    /**
     * Builds the menu on the main thread after a task posted to ChatCacheManager. The items carry
     * different request codes: edit carries the row position, which onPopListItemClick uses to
     * index announcements, while pin, unpin and delete carry the announcement id cast to int,
     * which is sent on as the id. For example, id 42 at position 3 gives an edit item with code 3
     * and pin and delete items with code 42.
     */
    private void showPopMenu(long id, boolean isTopmost, boolean editable, int position) {
        ChatCacheManager.getInstance().postImmediately(new Runnable() {
            @Override
            public void run() {
                GroupInfoFacade.getInstance().getSessionOrDefault(groupId);

                ThreadUtils.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is made once and keeps this activity as its listener; clear()
                        // removes the previous row's items before the new ones are added.
                        if (popMenu == null) {
                            popMenu = new AlertListDialog(GroupAnnouncementListActivity.this);
                            popMenu.setOnItemClickListener(GroupAnnouncementListActivity.this);
                        }
                        popMenu.clear();
                        // Edit appears only for editable entries, and the long-press handler
                        // passes unlocked entries as editable.
                        if (editable)
                            popMenu.addItemWithIconRes(SettingItemType.HAVE_ICON, R.drawable.icon_group_notice_editor, getString(R.string.edit), position);
                        // Pin and unpin share one icon and differ only in label, which is why
                        // onPopListItemClick compares the text.
                        if (isTopmost) {
                            popMenu.addItemWithIconRes(SettingItemType.HAVE_ICON, R.drawable.icon_group_notice_top_off, getString(R.string.chat_message_menu_cancel_topmost_label), (int) id);
                            popMenu.addItemWithIconRes(SettingItemType.HAVE_ICON, R.drawable.icon_group_notice_delete, getString(R.string.delete), (int) id);
                        } else {
                            popMenu.addItemWithIconRes(SettingItemType.HAVE_ICON, R.drawable.icon_group_notice_top_off, getString(R.string.chat_message_menu_topmost_label), (int) id);
                            popMenu.addItemWithIconRes(SettingItemType.HAVE_ICON, R.drawable.icon_group_notice_delete, getString(R.string.delete), (int) id);
                        }

                        popMenu.show();
                    }
                });
            }
        });
    }

    @Override
    public void onPopListItemClick(int requestCode, ListItem item, int childPosition) {
        // Actions are told apart by icon resource, so each action needs its own icon, except pin
        // and unpin, which share one.
        switch (item.getIconRes()) {
            case R.drawable.icon_group_notice_top_off:
                // The action is chosen by the label: the cancel-topmost label unpins, any other
                // label pins.
                if (getString(R.string.chat_message_menu_cancel_topmost_label).equals(item.getText().toString())) {
                    setAnnouncementTop(requestCode, false);
                } else {
                    setAnnouncementTop(requestCode, true);
                }
                break;
            case R.drawable.icon_group_notice_delete:
                // Here requestCode is the announcement id carried by the menu item.
                deleteAnnouncement(requestCode);
                break;
            case R.drawable.icon_group_notice_editor:
                Intent intent = new Intent(this, SendGroupAnnouncementActivity.class);
                // For the edit item, requestCode is the list position, so announcements must still
                // hold the list the menu was built from.
                intent.putExtra("ANNOUNCEMENT_ID", announcements.get(requestCode).getId());
                intent.putExtra("INTENT_KEY_GROUPID", groupId);
                intent.putExtra("ANNOUNCEMENT_TITLE", announcements.get(requestCode).getTitle());
                intent.putExtra("ANNOUNCEMENT_CONTENT", announcements.get(requestCode).getContent());
                intent.putExtra("IS_TOP", announcements.get(requestCode).isTop());
                intent.putExtra("JUST_ADMIN", announcements.get(requestCode).getJustAdmin());
                intent.putExtra("SEND_TIME", announcements.get(requestCode).getSendTime());

                gotoActivityForResult(intent, 136);
                break;
        }
    }

    /**
     * On success the list is reloaded from the server rather than changed locally, and the menu
     * closes. On failure the menu stays open and the error shows as a toast.
     */
    private void setAnnouncementTop(long announcementId, boolean top) {
        GroupInfoFacade.getInstance().updateAnnouncementTop(new MessageListener() {
            @Override
            public void onMessage(BaseMessage message) {
                if (message.isSuccess()) {
                    loadAnnouncements();
                    popMenu.dismiss();
                } else {
                    showToast(ResponseErrors.getErrorMessage(GroupAnnouncementListActivity.this, message));
                }
            }
        }, announcementId, groupId, top);

    }

    /**
     * A successful delete reloads the list; any other reply changes nothing on screen.
     */
    private void deleteAnnouncement(long announcementId) {
        GroupInfoFacade.getInstance().deleteAnnouncement(new MessageListener() {
            @Override
            public void onMessage(BaseMessage message) {
                if (message.isSuccess()) {
                    loadAnnouncements();
                }
            }
        }, announcementId, groupId);
    }

    /**
     * Caches a row's child views in the row's tag, so a recycled row skips the findViewById
     * lookups.
     */
    static final class ViewHolder {
        ImageView topIcon;
        ImageView timingIcon;
        TextView titleView;
        TextView creatorView;
        TextView timeView;
        TextView onlyAdminView;
        ExpandableTextView contentView;
    }

    class AnnouncementAdapter extends BaseAdapter {
        /**
         * The holder whose content was last seen expanded, kept so it can be collapsed when
         * another row expands. Holders move with recycled rows, so this points to a row view, not
         * to an entry.
         */
        ViewHolder expandedHolder = null;

        @Override
        public int getCount() {
            return announcements.size();
        }

        @Override
        public Object getItem(int position) {
            return announcements.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are list positions, not announcement ids.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A new row is inflated only when no recycled view is offered; otherwise its holder
            // comes back from the tag set below.
            if (convertView == null) {
                holder = new ViewHolder();

                LayoutInflater inflater = LayoutInflater.from(GroupAnnouncementListActivity.this);
                convertView = inflater.inflate(R.layout.item_announcement, parent, false);

                holder.topIcon = convertView.findViewById(R.id.iv_top);
                holder.timingIcon = convertView.findViewById(R.id.iv_timing);
                holder.titleView = convertView.findViewById(R.id.tv_title);
                holder.creatorView = convertView.findViewById(R.id.tv_creator);
                holder.timeView = convertView.findViewById(R.id.tv_time);
                holder.onlyAdminView = convertView.findViewById(R.id.tv_only_admin_visibility);
                holder.contentView = convertView.findViewById(R.id.etv_content);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final Entry item = (Entry) getItem(position);

            // Each visibility is set in both branches because a recycled row still carries the
            // previous entry's state.
            if (item.isTop()) {
                holder.topIcon.setVisibility(View.VISIBLE);
            } else {
                holder.topIcon.setVisibility(View.GONE);
            }

            // Unlocked entries show the timing icon, and the same flag makes them editable in the
            // long-press menu.
            if (!item.isLocked()) {
                holder.timingIcon.setVisibility(View.VISIBLE);
            } else {
                holder.timingIcon.setVisibility(View.GONE);
            }

            // A non-zero just-admin value marks the announcement as visible only to admins.
            if (item.getJustAdmin() != 0) {
                holder.onlyAdminView.setVisibility(View.VISIBLE);
            } else {
                holder.onlyAdminView.setVisibility(View.GONE);
            }

            // The title label and the title are joined with no separator, while the creator line
            // puts a colon between the label and the name.
            holder.titleView.setText(String.format("%s%s", getString(R.string.title), item.getTitle()));
            holder.contentView.setText(item.getContent());

            long creatorId = item.getCreatorId();
            holder.creatorView.setText(String.format("%s:%s", getString(R.string.creator), RequestDispatcher.getInstance().getDisplayName(creatorId)));

            String date = DateUtils.formatMonthDayTime(item.getSendTime());
            String timeStr = getString(R.string.posted_on) + date;
            holder.timeView.setText(timeStr);

            final ViewHolder clickHolder = holder;

            // Listeners are set again on every bind so they capture this position's item and
            // holder, not those of an entry the recycled row showed before.
            convertView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Clicks go through only when AppUtils.isCallerIntervalPassed(500L) allows
                    // them. The expansion state is read before the click is passed to the content
                    // view. If the row reports expanded, any other remembered row collapses and
                    // this one becomes the remembered row; otherwise the memory is cleared.
                    if (AppUtils.isCallerIntervalPassed(500L)) {
                        if (clickHolder.contentView.isExpanded()) {
                            if (expandedHolder != null && expandedHolder != clickHolder) {
                                expandedHolder.contentView.collapse();
                            }
                            expandedHolder = clickHolder;
                        } else {
                            expandedHolder = null;
                        }
                        clickHolder.contentView.onClick(v);
                    }
                }
            });

            //设置长按监听事件
            convertView.setOnLongClickListener(new View.OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // Returning true consumes the long press so no ordinary click follows it. For
                    // other users the press is not consumed, and the click listener can still run.
                    if (GroupInfoFacade.getInstance().isGroupOwner(groupId, ChatHistoryStore.getInstance().getCurrentUserId()) || GroupInfoFacade.getInstance().isBlockedBy(groupId, ChatHistoryStore.getInstance().getCurrentUserId())) {
                        // The menu gets the entry's id, its pin flag, editable as not locked, and
                        // the row position that the edit item uses.
                        showPopMenu(item.getId(), item.isTop(), !item.isLocked(), position);
                        return true;
                    } else {
                        return false;
                    }
                }
            });

            return convertView;
        }
    }


}
