/*
 * Forwards plugin-record operations to the ChatRecordManager singleton: adding, updating,
 * flagging, naming, leveling and deleting records, reading one record or the hidden or visible
 * lists, and building two request tasks. No state is kept here, and callers reach the single
 * lazily created instance through getInstance.
 */
package com.lanvevo.facade;

import com.lanvevo.core.data.plugin.entity.PluginEntity;
import com.lanvevo.f.sync.ChatRecordManager;
import com.lanvevo.game.GameDetailData;
import com.lanvevo.game.GameInfoData;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Task;

import java.util.List;

public class LabelManager
{
  private LabelManager()
  {
  }

  public static LabelManager getInstance()
  {
    return LabelManager.InstanceHolder.INSTANCE;
  }

  public void addItem(PluginEntity entity)
  {
    this.getStore().addItem(entity);
  }

  public void updateItem(PluginEntity entity)
  {
    this.getStore().updateItem(entity);
  }

  public void setFlag(String accountToken, boolean flag)
  {
    this.getStore().setFlag(accountToken, flag);
  }

  /**
   * Deletes the record stored under the given key.
   */
  public void deleteByKey(String name)
  {
    this.getStore().deleteByKey(name);
  }

  public void addNamed(String accountToken, String name)
  {
    // addNamed and removeName both call updateRecord, the first with true and the name, the second
    // with false and an empty string.
    this.getStore().updateRecord(accountToken, true, name);
  }

  public void removeName(String accountToken)
  {
    this.getStore().updateRecord(accountToken, false, "");
  }

  public void setLevel(String accountToken, int level)
  {
    // The level is stored through updateCount.
    this.getStore().updateCount(accountToken, level);
  }

  public PluginEntity getItem(String gameId)
  {
    return this.getStore().getRecord(gameId);
  }

  public List<PluginEntity> getItemList()
  {
    return this.getStore().getHiddenRecords();
  }

  public List<PluginEntity> getNameList()
  {
    return this.getStore().getVisibleRecords();
  }

  private ChatRecordManager getStore()
  {
    return ChatRecordManager.getInstance();
  }

  public Task startLabelTask(MessageListener listener, GameInfoData gameInfoData)
  {
    // requestPluginList and searchPlugins build the Task, and it is returned as they give it.
    return this.getStore().requestPluginList(listener, gameInfoData);
  }

  public Task startOtherLabelTask(MessageListener listener, GameDetailData gameInfoData)
  {
    return this.getStore().searchPlugins(listener, gameInfoData);
  }

  private static class InstanceHolder
  {
    private static final LabelManager INSTANCE = new LabelManager();
  }
}
