/*
 * Resolves account ids to typed account objects through the EntityCache supplied by the subclass.
 * getRecord and getRecords are the lookups every other method builds on. getInfo treats a record
 * whose isBlocked is true as a full AccountInfo. The type field then decides whether it is
 * returned as a bot, general or official account, through unchecked casts to B, G and O. The
 * current user's id is handled separately, with names and display data taken from getCurrentUser
 * and getAccount. The getOrCreate methods fall back to the subclass factories when no record of
 * the right kind exists.
 */
package com.alsara.corefeatures.repository;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableMap;
import com.alsara.corefeatures.base2.CoreBase;
import com.alsara.corefeatures.cache.EntityCache;
import com.alsara.corefeatures.convert.ModelConverter;
import com.alsara.corefeatures.model.settings.AccountProfile;
import com.alsara.corefeatures.model.settings.AccountInfo;
import com.alsara.corefeatures.model.settings.AccountRecord;
import com.alsara.corefeatures.model.settings.BotAccount;
import com.alsara.corefeatures.model.settings.BotType;
import com.alsara.corefeatures.model.settings.GeneralAccount;
import com.alsara.corefeatures.model.settings.MutableAccount;
import com.alsara.corefeatures.model.settings.OfficialAccount;
import com.alsara.lib.behind.client.base.ClockBase;
import com.alsara.lib.behind.client.datamodel.ModelHolder;
import com.alsara.lib.behind.client.datamodel.entity.DetailedItem;
import com.alsara.lib.behind.client.datamodel.entity.Details;
import com.alsara.lib.behind.client.datamodel.entity.EmptyDetails;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Entity repository with reference to user, bot, general, official account
 */
public abstract class EntityRepository<B extends BotAccount, G extends GeneralAccount, O extends OfficialAccount> extends ClockBase{

    protected EntityRepository() {}

    /**
     * Bot entity management
     */

    public Optional<B> getBot(long id){
        // Checks only the type and not isBlocked, so a record of type BOT is returned even when
        // isBlocked is false. getGeneral and getOfficial go through getInfo, which does check
        // isBlocked.
        Optional<B> result = Optional.absent();
        AccountProfile record = this.getRecord(id);
        if(AccountProfile.AccountType.BOT == record.getType()){
            result = Optional.of((B) record);
        }
        return result;
    }

    public ImmutableMap<Long, B> getBots(Collection<Long> ids) {
        // Only records of type BOT are kept, keyed by their map key. An empty id collection yields
        // an empty map without touching the store, via getRecords.
        ImmutableMap.Builder<Long, B> builder = new ImmutableMap.Builder<>();
        for(Map.Entry<Long, AccountProfile> entry : getRecords(ids).entrySet()) {
            AccountProfile entity = entry.getValue();
            if (AccountProfile.AccountType.BOT == entity.getType()) {
                builder.put(entry.getKey(), (B) entity);
            }
        }
        return builder.build();
    }

    protected abstract B createBot(long id, BotType type);

    public Details getDisplayInfo(long id){
        Details result;
        // The current user's fields come from getCurrentUser. For anyone else, a record that
        // getInfo rejects yields the shared EmptyDetails instance rather than null.
        if(isCurrentUser(id)){
            result = this.getCurrentUser().getFieldsHelper();
        }else {
            Optional<AccountInfo> optional =  getInfo(id);
            if(optional.isPresent()) {
                result = ModelConverter.fromModel(optional.get());
            } else {
                result = EmptyDetails.getInstance();
            }
        }
        return result;
    }

    public String getName(long id){
        return isCurrentUser(id) ? getCurrentUser().getAccountName() : getRecord(id).getName();
    }

    public boolean isActive(long id){
        return getRecord(id).isTemporary();
    }

    public Map<Long, String> getNames(Set<Long> ids){
        // Unlike getName, there is no special case for the current user here; each name comes from
        // the stored record.
        Map<Long, AccountProfile> records = getRecords(ids);
        Map<Long, String> result = new HashMap<>();
        for (Map.Entry<Long, AccountProfile> entry : records.entrySet()) {
            result.put(entry.getKey(), entry.getValue().getName());
        }
        return result;
    }

    public Optional<G> getGeneral(long id){
        Optional<AccountInfo> entity = getInfo(id);
        if(entity.isPresent() && AccountProfile.AccountType.GENERAL == entity.get().getType()){
            return Optional.of((G) entity.get());
        } else {
            return Optional.absent();
        }
    }

    private boolean isCurrentUser(long id) {
        return this.getCurrentId() == id;
    }

    /**
     * A group alias from findAlias wins over the record name. With an alias present the result is
     * DetailedItem(id, alias, portrait); otherwise the record's name is used. The current user
     * goes through buildDisplayInfo instead.
     */
    public Details getDisplayInfoWithAlias(long id, long groupId){
        Details result;
        if(isCurrentUser(id)){
            result = buildDisplayInfo(id, groupId);
        } else {
            Optional<AccountInfo> optional = getInfo(id);
            if (optional.isPresent()) {
                Optional<String> aliasOptional = findAlias(id, groupId);
                if(aliasOptional.isPresent()) {
                    result = new DetailedItem(id, aliasOptional.get(), optional.get().getRawPortrait());
                } else {
                    result = new DetailedItem(id, optional.get().getName(), optional.get().getRawPortrait());
                }
            } else {
                result = EmptyDetails.getInstance();
            }
        }
        return result;
    }
    public String getAlias(long id){
        return isCurrentUser(id) ? getCurrentUser().getAccountName() : getRecord(id).getDisplayName();
    }

    public B getOrCreateBot(long id, BotType type){
        // createBot runs only when getBot finds no bot, so the type argument matters only for a
        // newly created bot.
        Optional<B> optional = getBot(id);
        return optional.isPresent() ? optional.get() : createBot(id, type);
    }

    public G getOrCreateGeneral(long id){
        Optional<G> optional = getGeneral(id);
        return optional.isPresent() ? optional.get() : createGeneral(id);
    }

    public O getOrCreateOfficial(long id){
        Optional<O> optional = getOfficial(id);
        return optional.isPresent() ? optional.get() : createOfficial(id);
    }

    protected abstract G createGeneral(long id);

    public AccountInfo getByKind(long accountId, AccountProfile.AccountType kind, BotType botType) {

        AccountInfo result;
        // botType is used only for BOT; any kind not listed here throws IllegalArgumentException.
        switch (kind){
            case BOT:
                result = getOrCreateBot(accountId, botType);
                break;
            case GENERAL:
                result = getOrCreateGeneral(accountId);
                break;
            case OFFICIAL:
                result = getOrCreateOfficial(accountId);
                break;
            default:
                throw new IllegalArgumentException();
        }
        return result;
    }

    /**
     * Entity information management
     */

    public AccountProfile getOrPlaceholder(long id){
        AccountProfile entity = getRecord(id);
        // A record whose isBlocked is true is returned as is; any other gets a fresh
        // MutableAccount for the id.
        return entity.isBlocked() ? entity : new MutableAccount(id);
    }

    public Optional<AccountRecord> getSummary(long id) {
        Optional<AccountRecord> result = Optional.absent();
        Optional<AccountInfo> optional = getInfo(id);
        if(optional.isPresent()) {
            // Copies id, remark, display name and type into a new AccountRecord, with an empty
            // string and false for the last two fields.
            result = Optional.of(new AccountRecord(
                    optional.get().getId(),
                    optional.get().getRemark(),
                    optional.get().getDisplayName(),
                    optional.get().getType(),
                    "",
                    false
            ));
        }
        return result;
    }

    public String getRemark(long accountId){
        String result;
        if(isCurrentUser(accountId)){
            result = getCurrentUser().getAccountName();
        } else {
            AccountProfile entity = getRecord(accountId);
            // The current user's remark is the account name. Other records give their remark only
            // when isBlocked is true, and an empty string otherwise.
            result = entity.isBlocked() ? entity.getRemark() : "";
        }
        return result;
    }

    /**
     * Utility methods
     */

    public Optional<AccountInfo> getInfo(long id){
        AccountProfile entity = getRecord(id);
        // The cast relies on every record with isBlocked true also being an AccountInfo; otherwise
        // a ClassCastException is thrown.
        return entity.isBlocked() ? Optional.of((AccountInfo)entity) : Optional.absent();
    }

    public AccountProfile getRecord(long accountId) {
        return getDataStore().getEntity(accountId);
    }

    public Map<Long, AccountProfile> getRecords(Collection<Long> ids){
        // An empty id collection short-circuits to an immutable empty map. Otherwise the store is
        // queried with the current user's id along with the ids.
        return ids.isEmpty() ? Collections.emptyMap() : getDataStore().getEntities(getCurrentId(), ids);
    }

    private Details buildDisplayInfo(long id, long groupId) {
        Details result;
        Optional<String> aliasOptional = findAlias(id, groupId);
        // The current user's DetailedItem takes its id from getAccount().getTimestamp() and its
        // image from getRawValue. The alias replaces the account name when present.
        final String otherValue = getAccount().getName();
        if(aliasOptional.isPresent()) {
            result = new DetailedItem(getAccount().getTimestamp(), aliasOptional.get(), getAccount().getRawValue());
        } else {
            result = new DetailedItem(getAccount().getTimestamp(), otherValue, getAccount().getRawValue());
        }
        return result;
    }

    protected abstract Optional<String> findAlias(long id, long groupId);

    public abstract CoreBase getCurrentUser();

    protected abstract ModelHolder getAccount();

    private Optional<O> getOfficial(long id) {
        Optional<AccountInfo> entity = getInfo(id);
        if(entity.isPresent() && AccountProfile.AccountType.OFFICIAL == entity.get().getType()){
            return Optional.of((O) entity.get());
        } else {
            return Optional.absent();
        }
    }

    protected abstract O createOfficial(long id);

    /**
     * Accessors
     */

    protected abstract EntityCache getDataStore();
}
