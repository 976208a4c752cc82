/*
 * Runs on the background thread that b_2.a(Context) starts. It builds a dynamic proxy for the
 * SDK's listener interface, backed by b_2.a_2, and passes it to the SDK's InitSdk method. The
 * proxy's callback then records the identifier and wakes the caller that is blocked in b_2.
 */
package com.tencent.tpns.dataacquisition.b;

import android.content.Context;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * MSA OAID初始化任务类
 * 在子线程中异步初始化MSA OAID服务
 */
final class a_2 implements Runnable {
    /** MSA SDK的Class对象 */
    final Class a;
    /** 应用上下文 */
    final Context b;

    a_2(Class cls, Context context) {
        a = cls;
        b = context;
    }

    @Override
    public void run() {
        try {
            Class listenerInterface = Class.forName("com.bun.miitmdid.core.IIdentifierListener");
            b_2.a_2 oaidListener = new b_2.a_2();
            Object proxy = Proxy.newProxyInstance(a.getClassLoader(), new Class[]{listenerInterface}, oaidListener);
            // InitSdk is looked up by the exact parameter types (Context, boolean, listener), so a
            // different signature throws and lands in the catch.
            Method msaInitMethod = a.getDeclaredMethod("InitSdk", new Class[]{Context.class, Boolean.TYPE, listenerInterface});
            msaInitMethod.invoke(a, new Object[]{b, true, proxy});
        } catch (Throwable th) {
            f.c("Call MSA Method Error: " + th);
            // 调用失败，设置为空字符串并通知等待中的线程
            b_2.b = "";
            b_2.b();
        }
    }
}
