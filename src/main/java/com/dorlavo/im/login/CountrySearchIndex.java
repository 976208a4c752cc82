/*
 * Fetches the country list through RequestDispatcher, turns each returned item into a country row
 * and sorts the rows. It then inserts a header row before the first country of each letter and
 * indexes rows by encoded code and headers by position. load runs once from the constructor.
 * getItemByCode runs it again when nothing is loaded or loading. Its callback rebuilds the data
 * under lock and posts "EVENT_LOADED" on AppEventBus. search filters the sorted rows into one
 * shared result list. clear drops all data, so the next getItemByCode starts a fresh load.
 */
package com.dorlavo.im.login;

import android.text.TextUtils;

import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.f.o.a.b.b.a.state.TaggedLists;
import com.dorlavo.im.event.AppEventBus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 国家列表索引数据类
 */
public class CountrySearchIndex {

    private static final CountrySearchIndex instance = new CountrySearchIndex();

    // 按编码后的区号索引的国家项
    private final Map<String, CountryCode> itemsByCode = new HashMap<>();

    /**
     * Set before the request and reset in the callback whether or not the request succeeded. While
     * it is true, getItemByCode does not start a second request.
     */
    private boolean loading = false;

    // 排序后的国家列表（含字母分组项）
    List<CountryCode> items;
    // 分组字母在列表中的位置
    Map<String, Integer> indexByLetter;
    // 分组字母列表
    List<String> letters;
    // 用于线程同步的锁对象
    private Object lock = new Object();


    /**
     * 构造函数
     */
    private CountrySearchIndex() {
        items = new ArrayList<>();
        indexByLetter = new HashMap<>();
        letters = new ArrayList<>();
        init();
    }

    public static CountrySearchIndex getInstance(){
        return instance;
    }

    private void init() {
       load();
    }

    public void load() {
        loading = true;

        RequestDispatcher.getInstance().validateCode(response -> {
            loading = false;
            if(response.isSuccess()) {
                // Rebuilding and indexing hold the same lock as clear, so clear cannot empty the
                // collections halfway through.
                synchronized (lock) {
                    TaggedLists data = (TaggedLists) response;
                    // sortAndIndex replaces items, so it must run before the loop. Keys are
                    // encoded codes, so callers of getItemByCode must pass that form.
                    sortAndIndex(data);
                    for (int i = 0; i < items.size(); i++) {
                        CountryCode item = items.get(i);
                        itemsByCode.put(item.getEncodedCode(),item);
                    }
                    // loaded is set only after the maps are filled, and the event is posted after
                    // that.
                    loaded = true;
                    AppEventBus.getEventBus().post("EVENT_LOADED");
                }
            }
        });
    }

    /**
     * letters is emptied too, so the next load rebuilds the group letters from scratch.
     */
    public void clear(){
        synchronized (lock) {
            loaded = false;
            itemsByCode.clear();
            items.clear();
            indexByLetter.clear();
            letters.clear();
            if (searchResults != null) {
                searchResults.clear();
            }
        }
    }

    /**
     * collectItems must run first, because it fills letters, which addLetterHeaders reads. The new
     * list and map replace the fields only at the end.
     */
    private void sortAndIndex(TaggedLists data) {
        List<CountryCode> sortedItems = new ArrayList<>();
        collectItems(data, sortedItems);
        Collections.sort(sortedItems, new CountryCode());
        HashMap<String, Integer> map = new HashMap<>();
        addLetterHeaders(sortedItems, map);
        items = sortedItems;
        indexByLetter = map;
    }


    boolean loaded;
    private void addLetterHeaders(List<CountryCode> sortedItems, HashMap<String, Integer> map) {
        // With no rows or no letters, no headers are added and the map stays empty.
        if (sortedItems.isEmpty() || letters.isEmpty()) {
            return;
        }
        for (int i = 0; i < letters.size(); i++) {
            String letter = letters.get(i);
            // Each header insert shifts the later items by one. The stored indexes are taken
            // again from the final list once all headers are in place.
            int index = findLetterIndex(sortedItems, letter, map);
            // A letter already in the map, or with no matching row, is skipped, so each letter
            // gets at most one header.
            if (index < 0) {
                continue;
            }

            CountryCode headerItem = new CountryCode();
            headerItem.type = 1;
            headerItem.name = letter;
            headerItem.category = letter;
            // Rows of one letter are contiguous after sorting, so the header lands right above
            // them. If the first 'B' country sits at 7, the header goes to 7 and that country
            // moves to 8.
            sortedItems.add(index, headerItem);
        }
        for (int i = 0; i < sortedItems.size(); i++) {
            CountryCode item = sortedItems.get(i);
            if (item.type == 1) {
                map.put(item.category, i);
            }
        }
    }

    /**
     * Scans for the first row whose category equals the letter and records that index in map. A
     * letter already in the map returns -1 without scanning.
     */
    private int findLetterIndex(
            List<CountryCode> sortedItems,
            String letter,
            HashMap<String, Integer> map
    ) {
        if (sortedItems == null) {
            return -1;
        }

        if (!map.containsKey(letter)) {
            for (int i = 0; i < sortedItems.size(); i++) {
                CountryCode item = sortedItems.get(i);
                if (TextUtils.equals(item.category, letter)) {
                    map.put(letter, i);
                    return i;
                }
            }

        }
        return -1;
    }


    /**
     * 判断索引数据是否已加载
     * @return 如果已加载返回true，否则返回false
     */
    public boolean isLoaded() {
        return loaded;
    }


    /**
     * 收集国家项：
     */
    private void collectItems(TaggedLists data,  List<CountryCode> items) {
        // Only getSecondaryItems() of the response is turned into rows.
        if (data == null || items == null) {
            return;
        }

        if (data.getSecondaryItems() != null && !data.getSecondaryItems().isEmpty()) {
            for (int j = 0; j < data.getSecondaryItems().size(); j++) {
                TaggedLists.LabeledValue subItem = data.getSecondaryItems().get(j);
                items.add(toItem(subItem));
            }
        }
    }


    /**
     * 创建国家项目
     */
    private CountryCode toItem(TaggedLists.LabeledValue item) {
        // A null source item gives an empty row with type 0 and null fields.
        CountryCode countryItem = new CountryCode();
        if(item == null) {
            return countryItem;
        }
        countryItem.code = item.getLabel();
        countryItem.name = item.getValue();
        // The group is the first character of the hint, or "#" when the hint is empty. For
        // example, hint "abc" gives "a", with its case kept.
        countryItem.category = TextUtils.isEmpty(item.getHint()) ? "#" : item.getHint().substring(0, 1);
        // Each group letter is recorded once, in the order first seen, and addLetterHeaders walks
        // them in that order.
        if (!letters.contains(countryItem.category)){
            letters.add(countryItem.category);
        }
        countryItem.type = 2;
        return countryItem;
    }

    /**
     * 搜索结果列表
     */
    List<CountryCode> searchResults;

    /**
     * A row matches on a case-sensitive substring of its name or code. Header rows are never
     * added, even when their letter matches.
     */
    private void searchInto(List<CountryCode> searchResults, String query) {
        // 遍历国家列表进行搜索
        if (items == null || items.isEmpty()) {
            return;
        }

        for (int i = 0; i < items.size(); i++) {
            CountryCode countryItem = items.get(i);
            boolean nameMatch = !TextUtils.isEmpty(countryItem.name) && countryItem.name.contains(query);
            boolean codeMatch = !TextUtils.isEmpty(countryItem.code) && countryItem.code.contains(query);

            if (countryItem.type == 2 && (codeMatch || nameMatch)) {
                searchResults.add(countryItem);
            }


        }

    }

    /**
     * An empty argument returns null at once. The lazy load only starts a request, so this call
     * still returns null until the callback fills the map.
     */
    public CountryCode getItemByCode(String countryCode) {
        if (TextUtils.isEmpty(countryCode)){
            return null;
        }
        if (itemsByCode.isEmpty() && !loaded && !loading){
            load();
        }
        return itemsByCode.get(countryCode);
    }

    /**
     * A saved virtual-login country comes first. Otherwise this returns the first country row,
     * skipping headers, or null when no rows are loaded.
     */
    public CountryCode getDefaultItem() {
        if(CountryList.hasVirtualHotCountry()){
            return CountryList.getVirtualHotCountry();
        }
        if (items == null || items.isEmpty()) {
            return null;
        }
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).type == 2){
              return items.get(i);
            }
        }
        return null;
    }

    /**
     * Clears and returns the same list object on every call, so a result held from an earlier call
     * changes too.
     */
    public List<CountryCode> search(String filter) {

        if (searchResults == null){
            searchResults = new ArrayList<>();
        }

        searchResults.clear();

        // An empty filter returns every row, headers included.
        if(TextUtils.isEmpty(filter)) {
            searchResults.addAll(items);
        } else if(filter.startsWith("+")) {
            // Every '+' is removed, so "+86" searches for "86". Stored codes such as "+86" still
            // match, because the test is a substring test.
            String query = filter.replace("+", "");
            searchInto(searchResults, query);
        } else {
            searchInto(searchResults, filter);
        }
        return searchResults;
    }

}
