/*
 * Manages two per-session tables from the ServiceLocator. A StringListTable keeps lists of text
 * values under numeric group keys and can find a group key by a lookup string. A ContactTable
 * holds contact rows with names, ids and a visibility flag. Several methods chain the two: a key
 * string resolves to a group, and that group's values are then used to look up contact names or to
 * hide contacts. The IdSetStore overrides supply ChatSessionManager as the cache and the locator
 * as both database and settings.
 */
package com.lanvevo.chat.store;

import com.google.common.base.Optional;
import com.google.common.collect.ArrayListMultimap;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Multimap;
import com.lanvevo.app.ContactSummary;
import com.lanvevo.app.KeyValuePair;
import com.lanvevo.core.data.model.contact.LabelRow;
import com.lanvevo.f.d.facade.ServiceLocator;
import com.lanvevo.f.d.b.tables.ContactTable;
import com.lanvevo.chat.cache2.ChatSessionManager;
import com.alsara.corefeatures.cache.IdSetStore;
import com.alsara.corefeatures.cache2.LongSetCache;
import com.alsara.corefeatures.service.ServiceContainer;
import com.alsara.lib.behind.client.datamodel.TimedCount;
import com.alsara.lib.behind.client.storage.StorageBase;
import com.alsara.lib.behind.client.sqlite.StringListTable;
import com.alsara.lib.behind.client.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

public final class GroupMessageService extends IdSetStore {

  @Override
  protected LongSetCache getCache() {
    return getSessionManager();
  }

  @Override
  protected ServiceContainer getDatabase() {
    return getServiceLocator();
  }

  @Override
  protected StorageBase getSettings() {
    return getServiceLocator();
  }

  public void saveTextMessage(long sessionId , String text) {
    StringListTable store = getSameMobileNumberTable();
    // The new value goes under the key after the session's largest; with keys 1 to 4 present, the
    // text lands under 5.
    long key = getLatestId(sessionId , store) + 1;
    store.putValue(sessionId , key , text);
  }

  public void saveTextMessages(long sessionId , List<String> textList) {
    StringListTable store = getSameMobileNumberTable();
    long key = getLatestId(sessionId , store) + 1;
    // The whole list is handed to putValues with a single new key.
    store.putValues(sessionId , key , textList);
  }

  public List<LabelRow> getContacts(long sessionId) {
    return getContactTable().loadContacts(sessionId);
  }

  public List<LabelRow> getVisibleContacts(long sessionId) {
    return getContactTable().loadVisibleContacts(sessionId);
  }

  public Set<Integer> findContactIds(long sessionId , String mobileNumber) {
    return getContactTable().findContactIds(sessionId , mobileNumber);
  }

  public Set<KeyValuePair> getNumbersByIds(long sessionId , Set<Integer> contactIdSet) {
    return getContactTable().loadNumbersByIds(sessionId , contactIdSet);
  }

  public String getTextForLocale(long sessionId , TimedCount countryCode) {
    // The TimedCount is looked up by its toString() form.
    Optional<Long> groupIdOptional = findGroupId(sessionId , countryCode.toString());
    if (groupIdOptional.isPresent()) {
      List<String> numbers = getTexts(sessionId , groupIdOptional.get());
      String name = "";
      // first non-empty text of the group wins
      for (String number : numbers) {
        name = findNameByMobile(sessionId , number);
        if (!StringUtils.isEmpty(name)) {
          return name;
        }
      }
      // Reached when no value gave a non-empty name. It returns the last lookup's result, or the
      // empty string set above when the group has no values.
      return name;
    }
    return "";
  }

  public String findNameByMobile(long sessionId , String mobileNumber) {
    return getContactTable().findNameByMobile(sessionId , mobileNumber);
  }

  public String getFirstText(long sessionId , String physicalKey) {
    Optional<Long> groupIdOptional = findGroupId(sessionId , physicalKey);
    if (groupIdOptional.isPresent()) {
      List<String> numbers = getTexts(sessionId , groupIdOptional.get());
      // An existing group with no values yields the empty string, the same as an unknown key.
      if (!numbers.isEmpty()) {
        return numbers.get(0);
      }
    }
    return "";
  }

  public void hideNumbers(long sessionId , List<String> numbers) {
    // Skips the table call for an empty list; showNumbers makes no such check.
    if (!numbers.isEmpty()) {
      getContactTable().setVisibility(sessionId , numbers , false);
    }
  }

  public void showNumbers(long sessionId , Collection<String> numbers) {
    getContactTable().setVisibility(sessionId , numbers , true);
  }

  public void deleteContacts(long sessionId , Collection<ContactSummary> contacts) {
    getContactTable().deleteContacts(sessionId , contacts);
  }

  public void saveContacts(long sessionId , ImmutableList<LabelRow> contacts , boolean visible) {
    getContactTable().saveContacts(sessionId , contacts , visible);
  }

  public void saveText(long sessionId , long groupId , String number) {
    getSameMobileNumberTable().putValue(sessionId , groupId , number);
  }

  public void replaceAllTexts(long sessionId , List<List<String>> numbersList) {
    StringListTable store = getSameMobileNumberTable();
    // Clears the session's old groups first, so the call replaces them rather than merging into
    // them.
    store.reset(sessionId);

    // group keys are numbered from 1 in list order
    Multimap<Long , String> map = ArrayListMultimap.create();
    long key = 1;
    for (Collection<String> values : numbersList) {
      map.putAll(key , values);
      key += 1;
    }
    store.putMultimap(sessionId , map);
  }

  public void removeByKeys(long sessionId , List<TimedCount> keys) {
    // Each TimedCount resolves to a group key, and every value in those groups is hidden in the
    // contact table. Keys with no group drop out.
    Set<Long> ids = toGroupIds(sessionId , keys);
    if (!ids.isEmpty()) {
      List<String> numbers = getTextsByIds(sessionId , ids);
      hideNumbers(sessionId , numbers);
    }
  }

  public List<String> getTexts(long sessionId , long groupId) {
    return getSameMobileNumberTable().getValues(sessionId , groupId);
  }

  public Optional<Long> findGroupId(long sessionId , String physicalKey) {
    return getSameMobileNumberTable().findKey(sessionId , physicalKey);
  }

  /**
   * Protected lookups give the IdSetStore overrides and the table getters one place to fetch each
   * singleton.
   */
  protected ChatSessionManager getSessionManager() {
    return ChatSessionManager.getInstance();
  }

  protected ServiceLocator getServiceLocator() {
    return ServiceLocator.getInstance();
  }

  private ContactTable getContactTable() {
    return getServiceLocator().getContactTable();
  }

  private long getLatestId(long sessionId , StringListTable store) {
    return store.maxKey(sessionId);
  }

  private Set<Long> toGroupIds(long sessionId , List<TimedCount> keys) {
    List<String> compoundKeys = new ArrayList<>();
    for (TimedCount entry : keys) {
      // Uses the same toString() form as getTextForLocale, so both searches match the same stored
      // keys.
      compoundKeys.add(entry.toString());
    }
    return getSameMobileNumberTable().findKeys(sessionId , compoundKeys);
  }

  private StringListTable getSameMobileNumberTable() {
    return getServiceLocator().getSameMobileNumberTable();
  }

  private List<String> getTextsByIds(long sessionId , Set<Long> ids) {
    return getSameMobileNumberTable().getValuesByKeys(sessionId , ids);
  }
}
