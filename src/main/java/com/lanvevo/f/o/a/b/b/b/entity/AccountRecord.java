/*
 * Groups a TimedCount account with title, subtitle and description strings, all final and set only
 * by the constructor.
 */
package com.lanvevo.f.o.a.b.b.b.entity;

import com.alsara.lib.behind.client.datamodel.TimedCount;

public final class AccountRecord {
    private final TimedCount account;
    private final String title;
    private final String subtitle;
    private final String description;

    /**
     * The arguments are stored as given, with no null or empty check on any string.
     */
    public AccountRecord(TimedCount account, String title, String subtitle, String description) {
        this.account = account;
        this.title = title;
        this.subtitle = subtitle;
        this.description = description;
    }

    public TimedCount getAccount() {
        return account;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }
}
