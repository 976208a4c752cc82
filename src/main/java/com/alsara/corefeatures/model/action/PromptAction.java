/*
 * Action that asks the user for text input, holding a question and a hint beside the inherited
 * title and requirement; its type is always PROMPT.
 */
package com.alsara.corefeatures.model.action;

import com.alsara.lib.behind.client.util.StringUtils;

/**
 * An action that prompts for text input from user.
 */
public final class PromptAction extends BaseAction {

    private final String question;
    private final String hint;

    public PromptAction(String title,
                        String question,
                        String hint,
                        Requirement requirement) {
        super(title, requirement);
        this.question = question;
        this.hint = hint;
    }

    public String getHint() {
        return hint;
    }

    /**
     * Equal when question and hint match through the same helper the base class uses for titles
     * and the base title and type match; the requirement is ignored as in BaseAction, and strings
     * are compared as stored, without turning empty into null as GeneralAction's text does.
     */
    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (o != null) {
            if (o == this) {
                result = true;
            } else if (o instanceof PromptAction) {
                PromptAction other = (PromptAction) o;
                result = StringUtils.equalsCaseSensitiveNullSafe(question,
                        other.getQuestion())
                        && StringUtils.equalsCaseSensitiveNullSafe(hint, other.getHint())
                        && super.equals(other);
            }
        }
        return result;
    }

    public String getQuestion() {
        return question;
    }

    @Override
    public ActionType getType() {
        return ActionType.PROMPT;
    }
}
