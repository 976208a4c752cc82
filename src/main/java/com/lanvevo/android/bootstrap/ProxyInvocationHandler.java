/*
 * Lets a dynamic proxy stand in for an AbstractEventSource. Calls on the proxy are run on the
 * wrapped handle. When the called method matches a public method of StateListener by name and
 * parameter types, it is first run reflectively on each of the handle's listeners. The proxy
 * returns the handle's result, and listener results are discarded.
 */
package com.lanvevo.android.bootstrap;

import com.alsara.lib.behind.client.event.AbstractEventSource;
import com.alsara.lib.behind.client.event.StateListener;
import com.alsara.lib.behind.client.util.ValueConsumer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ProxyInvocationHandler implements InvocationHandler {

    private final AbstractEventSource handle;

    public ProxyInvocationHandler(final AbstractEventSource handle) {
        this.handle = handle;
    }

    /**
     * Looks up a public method with the same name and parameter types on the listener's runtime
     * class. It returns null for a null listener, or when the lookup fails after printing the
     * stack trace.
     */
    private Method findTargetMethod(final Method method, final StateListener to) {
        if (to != null) {
            final String methodName = method.getName();
            final Class<?>[] parameterTypes = method.getParameterTypes();
            Method targetMethod = null;
            try {
                targetMethod = to.getClass().getMethod(methodName, parameterTypes);
            } catch (final NoSuchMethodException e) {
                e.printStackTrace();
            } catch (final SecurityException e) {
                e.printStackTrace();
            }
            return targetMethod;
        }
        return null;
    }

    /**
     * getMethod searches the public methods of StateListener, including inherited ones. A missing
     * method returns false, and a SecurityException leaves the result null, which also yields
     * false.
     */
    private boolean isInterfaceMethod(final Method method) {
        Method interfaceMethod = null;
        final String methodName = method.getName();
        final Class<?>[] parameterTypes = method.getParameterTypes();
        try {
            interfaceMethod = StateListener.class.getMethod(methodName, parameterTypes);
        } catch (final NoSuchMethodException e) {
            return false;
        } catch (final SecurityException e) {
            e.printStackTrace();
        }
        return interfaceMethod != null;
    }

    // Calls that belong to StateListener are also forwarded to every listener before reaching the handle
    @Override
    @SuppressWarnings({
            "rawtypes", "unchecked"
    })
	public Object invoke(final Object proxy, final Method method, final Object[] args)
            throws Throwable {
        if (isInterfaceMethod(method)) {
            handle.getListeners().forEach(new ValueConsumer<StateListener>() {

                @Override
				public void accept(final StateListener to) {
                    final Method targetMethod = findTargetMethod(method, to);
                    if (targetMethod != null) {
                        try {
                            // A listener's exception is printed and swallowed, so the remaining
                            // listeners and the handle still get the call. Listeners may be
                            // private classes: their public methods are called as ART calls them.
                            targetMethod.setAccessible(true);
                            targetMethod.invoke(to, args);
                        } catch (final IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (final IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (final InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
        // This runs on the handle with the original args whether or not any listener was called.
        // An exception from the handle leaves Method.invoke wrapped in InvocationTargetException
        // and is rethrown from invoke.
        return method.invoke(handle, args);
    }
}
