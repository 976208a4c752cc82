/*
 * Background task that d_2.c() starts when the direct lookup yields nothing. It builds a proxy for
 * the async listener interface, backed by d_2.a_2, and passes it to the class's getQimei method;
 * the proxy's callback stores the value and wakes the waiting caller.
 */
package com.tencent.tpns.dataacquisition.b;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * QIMEI获取任务类
 * 在子线程中异步获取QIMEI
 */
final class c_2 implements Runnable {
    /** UserAction的Class对象 */
    final Class a;

    c_2(Class cls) {
        a = cls;
    }

    @Override
    public void run() {
        try {
            Class listenerInterface = Class.forName("com.tencent.beacon.qimei.IAsyncQimeiListener");
            d_2.a_2 qimeiListener = new d_2.a_2();
            Object proxy = Proxy.newProxyInstance(a.getClassLoader(), new Class[]{listenerInterface}, qimeiListener);
            // Requires a method whose only parameter is the listener interface; if none exists,
            // the catch below records the failure.
            Method secondQimeiMethod = a.getDeclaredMethod("getQimei", new Class[]{listenerInterface});
            secondQimeiMethod.invoke(c_2.this.a, new Object[]{proxy});
        } catch (Throwable th) {
            f.c("Call secondQimeiMethod Method Error: " + th);
            // 调用失败，设置为空字符串并通知等待中的线程
            d_2.b = "";
            d_2.b();
        }
    }
}
