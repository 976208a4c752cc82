/*
 * Null-object ItemSource, reachable only through getInstance because its constructor is private.
 * Its text getters return empty strings and its setters discard their argument. Its default value
 * and default model are both the shared EmptyNotifySettings instance. ChatRoomState uses it as the
 * starting source, so reads before setSource give empty values rather than null.
 */
package com.lanvevo.f.o.a.b.b.a.state;

import com.lanvevo.chat.notify.EmptyNotifySettings;
import com.lanvevo.chat.notify.NotifySettings;
import com.alsara.corefeatures.userentry.content.EmptyContent;
import com.alsara.lib.behind.client.datamodel.entity.DataModel;

public final class EmptyItemSource extends EmptyContent<NotifySettings> implements ItemSource {

    private static final EmptyItemSource instance = new EmptyItemSource();

    @Override
    public DataModel getDefaultModel() {
        // Delegates to getDefaultValue, so both calls return the same EmptyNotifySettings
        // instance.
        return getDefaultValue();
    }

    private EmptyItemSource() {

    }

    public static EmptyItemSource getInstance() {
        return instance;
    }

    public NotifySettings getDefaultValue() {
        return EmptyNotifySettings.getInstance();
    }

    public String getSummary() {
        return "";
    }

    public String getDetail() {
        return "";
    }

    public String getTitle() {
        return "";
    }

    /**
     * All five setters ignore their input, so writing to this shared instance affects no holder
     * that refers to it.
     */
    public void setName(String name) {
        // EMPTY IMPLEMENTED
    }

    public void setSummary(String summary) {
        // EMPTY IMPLEMENTED
    }

    public void setDetail(String detail) {
        // EMPTY IMPLEMENTED
    }

    public void setTitle(String title) {
        // EMPTY IMPLEMENTED
    }

    public void setSettings(NotifySettings settings) {
        // EMPTY IMPLEMENTED
    }

}
