/*
 * Forwards per-user operations on PluginEntity rows to the locator's PluginTable, one table call
 * per method, with no caching or validation of its own. Each method fetches the table again and
 * passes the user id through unchanged.
 */
package com.lanvevo.chat.store;

import com.google.common.collect.ImmutableList;
import com.lanvevo.core.data.plugin.entity.PluginEntity;
import com.lanvevo.f.d.facade.ServiceLocator;
import com.lanvevo.f.d.b.tables.PluginTable;

public class ItemService {

  public static synchronized ItemService getInstance() {
    return SingletonHolder.INSTANCE;
  }

  private static class SingletonHolder {
    private static final ItemService INSTANCE = new ItemService();
  }

  public void removeItem(long userId , String name) {
    PluginTable store = getStore();
    store.deletePlugin(userId , name);
  }

  public void addItem(long userId , PluginEntity plugin) {
    PluginTable store = getStore();
    store.insertPlugin(userId , plugin);
  }

  /**
   * The disabled flag is passed as is to setOffShelf.
   */
  public void setItemFlag(long userId , String pluginId , boolean disabled) {
    PluginTable store = getStore();
    store.setOffShelf(userId , pluginId , disabled);
  }

  /**
   * Hands the installing flag and key for one plugin to updatePluginDownloadState.
   */
  public void setItemText(long userId , String pluginId , boolean installing , String key) {
    PluginTable store = getStore();
    store.updatePluginDownloadState(userId , pluginId , installing , key);
  }

  /**
   * The index is stored through updateSortIndex.
   */
  public void setItemCount(long userId , String pluginId , int index) {
    PluginTable store = getStore();
    store.updateSortIndex(userId , pluginId , index);
  }

  public ImmutableList<PluginEntity> listItems(long userId) {
    PluginTable store = getStore();
    return store.loadPlugins(userId);
  }

  /**
   * Backed by the table's loadOnShelfPlugins query.
   */
  public ImmutableList<PluginEntity> listArchivedItems(long userId) {
    PluginTable store = getStore();
    return store.loadOnShelfPlugins(userId);
  }

  public PluginEntity findItem(long userId , String name) {
    PluginTable store = getStore();
    return store.findPlugin(userId , name);
  }

  public void updateItem(long userId , PluginEntity config) {
    PluginTable store = getStore();
    store.updatePlugin(userId , config);
  }

  /**
   * Looked up per call, so no table reference is held between calls.
   */
  private PluginTable getStore() {
    return ServiceLocator.getInstance().getPluginTable();
  }
}
