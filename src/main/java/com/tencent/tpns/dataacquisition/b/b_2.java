/*
 * Obtains a device identifier from an optional SDK that is reached only through reflection, and
 * caches it in the volatile static b. a(Context, String) initialises the SDK and records in a
 * whether it loaded. a(Context) returns the cached value, or loads the helper class, starts an a_2
 * task that registers the a_2 proxy listener, and blocks on lock c for up to 300 ms. The listener,
 * or the task's failure path, writes b and calls b(), which notifies c and releases the waiting
 * caller early.
 */
package com.tencent.tpns.dataacquisition.b;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebView;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

/**
 * MSA OAID获取辅助类
 * 提供通过反射方式调用MSA SDK获取OAID的功能
 *
 * 主要功能：
 * 1. 初始化MSA OAID服务
 * 2. 异步获取OAID（带超时等待机制）
 * 3. OAID监听回调处理
 */
public class b_2 {
    /**
     * 缓存的OAID值
     * volatile保证多线程可见性
     */
    static volatile String b = null;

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
     * 初始化OAID SDK
     * 通过反射调用MSA SDK的JLibrary.InitEntry方法
     *
     * @param context 应用上下文
     * @param webViewSuffix WebView数据目录后缀（用于API 28+）
     */
    public static void a(Context context, String webViewSuffix) {
        try {
            // 获取MSA SDK的JLibrary类
            Class clsJLibrary = Class.forName("com.bun.miitmdid.core.JLibrary");
            // 调用InitEntry静态方法初始化MSA SDK
            clsJLibrary.getDeclaredMethod("InitEntry", new Class[]{Context.class}).invoke(clsJLibrary, new Object[]{context});
            a = 1;
            f.b("initOAIDSdk");
        } catch (Throwable unused) {
            a = -1;
        }
        // The WebView data directory suffix is set only after a successful init on API 28 or
        // higher; after a failed init, a is -1 and the method returns here.
        if (a <= 0 || Build.VERSION.SDK_INT < 28) {
            return;
        }
        WebView.setDataDirectorySuffix(webViewSuffix);
    }

    /**
     * 获取OAID（阻塞式调用）
     *
     * @param ctx 应用上下文
     * @return OAID字符串，获取失败返回空字符串或null
     */
    public static String a(Context ctx) {
        // 如果已缓存OAID，直接返回
        if (!TextUtils.isEmpty(b)) {
            return b;
        }

        // 如果之前初始化失败，直接返回空字符串
        if (a < 0) {
            return "";
        }

        Class clsMsaSdk;

        // 第一步：加载MSA SDK类
        try {
            clsMsaSdk = Class.forName("com.bun.miitmdid.core.MdidSdkHelper");
            // Finding the helper class marks the SDK as available even if init was never called.
            // Failing to find it sets -1, so every later call returns an empty string at once.
            a = 1;
        } catch (Throwable unused) {
            f.b("Not Found MSA OAID");
            a = -1;
            return "";
        }

        // 第二步：在子线程中异步初始化MSA SDK
        new Thread(new com.tencent.tpns.dataacquisition.b.a_2(clsMsaSdk, ctx)).start();

        // 第三步：等待OAID回调（最多等待300ms）
        d();

        // Returns whatever b holds after the wait: the identifier if the callback ran in time, an
        // empty string if the task failed, and otherwise the earlier null or empty value.
        return b;
    }

    /**
     * 通知OAID已设置完成
     * 唤醒所有等待OAID的线程
     */
    static void b() {
        c();
    }

    /**
     * 唤醒所有等待OAID的线程
     */
    private static void c() {
        synchronized (c) {
            // 唤醒所有等待的线程
            try {
                // notifyAll runs while holding c, as Object requires; without the lock it would
                // throw IllegalMonitorStateException.
                c.notifyAll();
            } catch (Throwable th) {
                f.c("notifyResult err: " + th);
            }
        }
    }

    /**
     * 等待OAID回调
     * 最多等待300ms，超时后继续执行
     */
    private static void d() {
        synchronized (c) {
            try {
                f.b("waitResult before");
                // 等待300ms，期间可被b()唤醒
                c.wait(300);
                f.b("waitResult done");
            } catch (Throwable th) {
                f.c("waitResult err: " + th);
            }
        }
    }

    /**
     * MSA OAID监听器
     * 实现InvocationHandler接口，处理MSA SDK的回调
     * 使用动态代理机制拦截MSA SDK的方法调用
     */
    static class a_2 implements InvocationHandler {
        @Override // java.lang.reflect.InvocationHandler
        public Object invoke(Object obj, Method method, Object[] objArr) {
            // method为null时直接唤醒等待者并返回
            if (method == null) {
                b_2.b();
                return null;
            }
            try {
                // 检查是否是OnSupport回调
                if (method.getName().equals("OnSupport")) {
                    // 参数检查
                    if (objArr.length < 2) {
                        f.c("OnSupport args length error");
                    } else {
                        // 通过反射获取IdSupplier的OAID
                        Class clsIdSupplier = Class.forName("com.bun.miitmdid.supplier.IdSupplier");
                        // getOAID is called reflectively on objArr[1]; a null result leaves b as
                        // it was.
                        Object invoke = clsIdSupplier.getDeclaredMethod("getOAID", new Class[0]).invoke(objArr[1], new Object[0]);
                        if (invoke != null) {
                            b_2.b = (String) invoke;
                            f.b("Get Oaid From MdidSdk: " + b_2.b);
                        }
                    }
                }
            } catch (Throwable th) {
                f.c("OnSupport Error: " + th);
            }
            // 通知等待者回调已处理
            b_2.b();
            return null;
        }
    }
}
