package com.lanvevo.chat.store;

import com.lanvevo.f.o.a.b.b.a.c.b.ImageUrls;
import com.lanvevo.f.d.g.c.itemlist.ItemListCodec;
import com.alsara.corefeatures.cache.IdListSettings;

import java.util.List;

/**
 * Two settings under fixed keys: key 3 holds the serialized blocked list and key 22 holds the
 * flag.
 */
public final class UserPreferences extends IdListSettings {

  public List<ImageUrls> getBlockedList() {
    // A missing value parses as the empty string.
    return ItemListCodec.parseList(getRecord().getValue(3).or(""));
  }

  public boolean isFlagEnabled() {
    return getRecord().getBoolean(22);
  }

  public void setBlockedList(List<ImageUrls> itemList) {
    getRecord().putValue(3 , ItemListCodec.serializeList(itemList));
  }

  public void setFlagEnabled(boolean value) {
    getRecord().putBoolean(22 , value);
  }
}
