/*
 * Builds account summary keys for a list of contact ids. It looks each contact up in a contact
 * store that subclasses supply, and takes its name from that store or from a per-viewer name
 * cache. buildSet walks the ids in order, and findEntry skips the signed-in user and contacts the
 * store does not return. A type switch then casts the record to the matching generic parameter,
 * and a toSummary overload copies that record's fields into an AccountKey. The result is an
 * immutable set in insertion order.
 */
package com.alsara.corefeatures.converter;

import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;
import com.alsara.corefeatures.base2.ContactBase;
import com.alsara.corefeatures.cache.ValueCache;
import com.alsara.corefeatures.model.settings.AccountInfo;
import com.alsara.corefeatures.model.settings.AccountKey;
import com.alsara.corefeatures.model.settings.BotAccount;
import com.alsara.corefeatures.model.settings.GeneralAccount;
import com.alsara.corefeatures.model.settings.OfficialAccount;
import com.alsara.lib.behind.client.context.ServiceLookup;

import java.util.Iterator;

public abstract class SummaryBuilder<B extends BotAccount, O extends OfficialAccount, G extends GeneralAccount> {
    protected SummaryBuilder() {
    }

    /**
     * Ids that resolve to nothing are dropped without notice, so the set can be smaller than the
     * list, and an empty list gives an empty set. ImmutableSet keeps the first of any equal keys.
     */
    public ImmutableSet<AccountKey> buildSet(long self, ImmutableList<Long> ids) {
        Optional<? extends AccountKey> maybeItem;
        ImmutableSet.Builder<AccountKey> builder = new ImmutableSet.Builder<>();
        Iterator<Long> iterator = ids.iterator();

        while (iterator.hasNext()) {
            maybeItem = findEntry(self, iterator.next());
            if (maybeItem.isPresent())
                builder.add(maybeItem.get());
        }

        return builder.build();
    }

    /**
     * A flagged contact always takes the store's display name. Otherwise the viewer's cached name
     * wins, and the display name is only the fallback. Guava's or rejects a null default, so
     * getDisplayName must not return null on that path.
     */
    public String resolveName(long self, long contact) {
        return getStore().hasFlag(contact) ?
                getStore().getDisplayName(contact) :
                lookupName(self, contact).or(getStore().getDisplayName(contact));
    }

    /**
     * Reads the signed-in user from the global account holder on every call. This is independent
     * of the self argument the other methods receive.
     */
    protected final long getSelfId() {
        return ServiceLookup.getAccountHolder().getUserId();
    }

    // The own account is never included.
    private Optional<? extends AccountKey> findEntry(long self, long contact) {
        Optional<? extends AccountKey> value = Optional.absent();

        if (contact != getSelfId()) {
            Optional<? extends AccountInfo> account = getStore().findContact(contact);

            if (account.isPresent()) {
                // Each case casts unchecked to the type parameter. A type value outside these
                // three cases leaves the result absent.
                switch (account.get().getType()) {
                    case OFFICIAL:
                        value = Optional.of(toSummary((O) account.get(), self));
                        break;
                    case GENERAL:
                        value = Optional.of(toSummary((G) account.get(), self));
                        break;
                    case BOT:
                        value = Optional.of(toSummary((B) account.get(), self));
                }
            }
        }

        return value;
    }

    /**
     * Bot records fill the three text slots after the portrait with title, summary and subtitle.
     */
    private AccountKey toSummary(B record, long self) {
        long id = record.getId();
        String name = resolveName(self, id);

        return new AccountKey(id, name, record.getRawPortrait(), record.getTitle(), record.getSummary(), record.getSubtitle(),
                record.getType());
    }

    /**
     * Official records fill the same slots with username, summary value and description value.
     */
    private AccountKey toSummary(O record, long self) {
        long id = record.getId();
        String name = resolveName(self, id);

        return new AccountKey(id, name, record.getRawPortrait(), record.getUsername(), record.getSummaryValue(),
                record.getDescriptionValue(), record.getType());
    }

    private AccountKey toSummary(G record, long self) {
        long id = record.getId();
        String name = resolveName(self, id);

        // An absent extra becomes the empty string, so this slot is never null from this branch.
        return new AccountKey(id, name, record.getRawPortrait(), record.getExtraOptional().or(""), record.getDescriptionOrFallback(),
                record.getSubtitleOrFallback(), record.getType());
    }

    private Optional<String> lookupName(long self, long contact) {
        return getNameStore().getValue(self, contact);
    }

    /**
     * Called up to three times per resolveName, once for the flag and once or twice for the
     * display name.
     */
    protected abstract ContactBase getStore();

    protected abstract ValueCache getNameStore();
}
