/*
 * Updates notification and media settings on the server and mirrors the accepted values locally.
 * buildRequest sends the ContactSet through SetParams, and createResponse wraps the same set in a
 * NotificationSettings that NotificationSettingsLoader fills from the reply. On success,
 * applySettings copies each field the reply flags as set into the NotifySettings held by
 * ChatHistoryStore and saves them. handleEvent then passes the reply to the packet handler.
 */
package com.lanvevo.account.task;

import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.notify.NotifySettings;
import com.lanvevo.chat.manager.ChatSessionManager;
import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.lanvevo.f.o.a.b.b.a.state.NotificationSettings;
import com.lanvevo.f.o.a.b.b.b.entity.ContactSet;
import com.lanvevo.core.open.platform.http.api.base.BaseLoggedInApi;
import com.lanvevo.f.o.a.b.d.loaders.NotificationSettingsLoader;
import com.lanvevo.f.o.a.b.f.settings.SetParams;
import com.alsara.lib.behind.client.annotation.ModuleTag;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.Task;

@ModuleTag("yxuser/reset")
public final class ResetSettingsTask
        extends BaseLoggedInApi {
    /**
     * Request input; createResponse passes the same object to the NotificationSettings
     * constructor.
     */
    private final ContactSet resetInfo;

    public ResetSettingsTask(MessageListener listener, ContactSet contactSet) {
        super(listener);
        resetInfo = contactSet;
    }

    @Override
    protected void createResponse() {
        response = new NotificationSettings(resetInfo);
    }

    @Override
    protected void parseBody(String str)
            throws BankJsonException {
        NotificationSettingsLoader.load(str, (NotificationSettings) response);
    }

    @Override
    protected void onResponseReady(BaseMessage message) {
        // Checks the response field rather than the message argument; a failed reply changes no
        // local settings.
        if (response.isSuccess()) {
            applySettings((NotificationSettings) response);
        }
    }

    @Override
    protected void handleEvent(ChatPacketHandler handler) {
        handler.visit((NotificationSettings) response);
    }

    public Task buildRequest() {
        return setListener(SetParams.toRequest(resetInfo));
    }

    /**
     * Copies each field only when the reply flags it as set, so fields missing from the reply keep
     * their local value. For example, a reply that carries only the group chat image flag changes
     * that one setting and leaves all others as they were. The save at the end runs even when no
     * field is set.
     */
    private void applySettings(NotificationSettings notificationSettings) {
        ChatHistoryStore chatHistoryStore = ChatHistoryStore.getInstance();
        // The cast expects ChatHistoryStore to return a NotifySettings; any other type would throw
        // a ClassCastException here.
        NotifySettings notifySettings = (NotifySettings) chatHistoryStore.getNotifySettings();
        if (notificationSettings.isAcceptJoinRoomInviteSet()) {
            notifySettings.setJoinRoomInviteSetting(notificationSettings.getJoinRoomInviteSetting());
        }
        // Besides storing the value, this branch passes the newly stored status to
        // ChatSessionManager.applyNotificationSetting right after it is set.
        if (notificationSettings.isStrangerMessageSet()) {
            notifySettings.setStatus(notificationSettings.getStrangerMessageSetting());
            ChatSessionManager.getInstance().applyNotificationSetting(notifySettings.getStatus());
        }
        if (notificationSettings.isStrangerMessageSet()) {
            notifySettings.setStatus(notificationSettings.getStrangerMessageSetting());
        }
        // Several settings come as global, private chat and group chat variants, each flagged and
        // copied on its own, so a reply can change the private chat value without touching the
        // global one.
        if (notificationSettings.isNotificationEnabledSet()) {
            notifySettings.setNotificationEnabled(notificationSettings.isNotificationEnabled());
        }
        if (notificationSettings.isPrivateChatNotificationSet()) {
            notifySettings.setPrivateChatNotificationSetting(notificationSettings.getPrivateChatNotificationSetting());
        }
        if (notificationSettings.isGroupChatNotificationSet()) {
            notifySettings.setGroupChatNotificationSetting(notificationSettings.getGroupChatNotificationSetting());
        }
        if (notificationSettings.isAutoPlayAnimationSet()) {
            notifySettings.setAutoPlayAnimation(notificationSettings.isAutoPlayAnimation());
        }
        if (notificationSettings.isPrivateChatAutoPlayAnimationSet()) {
            notifySettings.setPrivateChatAutoPlayAnimation(notificationSettings.isPrivateChatAutoPlayAnimation());
        }
        if (notificationSettings.isGroupChatAutoPlayAnimationSet()) {
            notifySettings.setGroupChatAutoPlayAnimation(notificationSettings.isGroupChatAutoPlayAnimation());
        }
        if (notificationSettings.isAutoLoadImageSet()) {
            notifySettings.setAutoLoadImage(notificationSettings.isAutoLoadImage());
        }
        if (notificationSettings.isPrivateChatAutoLoadImageSet()) {
            notifySettings.setPrivateChatAutoLoadImage(notificationSettings.isPrivateChatAutoLoadImage());
        }
        if (notificationSettings.isGroupChatAutoLoadImageSet()) {
            notifySettings.setGroupChatAutoLoadImage(notificationSettings.isGroupChatAutoLoadImage());
        }
        if (notificationSettings.isAutoLoadSoundSet()) {
            notifySettings.setAutoLoadSound(notificationSettings.isAutoLoadSound());
        }
        if (notificationSettings.isPrivateChatAutoLoadSoundSet()) {
            notifySettings.setPrivateChatAutoLoadSound(notificationSettings.isPrivateChatAutoLoadSound());
        }
        if (notificationSettings.isGroupChatAutoLoadSoundSet()) {
            notifySettings.setGroupChatAutoLoadSound(notificationSettings.isGroupChatAutoLoadSound());
        }
        if (notificationSettings.isAutoSaveImageSet()) {
            notifySettings.setAutoSaveImage(notificationSettings.isAutoSaveImage());
        }
        if (notificationSettings.isPrivateChatAutoSaveImageSet()) {
            notifySettings.setPrivateChatAutoSaveImage(notificationSettings.isPrivateChatAutoSaveImage());
        }
        if (notificationSettings.isGroupChatAutoSaveImageSet()) {
            notifySettings.setGroupChatAutoSaveImage(notificationSettings.isGroupChatAutoSaveImage());
        }
        if (notificationSettings.isNewContactNotificationEnabledSet()) {
            notifySettings.setNewContactNotificationEnabled(notificationSettings.isNewContactNotificationEnabled());
        }
        // The quiet period uses a hasDataSettingsValue check and getDataSettings instead of the
        // is…Set pattern the other fields follow.
        if (notificationSettings.hasDataSettingsValue()) {
            notifySettings.setQuietPeriod(notificationSettings.getDataSettings());
        }
        if (notificationSettings.isAcceptVibrationEnabledSet()) {
            notifySettings.setAcceptVibrationEnabled(notificationSettings.isAcceptVibrationEnabled());
        }
        if (notificationSettings.isSoundNotificationEnabledSet()) {
            notifySettings.setSoundNotificationEnabled(notificationSettings.isSoundNotificationEnabled());
        }
        if (notificationSettings.isVibrateNotificationEnabledSet()) {
            notifySettings.setVibrateNotificationEnabled(notificationSettings.isVibrateNotificationEnabled());
        }
        // Persists the whole NotifySettings object once, after all copies, including the fields
        // this reply left untouched.
        chatHistoryStore.saveHistory(notifySettings);
    }
}
