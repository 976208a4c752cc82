/*
 * Immutable grid of actions laid out as rows, each row a list of actions, plus a flag saying
 * whether the layout may be resized.
 */
package com.alsara.corefeatures.model.action;

import com.google.common.collect.ImmutableList;

/**
 * Represents the layout of available actions.
 */
public final class ActionGrid {

    private final boolean resizable;
    private final ImmutableList<ImmutableList<Action>> rows;

    public ActionGrid(boolean resizable,
                      ImmutableList<ImmutableList<Action>> rows) {
        this.resizable = resizable;
        this.rows = rows;
    }

    public ImmutableList<ImmutableList<Action>> getRows() {
        return rows;
    }

    public boolean isResizable() {
        return resizable;
    }

    /**
     * Grids are equal when the resizable flags match and the row lists are equal element by
     * element, which relies on each action's own equals; a null argument falls through and yields
     * false.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o != null) {
            if (o == this) {
                result = true;
            } else if (o instanceof ActionGrid) {
                ActionGrid other = (ActionGrid) o;
                result = other.resizable == resizable && other.rows.equals(rows);
            }
        }
        return result;
    }
}
