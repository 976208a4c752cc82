/*
 * Text plus a list of spans, each tying a Range of that text to an Entity such as a hyperlink; the
 * text has no entities unless a list is given.
 */
package com.alsara.corefeatures.model.base.text;

import com.google.common.collect.ImmutableList;

/**
 * Represents a portion of text with entities.
 */
public final class RichText {

    private final String text;
    private final ImmutableList<Span> entities;

    /**
     * Delegates with ImmutableList.of(), so plain text gets an empty span list rather than null.
     */
    public RichText(String text) {
        this(text, ImmutableList.of());
    }

    public RichText(String text, ImmutableList<Span> entities) {
        this.text = text;
        this.entities = entities;
    }

    public ImmutableList<Span> getEntities() {
        return entities;
    }

    public String getText() {
        return text;
    }

    /**
     * Represents a range with entity attached.
     */
    public static final class Span {

        private final Range range;
        /**
         * Despite its name this holds the Entity object itself; call getType on it to get its
         * EntityType.
         */
        private final Entity type;

        public Span(Range range, Entity type) {
            this.range = range;
            this.type = type;
        }

        public Range getRange() {
            return range;
        }

        public Entity getType() {
            return type;
        }
    }
}
