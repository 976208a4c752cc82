/*
 * Pairs a display title with an action grid; both are stored as given and returned unchanged by
 * the getters.
 */
package com.alsara.corefeatures.model.action;

/**
 * Represents the layout of actions with a title.
 */
public final class ActionLayout {

    private final String title;
    private final ActionGrid grid;

    public ActionLayout(String title, ActionGrid grid) {
        this.title = title;
        this.grid = grid;
    }

    public ActionGrid getGrid() {
        return grid;
    }

    public String getTitle() {
        return title;
    }
}
