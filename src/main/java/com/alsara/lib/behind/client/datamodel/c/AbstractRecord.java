/*
 * Base record with a fixed id and mutable name, summary, settings, detail and title; the text
 * fields start as empty strings and settings starts as null. The short constructor sets only the
 * id, and the full one chains to it before assigning the rest, including any nulls passed. isNull
 * is a final false, so every subclass counts as a real record.
 */
package com.alsara.lib.behind.client.datamodel.c;

import com.alsara.lib.behind.client.datamodel.entity.DataModel;

/**
 * A record that holds its values.
 */
public abstract class AbstractRecord<S> implements Record<S> {

    private final long id;
    private String name = "";
    private String summary = "";
    private S settings;
    private String detail = "";
    private String title = "";

    protected AbstractRecord(final long id) {
        this.id = id;
    }

    protected AbstractRecord(final long id, final String name, final String summary, final S settings, final String detail,
            final String title) {
        this(id);
        this.name = name;
        this.summary = summary;
        this.settings = settings;
        this.detail = detail;
        this.title = title;
    }

    @Override
    public final long getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    public String getSummary() {
        return summary;
    }

    /**
     * Settings that were never given fall back to the subclass's default model.
     */
    @SuppressWarnings("unchecked")
    @Override
    public S getSettings() {
        // The unchecked cast relies on defaultModel returning an S; a wrong type surfaces as a
        // ClassCastException where the caller uses the result, not here.
        return settings != null ? settings : (S) defaultModel();
    }

    protected abstract DataModel defaultModel();

    public String getDetail() {
        return detail;
    }

    public String getTitle() {
        return title;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    /**
     * Setting null makes the next getSettings return the default model again.
     */
    public void setSettings(S settings) {
        this.settings = settings;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public final boolean isNull() {
        return false;
    }
}
