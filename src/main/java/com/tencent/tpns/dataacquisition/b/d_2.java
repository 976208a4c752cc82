/*
 * Returns a second device identifier from an optional SDK reached through reflection, cached in
 * static b. a(Context) initialises the SDK and records in a whether it is available. c() first
 * returns the cached value, then tries a direct getQIMEI call. Only if that yields nothing does it
 * start a c_2 task and wait on lock c for up to 300 ms. The a_2 proxy listener, or the task's
 * failure path, writes b and calls b() to notify the waiter.
 */
package com.tencent.tpns.dataacquisition.b;

import android.content.Context;
import android.text.TextUtils;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * QIMEI获取和管理辅助类
 * 提供通过反射方式调用信标SDK获取QIMEI的功能
 *
 * 主要功能：
 * 1. 初始化QIMEI服务
 * 2. 异步获取QIMEI（带超时等待机制）
 * 3. QIMEI监听回调处理
 */
public class d_2 {

    /**
     * 缓存的QIMEI值
     */
    static String b = null;

    /**
     * 用于线程同步的锁对象
     */
    private static final Object c = new Object();

    /**
     * 初始化状态标志
     * 0: 尚未检测
     * 1: 初始化成功
     * -1: 初始化失败
     */
    private static int a = 0;

    /**
     * 初始化QIMEI SDK
     * 通过反射调用信标SDK的UserAction.initUserAction方法
     *
     * @param context 应用上下文
     */
    public static void a(Context context) {
        // 如果状态为负数（初始化失败），不再尝试
        if (a < 0) {
            return;
        }
        // Success and failure both update a. Failure is permanent, because a negative a stops both
        // this method and c() from trying again.
        try {
            // 获取信标SDK的UserAction类
            Class clsUserAction = Class.forName("com.tencent.beacon.event.UserAction");
            // 调用initUserAction静态方法初始化UserAction
            clsUserAction.getDeclaredMethod("initUserAction", new Class[]{Context.class}).invoke(clsUserAction, new Object[]{context});
            f.b("initQIMEISdk");
            a = 1;
        } catch (Throwable unused) {
            a = -1;
        }
    }

    /**
     * 通知QIMEI已设置完成
     * 唤醒所有等待QIMEI的线程
     */
    static void b() {
        d();
    }

    /**
     * 获取QIMEI（阻塞式调用）
     *
     * @return QIMEI字符串，获取失败返回空字符串或null
     */
    public static String c() {
        // 如果已缓存QIMEI，直接返回
        if (!TextUtils.isEmpty(b)) {
            return b;
        }

        // 如果之前初始化失败，直接返回空字符串
        if (a < 0) {
            return "";
        }

        Class clsUserAction;

        // 第一步：加载UserAction类
        try {
            clsUserAction = Class.forName("com.tencent.beacon.event.UserAction");
            // Finding the class counts as available, even if a(Context) was never called.
            a = 1;
        } catch (Throwable unused) {
            a = -1;
            return "";
        }

        try {
            // 第二步：尝试直接获取QIMEI
            Method qimeiMethod = clsUserAction.getDeclaredMethod("getQIMEI", new Class[0]);
            Object getQimeiMthodResult = qimeiMethod.invoke(clsUserAction, new Object[0]);
            if (getQimeiMthodResult != null) {
                // A null result keeps the earlier b. Because b was empty to reach this point, an
                // empty string returned here also leads to the async path.
                b = (String) getQimeiMthodResult;
                f.b("UserAction getQIMEI: " + b);
            }
            if (TextUtils.isEmpty(b)) {
                // 第三步：如果直接获取失败，异步回调获取
                new Thread(new c_2(clsUserAction)).start();
                e();
            }
        } catch (Throwable th) {
            f.c("UserAction getQIMEI fail: " + th);
        }

        // May return null if no value ever arrived, or an empty string if the task failed.
        return b;
    }

    /**
     * 唤醒所有等待QIMEI的线程
     */
    private static void d() {
        synchronized (c) {
            // 唤醒所有等待的线程
            try {
                c.notifyAll();
            } catch (Throwable th) {
                f.c("notifyQImeiResult err: " + th);
            }
        }
    }

    /**
     * 等待QIMEI回调
     * 最多等待300ms，超时后继续执行
     */
    private static void e() {
        synchronized (c) {
            try {
                f.b("waitQImeiResult before");
                // 等待300ms，期间可被b()唤醒
                c.wait(300);
                f.b("waitQImeiResult done");
            } catch (Throwable th) {
                f.c("waitQImeiResult err: " + th);
            }
        }
    }

    /**
     * QIMEI监听器
     * 实现InvocationHandler接口，处理信标SDK的回调
     * 使用动态代理机制拦截信标SDK的方法调用
     */
    static class a_2 implements InvocationHandler {
        @Override // java.lang.reflect.InvocationHandler
        public Object invoke(Object obj, Method method, Object[] objArr) {
            // method为null时直接唤醒等待者并返回
            if (method == null) {
                d_2.b();
                return null;
            }
            try {
                // 检查是否是onQimeiDispatch回调
                if (method.getName().equals("onQimeiDispatch")) {
                    // The value is the first argument itself, unlike the supplier object in
                    // b_2.a_2; a missing or null first argument leaves b unchanged.
                    if (objArr.length < 1 || objArr[0] == null) {
                        f.c("onQimeiDispatch args error");
                    } else {
                        // 直接获取QIMEI值
                        d_2.b = (String) objArr[0];
                        f.b("Get QIMEI From QimeiListener: " + d_2.b);
                    }
                }
            } catch (Throwable th) {
                f.c("onQimeiDispatch Error: " + th);
            }
            // 通知等待者回调已处理
            d_2.b();
            return null;
        }
    }
}
