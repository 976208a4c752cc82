package com.jalvivo.mh.webapps.unity;

import java.util.HashMap;
import java.util.Map;

/**
 * A native object that the page uses by name: its methods are registered by name and called
 * with the page's arguments, and it sends events back to the page.
 */
public abstract class Unity {

    /** Gets the result of a method. */
    public interface MethodCallback<T> {

        void run(T response);
    }

    /** A method of the object. */
    public abstract static class Method<T> {

        public abstract void call(MethodCallback<T> callback, Object... args);
    }

    /** Takes the object's events to the page. */
    public interface EventSender {

        void send(Unity unity, String event, MethodCallback callback, Object... args);
    }

    private final Map<String, Method> methods = new HashMap<>();
    private EventSender eventSender;

    protected void registerMethod(String name, Method method) {
        methods.put(name, method);
    }

    public void setEventSender(EventSender eventSender) {
        this.eventSender = eventSender;
    }

    /** Calls the method of that name; false when the object has none. */
    @SuppressWarnings("unchecked")
    public boolean invoke(String name, MethodCallback callback, Object... args) {
        Method method = methods.get(name);
        if (method == null) {
            return false;
        }
        method.call(callback, args);
        return true;
    }

    /** Sends the event to the page; dropped while no page is attached. */
    protected void event(String name, MethodCallback callback, Object... args) {
        if (eventSender != null) {
            eventSender.send(this, name, callback, args);
        }
    }
}
