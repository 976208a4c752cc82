package com.lanvevo.f.o.a.b.b.a.state;

import com.lanvevo.chat.notify.NotifySettings;
import com.alsara.corefeatures.userentry.content.ContentView;
import com.alsara.lib.behind.client.datamodel.TimedCount;

import java.util.Map;

/**
 * View of content whose settings are NotifySettings; PlainItemSource and EmptyItemSource implement
 * it.
 */
public interface ItemSource extends ContentView<NotifySettings> {
    String getSummary();

    String getDetail();

    String getTitle();

    // Named after the keys UserCodec writes; each reads the field that decodeUser fills from
    // that key through PlainItemSource's constructor.
    default long getUserId() {
        return getId();
    }

    default TimedCount getTimedCount() {
        return getSource();
    }

    default String getUnknown() {
        return getName();
    }

    default Map<Long, String> getRemarkMap() {
        return getLabels();
    }

    default String getPt() {
        return getSummary();
    }

    default boolean isHidePhone() {
        return isPublished();
    }

    default String getSignature() {
        return getSummary2();
    }

    default String getPrivateEmail() {
        return getCaption();
    }

    default String getEmail() {
        return getSubtitle();
    }

    default String getMobileBind() {
        return getDetail2();
    }

    default NotifySettings getNotifySettings() {
        return getSettings();
    }

    default String getPy() {
        return getDetail();
    }

    default String getPys() {
        return getTitle();
    }

    default Map<Long, String> getNameMap() {
        return getAliases();
    }
}
