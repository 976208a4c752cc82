package com.dorlavo.im.service;

import android.app.Notification;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvevo.f.n.group.GroupInfo;
import com.lanvevo.f.n.group.EmptyGroup;
import com.lanvevo.chat.session.GroupChatSession;
import com.lanvevo.chat.session.SecretChatSession;
import com.lanvevo.facade.ChatFacade;
import com.lanvevo.facade.GroupInfoFacade;
import com.lanvevo.facade.ChatMessageFacade;
import com.lanvevo.facade.SecuredChatFacade;
import com.alsara.corefeatures.model.chat.message2.PrivateChatMessage;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.chatcache.SessionCallbacks;
import com.dorlavo.im.http.MemoryCache;
import com.dorlavo.im.mainview.MainTabActivity;
import com.dorlavo.im.message.ConversationInfo;
import com.dorlavo.im.notification.NotificationHelper;
import com.dorlavo.im.notification.NotificationPolicy;
import com.dorlavo.im.notification.record.NotificationRecord;
import com.dorlavo.im.launch2.StatusProxy;
import com.dorlavo.im.utils.SystemUtils;

import java.util.List;

public class ChaoXinBroadcastReceiver extends BroadcastReceiver implements SessionCallbacks.UnreadListener {

    private int notifyType;
    private long roomId;
    private String messageKey;
    private String sendContent;
    private Context context;

    public ChaoXinBroadcastReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        notifyType = intent.getIntExtra("INTENT_KEY_INT", 0);
        roomId = intent.getLongExtra("CHAT_PREFERENCE_MESSAGE_ROOM_ID_KEY", -1);
        messageKey = intent.getStringExtra("CHAT_PREFERENCE_MESSAGE_KEY");
        sendContent = intent.getStringExtra("INTENT_KEY_SENDCONTENT");

        String vibrationContent = intent.getStringExtra("CHAT_PREFERENCE_VIBRATION_KEY");

        if (notifyType == 15) {
            return;
        }
        /**
         * 收到消息后默认更新界面
         * */
        ChatCacheManager.getInstance().removeListener(this);
        ChatCacheManager.getInstance().addListener(this);
        ChatCacheManager.getInstance().refreshUnreadCount();

        switch (notifyType) {
            // 震动
            case 2:
            case 59392:
                startVibrationActivity(context, vibrationContent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onUpdateUnreadCount(int groups, int messages, int strangers) {
        ChatCacheManager.getInstance().removeListener(this);
        int totalUnreadCount = ChatCacheManager.getInstance().getUnreadCount();
        /*
         * 收到消息 通知栏消息
         */
        NotificationRecord notificationRecord = null;
        // 为 -1 时不发通知，否则作为通知 id
        long notificationId = -1;

        switch (notifyType) {
            case 2: {
                GroupChatSession session = MemoryCache.getInstance().getChatMessage(roomId, messageKey);
                if (session != null) {
                    GroupInfo group = GroupInfoFacade.getInstance().getSessionOrDefault(session.getGroupChatId());

                    if (!(group instanceof EmptyGroup)) {
                        if (NotificationPolicy.canNotifyChat(
                                group.getGroupId(),
                                session.isPinned())) {
                            int unreadCount = ChatFacade.getInstance().getUnreadCountFor(
                                    session.getGroupChatId());
                            notificationRecord = new NotificationRecord.GroupMessageSource(
                                    totalUnreadCount,
                                    unreadCount,
                                    group.getGroupId(),
                                    session.getTitle()).build();
                        }
                        notificationId = session.getGroupChatId();
                        break;
                    }
                }
                return;
            }
            case 3: {
                SecretChatSession record = MemoryCache.getInstance().getChatRecord(messageKey);
                if (record != null) {
                    long createdAt = record.getExpireTime();
                    notificationId = record.getSessionId();
                    if (NotificationPolicy.canNotifySecuredChat(notificationId)) {
                        int unreadCount = SecuredChatFacade.getInstance().getUnreadCountFor(
                                notificationId);
                        notificationRecord = new NotificationRecord.SecuredMessageSource(
                                totalUnreadCount,
                                unreadCount,
                                notificationId,
                                messageKey,
                                createdAt).build();
                    }
                    break;
                }
                return;
            }
            case 10:
            case 14: {
                if (!StringUtils.isEmpty(messageKey)) {
                    if (roomId > 0) {
                        GroupChatSession session = MemoryCache.getInstance().getChatMessage(roomId, messageKey);
                        if (session != null) {
                            GroupInfo group = GroupInfoFacade.getInstance().getSessionOrDefault(session.getGroupChatId());
                            if (!(group instanceof EmptyGroup)) {

                                int unreadCount = ChatFacade.getInstance().getUnreadCountFor(
                                        session.getGroupChatId());

                                if (NotificationPolicy.canNotifyChat(
                                        group.getGroupId(),
                                        session.isPinned())) {
                                    notificationRecord = new NotificationRecord.GroupMessageSource(
                                            totalUnreadCount,
                                            unreadCount,
                                            group.getGroupId(),
                                            session.getTitle()).build();
                                }
                                notificationId = session.getGroupChatId();
                                break;
                            }
                        }
                        return;
                    }
                    PrivateChatMessage privateChatMessage = MemoryCache.getInstance().getChatItem(messageKey);
                    if (privateChatMessage != null) {
                        notificationId = privateChatMessage.getTimestamp();
                        if (NotificationPolicy.canNotifyPrivateChat(notificationId)) {
                            int unreadCount = ChatMessageFacade.getInstance().getUnreadCountFor(privateChatMessage.getTimestamp());

                            notificationRecord = new NotificationRecord.PrivateMessageSource(
                                    totalUnreadCount,
                                    unreadCount,
                                    roomId,
                                    messageKey,
                                    notificationId).build();
                        }
                        break;
                    }
                    return;
                }
                if (NotificationPolicy.canNotify()) {
                    notificationRecord = new NotificationRecord.StringSource(
                            context.getString(R.string.notification_hide_news_private_tips)
                    ).build();
                }
                break;
            }
            case 16: {
                SecretChatSession record = MemoryCache.getInstance().getChatRecord(messageKey);
                if (record != null) {
                    if (NotificationPolicy.canNotifySecuredChat(roomId)) {
                        int unreadCount = SecuredChatFacade.getInstance().getUnreadCountFor(
                                roomId);
                        notificationRecord = new NotificationRecord.StringSource(
                                totalUnreadCount,
                                unreadCount,
                                !StringUtils.isEmpty(sendContent) ? sendContent : context.getString(R.string.notification_hide_news_private_tips)
                        ).build();
                    }
                    notificationId = record.getSessionId();
                    break;
                }
                return;
            }
            case 59392: {
                PrivateChatMessage privateChatMessage = MemoryCache.getInstance().getChatItem(messageKey);
                if (privateChatMessage != null) {
                    long messageTimestamp = privateChatMessage.getTimestamp();
                    if (NotificationPolicy.canNotifyPrivateChat(messageTimestamp)) {
                        int unreadCount = ChatMessageFacade.getInstance().getUnreadCountFor(privateChatMessage.getTimestamp());
                        notificationRecord = new NotificationRecord.PrivateMessageSource(
                                totalUnreadCount,
                                unreadCount,
                                roomId,
                                messageKey,
                                messageTimestamp).build();
                    }
                    notificationId = privateChatMessage.getTimestamp();
                    break;
                }
                return;
            }
            default:
                break;
        }
        if (notificationId != -1) {
            if (totalUnreadCount > 0) {
                SystemUtils.sendUnreadBroadcast(context, totalUnreadCount, true);
            }
            Notification notification = NotificationHelper.getInstance().buildNotification(notificationRecord);
            NotificationHelper.getInstance().postNotification(notification, totalUnreadCount, (int) notificationId);
        }
    }

    @Override
    public void onUpdateUnreadGroupData(List<ConversationInfo> groupData) {

    }

    @Override
    public void onUpdateStrangerListData(List<ConversationInfo> groupData) {

    }


    protected void startVibrationActivity(Context context, String message) {
        if (message != null) {
            SystemUtils.unlockScreen(context);

            Intent i = new Intent(context, MainTabActivity.class);
            i.putExtra("INTENT_INTERRUPTED_WHEN_GAMING", StatusProxy.getInstance().isGameScreenOnTop());
            i.putExtra("INTENT_KEY_VIBRATE", true);
            i.putExtra("INTENT_KEY_STRING", message);
            i.putExtra("IS_START_BY_VIBRATION", true);
            i.setFlags(
                    Intent.FLAG_ACTIVITY_SINGLE_TOP |
                            Intent.FLAG_ACTIVITY_NEW_TASK |
                            Intent.FLAG_ACTIVITY_CLEAR_TOP
            );
            context.startActivity(i);
        }
    }
}
