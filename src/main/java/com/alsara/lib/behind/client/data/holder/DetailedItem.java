/*
 * Abstract base holding eight values fixed at construction, with final getters so subclasses
 * cannot change what they return. The note is exposed as a Guava Optional that is absent for both
 * null and empty text, while the other strings come back raw and may be null.
 */
package com.alsara.lib.behind.client.data.holder;

import com.google.common.base.Optional;
import com.google.common.base.Strings;
import com.alsara.lib.behind.client.datamodel.TimedCount;
import com.alsara.lib.behind.client.datamodel.enums.DevicePlatform;

public abstract class DetailedItem {

    private final String name;

    private final String note;

    private final String title;

    private final String subtitle;

    private final String summary;

    private final String path;

    private final DevicePlatform kind;

    private final TimedCount channel;

    /**
     * Argument order differs from field order: kind comes after subtitle and before summary and
     * path.
     */
    protected DetailedItem(final TimedCount channel, final String name, final String note, final String title, final String subtitle, final DevicePlatform kind, final String summary, final String path) {
        this.channel = channel;
        this.name = name;
        this.note = note;
        this.title = title;
        this.subtitle = subtitle;
        this.kind = kind;
        this.summary = summary;
        this.path = path;
    }

    public final Optional<String> getNote() {
        // For example, a note of "" or null gives absent, and "abc" gives Optional.of("abc").
        return Optional.fromNullable(Strings.emptyToNull(note));
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getSubtitle() {
        return this.subtitle;
    }

    public final String getSummary() {
        return this.summary;
    }

    public final DevicePlatform getKind() {
        return this.kind;
    }

    public final TimedCount getChannel() {
        return this.channel;
    }

    public final String getName() {
        return this.name;
    }

    public final String getPath() {
        return this.path;
    }

    public final boolean isKnownKind() {
        final DevicePlatform kind = this.getKind();
        // A null kind also counts as known, since only UNKNOWN makes this false.
        return DevicePlatform.UNKNOWN != kind;
    }
}
