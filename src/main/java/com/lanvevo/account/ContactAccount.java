package com.lanvevo.account;

import com.alsara.corefeatures.model.settings.AccountProfile.AccountType;
import com.alsara.corefeatures.model.settings.ContactLabels;
import com.alsara.lib.behind.client.datamodel.a.FixedTimed;
import com.alsara.lib.behind.client.util.NetUtils;

/**
 * Ordering compares identity sort keys while ignoring case, so two accounts that differ only in
 * case compare as equal.
 */
abstract public class ContactAccount extends FixedTimed implements Comparable {

    @Override
    public int compareTo(Object o) {
        // Casts without a check; passing a non-ContactAccount throws ClassCastException.
        return compareIdentity((ContactAccount) o);
    }

    private final String rawText;
    private final String name;
    private final ContactLabels identity;
    private final boolean visible;

    public final String getFormattedText() {
        // The stored text is run through NetUtils.resolveUrl on every call; the raw value is never
        // returned.
        return NetUtils.resolveUrl(rawText);
    }

    public final ContactLabels getIdentity() {
        return identity;
    }

    /** The account's user id, which the timestamp field holds (see GroupMember). */
    public final long getUserId() {
        return time();
    }

    public final String getName() {
        return name;
    }
    public boolean isVisible() {
        return visible;
    }

    /**
     * 按帐号标识的排序键进行忽略大小写的比较
     */
    public final int compareIdentity(ContactAccount that) {
        // Throws NullPointerException if either identity or its sort key is null.
        return getIdentity().sortKey().compareToIgnoreCase(that.getIdentity().sortKey());
    }

    abstract public AccountType getAccountType();

    /**
     * Package-private, so only subclasses in this package can construct it.
     */
    ContactAccount(long timestamp, String name, ContactLabels identity, String formattedText, boolean visible) {
        super(timestamp);
        this.name = name;
        this.identity = identity;
        this.rawText = formattedText;
        this.visible = visible;
    }

}
