/*
 * Wraps each history item in a ConversationInfo, keeps the rows in one list field that
 * loadSessions or setConversations replaces, and binds every row through a Holder cached in the
 * row's tag. The ConversationMenu built in the constructor reports back through onRefresh and
 * onRefreshItem, and the host activity's concrete type decides where each report goes. onRefresh
 * either rebuilds the rows from the chat-type facade's history or, for the strangers' list, only
 * signals the cache. A tap builds a chat intent from the conversation type unless the adapter
 * serves a picker whose activity takes the selection.
 */
package com.dorlavo.im.message;

import android.app.Activity;
import android.content.Intent;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alsara.corefeatures.model.chat.conversation.TimelineItem;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.groupchat.GroupChatActivity;
import com.dorlavo.im.chat.PersonalChatActivity;
import com.dorlavo.im.chat.securedchat.SecuredChatActivity;
import com.dorlavo.im.chat.forward.ForwardSelectListener;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ChatStatusIconHelper;
import com.dorlavo.im.utils.TimeFormatUtil;
import com.dorlavo.im.widget.ActivityNumberTextView;
import com.dorlavo.im.widget.image.CustomRoundImage;
import com.lanvevo.android.util.AvatarUrls;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.facade.ChatTypeFacade;

import java.util.ArrayList;
import java.util.List;

/**
 * The rows of a conversation list (chats tab, strangers' chats, forward and share pickers). In a
 * picker (forward = true) a click hands the chat to the activity's ForwardSelectListener; else it
 * opens the chat, and a long click opens the conversation menu (pin, mute, clear, delete).
 */
public class ConversationListAdapter extends BaseAdapter implements ConversationMenu.RefreshCallback {

    /**
     * The host activity inflates rows, supplies strings and starts the chat screens, and its
     * concrete type routes refreshes and undo offers.
     */
    private final Activity activity;
    private final boolean forward;
    private final ConversationMenu menu;
    /**
     * The list is replaced as a whole, never edited in place; getCount and getItem read it
     * directly, so it must never be set to null.
     */
    private List<ConversationInfo> conversations = new ArrayList<>();

    public ConversationListAdapter(Activity activity, boolean forward) {
        this.activity = activity;
        this.forward = forward;
        this.menu = new ConversationMenu(activity);
        this.menu.setRefreshCallback(this);
    }

    /**
     * Returns the live field, so a caller's edits show up in the rows at the next redraw.
     */
    public List<ConversationInfo> getConversations() {
        return conversations;
    }

    /**
     * No notifyDataSetChanged here: the caller must trigger the redraw for the new list to show.
     */
    public void setConversations(List<ConversationInfo> conversations) {
        this.conversations = conversations;
    }

    /** Shows the given list items. */
    public void loadSessions(List<TimelineItem> items) {
        // A fresh list is built so a list handed out earlier by getConversations is left
        // untouched.
        List<ConversationInfo> list = new ArrayList<>();
        for (TimelineItem item : items) {
            list.add(new ConversationInfo(item));
        }
        conversations = list;
        notifyDataSetChanged();
    }

    /** The cache counts again and pushes the strangers' list to its unread listeners. */
    public void loadStrangerConversations() {
        // No list is built here; the adapter's own rows stay as they are until loadSessions or
        // setConversations sets new ones.
        ChatCacheManager.getInstance().signalUnreadChanged();
    }

    /** The undo time of a cleared conversation ran out: it goes (needDelete) or stays cleared. */
    public void setMenuSelected(long id, boolean needDelete) {
        menu.onConversationDeleted(id, needDelete);
    }

    /** The undo was pressed: the conversation stays, its unread count cleared. */
    public void dismissMenuItem(long id) {
        menu.onUnreadCleared(id);
    }

    /**
     * Called by the menu once an action has changed a conversation: the strangers' host refreshes
     * through the cache signal, and every other host rebuilds all rows from the full history.
     */
    @Override
    public void onRefresh() {
        if (activity instanceof StrangerChatConversationListActivity) {
            loadStrangerConversations();
        } else {
            loadSessions(ChatTypeFacade.getInstance().getHistory());
        }
    }

    /** A conversation was cleared: the activity offers to undo it. */
    @Override
    public void onRefreshItem(long id) {
        // A host of any other type gets no undo offer, and the id is dropped.
        if (activity instanceof StrangerChatConversationListActivity) {
            ((StrangerChatConversationListActivity) activity).showRevertDeleteView(id);
        } else if (activity instanceof ChatConversationListActivity) {
            ((ChatConversationListActivity) activity).showRevertDeleteView(id);
        }
    }

    @Override
    public int getCount() {
        return conversations.size();
    }

    @Override
    public ConversationInfo getItem(int position) {
        return conversations.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id names a different conversation after a reload
        // reorders the list.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Holder holder;
        // Only a freshly inflated row looks up its child views; a recycled row reuses the Holder
        // from its tag and skips findViewById.
        if (convertView == null) {
            convertView = View.inflate(activity, R.layout.item_chat_conversation, null);
            holder = new Holder();
            holder.avatarView = convertView.findViewById(R.id.ivPortrait);
            holder.titleView = convertView.findViewById(R.id.tvGroupTitle);
            holder.ownerView = convertView.findViewById(R.id.tvGroupMessageOwner);
            holder.messageView = convertView.findViewById(R.id.tvGroupMessage);
            holder.numberView = convertView.findViewById(R.id.tvNewMessageNumber);
            holder.muteView = convertView.findViewById(R.id.ivMute);
            holder.timeView = convertView.findViewById(R.id.timeText);
            holder.statusView = convertView.findViewById(R.id.my_send_message_status);
            holder.atView = convertView.findViewById(R.id.atNewMessage);
            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }
        final ConversationInfo conv = getItem(position);

        // A private chat whose user id equals the current user's is drawn with the cloud-disk icon
        // instead of a loaded avatar.
        if (ChatHistoryStore.getInstance().getCurrentUserId() == conv.getUserId()
                && conv.getConversationType() == TimelineItem.ItemType.PRIVATE_CHAT) {
            holder.avatarView.setImageResId(R.drawable.icon_contact_cloud_disk);
        } else {
            holder.avatarView.loadUrlWithName(AvatarUrls.buildUrl(conv.getRoomLogo()), conv.getRoomName());
        }
        holder.titleView.setText(conv.getRoomName());
        String owner = conv.getLastMessageOwner();
        holder.ownerView.setText(owner);
        // A null or empty owner hides the label, so the preview moves up beside the avatar.
        holder.ownerView.setVisibility(owner == null || owner.isEmpty() ? View.GONE : View.VISIBLE);
        String draft = conv.getDraft();
        // The preview is chosen in order: a non-empty draft prefixed by the draft label, else the
        // preview text, else the last message's content. Example: with draft "hi" the row shows
        // the label followed by "hi", however new the last message is.
        String preview = draft != null && !draft.isEmpty()
                ? activity.getString(R.string.draft) + draft
                : conv.getPreviewText() != null ? conv.getPreviewText() : conv.getLastMessageContent();
        // Text that the AppUtils check marks as highlighted is parsed as HTML so its markup shows
        // as styling; a null preview shows as empty.
        holder.messageView.setText(preview == null ? "" : AppUtils.isHighlightFont(preview) ? Html.fromHtml(preview) : preview);

        long time = conv.getLastMessageSetTime();
        // A time of -1 means the conversation has no last message time, and the label is hidden.
        if (time == -1) {
            holder.timeView.setVisibility(View.GONE);
        } else {
            holder.timeView.setText(TimeFormatUtil.formatRelativeTime(activity.getResources(), time));
            holder.timeView.setVisibility(View.VISIBLE);
        }
        // INVISIBLE rather than GONE keeps the row's layout the same whether or not the mute icon
        // shows.
        holder.muteView.setVisibility(conv.enableNotification ? View.INVISIBLE : View.VISIBLE);

        // The stranger archive row shows its stranger-chat count and every other row its own
        // unread count; zero or less hides the badge.
        long unread = conv.getConversationType() == TimelineItem.ItemType.STRANGER_CHAT_ARCHIVE
                ? conv.getStrangerChatUnreadCount() : conv.getUnreadCount();
        if (unread > 0) {
            holder.numberView.setText(String.valueOf(unread));
            holder.numberView.setVisibility(View.VISIBLE);
        } else {
            holder.numberView.setVisibility(View.GONE);
        }
        holder.atView.setVisibility(conv.isNewAtMessage() || conv.isAtAll() ? View.VISIBLE : View.GONE);

        // The send-status icon shows only for an outgoing last message with a status, and not
        // while a draft replaces the preview, because the icon would then describe a message that
        // is not shown.
        if (conv.getLastMessageStatus() != null && conv.getMessageDirection() == ChatMessage.MessageDirection.OUT
                && (draft == null || draft.isEmpty())) {
            ChatStatusIconHelper.setStatusIcon(conv.getLastMessageStatus(), holder.statusView);
            holder.statusView.setVisibility(View.VISIBLE);
        } else {
            holder.statusView.setVisibility(View.GONE);
        }

        // Both listeners are set again on every bind, because a recycled row still carries the
        // ones for the conversation it showed before.
        convertView.setOnClickListener(v -> onItemClick(conv));
        convertView.setOnLongClickListener(v -> {
            // Returning false leaves the long press unhandled, so pickers and the stranger archive
            // row get no menu.
            if (forward || conv.getConversationType() == TimelineItem.ItemType.STRANGER_CHAT_ARCHIVE) {
                return false;
            }
            menu.setConversation(conv);
            menu.showMenu();
            return true;
        });
        return convertView;
    }

    private void onItemClick(ConversationInfo conv) {
        // In picker mode a host that is not a ForwardSelectListener falls through and opens the
        // chat as usual.
        if (forward && activity instanceof ForwardSelectListener) {
            ForwardSelectListener listener = (ForwardSelectListener) activity;
            switch (conv.getConversationType()) {
                case PRIVATE_CHAT:
                    listener.onSelectedUser(false, conv.getUserId(), conv.getRoomName(), conv.getRoomLogo());
                    break;
                case GROUP_CHAT:
                    listener.onSelectedGroup(conv.isVisible(), conv.getRoomId(), conv.getRoomName(), conv.getRoomLogo());
                    break;
                case SECURED_PRIVATE_CHAT:
                    listener.onSelectedSecured(true, conv.getUserId(), conv.getRoomId(), conv.getRoomName(), conv.getRoomLogo());
                    break;
                // In a picker, a stranger archive or any other type is ignored, and the return
                // below still keeps it from opening.
                default:
                    break;
            }
            return;
        }
        Intent intent;
        switch (conv.getConversationType()) {
            case GROUP_CHAT:
                intent = new Intent(activity, GroupChatActivity.class);
                intent.putExtra("INTENT_KEY_GROUPID", conv.getRoomId());
                intent.putExtra("INTENT_KEY_GROUPNAME", conv.getRoomName());
                intent.putExtra("INTENT_KEY_GROUPOWNER", conv.getRoomOwnerId());
                intent.putExtra("INTENT_KEY_GROUP_NOTIFICATION_ON", conv.enableNotification);
                intent.putExtra("INTENT_KEY_GROUP_NUMBER", conv.getJoinMemberCount());
                intent.putExtra("IS_HAS_FOLLOW_MESSAGE", conv.isFollowedMessageReceived());
                break;
            case PRIVATE_CHAT:
                intent = new Intent(activity, PersonalChatActivity.class);
                intent.putExtra("INTENT_KEY_USERID", conv.getUserId());
                intent.putExtra("INTENT_KEY_USER_HEAD_URL", conv.getRoomLogo());
                intent.putExtra("INTENT_KEY_USER_NAME", conv.getRoomName());
                break;
            case SECURED_PRIVATE_CHAT:
                intent = new Intent(activity, SecuredChatActivity.class);
                intent.putExtra("INTENT_KEY_USERID", conv.getUserId());
                intent.putExtra("INTENT_KEY_ROOM_ID", conv.getRoomId());
                // The room id goes in under both the room key and the group key.
                intent.putExtra("INTENT_KEY_GROUPID", conv.getRoomId());
                intent.putExtra("INTENT_KEY_USER_HEAD_URL", conv.getRoomLogo());
                intent.putExtra("INTENT_KEY_USER_NAME", conv.getRoomName());
                break;
            case STRANGER_CHAT_ARCHIVE:
                intent = new Intent(activity, StrangerChatConversationListActivity.class);
                break;
            // Unknown types open nothing and skip the extras below.
            default:
                return;
        }
        // Every screen opened here is marked as entered from the main tab; all of them share
        // request code 0, so the host cannot tell their results apart by code.
        intent.putExtra("ENTER_CHAT_ROOM_FROM_MAIN_TAB", true);
        activity.startActivityForResult(intent, 0);
    }

    private static class Holder {
        CustomRoundImage avatarView;
        TextView titleView;
        TextView ownerView;
        TextView messageView;
        ActivityNumberTextView numberView;
        ImageView muteView;
        TextView timeView;
        ImageView statusView;
        TextView atView;
    }
}
