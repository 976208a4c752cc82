/*
 * Gives app code one entry point for account work: it keeps per-account tags and a stored signed
 * payload in ChatDataManager, reads unread and pinned state from UnreadStateManager, clears the
 * chat caches, and builds request tasks. Most start* and fetch methods construct a task around the
 * caller's listener and hand back the Task that buildRequest, dispatchResult or buildQuery yields.
 * Store reads and writes are keyed by the inherited getCurrentUserId, so they follow whichever
 * account is current at call time. The single instance is created lazily through InstanceHolder.
 */
package com.lanvevo.facade;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.lanvevo.f.d.g.c.signed.SignedPayloadCodec;
import com.lanvevo.f.d.facade.ServiceLocator;
import com.lanvevo.chat.store.ChatDataManager;
import com.lanvevo.chat.dispatch.SessionEventHandler;
import com.lanvevo.chat.dispatch.LoadingListener.LoadingState;
import com.lanvevo.event.dispatch.LoadingStateManager;
import com.lanvevo.f.sync.SearchTaskFactory;
import com.lanvevo.f.sync.UnreadStateManager;
import com.lanvevo.chat.cache2.ChatSessionCache;
import com.lanvevo.chat.cache2.ChatSessionManager;
import com.lanvevo.chat.cache2.ConversationCache;
import com.lanvevo.chat.cache2.SecretSessionManager;
import com.lanvevo.chat.cache2.SessionCache;
import com.lanvevo.chat.manager.GroupChatManager;
import com.lanvevo.app.msg.PdMsgCfmTask;
import com.lanvevo.framework.core.app.chat.cache.entity.profile.ProfileRefreshEvent;
import com.lanvevo.f.o.a.b.b.a.c.b.ImageUrls;
import com.lanvevo.f.o.a.b.b.b.action.ActionState;
import com.lanvevo.f.o.a.b.b.b.action.ExtraAction;
import com.lanvevo.f.o.a.b.b.b.action.SourceAction;
import com.lanvevo.f.o.a.b.b.b.action.TaggedAction;
import com.lanvevo.f.o.a.b.b.b.entity.ContactSet;
import com.lanvevo.f.o.a.b.b.b.entity.LevelHolder;
import com.lanvevo.f.o.a.b.b.b.entity.RankingSource;
import com.lanvevo.feature.protocol.api.packet.body.request.entity.RedPacketRequest;
import com.lanvevo.f.o.a.b.b.b.entity.SummarySource;
import com.lanvevo.f.o.a.b.b.b.entity.VirtualNumInfo;
import com.lanvevo.f.o.a.b.b.b.query.TokenData;
import com.lanvevo.f.o.a.b.c.tasks.BackgroundChatTask;
import com.lanvevo.f.o.a.b.c.tasks.DeviceLogTask;
import com.lanvevo.f.o.a.b.c.tasks.SendBindTask;
import com.lanvevo.f.o.a.b.c.tasks.ServerInfoTask;
import com.lanvevo.f.o.a.b.c.tasks.SmsCodeCheckTask;
import com.lanvevo.f.o.a.b.c.tasks.SmsSendTask;
import com.lanvevo.f.o.a.b.c.tasks.UrlTask;
import com.lanvevo.account.task.LogTask;
import com.lanvevo.account.task.LogoutDeviceRecordTask;
import com.lanvevo.account.task.LogoutDeviceTask;
import com.lanvevo.account.task.LogoutTask;
import com.lanvevo.account.task.RegisterTask;
import com.lanvevo.account.task.ResetSettingsTask;
import com.lanvevo.f.o.a.b.c.chat.ChatGetRequest;
import com.lanvevo.f.o.a.b.c.redpacket.RedPacketGetRequest;
import com.lanvevo.f.o.a.b.c.redpacket.RedPacketGetsRequest;
import com.lanvevo.f.o.a.b.c.redpacket.RedPacketLevelRequest;
import com.lanvevo.f.o.a.b.c.redpacket.RedPacketRecvRequest;
import com.lanvevo.f.o.a.b.c.redpacket.RedPacketSendRequest;
import com.lanvevo.f.o.a.b.c.redpacket.RedPacketsRequest;
import com.alsara.corefeatures.base.SettingsModel;
import com.alsara.corefeatures.base2.EntityCache;
import com.alsara.corefeatures.chat.codec.ConversationCodec;
import com.alsara.corefeatures.model.auth.SignedPayload;
import com.alsara.corefeatures.request.recipients.RecipientSet;
import com.alsara.corefeatures.request.value.TextValue;
import com.alsara.lib.behind.client.bundle.json.BankJsonException;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.request.command.VirtualNumCommand;
import com.alsara.lib.behind.client.api.model.info.FileServerList;
import com.alsara.lib.behind.client.action.registry.NetworkItemHolder;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.NoOpTask;
import com.alsara.lib.behind.client.util.Task;

import java.util.Collections;
import java.util.List;

public final class AccountFacade extends SettingsModel
{
  private AccountFacade()
  {
  }

  public static AccountFacade getService()
  {
    // InstanceHolder is loaded only on the first getService call, and the JVM runs class
    // initialization once, so every caller gets the same instance without locking.
    return AccountFacade.InstanceHolder.INSTANCE;
  }

  public void sendCommand(long adType, String from, String data)
  {
    GroupChatManager.getInstance().setTransactionKey(adType, from, data);
  }

  public ImmutableList<String> getStringList()
  {
    // Tags are keyed by the current user id, the same key that setLastKey, setKeyList,
    // removeString and removeKeyList write under.
    return this.getStore().getTags(this.getCurrentUserId());
  }

  public List<ImageUrls> getRecentItems()
  {
    // Returns the blocked list held in ChatDataManager's user preferences.
    return this.getStore().getUserPreferences().getBlockedList();
  }

  public Optional<SignedPayload> findCurrent()
  {
    // Starts absent; each value in the current user's remark set is parsed, a successful parse
    // replaces the result, and a failed parse is only logged and leaves it as it was. So an
    // unparseable stored value yields absent, the same as no value at all, and fetchIfAbsent
    // treats both alike.
    Optional<SignedPayload> result = Optional.absent();

    for(String current : this.getStore().getRemark(this.getCurrentUserId()).asSet())
    {
      try
      {
        result = Optional.of(SignedPayloadCodec.parse(current));
      }
      catch(BankJsonException e)
      {
        Logger.logError(e);
      }
    }

    return result;
  }

  public Task startSyncTask(MessageListener listener)
  {
    // syncCache runs first, so any server list stored under the account token is already in
    // NetworkItemHolder when the ServerInfoTask is built; a parse failure is logged and the task
    // is still built.
    this.syncCache();
    final ServerInfoTask task = new ServerInfoTask(listener);
    return task.buildRequest();
  }

  public boolean isReady()
  {
    // Returns UnreadStateManager's isUnread for the current user; refreshWithLoading skips its
    // request while this is true.
    return this.getUnreadStateManager().isUnread(this.getCurrentUserId());
  }

  public boolean hasPending()
  {
    return this.getUnreadStateManager().isPinned(this.getCurrentUserId());
  }

  /**
   * The one callback of the service; setting it replaces the one set before.
   */
  private FlagCallback callback;

  public void setCallback(FlagCallback callback)
  {
    this.callback = callback;
  }

  public interface FlagCallback
  {
    void onFlag(boolean flag);
  }

  public void setLastKey(String value)
  {
    this.getStore().setTag(this.getCurrentUserId(), value);
  }

  public void setKeyList(List<String> values)
  {
    this.getStore().setTags(this.getCurrentUserId(), values);
  }

  /**
   * Clears session event data first and then the service locator; both are process-wide
   * singletons, so this affects every caller. Then the signed-in account's lists and counts held
   * in memory (each loads once, under the user id of its first read) are let go, so the next
   * account's reads load its own.
   */
  public void refreshCaches()
  {
    SessionEventHandler.getInstance().clearAllData();
    ServiceLocator.getInstance().clear();
    // Private, group and secured chats (the chats tab), contacts, groups, and the counts.
    ChatSessionCache.getInstance().clear();
    SessionCache.getInstance().clear();
    ConversationCache.getInstance().clear();
    ChatSessionManager.getInstance().clear();
    SecretSessionManager.getInstance().clear();
    // UnreadStateManager is the same singleton that isReady, hasPending and getPreferences read,
    // so clearing it here also clears their source.
    UnreadStateManager.getInstance().clearAll();
  }

  public Task loadConversation(String clickId, MessageListener listener)
  {
    // createLookupTask, createQueryTask and createSearchTask on SearchTaskFactory back
    // loadConversation, loadGroup and loadUser in that order.
    return SearchTaskFactory.getInstance().createLookupTask(clickId, listener);
  }

  public Task loadGroup(String key, MessageListener listener)
  {
    return SearchTaskFactory.getInstance().createQueryTask(key, listener);
  }

  public Task loadUser(String key, MessageListener listener)
  {
    return SearchTaskFactory.getInstance().createSearchTask(key, listener);
  }

  /**
   * The base class reads its preferences through this override, which sends it to the same
   * UnreadStateManager that getUnreadStateManager returns.
   */
  @Override
  protected EntityCache getPreferences()
  {
    return this.getUnreadStateManager();
  }

  public Task startFetchFriends(MessageListener listener, ActionState redPacketId)
  {
    // Builds an SmsSendTask with the caller's action state; this and the other buildRequest-based
    // starters return the task without keeping a reference to it.
    final SmsSendTask task = new SmsSendTask(listener, redPacketId);
    return task.buildRequest();
  }

  public Task startFetchGroups(MessageListener listener, ActionState redPacketId)
  {
    final SendBindTask task = new SendBindTask(listener, redPacketId);
    return task.buildRequest();
  }

  public Task startFetchProfile(MessageListener listener)
  {
    final BackgroundChatTask task = new BackgroundChatTask(listener);
    return task.buildRequest();
  }

  public Task startSearch(MessageListener listener, String visible)
  {
    // The visible string is wrapped in TokenData before it reaches UrlTask.
    final UrlTask task = new UrlTask(listener, new TokenData(visible));
    return task.buildRequest();
  }

  public Task startFetchHistory(MessageListener listener)
  {
    final DeviceLogTask task = new DeviceLogTask(listener);
    return task.buildRequest();
  }

  public void runTask(RecipientSet recipientSet)
  {
    // The built request is not returned, so callers get no Task to follow; refreshWithLoading is
    // the caller shown here.
    new ChatGetRequest(recipientSet).buildRequest();
  }

  public void refreshIfNeeded(boolean force)
  {
    // Passes false for isSwallow, so LoadingStateManager is left untouched.
    this.refreshWithLoading(force, false);
  }

  public void refreshWithLoading(boolean force, boolean isSwallow)
  {
    // Skipped when already ready; otherwise runs if forced or something is pending
    if(!this.isReady() && (force || this.hasPending()))
    {
      // Example: isReady false, force false, hasPending true, so the request runs with an empty
      // RecipientSet; with isReady true nothing runs, whatever force is.
      RecipientSet recipientSet = new RecipientSet(Collections.emptySet());
      if(isSwallow)
      {
        // The loading flag and state are set before runTask, so LoadingStateManager already shows
        // LOADING_USER_AND_GROUP when the request is built.
        LoadingStateManager.getInstance().setLoading(true);
        LoadingStateManager.getInstance().setLoadingState(LoadingState.LOADING_USER_AND_GROUP);
      }

      this.runTask(recipientSet);
    }
  }

  public Task fetchIfAbsent(MessageListener listener)
  {
    // When a current payload exists, the shared NoOpTask instance is returned in place of a
    // request.
    Task task = NoOpTask.getInstance();
    // Only requested when no current profile is stored
    if(!this.findCurrent().isPresent())
    {
      // RedPacketsRequest uses dispatchResult rather than buildRequest, like the other red-packet
      // request classes below.
      task = (new RedPacketsRequest(listener)).dispatchResult();
    }

    return task;
  }

  public Task startFetchMembers(MessageListener listener, TaggedAction groupNoticeAction)
  {
    final LogTask task = new LogTask(listener, groupNoticeAction);
    return task.buildRequest();
  }

  public Task startFetchNotices(MessageListener listener, VirtualNumInfo redPacket)
  {
    final RedPacketSendRequest task = new RedPacketSendRequest(listener, redPacket);
    return task.dispatchResult();
  }

  public Task startFetchRoster(MessageListener listener, RedPacketRequest item)
  {
    final RedPacketRecvRequest task = new RedPacketRecvRequest(listener, item);
    return task.dispatchResult();
  }

  public Task startFetchContacts(MessageListener listener, SummarySource summarySource)
  {
    final RedPacketGetsRequest task = new RedPacketGetsRequest(listener, summarySource);
    return task.dispatchResult();
  }

  public Task startFetchDetails(MessageListener listener, RankingSource detailSource)
  {
    final RedPacketGetRequest task = new RedPacketGetRequest(listener, detailSource);
    return task.dispatchResult();
  }

  public Task startFetchSettings(MessageListener listener, LevelHolder groupConfigPosition)
  {
    final RedPacketLevelRequest task = new RedPacketLevelRequest(listener, groupConfigPosition);
    return task.dispatchResult();
  }

  public Task startFetchLatest(MessageListener listener)
  {
    // LogoutDeviceTask, LogoutDeviceRecordTask and LogoutTask back startFetchLatest,
    // startFetchUnread and startFetchOnline in that order.
    final LogoutDeviceTask task = new LogoutDeviceTask(listener);
    return task.buildRequest();
  }

  public Task startFetchUnread(MessageListener listener, TextValue lastSeqKey)
  {
    final LogoutDeviceRecordTask task = new LogoutDeviceRecordTask(listener, lastSeqKey);
    return task.buildRequest();
  }

  public Task startFetchOnline(MessageListener listener)
  {
    final LogoutTask task = new LogoutTask(listener);
    return task.buildRequest();
  }

  public void sendTextMessage(String content)
  {
    // The current user id and the content go into a ProfileRefreshEvent, which is wrapped in a
    // PdMsgCfmTask and handed to the inherited postEvent; no Task is returned.
    PdMsgCfmTask event = new PdMsgCfmTask(new ProfileRefreshEvent(this.getCurrentUserId(), content));
    this.postEvent(event);
  }

  public Task startFetchAvatars(MessageListener listener, ExtraAction removeUserAction)
  {
    final RegisterTask task = new RegisterTask(listener, removeUserAction);
    return task.buildRequest();
  }

  public Task startFetchLinks(MessageListener listener, ContactSet kickUserAction)
  {
    final ResetSettingsTask task = new ResetSettingsTask(listener, kickUserAction);
    return task.buildRequest();
  }

  public Task request(MessageListener listener, SourceAction groupNoticeAction)
  {
    final SmsCodeCheckTask task = new SmsCodeCheckTask(listener, groupNoticeAction);
    return task.buildRequest();
  }

  /**
   * Unlike the other fetch methods, this one returns buildQuery() rather than buildRequest() or dispatchResult().
   */
  public final Task startFetchDefault(MessageListener listener)
  {
    final VirtualNumCommand viewServerCommand = new VirtualNumCommand(listener);
    return viewServerCommand.buildQuery();
  }

  public void removeString(String value)
  {
    // Removal is keyed by the current user id, so tags saved while another account was current are
    // left as they are.
    this.getStore().removeTag(this.getCurrentUserId(), value);
  }

  public void removeKeyList(List<String> values)
  {
    this.getStore().removeTags(this.getCurrentUserId(), values);
  }

  protected UnreadStateManager getUnreadStateManager()
  {
    return UnreadStateManager.getInstance();
  }

  private ChatDataManager getStore()
  {
    return ChatDataManager.getInstance();
  }

  private void syncCache()
  {
    // The account token read from ChatDataManager is parsed as a FileServerList.
    String cache = this.getStore().getAccountToken();

    try
    {
      // Applies the server list parsed from the stored value when it has entries
      FileServerList serverList = ConversationCodec.parseConversation(cache);
      // An empty server list leaves NetworkItemHolder's current items in place instead of clearing
      // them.
      if(!serverList.getServers().isEmpty())
      {
        NetworkItemHolder.setItems(serverList.getServers());
      }
    }
    catch(BankJsonException e)
    {
      // Parse errors are logged and swallowed, so startSyncTask goes on to build its request.
      Logger.logError(e);
    }

  }

  private static class InstanceHolder
  {
    private static final AccountFacade INSTANCE = new AccountFacade();
  }
}
