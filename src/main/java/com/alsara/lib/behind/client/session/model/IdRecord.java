package com.alsara.lib.behind.client.session.model;

/**
 * The Class IdRecord.
 */
public final class IdRecord {

    /**
     * The id.
     */
    private final long id;

    /**
     * Instantiates a new id record.
     *
     * @param idValue
     *            the id value
     */
    public IdRecord(final long idValue) {
        super();
        // The id is stored as given; zero or negative values are not rejected.
        id = idValue;
    }

    /**
     * Gets the id.
     *
     * @return the id
     */
    public long getId() {
        return id;
    }

}
