package com.alsara.corefeatures.model.action;

/**
 * Represents an action that the app does not recognize.
 */
public final class UnrecognizedAction implements Action {

    /**
     * A single shared instance stands in for every unrecognized action, so identity comparison
     * among them is enough.
     */
    private static final UnrecognizedAction INSTANCE =
            new UnrecognizedAction();

    private UnrecognizedAction() {
    }

    public static UnrecognizedAction getInstance() {
        return INSTANCE;
    }

    @Override
    public ActionType getType() {
        return ActionType.UNRECOGNIZED;
    }
}
