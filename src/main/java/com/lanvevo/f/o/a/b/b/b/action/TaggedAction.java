package com.lanvevo.f.o.a.b.b.b.action;

import com.google.common.base.Strings;
import com.alsara.lib.behind.client.data.holder.TaggedItem;
import com.alsara.lib.behind.client.datamodel.TimedCount;
import com.alsara.lib.behind.client.datamodel.enums.DevicePlatform;

/**
 * Adds an optional password; instances come only from the create factories.
 */
public final class TaggedAction extends TaggedItem {
    private final String password;

    private TaggedAction(TimedCount channel, String kind, String password, String id, String tag, DevicePlatform platform) {
        super(channel, kind, id, tag, platform);
        this.password = password;
    }

    public static TaggedAction create(TimedCount channel, String kind, String id, String tag, DevicePlatform platform) {
        // Without a password, an empty string is stored, so hasPassword returns false.
        return new TaggedAction(channel, kind, "", id, tag, platform);
    }
    /**
     * Same parameter types as the core constructor, with password placed before id.
     */
    public static TaggedAction create(TimedCount channel, String kind, String password, String id, String tag, DevicePlatform platform) {
        return new TaggedAction(channel, kind, password, id, tag, platform);
    }

    public String getPassword() {
        return password;
    }

    /**
     * Both null and empty count as no password.
     */
    public boolean hasPassword() {
        return !Strings.isNullOrEmpty(getPassword());
    }
}
