/*
 * Base class for presenters. It wraps the view through the app gateway, subscribes the presenter
 * to one EventBus shared by all presenters, and keeps visibility and foreground flags set by
 * lifecycle calls.
 */
package com.lanvevo.presenter;

import com.google.common.eventbus.EventBus;

public abstract class BasePresenter<ViewType> {
    /**
     * Static, so every presenter posts to and receives from the same bus.
     */
    protected static EventBus eventBus = new EventBus();

    protected boolean foreground;
    protected boolean visible;
    private boolean released = false;

    public BasePresenter(ViewType view) {
        // This is an unchecked cast of whatever the gateway returns, and it needs AppContext's
        // gateway to be set already.
        this.view = (ViewType) AppContext.getInstance().getGateway().transform(view);
        eventBus.register(this);
    }

    protected void post(Object object) {
        eventBus.post(object);
    }

    public void init() {
    }

    public void show() {
        this.visible = true;
    }

    public void hide() {
        this.visible = false;
    }

    public void enterForeground() {
        this.foreground = true;
    }

    public void exitForeground() {
        this.foreground = false;
    }

    public void release() {
        if (!released) {
            // The flag makes repeat calls no-ops; Guava's EventBus throws if an object that is not
            // registered is unregistered.
            released = true;
            eventBus.unregister(this);
        }
    }

    /**
     * Field initializers run before the constructor body, so this null does not overwrite the view
     * the constructor assigns.
     */
    private ViewType view = null;

    protected ViewType getView() {
        return view;
    }

    protected boolean hasView() {
        return view != null;
    }
}
