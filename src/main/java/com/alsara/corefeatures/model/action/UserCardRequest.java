package com.alsara.corefeatures.model.action;

/**
 * An action to notify client to request user card.
 */
public final class UserCardRequest extends BaseAction {

    public UserCardRequest(String title) {
        // Always NOT_REQUIRED; callers cannot make this request mandatory.
        super(title, Action.Requirement.NOT_REQUIRED);
    }

    @Override
    public ActionType getType() {
        return ActionType.REQUEST_USER_CARD;
    }
}
