/*
 * Carries the TimestampHolder passed at construction plus a loaded flag and a list of IndexedLabel
 * entries, both set later. entries is null and loaded is false until their setters run, and the
 * two are set independently, so one does not imply the other.
 */
package com.lanvevo.f.o.a.b.b.a.holder;

import com.lanvevo.f.n.contact.IndexedLabel;
import com.lanvevo.f.o.a.b.b.b.query.TimestampHolder;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;

import java.util.List;

public class ListBinding extends BaseMessage {
    private final TimestampHolder source;
    private boolean loaded;
    private List<IndexedLabel> entries;

    public ListBinding(TimestampHolder config) {
        source = config;
    }

    public List<IndexedLabel> getEntries() {
        return entries;
    }

    public void setEntries(List<IndexedLabel> entries) {
        this.entries = entries;
    }


    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
