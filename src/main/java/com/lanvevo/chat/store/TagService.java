/*
 * Forwards per-domain banner writes to the locator's BannerTable, fetched on each call. deleteItem
 * clears by domain id, and addItems hands the whole list to replaceBanners.
 */
package com.lanvevo.chat.store;

import com.lanvevo.core.data.game.entity.BannerData;
import com.lanvevo.f.d.facade.ServiceLocator;
import com.lanvevo.f.d.b.tables.BannerTable;

import java.util.List;

public class TagService {

  public static synchronized TagService getInstance() {
    return SingletonHolder.INSTANCE;
  }

  private static class SingletonHolder {
    private static final TagService INSTANCE = new TagService();
  }

  public void deleteItem(long domainId) {
    BannerTable store = getStore();
    store.clear(domainId);
  }

  /**
   * domainId is a boxed Long here, unlike the primitive in deleteItem.
   */
  public void addItems(Long domainId, List<BannerData> itemList) {
    BannerTable store = getStore();
    store.replaceBanners(domainId, itemList);
  }

  private BannerTable getStore() {
    return ServiceLocator.getInstance().getBannerTable();
  }
}
