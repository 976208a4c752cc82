/*
 * Invocation handler behind the proxies made by ProxyFactory. ChatPacketHandler callbacks are
 * handed to TaskDispatcher.runOrPost, while other methods, such as equals and hashCode from
 * Object, are called on the wrapped target directly and return its result. Errors from the target
 * are logged rather than passed to the caller.
 */
package com.dorlavo.im.proxy;

import com.lanvevo.f.g.chat.listener.ChatPacketHandler;
import com.alsara.lib.behind.client.executor.TaskDispatcher;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.ThrowableUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

public class ProxyHandler implements InvocationHandler {

    private Object target;

    public ProxyHandler(Object target) {
        this.target = target;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        // Every call except equals is logged with the target's class name.
        if (!"equals".equals(method.getName())) {
            Logger.log2("" + method.getName() + "  target:" + target.getClass().toString());
        }
        Object result = null;
        // Callback methods always return null here; any value the target returns inside the
        // runnable is discarded.
        if (method.getDeclaringClass() == ChatPacketHandler.class) {
            TaskDispatcher.runOrPost(new Runnable() {
                @Override
                public void run() {
                    try {
                        method.invoke(target, args);
                    }catch (Throwable error){
                        Logger.logError(new Exception(ThrowableUtils.getStackTrace(error)));

                    }
                }
            });
        } else {
            try {
                if(args != null) {
                    Object[] copies = new Object[args.length];
                    for (int i = 0; i < args.length; i++) {
                        copies[i] = args[i];
                        // Arguments that are proxies of this kind are swapped for their targets,
                        // so comparing two proxies with equals compares the wrapped handlers.
                        if(args[i] instanceof Proxy){
                            InvocationHandler ih = Proxy.getInvocationHandler(args[i]);
                            if(ih instanceof ProxyHandler){
                                copies[i] = ((ProxyHandler) ih).target;
                            }
                        }
                    }
                    result = method.invoke(target, copies);
                }else{
                    result = method.invoke(target);
                }
            } catch (Throwable error) {
                Logger.logError(new Exception(ThrowableUtils.getStackTrace(error)));
            }
        }
        return result;
    }


}
