package com.lanvevo.f.o.a.b.b.a.state;

import com.google.common.base.Optional;
import com.lanvevo.chat.notify.NotifySettings;
import com.alsara.corefeatures.model.profile.IdValuePair;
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

    void setName(String name);

    void setSummary(String summary);

    void setDetail(String detail);

    void setTitle(String title);

    void setSettings(NotifySettings settings);

    // Named after the keys UserCodec writes; each reads the field that decodeUser fills from
    // that key through PlainItemSource's constructor.
    default long getUserId() {
        return getId();
    }

    default TimedCount getTimedCount() {
        return getSource();
    }

    default String getNickname() {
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

    /** Whether the account has a bound email ("eml"); the record keeps no other verified flag. */
    default boolean isEmailVerified() {
        return !com.google.common.base.Strings.isNullOrEmpty(getEmail());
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

    // The QR code link, its expiry and retention, the username ("un"), the description ("des")
    // and the last signature are kept in the ContentView slots below.
    default Optional<String> getQrcUrl() {
        return getTag();
    }

    default void setQrcUrl(Optional<String> url) {
        setTag(url);
    }

    default Optional<Long> getQrcExpire() {
        return getCreatedAt();
    }

    default void setQrcExpire(Optional<Long> time) {
        setCreatedAt(time);
    }

    default Optional<Long> getQrcRetention() {
        return getUpdatedAt();
    }

    default void setQrcRetention(Optional<Long> time) {
        setUpdatedAt(time);
    }

    default Optional<String> getUsername() {
        return getNote();
    }

    default void setUsername(Optional<String> username) {
        setNote(username);
    }

    default Optional<String> getDescription() {
        return getTitle2();
    }

    default void setDescription(String description) {
        setTitle2(description);
    }

    default Optional<IdValuePair> getLastSignature() {
        return getCover();
    }

    default void setLastSignature(IdValuePair signature) {
        setCover(signature);
    }
}
