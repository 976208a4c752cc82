/*
 * Typed base over an ItemStore of sequenced and tagged items, which a subclass supplies via
 * getStore. Each public method reads getCurrentId from the clock base and passes it as the first
 * argument of a single store call, so the class keeps no state of its own. setFlags and
 * saveGrouped skip the store when given nothing, and updateName first looks up the current name
 * through the abstract findName.
 */
package com.alsara.corefeatures.base2;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;
import com.alsara.corefeatures.cache.ItemStore;
import com.alsara.corefeatures.chat.ordering.SequencedItem;
import com.alsara.corefeatures.chat.ordering.TaggedItem;
import com.alsara.lib.behind.client.base.ClockBase;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * C and D are the ItemStore's type parameters; D is the record type written by saveItem,
 * saveItems, saveGrouped and replaceItems.
 */
public abstract class GenericStore<C extends SequencedItem, D extends TaggedItem> extends ClockBase
{
    protected GenericStore()
    {

    }
    
    public final void saveItem(final long name, final D record)
    {
        getStore().saveItem(getCurrentId(), name, record);
    }
    
    public final void removeItems(final Set<Long> idSet)
    {
        getStore().removeItems(getCurrentId(), idSet);
    }

    public final ImmutableList<Long> getIdsByKind(final long name, final int kind)
    {
        return getStore().getIdsByKind(getCurrentId(), name, kind);
    }
    
    public final ImmutableList<Long> listIds(final long key)
    {
        return getStore().getIds(getCurrentId(), key);
    }
    
    public final boolean hasEntry(final long tag)
    {
        return getStore().containsItem(getCurrentId(), tag);
    }
    
    public final void setTimestamp(final long name, final long id)
    {
        getStore().setTimestamp(getCurrentId(), name, id);
    }
    
    public final void addFlag(final long id)
    {
        getStore().addFlag(getCurrentId(), id);
    }
    
    public final void clearFlag(final long id)
    {
        getStore().clearFlag(getCurrentId(), id);
    }
    
    public final void setFlags(final Set<Long> idSet)
    {
        // An empty set returns without a clock read or store call.
        if( ! idSet.isEmpty() )
        {
            getStore().setFlags(getCurrentId(), idSet);
        }
    }
    
    public final void saveItems(final long name, final List<D> users)
    {
        getStore().saveItems(getCurrentId(), name, users);
    }

    public final void saveGrouped(final Map<Long, Collection<D>> group)
    {
        if( ! group.isEmpty() )
        {
            getStore().saveGrouped(getCurrentId(), group);
        }
    }
    
    public final void setRank(final long channelId, final long rank)
    {
        getStore().setRank(getCurrentId(), channelId, rank);
    }
    
    // Stores the new name only when it differs from the current one; an empty name is not stored when none exists yet.
    public final void updateName(final long id, final long typeId, final Optional<String> newValue)
    {
        // asSet holds zero or one element, so an absent newValue does nothing and a present one
        // runs the body once.
        for(final String value : newValue.asSet())
        {
            final Optional<String> name = findName(id, typeId);
            
            // E.g. current 'a' and new 'b' writes 'b'; current 'a' and new 'a' writes nothing;
            // current 'a' and new '' writes the empty name; no current name and new '' writes
            // nothing, but new 'b' writes it.
            if(name.isPresent() && ! name.get().equals(value) )
            {
                getStore().setName(getCurrentId(), id, typeId, value);
            }
            else if(! name.isPresent() && ! Strings.isNullOrEmpty(value))
            {
                getStore().setName(getCurrentId(), id, typeId, value);
            }
        }
    }
    
    public final void replaceItems(final long id, final List<D> users)
    {
        getStore().replaceItems(getCurrentId(), id, users);
    }
    
    public abstract Optional<String> findName(final long id, final long typeId);
    
    protected abstract ItemStore<C, D> getStore();
}
