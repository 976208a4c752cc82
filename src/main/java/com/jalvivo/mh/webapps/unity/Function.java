package com.jalvivo.mh.webapps.unity;

/**
 * A function of the page handed to native code: invoking it calls the page's function by its id.
 */
public class Function {

    /** Calls the page's function with the given id. */
    public interface Invoker {

        void invoke(String id, Unity.MethodCallback callback, Object... args);
    }

    private final String id;
    private final Invoker invoker;

    public Function(String id, Invoker invoker) {
        this.id = id;
        this.invoker = invoker;
    }

    public String getId() {
        return id;
    }

    public void invoke(Unity.MethodCallback callback, Object... args) {
        invoker.invoke(id, callback, args);
    }
}
