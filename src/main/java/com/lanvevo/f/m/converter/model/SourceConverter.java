/*
 * Copies the fields of one ItemDescriptor onto an ItemSource entry. The descriptor is fixed at
 * construction, and fill can be called on any number of entries, overwriting the listed fields of
 * each one.
 */
package com.lanvevo.f.m.converter.model;

import com.lanvevo.f.o.a.c.c.a.updates.ItemDescriptor;
import com.lanvevo.f.o.a.b.b.a.state.ItemSource;

public final class SourceConverter {
    private final ItemDescriptor source;

    public SourceConverter(ItemDescriptor item) {
        this.source = item;
    }

    public void fill(ItemSource entry) {
        entry.setName(this.source.getDisplayName());
        entry.setDetail(this.source.getBadge());
        entry.setTitle(this.source.getColor());
        entry.setSummary(this.source.getCode());
        entry.setPublished(this.source.isEnabled());
        entry.setSettings(this.source.getStyle());
        // An absent subtitle, hint or footer is written as an empty string rather than left unset.
        // The other values are passed through exactly as the descriptor returns them.
        entry.setSubtitle(this.source.getSubtitle().or(""));
        entry.setCaption(this.source.getHint().or(""));
        entry.setUsername(this.source.getPlaceholder());
        entry.setDescription(this.source.getFooter().or(""));
        entry.setLabels(this.source.getLabels());
        entry.setDetail2(this.source.getUrl());
        entry.setAliases(this.source.getLocalizedNames());
    }
}
