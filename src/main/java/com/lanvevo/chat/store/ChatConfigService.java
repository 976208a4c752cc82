/*
 * Connects the ClientSyncDispatcher base class to five storage tables. Each protected getter
 * override fetches its table from the ServiceLocator singleton on every call, and none of the
 * tables is kept in a field here. The single instance is created lazily by the holder class on the
 * first getInstance call.
 */
package com.lanvevo.chat.store;

import com.lanvevo.f.d.facade.ServiceLocator;
import com.alsara.corefeatures.sync.dispatch.ClientSyncDispatcher;
import com.alsara.corefeatures.chat.storage.message.DialogistCursorTable;
import com.alsara.corefeatures.chat.storage.message.PendingRemovalTable;
import com.alsara.corefeatures.chat.storage.message.RoomSendTimesMapTable;
import com.alsara.corefeatures.chat.storage.message.RoomSendTimesTable;
import com.alsara.corefeatures.chat.storage.message.SenderCursorTable;

public final class ChatConfigService extends ClientSyncDispatcher {

  public static ChatConfigService getInstance() {
    return ChatConfigService.SingletonHolder.INSTANCE;
  }

  private static class SingletonHolder {
    private static final ChatConfigService INSTANCE = new ChatConfigService();
  }

  /**
   * Private, so the holder's instance is the only one.
   */
  private ChatConfigService() {
  }

  @Override
  protected RoomSendTimesMapTable getEntryStore() {
    return getAppBase().getPrivateChatIgnoreUnreadPacketTable();
  }

  @Override
  protected PendingRemovalTable getRecordStore() {
    return getAppBase().getPrivateChatRemoveMessagePacketTable();
  }

  @Override
  protected DialogistCursorTable getLinkStore() {
    return getAppBase().getDialogistCursorTable();
  }

  @Override
  protected SenderCursorTable getNameStore() {
    return getAppBase().getPrivateChatMessageReadPacketTable();
  }

  @Override
  protected RoomSendTimesTable getSyncStore() {
    return getAppBase().getPrivateChatClearMessagesPacketTable();
  }

  /**
   * Resolves the locator anew each time instead of storing it.
   */
  private ServiceLocator getAppBase() {
    return ServiceLocator.getInstance();
  }
}
