/*
 * Builds and handles the popup menu for one conversation. setConversation must run first: it
 * stores the conversation, fills an AlertListDialog with items chosen from its type, pin state,
 * notification flag, group membership and friend status, and makes this object the click listener;
 * showMenu then displays it. Clicks dispatch on the item value and run storage or network work
 * through ChatCacheManager.runTask or confirmation dialogs, then post refresh requests to the
 * RefreshCallback. Cleared conversations are parked in a map keyed by user or room id, so a later
 * onConversationDeleted or onUnreadCleared call for that id can finish the removal or the unread
 * reset.
 */
package com.dorlavo.im.message;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;

import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.facade.ChatFacade;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.facade.ChatMessageFacade;
import com.lanvevo.facade.ChatPermission;
import com.lanvevo.facade.ChatTypeFacade;
import com.lanvevo.facade.DataFacade;
import com.lanvevo.facade.SecuredChatFacade;
import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.f.o.a.b.b.b.query.ChannelIdData;
import com.alsara.corefeatures.model.chat.conversation.TimelineItem.ItemType;
import com.alsara.corefeatures.model.group.GroupType;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.NoOpListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Cancelable;
import com.dorlavo.im.R;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.dialog.CommonDialog;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.widget.popup.AlertListDialog;
import com.dorlavo.im.widget.popup.ListItem;
import com.dorlavo.im.widget.popup.OnItemClickListener;
import com.dorlavo.im.widget.popup.SettingItemType;

import java.util.HashMap;
import java.util.Map;

public class ConversationMenu implements ConversationListener, OnItemClickListener {

    private static final String TAG = ConversationMenu.class.getSimpleName();

    /**
     * Item values passed to addItemWithValue and received back as the id in onPopListItemClick;
     * each action switches on these.
     */
    private static final int ITEM_UNPIN = 1;

    private static final int ITEM_PIN = 2;

    private static final int ITEM_DELETE_CONVERSATION = 3;

    private static final int ITEM_DELETE_AND_BLOCK = 4;

    private static final int ITEM_CLEAR = 5;

    private static final int ITEM_QUIT = 6;

    private static final int ITEM_ENABLE_NOTIFICATION = 7;

    private static final int ITEM_DISABLE_NOTIFICATION = 8;

    private AlertListDialog popupMenu;

    private Context context;

    /**
     * Conversations whose messages were cleared, keyed by user id for private chats and by room id
     * for other types; the clear action adds entries, and the listener callbacks or
     * removeFromServer drop them for the same id.
     */
    private Map<Long, ConversationInfo> conversations = new HashMap<Long, ConversationInfo>();

    /**
     * Receives the refresh requests posted through ThreadUtils; it must be set before any action
     * completes, because refreshList and notifyRemoved call it without a null check.
     */
    private RefreshCallback refreshCallback;

    /**
     * Lets the owner reload the whole list, or a single entry identified by user or room id.
     */
    interface RefreshCallback {
        void onRefresh();

        void onRefreshItem(long id);
    }

    /**
     * The conversation currently bound to the menu. onPopListItemClick takes it when an item is
     * clicked, so a later setConversation does not redirect a task or dialog still pending.
     */
    private ConversationInfo conversation;

    /**
     * The dialog is created once here and then cleared and refilled by each setConversation.
     */
    public ConversationMenu(Context context) {
        this.context = context;
        popupMenu = new AlertListDialog(context);
    }

    public void setRefreshCallback(RefreshCallback refreshCallback) {
        this.refreshCallback = refreshCallback;
    }

    /**
     * Must be called before showMenu; it rebuilds the items for the new conversation and registers
     * this object as the click listener again.
     */
    public void setConversation(ConversationInfo conversation) {
        this.conversation = conversation;
        buildMenu();
        registerListener();
    }

    /**
     * 构建会话菜单
     */
    private void buildMenu() {
        // Clearing first keeps items built for a previous conversation out of this menu.
        popupMenu.clear();

        // Pin toggles appear only for group, private and secured private chats; the label follows
        // isSticky, so a sticky chat offers unpin and any other chat offers pin.
        if (conversation.getConversationType() == ItemType.GROUP_CHAT
                || conversation.getConversationType() == ItemType.PRIVATE_CHAT
                || conversation.getConversationType() == ItemType.SECURED_PRIVATE_CHAT) {
            if (conversation.isSticky()) {
                popupMenu.addItemWithValue(SettingItemType.NORMAL,
                        context.getString(R.string.chat_message_menu_cancel_topmost_label), ITEM_UNPIN);
            } else {
                popupMenu.addItemWithValue(SettingItemType.NORMAL,
                        context.getString(R.string.chat_message_menu_topmost_label), ITEM_PIN);
            }
        }

        // Notification toggles are hidden for the current user's own chat, for secured private
        // chats and for the stranger archive; the item offered is the opposite of the current
        // enableNotification flag.
        if (conversation.getUserId() != ChatHistoryStore.getInstance().getCurrentUserId()
                && conversation.getConversationType() != ItemType.SECURED_PRIVATE_CHAT
                && conversation.getConversationType() != ItemType.STRANGER_CHAT_ARCHIVE) {
            if (conversation.enableNotification) {
                popupMenu.addItemWithValue(SettingItemType.NORMAL,
                        context.getString(R.string.chat_conv_disable_notification), ITEM_DISABLE_NOTIFICATION);
            } else {
                popupMenu.addItemWithValue(SettingItemType.NORMAL,
                        context.getString(R.string.chat_conv_enable_notification), ITEM_ENABLE_NOTIFICATION);
            }
        }

        // Example: a visible group chat, or a private chat with an unblocked user that DataFacade
        // has an item for, gets this delete option.
        if (canOnlyDelete()) {
            popupMenu.addItemWithValue(SettingItemType.NORMAL,
                    context.getString(R.string.only_delete_dialog), ITEM_DELETE_AND_BLOCK);
        }

        // The quit label includes the group type label looked up by room id, so its wording
        // depends on the group's type.
        if (isInGroup()) {
            final long roomId = conversation.getRoomId();
            final GroupType groupType = GroupInfoFacade.getInstance().getTypeOf(roomId);
            popupMenu.addItemWithValue(SettingItemType.NORMAL,
                    context.getString(R.string.exit_group_dialog_title_format, AppUtils.getGroupTypeLabel(groupType)), ITEM_QUIT);
        }

        // The clear item is added for every conversation type and is always the last item.
        popupMenu.addItemWithValue(SettingItemType.NORMAL,
                context.getString(R.string.delete_history_and_dialog), ITEM_CLEAR);
    }

    /**
     * True for a visible group chat, or for a private chat that canAddFriend accepts.
     */
    private boolean canOnlyDelete() {
        return isInGroup() || canAddFriend();
    }

    private boolean isInGroup() {
        return conversation.getConversationType() == ItemType.GROUP_CHAT
                && conversation.isVisible();
    }

    /**
     * hasItem and isMine are computed for every type, but only a private chat can return true.
     * Example: a private chat with user 42, who is not blocked and has a DataFacade item, gives
     * true; the same chat with 42 blocked gives false whatever the other checks say.
     */
    private boolean canAddFriend() {
        boolean hasItem = DataFacade.getInstance().hasItem(conversation.getUserId());
        boolean isMine = conversation.getUserId() == ChatHistoryStore.getInstance().getCurrentUserId();
        return conversation.getConversationType() == ItemType.PRIVATE_CHAT
                && !RequestDispatcher.getInstance().isBlocked(conversation.getUserId()) && (hasItem || isMine);
    }

    private void registerListener() {
        popupMenu.setOnItemClickListener(this);
    }

    /**
     * Shows whatever items the last setConversation built.
     */
    public void showMenu() {
        popupMenu.show();
    }

    public boolean isMenuShowing() {
        return popupMenu.isShowing();
    }

    /**
     * Dispatches on the item value. Most actions hand their work to ChatCacheManager.runTask and
     * post a list refresh when it finishes; quit, and the clear action for secured and
     * stranger-archive chats, show a confirmation dialog first.
     */
    @Override
    public void onPopListItemClick(int id, ListItem item, int position) {
        final ConversationInfo conversation = this.conversation;
        switch (id) {
            case ITEM_UNPIN:  // 取消置顶
                if (conversation != null) {
                    // The facade call and the refresh both run inside the cache-manager task, so
                    // the refresh is posted only after the call returns; NoOpListener is passed,
                    // and no response handling is supplied here.
                    ChatCacheManager.getInstance().runTask(new Cancelable() {

                        @Override
                        public void execute() {
                            // Group and secured chats are addressed by room id and private chats
                            // by user id; any other type only triggers the refresh.
                            switch (conversation.getConversationType()) {
                                case GROUP_CHAT:
                                    ChatTypeFacade.getInstance().open(NoOpListener.getInstance(),
                                            ChatType.GROUP_CHAT, conversation.getRoomId());
                                    break;
                                case PRIVATE_CHAT:
                                    ChatTypeFacade.getInstance().open(NoOpListener.getInstance(),
                                            ChatType.PRIVATE_CHAT, conversation.getUserId());
                                    break;
                                case SECURED_PRIVATE_CHAT:
                                    ChatTypeFacade.getInstance().open(NoOpListener.getInstance(),
                                            ChatType.SECURED_PRIVATE_CHAT, conversation.getRoomId());
                                    break;
                                default:
                                    break;
                            }
                            refreshList();
                        }
                    });
                }
                break;
            case ITEM_PIN: {// 置顶
                if (conversation != null) {
                    // Same per-type dispatch as unpin, but going through close instead of open.
                    ChatCacheManager.getInstance().runTask(new Cancelable() {

                        @Override
                        public void execute() {
                            switch (conversation.getConversationType()) {
                                case GROUP_CHAT:
                                    ChatTypeFacade.getInstance().close(NoOpListener.getInstance(), ChatType.GROUP_CHAT,
                                            conversation.getRoomId());
                                    break;
                                case PRIVATE_CHAT:
                                    ChatTypeFacade.getInstance().close(NoOpListener.getInstance(), ChatType.PRIVATE_CHAT,
                                            conversation.getUserId());
                                    break;
                                case SECURED_PRIVATE_CHAT:
                                    ChatTypeFacade.getInstance().close(NoOpListener.getInstance(),
                                            ChatType.SECURED_PRIVATE_CHAT, conversation.getRoomId());
                                    break;
                                default:
                                    break;
                            }
                            refreshList();
                        }
                    });
                }
            }
            break;
            case ITEM_DELETE_CONVERSATION: {// 删除此聊天记录
                if (conversation != null) {
                    ChatCacheManager.getInstance().runTask(new Cancelable() {

                        @Override
                        public void execute() {
                            switch (conversation.getConversationType()) {
                                case GROUP_CHAT:
                                    getGroupManager().markReadUpTo(
                                            conversation.getRoomId(),
                                            conversation.getLastMessageCursor(), conversation.getMessageUuid());
                                    break;
                                case PRIVATE_CHAT:
                                    getPrivateManager().removeByPair(
                                            conversation.getUserId(), conversation.getLastMessageCursor());
                                    break;
                                case SECURED_PRIVATE_CHAT:
                                    getSecuredManager().deleteMessages(
                                            conversation.getRoomId(), conversation.getLastMessageCursor());
                                    break;
                            }
                            refreshList();
                        }
                    });
                }
            }
            break;
            // No confirmation dialog is shown here, and the toast appears at once, before the
            // queued task has run.
            case ITEM_DELETE_AND_BLOCK: {
                ChatCacheManager.getInstance().runTask(new Cancelable() {

                    @Override
                    public void execute() {
                        deleteRemote(conversation);
                        refreshList();
                    }
                });

                ToastUtil.showToast(context, context.getString(R.string.only_delete_dialog_tips));
            }
            break;
            case ITEM_CLEAR: {
                // Stranger-archive and secured private chats ask for confirmation first; every
                // other type is cleared at once and parked in the conversations map.
                if (conversation.getConversationType() == ItemType.STRANGER_CHAT_ARCHIVE) {
                    // 陌生人归档
                    CommonDialog dialog = new CommonDialog(context);

                    // A ColorDrawable with color 0 makes the dialog window background transparent.
                    dialog.getWindow().setBackgroundDrawable((new ColorDrawable(0)));
                    dialog.setTitle(R.string.delete_history_and_dialog_stranger_chat_title);
                    dialog.setMessage(context.getString(R.string.delete_history_and_dialog_stranger_chat));
                    dialog.setPositiveButton(context.getString(R.string.dialog_title_right_delete_fr_str),
                            new CommonDialog.ConfirmListener() {

                                @Override
                                public void onConfirm(CommonDialog dialog) {
                                    ChatCacheManager.getInstance().runTask(new Cancelable() {

                                        @Override
                                        public void execute() {
                                            // flushStore is not given a conversation id, so it
                                            // acts on the archive store as a whole.
                                            getArchiveManager().flushStore();
                                            refreshList();
                                        }
                                    });
                                }
                            });
                    // Cancelling only dismisses the dialog; nothing is cleared.
                    dialog.setNegativeButton(context.getString(R.string.cancel), new CommonDialog.CancelListener() {

                        @Override
                        public void onCancel(CommonDialog target) {
                            target.dismiss();
                        }
                    });
                    dialog.setCancelable(true);
                    dialog.show();

                } else if (conversation.getConversationType() == ItemType.SECURED_PRIVATE_CHAT) {
                    // 私密单聊
                    CommonDialog dialog = new CommonDialog(context);

                    dialog.getWindow().setBackgroundDrawable((new ColorDrawable(0)));
                    dialog.setTitle(R.string.delete_history_and_dialog);
                    // Inside this branch the type is secured private, so the private-chat message
                    // text is the one chosen.
                    dialog.setMessage(conversation.getConversationType() == ItemType.GROUP_CHAT ? context
                            .getString(R.string.delete_history_and_dialog_group_msg)
                            : context.getString(R.string.delete_history_and_dialog_private_msg));
                    dialog.setPositiveButton(context.getString(R.string.dialog_title_right_delete_fr_str),
                            new CommonDialog.ConfirmListener() {
                                @Override
                                public void onConfirm(CommonDialog dialog) {
                                    ChatCacheManager.getInstance().runTask(new Cancelable() {

                                        @Override
                                        public void execute() {
                                            // Goes through removeFromServer, which also drops any
                                            // parked map entry for this conversation.
                                            removeConversation(conversation);
                                            refreshList();
                                        }
                                    });
                                }
                            });
                    dialog.setNegativeButton(context.getString(R.string.cancel), new CommonDialog.CancelListener() {

                        @Override
                        public void onCancel(CommonDialog target) {
                            target.dismiss();
                        }
                    });
                    dialog.setCancelable(true);
                    dialog.show();

                } else {
                    // Clears the messages, signals the unread change, then posts a full refresh
                    // followed by a single-item refresh for the conversation's id.
                    ChatCacheManager.getInstance().runTask(new Cancelable() {

                        @Override
                        public void execute() {
                            clearMessages(conversation);
                            // The unread change is signalled once per clear, before the refresh
                            // requests are posted.
                            ChatCacheManager.getInstance().signalUnreadChanged();
                            if (conversation.getConversationType() == ItemType.PRIVATE_CHAT) {
                                notifyRemoved(conversation.getUserId());
                                // Parking the conversation under the same id that the callbacks
                                // receive lets onConversationDeleted or onUnreadCleared find it
                                // later; clearing the same id again replaces the entry.
                                conversations.put(conversation.getUserId(), conversation);
                            } else {
                                notifyRemoved(conversation.getRoomId());
                                conversations.put(conversation.getRoomId(), conversation);
                            }
                        }
                    });
                }
            }
            break;
            case ITEM_QUIT: {
                // The group type is read once, before the dialog is built, so the title and
                // message use the same label.
                final long roomId = conversation.getRoomId();
                final GroupType groupType = GroupInfoFacade.getInstance().getTypeOf(roomId);

                CommonDialog dialog = new CommonDialog(context);

                dialog.getWindow().setBackgroundDrawable((new ColorDrawable(0)));
                dialog.setTitle(context.getString(R.string.dialog_title_groupinfo_setting_quit_group,
                        AppUtils.getGroupTypeLabel(groupType)));
                dialog.setCancelable(true);
                dialog.setMessage(context.getString(R.string.quit_normal_group_confirm,
                        AppUtils.getGroupTypeLabel(groupType)));
                dialog.setPositiveButton(context.getString(R.string.quit), new CommonDialog.ConfirmListener() {

                    @Override
                    public void onConfirm(CommonDialog dialog) {
                        quitGroup(conversation);
                    }
                });
                dialog.setNegativeButton(context.getString(R.string.cancel), new CommonDialog.CancelListener() {

                    @Override
                    public void onCancel(CommonDialog dialog) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
            }
            break;
            case ITEM_ENABLE_NOTIFICATION: {// 开启消息通知
                // Runs on the calling thread, not through runTask. Groups go through ChatFacade by
                // room id and private chats through ChatMessageFacade by user id; any other type
                // does nothing.
                switch (conversation.getConversationType()) {
                    case GROUP_CHAT:
                        ChatFacade.getInstance().enableGroupNotify(conversation.getRoomId());
                        break;
                    case PRIVATE_CHAT:
                        ChatMessageFacade.getInstance().fetchHistory(conversation.getUserId());
                        break;
                }
            }
            break;

            case ITEM_DISABLE_NOTIFICATION: {// 关闭消息通知
                // Same routing as the enable case: room id for groups, user id for private chats,
                // and no call for any other type.
                switch (conversation.getConversationType()) {
                    case GROUP_CHAT:
                        ChatFacade.getInstance().disableGroupNotify(conversation.getRoomId());
                        break;
                    case PRIVATE_CHAT:
                        ChatMessageFacade.getInstance().getPending(conversation.getUserId());
                        break;
                }
            }
            break;
        }
    }

    /** 删除会话 */
    public void removeConversation(ConversationInfo conversation) {
        removeFromServer(conversation);
    }

    /** 发送刷新请求 */
    private void refreshList() {
        // Posts the callback through ThreadUtils rather than calling it on the task's thread;
        // refreshCallback must be non-null by the time the post runs.
        ThreadUtils.post(new Runnable() {

            @Override
            public void run() {
                refreshCallback.onRefresh();
            }
        });
    }

    /** 刷新 */
    private void notifyRemoved(final long id) {
        // Makes two separate posts: the full refresh is queued before the single-item refresh for
        // id.
        refreshList();
        ThreadUtils.post(new Runnable() {

            @Override
            public void run() {
                refreshCallback.onRefreshItem(id);
            }
        });

    }

    /**
     * Makes the same per-type calls as clearMessages; the delete-and-block action uses it.
     */
    private void deleteRemote(ConversationInfo conversation) {
        switch (conversation.getConversationType()) {
            case GROUP_CHAT:
                getGroupManager().resetChat(conversation.getRoomId());
                break;
            case PRIVATE_CHAT:
                getPrivateManager().markRead(conversation.getUserId());
                break;
            case SECURED_PRIVATE_CHAT:
                SecuredChatFacade.getInstance().deleteConversation(conversation.getRoomId());
                break;
        }
    }

    /**
     * 清空消息
     * 
     * @param conversation 会话
     */
    private void clearMessages(ConversationInfo conversation) {
        // Group chats are reset by room id, private chats are marked read by user id, and secured
        // chats have the whole conversation deleted; other types are left untouched.
        switch (conversation.getConversationType()) {
            case GROUP_CHAT:
                getGroupManager().resetChat(conversation.getRoomId());
                break;
            case PRIVATE_CHAT:
                getPrivateManager().markRead(conversation.getUserId());
                break;
            case SECURED_PRIVATE_CHAT:
                SecuredChatFacade.getInstance().deleteConversation(conversation.getRoomId());
                break;
        }
    }

    /**
     * Only group and private chats get an unread reset here; secured chats and all other types
     * make no call.
     */
    private void clearUnread(ConversationInfo conversation) {
        switch (conversation.getConversationType()) {
            case GROUP_CHAT:
                getGroupManager().clearUnread(conversation.getRoomId());
                break;
            case PRIVATE_CHAT:
                getPrivateManager().clearUnread(conversation.getUserId());
                break;
        }
    }

    /**
     * 删除会话
     */
    private void removeFromServer(ConversationInfo conversation) {
        // Each branch deletes through the matching facade and then drops any parked entry under
        // the same id, so later callbacks for that id do nothing.
        switch (conversation.getConversationType()) {
            case GROUP_CHAT:
                getGroupManager().deleteChat(conversation.getRoomId());
                if (conversations.containsKey(conversation.getRoomId())) {
                    conversations.remove(conversation.getRoomId());
                }
                break;
            case PRIVATE_CHAT:
                getPrivateManager().deleteMessage(conversation.getUserId());
                if (conversations.containsKey(conversation.getUserId())) {
                    conversations.remove(conversation.getUserId());
                }
                break;
            case SECURED_PRIVATE_CHAT:
                SecuredChatFacade.getInstance().deleteConversation(conversation.getRoomId());
                if (conversations.containsKey(conversation.getRoomId())) {
                    conversations.remove(conversation.getRoomId());
                }
                break;
        }
    }

    /**
     * 退出群
     * 
     */
    public void quitGroup(ConversationInfo conv) {

        // The type is captured before the request, so the success and error toasts use the label
        // the group had when the user quit.
        final long roomId = conv.getRoomId();
        final GroupType groupType = GroupInfoFacade.getInstance().getTypeOf(
                roomId);
        ChannelIdData data = new ChannelIdData(roomId);

        GroupInfoFacade.getInstance().exitGroup(new MessageListener() {
            @Override
            public void onMessage(BaseMessage message) {
                // On success the local chat for the room is deleted. On failure, a few specific
                // result codes get their own toast strings, and all other codes go to
                // ResponseErrors.
                if (message.isSuccess()) {
                    getGroupManager().deleteChat(roomId);
                    ToastUtil.showToast(context,
                            context.getString(R.string.exit_group_success, AppUtils.getGroupTypeLabel(groupType)));
                } else {
                    switch (message.getResult()) {
                        case 1002:
                            ToastUtil.showToastResource(context, R.string.group_not_exist);
                            break;
                        case 1005:
                            ToastUtil.showToast(context, context.getString(
                                    R.string.response_you_are_not_in_group, AppUtils.getGroupTypeLabel(groupType)));
                            break;
                        case 1007:
                            ToastUtil.showToastResource(context, R.string.member_not_exist);
                            break;
                        case 5:
                            ToastUtil.showToastResource(context, R.string.response_parameter_error);
                            break;
                        default:
                            ResponseErrors.showErrorMessage(context, message);
                    }
                }
                // The refresh is posted on both success and failure.
                refreshList();
            }
        }, data);
    }

    /**
     * Accessors that return the facade singleton used for each kind of chat.
     */
    private ChatMessageFacade getPrivateManager() {
        return ChatMessageFacade.getInstance();
    }

    private ChatFacade getGroupManager() {
        return ChatFacade.getInstance();
    }

    private SecuredChatFacade getSecuredManager() {
        return SecuredChatFacade.getInstance();
    }

    private ChatPermission getArchiveManager() {
        return ChatPermission.getInstance();
    }

    /**
     * Only acts on ids parked by the clear action. With deleted true the conversation is removed
     * outright; otherwise it is removed only when id matches its user id (private chats) or its
     * room id (other types). Example: a private chat with user 42 is parked under 42, and
     * onConversationDeleted(42, false) matches getUserId and removes it. Both paths drop the
     * entry, so a repeated call for the same id is ignored.
     */
    @Override
    public void onConversationDeleted(long id, boolean deleted) {
        if (conversations.containsKey(id)) {
            ConversationInfo conv = conversations.get(id);
            if (deleted) {
                removeConversation(conv);
                conversations.remove(id);
            } else {
                if (conv.getConversationType() == ItemType.PRIVATE_CHAT) {
                    if (conv.getUserId() == id) {
                        removeConversation(conv);
                    }
                } else {
                    if (conv.getRoomId() == id) {
                        removeConversation(conv);
                    }
                }
                conversations.remove(id);
            }
        }
    }

    /**
     * Example: clearing a private chat with user 42 parks it under 42; onUnreadCleared(42) then
     * clears its unread count, signals the change, posts a refresh and removes key 42, so a second
     * call finds nothing.
     */
    @Override
    public void onUnreadCleared(long id) {
        if (conversations.containsKey(id)) {
            ConversationInfo conv = conversations.get(id);
            if (conv.getConversationType() == ItemType.PRIVATE_CHAT) {
                if (conv.getUserId() == id) {
                    clearUnread(conv);
                    ChatCacheManager.getInstance().signalUnreadChanged();
                    refreshList();
                }
            } else {
                if (conv.getRoomId() == id) {
                    clearUnread(conv);
                    ChatCacheManager.getInstance().signalUnreadChanged();
                    refreshList();
                }
            }
            conversations.remove(id);
        }
    }
}
