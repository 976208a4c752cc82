/*
 * Keeps the live notices for one conversation, identified by ownerId, as a list of NoticeItem
 * objects guarded by a private lock. The two remove overloads apply incoming status updates: an
 * item with the same id changes type, an UNKNOWN type drops an existing item, and a new id adds an
 * item. Each added item gets a timer that later calls back to drop itself and tell the listener.
 * removeMediaNotice and removeBySession cancel and drop a matching item directly, and buildPreview
 * turns the current list into one line of text.
 */
package com.lanvevo.notice;

import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.session.GroupChatSession;
import com.lanvevo.f.o.a.b.b.a.holder.PagedItems;
import com.lanvevo.f.sync.GroupManager;
import com.alsara.corefeatures.model.message.MessageType;
import com.alsara.corefeatures.notice.link.LinkNotice;
import com.alsara.corefeatures.notice.media.MediaNotice;
import com.alsara.lib.behind.client.util.StringUtils;
import com.alsara.lib.behind.client.util.ValueConsumer;

import java.util.ArrayList;
import java.util.List;

/**
 * 维护对话通知消息
 *
 */
public class ChatNotice {
    /**
     * Changed only while lock is held; applyType changes it without locking, but its only caller
     * already holds the lock.
     */
    private final List<NoticeItem> items = new ArrayList<>();
    /**
     * Told after an item expires and is removed; when null, no one is told.
     */
    private ValueConsumer<ChatNotice> listener;
    /**
     * The item whose text led the multi-item preview last time; buildPreview keeps showing it
     * while an item with its id is still listed.
     */
    private NoticeItem currentItem;
    private final long ownerId;
    /**
     * An empty array used only as the monitor for synchronized blocks.
     */
    private final byte[] lock = {};

    public ChatNotice(long ownerId) {
        this.ownerId = ownerId;
    }

    public long getOwnerId() {
        return ownerId;
    }

    public void setListener(ValueConsumer<ChatNotice> listener) {
        this.listener = listener;
    }

    public boolean isEmpty() {
        return items.size() == 0;
    }

    /**
     * 更新通知的状态
     */
    public boolean remove(LinkNotice mn) {
        // Updates for another conversation are refused before any locking.
        if (mn.getEntityId() != ownerId) {
            return false;
        }
        synchronized (lock) {
            for (int i = 0; i < items.size(); i++) {
                NoticeItem item = items.get(i);
                // 已经存在这条通知
                if (item.getId() == mn.getTargetId()) {
                    // 接收到"没有状态"消息则清除此条通知
                    if (mn.getCategory() == MessageType.UNKNOWN)
                        items.remove(i);
                    // Also runs on an item that was just removed: when the type changes to
                    // UNKNOWN, setType gets a zero duration, cancels any pending timer and clears
                    // the callback, so the dropped item cannot fire onItemExpired later.
                    item.setType(mn.getCategory());
                    return true;
                }
            }
        }

        // 此条链接是无状态的、列表中无此消息
        if (mn.getCategory() == MessageType.UNKNOWN)
            return false;

        // A new item's text is the link's URL, whereas applyType uses a display name.
        NoticeItem mi =
                new NoticeItem(mn.getTargetId(), mn.getUrl());
        // Set before setType, so a type with no display time clears the callback again, and a
        // timed type has it ready when the timer fires.
        mi.setCallback(new ItemRemover());
        mi.setType(mn.getCategory());

        synchronized (lock) {
            items.add(mi);
        }
        return true;
    }

    /**
     * Links each item's timer back to this notice, so an expired item is removed and the listener
     * is told.
     */
    private class ItemRemover implements ValueConsumer<NoticeItem> {
        @Override
        public void accept(NoticeItem model) {
            onItemExpired(model);
        }
    }

    /**
     * 更新通知的状态
     */
    public boolean remove(PagedItems items, long sessionId) {
        // The parameter named items shadows the field: items.getItems() reads the incoming page,
        // while applyType works on this.items.
        if (sessionId != ownerId) {
            return false;
        }
        boolean updated = false;
        synchronized (lock) {
            for (int i = 0; i < items.getItems().size(); i++) {
                PagedItems.Range range = items.getItems().get(i);
                // Each range's target id and payload type go through applyType, and the whole page
                // is applied under one hold of the lock.
                boolean res = applyType(range.getToId(), range.getPayload());
                // Ends true if at least one range changed, added or removed an item.
                updated = res || updated;
            }
        }
        return updated;
    }

    /**
     * Applies the same rules as the LinkNotice overload for one id, but takes no lock itself and
     * relies on its only caller holding it.
     */
    private boolean applyType(long entityId, MessageType category) {
        for (int i = 0; i < items.size(); i++) {
            NoticeItem item = items.get(i);
            // 已经存在这条消息的通知
            if (item.getId() != entityId)
                continue;

            // 接收到"没有状态"消息则清除此条通知
            if (category == MessageType.UNKNOWN)
                items.remove(i);
            item.setType(category);
            return true;
        }

        // 此条消息是无状态的、列表中无此消息
        if (category == MessageType.UNKNOWN)
            return false;

        // A new item's text comes from GroupManager's display name for the id.
        NoticeItem mi =
                new NoticeItem(entityId, GroupManager.getInstance().getDisplayName(entityId));
        mi.setCallback(new ItemRemover());
        mi.setType(category);
        items.add(mi);
        return true;
    }

    /**
     * Runs from an item's expiry timer; the listener is called only after the lock is released.
     */
    private void onItemExpired(NoticeItem item) {
        synchronized (lock) {
            this.items.remove(item);
        }
        if (listener != null)
            listener.accept(this);
    }

    /**
     * Matches on both media id and current type, so an item whose type has already moved on is
     * left in place.
     */
    public boolean removeMediaNotice(MediaNotice mn) {
        if (mn.getEntityId() == ownerId) {
            synchronized (lock) {
                for (NoticeItem item : items) {
                    if (item.getId() == mn.getMediaId() && item.getType() == mn.getCategory()) {
                        // The timer is cancelled first, so the removed item cannot later fire
                        // onItemExpired and notify the listener about an item already gone.
                        item.cancelTimer();
                        this.items.remove(item);
                        // Returning right after the remove ends the for-each loop before it can
                        // step over the changed list.
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public boolean removeBySession(GroupChatSession chatSession) {
        // The session is matched against ownerId through its group chat id, and its item through
        // its user id.
        if (chatSession.getGroupChatId() == ownerId) {
            synchronized (lock) {
                for (NoticeItem item : items) {
                    if (item.getId() == chatSession.getSenderId()) {
                        item.cancelTimer();
                        this.items.remove(item);
                        return true;
                    }
                }
            }
        }
        return false;
    }

    public String buildPreview(String format) {
        String text;
        if (items.size() == 0) {
            text = "";
        } else if (items.size() == 1) {
            NoticeItem item = items.get(0);
            // A sole item belonging to the current user produces an empty preview.
            if (item.getId() == ChatHistoryStore.getInstance().getCurrentUserId()) {
                text = "";
            } else {
                if (item.getType()==MessageType.TEXT){
                    String itemText = item.getText();
                    // Texts longer than four characters are cut to four plus an ellipsis: "Hello
                    // world" becomes "Hell…", while "Hi" stays as is. The status suffix from
                    // getPreview then follows.
                    String finalItemText = itemText.length()>4? itemText.substring(0,4)+"…":itemText;
                    text=finalItemText+item.getPreview();
                }else if (item.getType()==MessageType.UNKNOWN) {
                    text="";
                }else {
                    // For other types, an empty text leaves only the status suffix.
                    if (StringUtils.isEmpty(item.getText())) {
                        text = item.getPreview();
                    } else {
                        String itemText = item.getText();
                        String finalItemText = itemText.length()>4? itemText.substring(0,4)+"…":itemText;
                        text=finalItemText+item.getPreview();
                    }
                }
            }
        } else {
            StringBuilder sb = new StringBuilder();
            boolean isHad=false;
            String itemtext="";
            // Prefers the item shown last time if its id is still listed, and refreshes
            // currentItem to that list entry.
            if (currentItem!=null){
                for (int i = 0; i < items.size(); i++) {
                    if (items.get(i).getId()==currentItem.getId()){
                        isHad=true;
                        currentItem=items.get(i);
                        itemtext=currentItem.getText();
                    }
                }
            }
            // Otherwise takes the first item, or the second when the first is the current user's
            // own; this branch has at least two items, so index 1 exists.
            if (!isHad){
                int index=0;
                if (items.get(0).getId() == ChatHistoryStore.getInstance().getCurrentUserId()){
                    index=1;
                }
                currentItem=items.get(index);
                itemtext=items.get(index).getText();
            }
            itemtext=itemtext.length()>4? itemtext.substring(0,4)+"…":itemtext;
            sb.append(itemtext);
            if (items.size()>1){
                try {
                    // format receives the item count: "%d items" with three items appends "3
                    // items". A format that cannot take an int throws, and the catch lets the
                    // preview be built without the count.
                    sb.append(String.format(format,(items.size())));
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
            // With several items the preview always ends with the TEXT status suffix, whatever the
            // items' own types.
            sb.append(PresenceManager.getInstance().formatStatus(MessageType.TEXT));
            text = sb.toString();
        }
        return  text;
    }
}
