/*
 * Reads and writes id lists stored as comma-separated text in numbered fields of a settings
 * record. Field 18 holds the main list, field 19 holds a single id written together with it, and
 * field 20 holds a secondary list. Each list element is parsed with Long.parseLong. An empty list
 * is written as an empty string, which reads back as an empty list.
 */
package com.alsara.corefeatures.cache;

import com.google.common.base.Joiner;
import com.google.common.base.Optional;
import com.google.common.collect.ImmutableList;
import com.alsara.lib.behind.client.settings2.SettingsRecord;
import com.alsara.lib.behind.client.util.StringUtils;

/**
 * Settings record holding comma-separated id lists
 */
public abstract class IdListSettings extends SettingsRecord {

    public final ImmutableList<Long> getIdList() {
        ImmutableList.Builder<Long> builder = new ImmutableList.Builder<>();
        Optional<String> idListOptional = this.readOptional(18);

        // An absent or empty field yields an empty list, and "5,7" yields [5, 7]. Any non-numeric
        // element throws NumberFormatException, including the blank one that "5,,7" produces.
        // getSecondaryIdList follows the same rule.
        if(!idListOptional.or("").isEmpty()) {
            String[] members = idListOptional.get().split(",");
            for(String member : members){
                builder.add(Long.parseLong(member));
            }
        }
        return builder.build();
    }

    public final ImmutableList<Long> getSecondaryIdList() {
        ImmutableList.Builder<Long> builder = new ImmutableList.Builder<>();
        Optional<String> idListOptional = this.readOptional(20);

        if(!idListOptional.or("").isEmpty()) {
            String[] members = idListOptional.get().split(",");
            for(String member : members){
                builder.add(Long.parseLong(member));
            }
        }
        return builder.build();
    }

    public final Optional<Long> getSingleId() {
        Optional<String> memberOptional = this.readOptional(19);
        // An absent field gives absent; a present but non-numeric value throws
        // NumberFormatException.
        return memberOptional.isPresent() ? Optional.of(Long.parseLong(memberOptional.get())) : Optional.<Long>absent();
    }

    public final void setIdListAndId(ImmutableList<Long> ids, long id) {
        this.writeField(18, ids.isEmpty() ? "" : StringUtils.join2(ids, ','));
        this.writeLongField(19, id);
    }

    public final void setSecondaryIdList(ImmutableList<Long> idList) {
        this.writeField(20, idList.isEmpty() ? "" : Joiner.on(",").join(idList));
    }
}
