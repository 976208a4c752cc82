/*
 * Connects the ServerSyncDispatcher base class to five group-chat tables. Each protected override
 * asks the ServiceLocator singleton for its table on every call, so this class holds no table
 * references of its own. The holder class creates the only instance on the first getInstance call.
 */
package com.lanvevo.chat.store;

import com.lanvevo.f.d.facade.ServiceLocator;
import com.alsara.corefeatures.sync.dispatch.ServerSyncDispatcher;
import com.alsara.corefeatures.chat.storage.message.GroupCursorTable;
import com.alsara.corefeatures.chat.storage.message.PendingRemovalTable;
import com.alsara.corefeatures.chat.storage.message.RoomSendTimesMapTable;
import com.alsara.corefeatures.chat.storage.message.RoomSendTimesTable;
import com.alsara.corefeatures.chat.storage.message.SenderCursorTable;

public final class ChatSettingsService extends ServerSyncDispatcher {

  public static ChatSettingsService getInstance() {
    return ChatSettingsService.SingletonHolder.INSTANCE;
  }

  private static class SingletonHolder {
    private static final ChatSettingsService INSTANCE = new ChatSettingsService();
  }

  /**
   * Private, so getInstance is the only way to reach an instance.
   */
  private ChatSettingsService() {
  }

  @Override
  protected RoomSendTimesTable getSyncStore() {
    return getAppBase().getGroupChatClearMessagesPacketTable();
  }

  @Override
  protected RoomSendTimesMapTable getEntryStore() {
    return getAppBase().getGroupChatIgnoreUnreadPacketTable();
  }

  @Override
  protected PendingRemovalTable getRecordStore() {
    return getAppBase().getGroupChatRemoveMessagePacketTable();
  }

  @Override
  protected GroupCursorTable getLinkStore() {
    return getAppBase().getGroupCursorTable();
  }

  @Override
  protected SenderCursorTable getNameStore() {
    return getAppBase().getGroupChatMessageReadPacketTable();
  }

  /**
   * Looked up per call rather than cached in a field.
   */
  private ServiceLocator getAppBase() {
    return ServiceLocator.getInstance();
  }
}
