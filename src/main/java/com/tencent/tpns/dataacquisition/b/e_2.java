/*
 * Obtains an identifier ticket from an optional SDK reached through reflection; all public entry
 * points are synchronized on the class. e() loads the service and result classes into c and d, and
 * its result sets the availability flag a on first use. b(Context) builds a config through the
 * SDK's builder, calls init and records success in b. a(Context) prefers the SDK's cached call,
 * falls back to the value kept in e, and otherwise runs an a_2 task on a new thread, waiting up to
 * 4 seconds for it.
 */
package com.tencent.tpns.dataacquisition.b;

import android.content.Context;
import android.text.TextUtils;

/**
 * TuringFD数据采集SDK辅助类
 * 用于获取和管理tdid
 *
 * 主要功能：
 * 1. 初始化TuringFD服务
 * 2. 获取tdid（通过缓存或线程获取）
 */
public class e_2 {

    /**
     * TuringFD服务类
     */
    private static Class<?> c = null;

    /**
     * TuringDID结果类
     */
    private static Class<?> d = null;

    /**
     * tdid（TuringFD服务返回的OpenIdTicket）
     */
    private static String e = null;

    /**
     * TuringFD依赖检测状态：0未检测，1可用，-1不可用
     */
    private static int a = 0;

    /**
     * 是否已完成TuringFD初始化
     */
    private static boolean b = false;

    /**
     * 同步获取tdid
     * 优先使用缓存接口，如果缓存无效则在子线程获取
     *
     * @param context 应用上下文
     * @return tdid字符串，获取失败返回null
     */
    public static synchronized String a(Context context) {
        String str = null;
        // 空值检查
        if (context != null) {
            // 如果未检测，先加载TuringFD服务类
            if (a == 0) {
                // Detection is lazy: a stays 0 until the first call, then becomes 1 or -1 and is
                // not checked again.
                a = e();
            }
            if (a != 1) {
                f.c("No TuringFD service");
            } else {
                try {
                    // 优先使用缓存接口获取tdid
                    Object invoke = c.getDeclaredMethod("getTuringDIDCached", new Class[]{Context.class}).invoke(c, new Object[]{context});
                    // 检查缓存结果是否有效
                    if (d != null && ((Integer) d.getDeclaredMethod("getErrorCode", new Class[0]).invoke(invoke, new Object[0])).intValue() == 0) {
                        f.c("get tdid from getTuringDIDCached");
                        String obj = d.getDeclaredMethod("getOpenIdTicket", new Class[0]).invoke(invoke, new Object[0]).toString();
                        // An empty ticket does not overwrite a stored e; the stored value is
                        // returned instead.
                        if (!TextUtils.isEmpty(obj)) {
                            e = obj;
                        }
                        return e;
                    }
                    // 缓存无效，尝试从内存获取
                    if (!TextUtils.isEmpty(e)) {
                        return e;
                    }
                    // 在子线程中获取tdid
                    e = c(context);
                    f.b(TextUtils.isEmpty(e)
                            ? "Get tdid by thread within 4s failed"
                            : "Get tdid by thread within 4s succeed");
                } catch (Throwable th) {
                    f.a("TuringFD get tdid exception", th);
                }
                // After an exception, whatever e holds is still returned.
                str = e;
            }
        }
        // A null context or an unavailable SDK returns null.
        return str;
    }

    /**
     * 在子线程中获取tdid
     * 使用a_2任务异步获取，最多等待4秒
     *
     * @param context 应用上下文
     * @return 获取的tdid
     */
    private static String c(Context context) {
        a_2 turingDidTask = new a_2(context);
        Thread thread = new Thread(turingDidTask);
        thread.start();
        try {
            // 等待最多4秒
            thread.join(4000);
        } catch (Throwable th) {
            f.a("t.join()" + th.toString());
        }
        return turingDidTask.a();
    }

    /**
     * 初始化TuringFD SDK
     *
     * @param context 应用上下文
     */
    public static synchronized void b(Context context) {
        // 空值检查
        if (context == null) {
            return;
        }
        // 如果未检测，先加载TuringFD服务类
        if (a == 0) {
            a = e();
        }
        if (a != 1) {
            return;
        }
        // 如果已经初始化，不再重复初始化
        if (b) {
            return;
        }
        try {
            // 获取TuringDIDConfig类
            Class<?> cls = Class.forName("com.tencent.turingfd.sdk.mta.TuringDIDConfig");
            // 使用Builder模式创建配置
            Object invoke = cls.getDeclaredMethod("newBuilder", new Class[]{Context.class}).invoke(cls, new Object[]{context});
            Object config = Class.forName("com.tencent.turingfd.sdk.mta.TuringDIDConfig$Builder").getDeclaredMethod("build", new Class[0]).invoke(invoke, new Object[0]);
            // 调用TuringDIDService.init方法初始化
            c.getDeclaredMethod("init", new Class[]{cls}).invoke(c, new Object[]{config});
            // b is set only after init returns without throwing, so a failed init is attempted
            // again on the next call.
            b = true;
        } catch (Throwable th) {
            f.c("TuringFD init exception" + th.toString());
        }
    }

    /**
     * 加载TuringDIDService类和ITuringDID类
     *
     * @return 1表示成功，-1表示失败
     */
    private static int e() {
        try {
            // 加载TuringDIDService类
            c = Class.forName("com.tencent.turingfd.sdk.mta.TuringDIDService");
            // 加载ITuringDID类
            d = Class.forName("com.tencent.turingfd.sdk.mta.ITuringDID");
            // Both classes must load; if either one is missing, the result is -1.
            return 1;
        } catch (Throwable unused) {
            f.c("No TuringFD dependency");
            return -1;
        }
    }

    /**
     * 辅助任务类
     * 负责在子线程中获取tdid
     */
    private static class a_2 implements Runnable {
        /** tdid字符串 */
        private String a;
        /** 应用上下文 */
        private Context b;

        public a_2(Context context) {
            b = context;
        }

        /** 获取tdid（同步） */
        public synchronized String a() {
            return a;
        }

        /** 设置tdid（同步） */
        public synchronized void a(String str) {
            a = str;
        }

        @Override
        public void run() {
            // 未检测时先加载TuringFD服务类
            if (e_2.a == 0) {
                e_2.a = e_2.e();
            }
            if (e_2.a != 1) {
                return;
            }
            try {
                // 调用TuringDIDService.getTuringDID接口获取
                Object turingdid = e_2.c.getDeclaredMethod("getTuringDID", new Class[]{Context.class}).invoke(e_2.c, new Object[]{b});
                // 检查错误码
                Object invoke = e_2.d.getDeclaredMethod("getErrorCode", new Class[0]).invoke(turingdid, new Object[0]);
                // A non-zero error code is only logged, and the ticket stays null for the caller.
                if (((Integer) invoke).intValue() != 0) {
                    f.c("TuringDID get errorCode: " + invoke);
                } else {
                    // 获取tdid
                    Object ticket = e_2.d.getDeclaredMethod("getOpenIdTicket", new Class[0]).invoke(turingdid, new Object[0]);
                    f.c("Get tdid ticket : " + ticket.toString());
                    a(ticket.toString());
                }
            } catch (Throwable th) {
                f.a("Catch exception: " + th.toString());
            }
        }
    }
}
