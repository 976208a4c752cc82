/*
 * General action carrying an optional body text and a required flag in addition to the inherited
 * title and requirement; its type is always GENERAL.
 */
package com.alsara.corefeatures.model.action;

import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.google.common.base.Strings;

/**
 * Represents an action with a title and some text.
 */
public final class GeneralAction extends BaseAction {

    private final String text;
    /**
     * Separate from the inherited Requirement; equals compares this flag but not the Requirement.
     */
    private final boolean required;

    public GeneralAction(String title,
                         String text,
                         boolean required,
                         Requirement requirement) {
        super(title, requirement);
        this.text = text;
        this.required = required;
    }

    public boolean isRequired() {
        return required;
    }

    /**
     * Empty and null text both come out as Optional.absent(); for example "" gives absent and "Hi"
     * gives Optional.of("Hi").
     */
    public Optional<String> getText() {
        return Optional.fromNullable(Strings.emptyToNull(text));
    }

    /**
     * Compares the required flag, then the base title and type, then the normalized text, so an
     * action with null text equals one with empty text.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o != null) {
            if (o == this) {
                result = true;
            } else if (o instanceof GeneralAction) {
                GeneralAction other = (GeneralAction) o;
                result = other.required == required &&
                        super.equals(other) &&
                        Objects.equal(other.getText(), getText());
            }
        }
        return result;
    }

    @Override
    public ActionType getType() {
        return ActionType.GENERAL;
    }
}
