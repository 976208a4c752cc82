/*
 * Reports the client's presence to the server and tells callers when a sync is due. The on*
 * methods compare SessionState's status with the target and call the matching switchTo* method.
 * Each switchTo* does nothing while FeatureFlag is off; otherwise it records the new status and
 * writes a StatusRequest, carrying the current uid and token, to the transport. For background and
 * offline it also resets the session afterwards. needsSync, isSyncEnabled and flushQueue read or
 * drive ChatDataManager.
 */
package com.lanvevo.facade;

import com.google.common.base.Strings;
import com.lanvevo.cache.ChatListBuilder;
import com.lanvevo.chat.store.ChatDataManager;
import com.lanvevo.chat.store.UserPreferences;
import com.lanvevo.f.sync.ProfileSettingsSync;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.app.ChatListSource;
import com.lanvevo.app.SessionState;
import com.alsara.corefeatures.model.message.OnlineStatus;
import com.alsara.lib.app.status.AppStatusHolder;
import com.alsara.lib.behind.client.datamodel.FeatureFlag;
import com.alsara.lib.behind.client.datamodel.enums.NetworkSwitchState;
import com.alsara.lib.behind.client.q.f.entity.StatusEntity;
import com.alsara.lib.behind.client.q.f.request.ProtocolRequest;
import com.alsara.lib.behind.client.q.f.request.StatusRequest;
import com.alsara.lib.behind.client.provider.TokenHolder;
import com.alsara.lib.behind.client.socket.AbstractTransport;

import java.util.Date;

public final class PresenceManager
{
  public static PresenceManager getInstance()
  {
    return PresenceManager.InstanceHolder.INSTANCE;
  }

  public boolean needsSync()
  {
    UserPreferences preferences = this.getStore().getUserPreferences();
    boolean result = false;
    long lastTimeFromCache = preferences.getLastSyncTime();
    long interval = preferences.getSyncInterval();
    long time = (new Date()).getTime();
    // All five conditions must hold: ProfileSettingsSync logged in, more than the interval since
    // the stored sync time, a non-empty token and user id in SessionState, and SessionState not
    // logged in. Example: last sync 1000, interval 500, now 1600 gives 600 > 500, so a sync is
    // due; Math.abs makes now 400 due as well, since that difference is again 600.
    if(ProfileSettingsSync.getInstance().isLoggedIn() && Math.abs(time - lastTimeFromCache) > interval && !Strings.isNullOrEmpty(SessionState.getInstance().getToken()) && !Strings.isNullOrEmpty(SessionState.getInstance().getUserId()) && !SessionState.getInstance().isLoggedIn())
    {
      result = true;
    }

    return result;
  }

  public boolean isSyncEnabled()
  {
    return this.getStore().needsRefresh();
  }

  public void switchToBackground()
  {
    if(FeatureFlag.isEnabled())
    {
      // The status is recorded before the request is written, so a later onBackground sees
      // BACKGROUND and does not send again.
      SessionState.setStatus(OnlineStatus.BACKGROUND);
      StatusEntity statusEntity = new StatusEntity(this.getCurrentUid(), NetworkSwitchState.SWITCH_TO_BACKGROUND, TokenHolder.getInstance().getToken());
      StatusRequest request = new StatusRequest(statusEntity);
      this.dispatch(request);
      // Unlike switchToOnline, the background and offline switches reset the session after the
      // request is written.
      SessionState.resetSession();
    }

  }

  public void switchToOffline()
  {
    if(FeatureFlag.isEnabled())
    {
      SessionState.setStatus(OnlineStatus.OFFLINE);
      StatusEntity statusEntity = new StatusEntity(this.getCurrentUid(), NetworkSwitchState.SWITCH_TO_OFFLINE, TokenHolder.getInstance().getToken());
      StatusRequest request = new StatusRequest(statusEntity);
      this.dispatch(request);
      SessionState.resetSession();
    }

  }

  public void switchToOnline()
  {
    if(FeatureFlag.isEnabled())
    {
      SessionState.setStatus(OnlineStatus.ONLINE);
      StatusEntity statusEntity = new StatusEntity(this.getCurrentUid(), NetworkSwitchState.SWITCH_TO_ONLINE, TokenHolder.getInstance().getToken());
      StatusRequest request = new StatusRequest(statusEntity);
      this.dispatch(request);
    }

  }

  public ChatListSource getSessionInfo()
  {
    // A new ChatListBuilder is made on each call, so the summary is built afresh every time.
    return (new ChatListBuilder()).buildUnreadSummary();
  }

  /**
   * This sends the background switch, and only when not already in background
   * and AppStatusHolder allows it.
   */
  public void onBackground()
  {
    if(FeatureFlag.isEnabled())
    {
      OnlineStatus statusNow = SessionState.getStatus();
      if(OnlineStatus.BACKGROUND != statusNow && AppStatusHolder.isAllowed())
      {
        this.switchToBackground();
      }
    }

  }

  public void onOffline()
  {
    if(FeatureFlag.isEnabled() && OnlineStatus.OFFLINE != SessionState.getStatus())
    {
      this.switchToOffline();
    }

  }

  public void onOnline()
  {
    // There is no FeatureFlag check here, but switchToOnline checks it, so nothing is sent while
    // the flag is off.
    if(OnlineStatus.ONLINE != SessionState.getStatus())
    {
      this.switchToOnline();
    }

  }

  public void flushQueue()
  {
    this.getStore().flushPending();
  }

  private ChatDataManager getStore()
  {
    return ChatDataManager.getInstance();
  }

  private long getCurrentUid()
  {
    // The uid sent in status requests comes from ChatHistoryStore, not from SessionState.
    return ChatHistoryStore.getInstance().getUserId();
  }

  private void dispatch(ProtocolRequest request)
  {
    AbstractTransport.getInstance().write(request);
  }

  private static class InstanceHolder
  {
    private static final PresenceManager INSTANCE = new PresenceManager();
  }
}
