package com.tencent.tpns.dataacquisition.b;

import android.content.Context;
import android.util.Log;

/**
 * 数据采集SDK日志工具类
 * 提供统一的日志输出接口
 */
public class f {
    /** 日志开关，控制是否输出info和warn日志 */
    private static boolean a = true;

    /**
     * 输出error级别的日志
     *
     * @param obj 日志内容
     */
    public static void a(Object obj) {
        // Error logs are always written, regardless of the switch.
        Log.e("TPush-DataAcq", "" + obj);
    }

    /**
     * 输出带异常信息的error级别日志
     *
     * @param str 日志内容
     * @param th  异常
     */
    public static void a(String str, Throwable th) {
        // The empty-string concatenation turns a null message into the text "null" instead of
        // passing null.
        Log.e("TPush-DataAcq", "" + str, th);
    }

    /**
     * 检查应用是否拥有指定权限
     *
     * @param context 应用上下文
     * @param str    权限名称
     * @return true表示拥有该权限，false表示没有
     */
    public static boolean a(Context context, String str) {
        boolean z = false;
        boolean granted = false;
        try {
            // Zero is PackageManager.PERMISSION_GRANTED; any other result, or an exception, yields
            // false.
            if (context.getPackageManager().checkPermission(str, context.getPackageName()) == 0) {
                z = true;
            }
            granted = z;
        } catch (Throwable th) {
            a("checkPermission error", th);
        }
        return granted;
    }

    /**
     * 输出info级别的日志
     *
     * @param obj 日志内容
     */
    public static void b(Object obj) {
        // Info and warn output depends on this switch; error output does not.
        if (a) {
            Log.i("TPush-DataAcq", "" + obj);
        }
    }

    /**
     * 输出warn级别的日志
     *
     * @param obj 日志内容
     */
    public static void c(Object obj) {
        if (a) {
            Log.w("TPush-DataAcq", "" + obj);
        }
    }
}
