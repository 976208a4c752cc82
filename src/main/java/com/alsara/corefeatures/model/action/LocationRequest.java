package com.alsara.corefeatures.model.action;

/**
 * Represents an action to invoke location request.
 */
public final class LocationRequest extends BaseAction {

    public LocationRequest(String title) {
        // Always NOT_REQUIRED; callers cannot make this request mandatory.
        super(title, Action.Requirement.NOT_REQUIRED);
    }

    @Override
    public ActionType getType() {
        return ActionType.REQUEST_USER_LOCATION;
    }
}
