/*
 * Concrete ItemSource built on ContentEntity with NotifySettings content. Both constructors pass
 * their arguments straight to ContentEntity constructors. defaultModel returns the shared
 * EmptyNotifySettings instance through getDefaultSettings.
 */
package com.lanvevo.f.o.a.b.b.a.state;

import com.lanvevo.chat.notify.EmptyNotifySettings;
import com.lanvevo.chat.notify.NotifySettings;
import com.alsara.corefeatures.model.settings.AccountProfile.AccountType;
import com.alsara.corefeatures.userentry.content.ContentEntity;
import com.alsara.lib.behind.client.datamodel.TimedCount;
import com.alsara.lib.behind.client.datamodel.entity.DataModel;

import java.util.Map;

public final class PlainItemSource extends ContentEntity<NotifySettings> implements ItemSource {

    @Override
    protected DataModel defaultModel() {
        return getDefaultSettings();
    }

    /**
     * The parameters come as id, accountType, count, but super receives id, count, accountType.
     * Keep this order in mind when changing either signature.
     */
    public PlainItemSource(long id, AccountType accountType, TimedCount count) {
        super(id, count, accountType);
    }

    /**
     * labels is a raw Map, so its key and value types are not checked at compile time. The
     * remaining arguments go to super in the order received.
     */
    public PlainItemSource(long id, AccountType accountType, TimedCount count, String title, Map labels, String subtitle, boolean favourite, String photoUrl, String note, String photoIds, String username, NotifySettings notifySettings, String source, String adLabel, Map<Long, String> dataValueWithType) {
        super(id, count, accountType, title, labels, subtitle, favourite, photoUrl, note, photoIds, username, notifySettings, source, adLabel, dataValueWithType);
    }

    protected EmptyNotifySettings getDefaultSettings() {
        return EmptyNotifySettings.getInstance();
    }

}
