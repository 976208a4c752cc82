/*
 * Shared base for titled actions that stores a title and a requirement and leaves getType to
 * subclasses; equality compares the title through StringUtils.equalsCaseSensitiveNullSafe and the
 * action type.
 */
package com.alsara.corefeatures.model.action;

import com.alsara.lib.behind.client.util.StringUtils;

public abstract class BaseAction implements Action {

    private final String title;
    private final Requirement requirement;

    /**
     * Package-private, so only classes in this package can extend BaseAction.
     */
    BaseAction(String title, Requirement requirement) {
        this.title = title;
        this.requirement = requirement;
    }

    public Requirement getRequirement() {
        return requirement;
    }

    public final String getTitle() {
        return title;
    }

    /**
     * The requirement is not compared, so actions with the same title and type but different
     * requirements are equal; subclasses call this from their own equals and add their fields.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o != null) {
            if (o == this) {
                result = true;
            } else if (o instanceof BaseAction) {
                BaseAction other = (BaseAction) o;
                result = StringUtils.equalsCaseSensitiveNullSafe(other.getTitle(), title) &&
                        other.getType() == getType();
            }
        }
        return result;
    }
}
