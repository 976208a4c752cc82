/*
 * Invocation handler for dynamic proxies that forwards every call to a non-null target given at
 * construction. Methods returning void are run on the main thread. Methods with a return value run
 * directly on the caller's thread so their result can be returned.
 */
package com.dorlavo.im.threading;

import com.google.common.base.Preconditions;
import com.lanvevo.android.util.ThreadUtils;
import com.alsara.lib.behind.client.util.Logger;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * UI更新代理
 */
public class ViewUpdateProxy implements InvocationHandler {

    private Object target;

    public ViewUpdateProxy(Object target) {
        this.target = Preconditions.checkNotNull(target);
    }

    @Override
    public Object invoke(Object proxy, final Method method, final Object[] args) throws Throwable {
        // A void result can be dropped, so the call may be posted and the proxy returns null at
        // once. A non-void call must run now to produce its value.
        if (method.getReturnType().equals(Void.TYPE)) {
            invokeOnMainThread(method, args);
            return null;
        } else {
            return method.invoke(target, args);
        }
    }

    /**
     * On the main thread the call runs at once and its exceptions reach the caller. From any other
     * thread it is posted, the caller returns before it runs, and exceptions are only logged.
     */
    private void invokeOnMainThread(final Method method, final Object[] args) throws IllegalAccessException, InvocationTargetException {
        if (ThreadUtils.isMainThread()) {
            method.invoke(target, args);
        } else {
            ThreadUtils.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        method.invoke(target, args);
                    } catch (Exception e) {
                        Logger.logError(e);
                    }
                }
            });
        }
    }
}
