package com.dorlavo.im.service;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.google.common.base.Optional;
import com.lanvevo.facade.ChatFacade;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.facade.ChatMessageFacade;
import com.lanvevo.facade.SecuredChatFacade;
import com.lanvevo.f.n.group.GroupInfo;
import com.lanvevo.chat.session.GroupChatSession;
import com.lanvevo.chat.session.SecretChatSession;
import com.alsara.corefeatures.model.chat.message2.ChatMessage;
import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;
import com.dorlavo.im.R;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.chatcache.SessionCallbacks;
import com.dorlavo.im.mainview.MainTabActivity;
import com.dorlavo.im.message.ConversationInfo;
import com.dorlavo.im.messagepush.PushManager;
import com.dorlavo.im.notification.NotificationHelper;
import com.dorlavo.im.notification.NotificationPolicy;
import com.dorlavo.im.notification.record.NotificationRecord;
import com.dorlavo.im.utils.AppForegroundMonitor;

import java.util.List;

public class ReadMessageReceiver extends BroadcastReceiver implements SessionCallbacks.UnreadListener {

    private Context context;

    public ReadMessageReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean isRefresh = intent.getBooleanExtra("IS_REFRESH_NOTIFICATION", true);
        if (isRefresh) {
            ChatCacheManager.getInstance().removeListener(this);
            ChatCacheManager.getInstance().addListener(this);
            ChatCacheManager.getInstance().refreshUnreadCount();
            ChatCacheManager.getInstance().signalUnreadChanged();
        }
    }

    @Override
    public void onUpdateUnreadCount(int unreadGroup, int unreadPrivate, int unreadStranger) {
        ChatCacheManager.getInstance().removeListener(this);
        if (!PushManager.getInstance().isNotMiPush() && AppForegroundMonitor.getInstance().isBackground()) {
            return;
        }
        NotificationRecord record = null;
        int unread = ChatCacheManager.getInstance().getUnreadCount();

        if (unread > 0) {
            Optional<? extends ChatMessage> optional = ChatFacade.getInstance().getCurrentChat();
            if (optional.isPresent()) {
                ChatMessage chatMessage = optional.get();
                if (chatMessage != null) {
                    long notify_id;
                    if (chatMessage instanceof GroupChatSession) {
                        GroupChatSession data = (GroupChatSession) chatMessage;
                        int mentions = data.getGroupChatId() > 0 ? ChatFacade.getInstance().getMemberCount(data.getGroupChatId()) : 1;
                        final GroupInfo group = GroupInfoFacade.getInstance().getSessionOrDefault(data.getGroupChatId());
                        if (NotificationPolicy.canNotifyChat(group.getGroupId(), data.isPinned())) {
                            record = new NotificationRecord.GroupMessageSource(unread, mentions, group.getGroupId(), data.getUniqueId()).build();
                        }
                        notify_id = ((GroupChatSession) chatMessage).getGroupChatId();
                    } else if (chatMessage instanceof PrivateChatMessage) {
                        PrivateChatMessage privateChatMessage = (PrivateChatMessage) chatMessage;
                        notify_id = privateChatMessage.getTimestamp();
                        int count = privateChatMessage.getTimestamp() > 0 ? ChatMessageFacade.getInstance().getUnreadCountOf(privateChatMessage.getTimestamp()) : 1;
                        if (NotificationPolicy.canNotifyPrivateChat(notify_id)) {
                            record = new NotificationRecord.PrivateMessageSource(unread, count, privateChatMessage.getChatId(), privateChatMessage.getUniqueId(), notify_id).build();
                        }
                    } else if (chatMessage instanceof SecretChatSession) {
                        SecretChatSession ds = (SecretChatSession) chatMessage;
                        long ncount = ds.getTimestamp();
                        notify_id = ds.getSessionId();
                        int count = SecuredChatFacade.getInstance().getUnreadCountOf(notify_id);
                        if (NotificationPolicy.canNotifySecuredChat(notify_id)) {
                            record = new NotificationRecord.SecuredMessageSource(unread, count, notify_id, ds.getUniqueId(), ncount).build();
                        }
                    } else {
                        if (NotificationPolicy.canNotify()) {
                            record = new NotificationRecord.StringSource(unread, 1, context.getString(R.string.notification_hide_news_private_tips)).build();
                        }
                        notify_id = chatMessage.getTimestamp();
                    }
                    if (notify_id != -1 && MainTabActivity.isNotification) {
                        Notification notification = NotificationHelper.getInstance().buildNotification(record);
                        NotificationHelper.getInstance().postNotification(notification, unread, (int) notify_id);
                        MainTabActivity.isNotification = true;
                    }
                }
            }
        } else if (unread == 0) {
            if (NotificationHelper.getInstance().getNotificationManager() != null) {
                NotificationHelper.getInstance().cancelAll();
            }
            PushManager.getInstance().clearNotification();
        }
    }

    @Override
    public void onUpdateUnreadGroupData(List<ConversationInfo> conversationInfos) {

    }

    @Override
    public void onUpdateStrangerListData(List<ConversationInfo> conversationInfos) {

    }
}
