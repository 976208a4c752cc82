/*
 * Plain record of an id, a title and a description; the getters replace a null title or
 * description with an empty string, so callers never get null.
 */
package com.alsara.lib.behind.client.datamodel.entity;

public class Record {

    private long id;

    private String title;

    private String description;

    public Record(final long id, final String title, final String description) {
        this.id = id;
        this.title = title;
        this.description = description;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title == null ? "" : title;
    }

    public String getDescription() {
        return description == null ? "" : description;
    }

}
