/*
 * Abstract base for a resource described by a key, size, title, description, NetworkType owner and
 * note, all fixed at construction. Optional-returning getters turn missing values into absent,
 * while key, title and size come back raw.
 */
package com.alsara.lib.behind.client.data.holder;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.alsara.lib.behind.client.datamodel.enums.NetworkType;

public abstract class ResourceBase {

    private final long size;

    private final String title;

    private final String description;

    private final String note;


    private final NetworkType owner;


    private final String key;

    protected ResourceBase(final String key, final long size, final String title, final String description, final NetworkType owner, final String note) {
        this.key = key;
        this.size = size;
        this.title = title;
        // The constructor's description argument is stored as the description and read back through
        // getDescription.
        this.description = description;
        this.owner = owner;
        this.note = note;

    }

    public final String getKey() {
        return this.key;
    }

    public final Optional<String> getNote() {
        // Strings.emptyToNull makes both null and "" absent; getDescription follows the same rule.
        return Optional.fromNullable(Strings.emptyToNull(note));
    }

    public final String getTitle() {
        return this.title;
    }

    public final Optional<String> getDescription() {
        return Optional.fromNullable(Strings.emptyToNull(description));
    }

    public final Optional<NetworkType> getOwner() {
        // Only null gives absent here, since an enum value has no empty form.
        return Optional.fromNullable(this.owner);
    }

    public final long getSize() {
        return this.size;
    }

}
