package com.dorlavo.im.service;

import com.lanvevo.android.util.NetworkUtils;
import com.lanvevo.facade.ReportFacade;
import com.lanvevo.app.SessionState;
import com.lanvevo.f.o.a.b.b.b.action.SessionAction;
import com.alsara.corefeatures.model.message.ConnectionType;
import com.alsara.lib.behind.client.datamodel.enums.NetworkType;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.utils.AppForegroundMonitor;

import java.util.ArrayList;
import java.util.List;

public class MessageSendQueue implements MessageListener {

    private List<SessionAction> pendingMessages = new ArrayList<>();
    private boolean sending;

    public static MessageSendQueue getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public void sendMessage(String content, int msgDirection) {
        if (!NetworkUtils.isNetworkConnected()) {
            return;
        }
        String userId = SessionState.getInstance().getUserId();
        if (StringUtils.isEmpty((CharSequence) userId)) {
            return;
        }
        NetworkType buildParameterType = NetworkUtils.isWifi() ? NetworkType.WIFI : NetworkType.NOT_WIFI;
        SessionAction messageAction = new SessionAction(userId, System.currentTimeMillis(), content,
                ConnectionType.SOCKET, "", buildParameterType, "");
        enqueue(messageAction);
    }

    private void enqueue(SessionAction messageAction) {
        if (AppForegroundMonitor.getInstance().isBackground()) {
            pendingMessages.clear();
            return;
        }
        if (sending == false) {
            sending = true;
            ReportFacade.getInstance().sendConversationEvent(this, messageAction);
        } else if (pendingMessages.size() < 5) {
            pendingMessages.add(messageAction);
        }
    }

    @Override
    public void onMessage(BaseMessage message) {
        sending = false;
        if (AppForegroundMonitor.getInstance().isBackground() && !message.isSuccess()) {
            pendingMessages.clear();
            return;
        }
        if (pendingMessages.isEmpty() == false) {
            enqueue(pendingMessages.remove(0));
        }
    }

    private static class InstanceHolder {
        private final static MessageSendQueue INSTANCE = new MessageSendQueue();
    }

}
