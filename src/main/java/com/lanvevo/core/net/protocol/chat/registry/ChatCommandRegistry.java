/*
 * Collects the handler classes for inbound chat protocol commands into a DefaultActionRegistry. A
 * single instance is built on the first getInstance call, and its constructor does all the work by
 * registering each handler by its Class object. The registered handlers cover authentication and
 * data, session and user sync, group and message changes, read status and recall, audio/video call
 * signalling, relay messages, profile and status updates, and several sync handlers from the
 * corefeatures library. Nothing is registered after construction, so adding a handler means adding
 * a register call to the constructor.
 */
package com.lanvevo.core.net.protocol.chat.registry;

import com.lanvevo.core.network.api.chat.handler.push.message.AnonymousChatHandler;
import com.lanvevo.core.network.api.chat.handler.push.message.ChatLifecycleHandler;
import com.lanvevo.core.network.api.chat.handler.push.message.ChatSendFailureHandler;
import com.lanvevo.core.network.api.chat.handler.push.message.GroupDeleteHandler;
import com.lanvevo.core.network.api.chat.handler.push.message.InviteConfirmHandler;
import com.lanvevo.core.network.api.chat.handler.push.message.MessageRecallHandler;
import com.lanvevo.core.network.api.chat.handler.push.message.ReadStatusHandler;
import com.lanvevo.core.network.api.chat.handler.push.message.RecallNotifyHandler;
import com.lanvevo.core.network.api.chat.handler.push.message.SessionLogHandler;
import com.lanvevo.f.o.a.c.d.a.handler.push.ErHandler;
import com.lanvevo.f.o.a.c.d.a.handler.push.QrHandler;
import com.lanvevo.call.handler.AvChatAcceptHandler;
import com.lanvevo.call.handler.AvChatEndHandler;
import com.lanvevo.call.handler.AvChatEndNotifyHandler;
import com.lanvevo.call.handler.AvChatInitHandler;
import com.lanvevo.call.handler.AvChatRavlHandler;
import com.lanvevo.call.handler.AvChatRejectHandler;
import com.lanvevo.call.handler.AvChatRequestHandler;
import com.lanvevo.call.handler.AvChatResumeHandler;
import com.lanvevo.call.handler.AvChatStartHandler;
import com.lanvevo.core.protocol.remote.im.handler.inbound.push.relay.SrackHandler;
import com.lanvevo.core.protocol.remote.im.handler.inbound.push.relay.SrrepHandler;
import com.lanvevo.core.protocol.remote.im.handler.inbound.push.relay.SrreqHandler;
import com.lanvevo.tp.handler.StpHandler;
import com.lanvevo.tp.handler.TpHandler;
import com.lanvevo.core.protocol.remote.im.handler.inbound.push.exchange.VibreqHandler;
import com.lanvevo.core.protocol.remote.im.handler.inbound.push.exchange.VibresHandler;
import com.lanvevo.core.network.api.chat.handler.push.profile.FdbtHandler;
import com.lanvevo.core.network.api.chat.handler.push.profile.GrcdbHandler;
import com.lanvevo.core.network.api.chat.handler.push.profile.IbqHandler;
import com.lanvevo.core.protocol.remote.im.handler.inbound.change.BmHandler;
import com.lanvevo.core.protocol.remote.im.handler.inbound.change.HmHandler;
import com.lanvevo.core.protocol.remote.im.handler.inbound.change.IchHandler;
import com.lanvevo.core.protocol.remote.im.handler.inbound.change.NewsHandler;
import com.lanvevo.core.online.api.protocol.dispatch.inbound.sync.RoomMessageSyncHandler;
import com.lanvevo.core.online.api.protocol.dispatch.inbound.sync.SessionSyncHandler;
import com.lanvevo.core.online.api.protocol.dispatch.inbound.sync.UserSessionLoadHandler;
import com.lanvevo.core.online.api.protocol.dispatch.inbound.sync.UserSyncHandler;
import com.lanvevo.core.protocol.remote.im.handler.inbound.profile.UvdHandler;
import com.lanvevo.core.protocol.remote.im.handler.inbound.status.GulsHandler;
import com.alsara.corefeatures.sync.handler.DlmSyncHandler;
import com.alsara.corefeatures.sync.handler.HskSyncHandler;
import com.alsara.corefeatures.sync.handler.ScfSyncHandler;
import com.alsara.lib.behind.client.request.base2.AbstractConfigProvider;
import com.alsara.lib.behind.client.action.registry.ActionRegistry;
import com.alsara.lib.behind.client.action.registry.DefaultActionRegistry;
import com.alsara.lib.behind.client.q.f.dispatch.AuthHandler;
import com.alsara.lib.behind.client.q.f.dispatch.DataHandler;

public final class ChatCommandRegistry extends AbstractConfigProvider {

  /**
   * Holds the single instance once getInstance has run; it is null until then.
   */
  private static ChatCommandRegistry instance;

  private ChatCommandRegistry() {
    // The first block registers AuthHandler and DataHandler, followed by session sync and the
    // chat, group and message push handlers. The registration order is exactly the order of these
    // calls.
    ActionRegistry registry = new DefaultActionRegistry();
    registry.register(AuthHandler.class);
    registry.register(DataHandler.class);
    registry.register(SessionSyncHandler.class);
    registry.register(ErHandler.class);
    registry.register(QrHandler.class);
    registry.register(TpHandler.class);
    registry.register(StpHandler.class);
    registry.register(IchHandler.class);
    registry.register(GroupDeleteHandler.class);
    registry.register(HmHandler.class);
    registry.register(InviteConfirmHandler.class);
    registry.register(VibreqHandler.class);
    registry.register(VibresHandler.class);
    registry.register(ChatSendFailureHandler.class);
    registry.register(NewsHandler.class);
    registry.register(MessageRecallHandler.class);
    registry.register(ChatLifecycleHandler.class);
    registry.register(SessionLogHandler.class);
    registry.register(BmHandler.class);
    registry.register(RoomMessageSyncHandler.class);
    registry.register(UserSyncHandler.class);
    registry.register(UserSessionLoadHandler.class);

    // The second block registers the audio/video call handlers, with the Srreq, Srrep and Srack
    // relay handlers placed among them.
    registry.register(AvChatRequestHandler.class);
    registry.register(AvChatAcceptHandler.class);
    registry.register(AvChatRejectHandler.class);
    registry.register(SrreqHandler.class);
    registry.register(SrrepHandler.class);
    registry.register(SrackHandler.class);
    registry.register(AvChatStartHandler.class);
    registry.register(AvChatEndNotifyHandler.class);
    registry.register(AvChatEndHandler.class);
    registry.register(AvChatRavlHandler.class);
    registry.register(ReadStatusHandler.class);
    registry.register(AvChatInitHandler.class);
    registry.register(AvChatResumeHandler.class);
    // After the call handlers come the profile and status handlers, then the library sync
    // handlers, with AnonymousChatHandler last.
    registry.register(UvdHandler.class);
    registry.register(FdbtHandler.class);
    registry.register(IbqHandler.class);
    registry.register(GulsHandler.class);
    registry.register(GrcdbHandler.class);
    registry.register(RecallNotifyHandler.class);
    registry.register(HskSyncHandler.class);
    registry.register(ScfSyncHandler.class);
    registry.register(DlmSyncHandler.class);
    registry.register(AnonymousChatHandler.class);
  }

  /**
   * The first call builds the instance and so runs the whole registration; every later call
   * returns that same object without registering again.
   */
  public static ChatCommandRegistry getInstance() {
    if (instance == null) {
      instance = new ChatCommandRegistry();
    }

    return instance;
  }
}
