/*
 * Carries the optional attributes of an added or changed record: name, description, owner labels,
 * url, version and enabled flag, each read back as a Guava Optional. Subclasses only supply the
 * values, since getChangeKind is fixed to ADDED_OR_CHANGED and every getter is final.
 */
package com.alsara.corefeatures.changes;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.alsara.corefeatures.model.settings.ContactLabels;

public abstract class ChangedEntry extends ChangeEvent {

    private final String url;
    private final Long version;
    private final ContactLabels owner;
    private final String name;
    private final String description;
    private final Boolean enabled;

    protected ChangedEntry(long id, String name, String description, ContactLabels owner, String url,
            Long version, Boolean enabled) {
        super(id);
        this.name = name;
        this.description = description;
        this.owner = owner;
        this.url = url;
        this.version = version;
        this.enabled = enabled;
    }

    /**
     * Only null maps to absent here, so an empty name stays present, unlike url and description.
     */
    public final Optional<String> getName() {
        return Optional.fromNullable(name);
    }

    public final Optional<String> getUrl() {
        // Strings.emptyToNull turns both null and "" into absent, so callers never see an empty
        // url.
        return Optional.fromNullable(Strings.emptyToNull(url));
    }

    public final Optional<Long> getVersion() {
        return Optional.fromNullable(version);
    }

    public final Optional<ContactLabels> getOwner() {
        return Optional.fromNullable(owner);
    }

    @Override
    public final ChangeKind getChangeKind() {
        return ChangeKind.ADDED_OR_CHANGED;
    }

    public final Optional<String> getDescription() {
        return Optional.fromNullable(Strings.emptyToNull(description));
    }

    public final Optional<Boolean> getEnabled() {
        return Optional.fromNullable(enabled);
    }
}
