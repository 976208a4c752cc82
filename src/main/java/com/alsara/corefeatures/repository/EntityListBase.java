/*
 * Provides building blocks for subclasses that assemble bot lists. getAll reads the stored id
 * order and resolves the ids to bots through the repository. Each of the other helpers filters,
 * deduplicates or sorts a bot sequence. The filters return new lists in input order, so they can
 * be chained, for example sortByName applied to excludeHidden of excludeDeleted of getAll.
 */
package com.alsara.corefeatures.repository;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableMap;
import com.alsara.corefeatures.cache.IdListSettings;
import com.alsara.corefeatures.model.settings.BotAccount;
import com.alsara.corefeatures.model.settings.BotType;
import com.alsara.corefeatures.model.settings.GeneralAccount;
import com.alsara.corefeatures.model.settings.OfficialAccount;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Loading, filtering and sorting of stored bot lists
 **/
public abstract class EntityListBase<B extends BotAccount, G extends GeneralAccount, O extends OfficialAccount> {

    protected final ImmutableList<B> getAll() {
        ImmutableList.Builder<B> builder = new ImmutableList.Builder<>();
        ImmutableList<Long> ids = getStorage().getIdList();
        ImmutableMap<Long, B> accounts = getRepository().getBots(ids);
        // Iterates the stored ids rather than the map, so the result follows the stored order. Ids
        // without a bot record are skipped, so ids [3, 9, 4] with no bot 9 give [bot3, bot4], and
        // a repeated id appears twice.
        for(long id : ids){
            if(accounts.containsKey(id)){
                builder.add(accounts.get(id));
            }
        }
        return builder.build();
    }

    protected final List<B> excludeDeleted(Iterable<B> bots) {
        List<B> bots2 = new ArrayList<>();
        for (B b : bots) {
            if (!b.isSelected()) {
                bots2.add(b);
            }
        }
        return bots2;
    }

    protected final Collection<B> distinctById(Iterable<B> bots) {
        // A later bot with the same id replaces an earlier one, and the HashMap values come back
        // in no defined order.
        Map<Long, B> result = new HashMap<>();
        for (B bot : bots) {
            result.put(bot.getId(), bot);
        }
        return result.values();
    }

    protected final List<B> excludeAppBots(Iterable<B> bots) {
        List<B> result = new ArrayList<>();
        for (B bot : bots) {
            if (bot.getBotType() != BotType.APP_BOT) {
                result.add(bot);
            }
        }
        return result;
    }

    protected final List<B> excludeHidden(Iterable<B> bots){
        List<B> result = new ArrayList<>();
        for(B entity : bots){
            if(!entity.isDefault()){
                result.add(entity);
            }
        }
        return result;
    }

    protected final List<B> keepFlagged(Iterable<B> bots){
        List<B> result = new ArrayList<>();
        for(B bot : bots){
            if(bot.isStarred()){
                result.add(bot);
            }
        }
        return result;
    }

    protected final List<B> sortByName(List<B> items){
        // Sorts the given list in place by subtitle and returns that same list. A null subtitle on
        // the left side throws NullPointerException.
        Collections.sort(items, new Comparator<B>() {
            @Override
            public int compare(B item1, B item2) {
                return item1.getSubtitle().compareTo(item2.getSubtitle());
            }
        });
        return items;
    }

    protected abstract ImmutableList<B> loadItems();

    protected abstract IdListSettings getStorage();

    protected abstract EntityRepository<B, G, O>  getRepository();

    protected abstract Collection<B> getCachedItems();


}
