package com.dorlavo.im.utils;

import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.chatview.Transformer;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Android view proxy creator: wraps a presenter's view in a proxy of all its interfaces, so that
 * calls without a result made from a worker thread run on the UI thread. Calls with a result run
 * at once on the caller's thread.
 */
public class AndroidViewProxyCreator implements Transformer {

    @Override
    public Object transform(final Object view) {
        if (view == null) {
            return null;
        }
        Set<Class<?>> interfaces = new LinkedHashSet<>();
        for (Class<?> type = view.getClass(); type != null; type = type.getSuperclass()) {
            for (Class<?> i : type.getInterfaces()) {
                interfaces.add(i);
            }
        }
        if (interfaces.isEmpty()) {
            return view;
        }
        return Proxy.newProxyInstance(view.getClass().getClassLoader(), interfaces.toArray(new Class<?>[0]),
                (proxy, method, args) -> {
                    if (method.getReturnType() != void.class || ThreadUtils.isMainThread()) {
                        return invoke(view, method, args);
                    }
                    ThreadUtils.runOnUiThread(() -> {
                        try {
                            invoke(view, method, args);
                        } catch (Throwable t) {
                            throw new RuntimeException(t);
                        }
                    });
                    return null;
                });
    }

    private static Object invoke(Object view, Method method, Object[] args) throws Throwable {
        try {
            return method.invoke(view, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}
