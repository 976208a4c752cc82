/*
 * Pairs a section title with its list of TimedCount items, both exposed read-only through getters.
 */
package com.lanvevo.f.n.contact;

import com.alsara.lib.behind.client.datamodel.TimedCount;

import java.util.List;

public final class ContactSection {
    private String title;
    private List<TimedCount> items;

    public String getTitle() {
        return title;
    }

    public List<TimedCount> getItems() {
        return items;
    }
}
