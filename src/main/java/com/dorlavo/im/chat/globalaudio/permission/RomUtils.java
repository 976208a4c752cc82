/*
 * Identifies the device's vendor ROM or model from Build fields and a system property, and reads
 * an operation's AppOps mode by reflection on AppOpsManager's hidden checkOp method. A single
 * instance is created lazily through a holder class the first time getInstance runs, and the model
 * checks keep no state. FloatWindowPermission combines the model checks with isFloatWindowAllowed
 * and checkOpAllowed to pick how overlay permission is checked.
 */
package com.dorlavo.im.chat.globalaudio.permission;

import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.text.TextUtils;

import com.alsara.lib.behind.client.util.Logger;
import com.dorlavo.im.messagepush.hwpush.HwPush;
import com.dorlavo.im.messagepush.mipush.MiPushRegistrar;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;

public class RomUtils {

    private static class InstanceHolder {
        private static RomUtils INSTANCE = new RomUtils();
    }

    private RomUtils() {}

    public static RomUtils getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public boolean isXiaomi() {
        return MiPushRegistrar.hasSysProp();
    }

    public boolean isHuawei() {
        return HwPush.isHuaWei();
    }

    public boolean isFlyme() {
        final String KEY_VERSION_FLYME = "ro.build.display.id";
        String rom = getSystemProperty(KEY_VERSION_FLYME);
        // A null result from getSystemProperty and an empty value both count as not Flyme.
        return !TextUtils.isEmpty(rom) && (rom.contains("flyme") || rom.toLowerCase().contains("flyme"));
    }

    /**
     * 判断 360 rom 的方法
     *
     * @return isQihoo360
     */
    public boolean isQihoo360() {
        final String rom = Build.MANUFACTURER;
        // The match is case-sensitive against the manufacturer string.
        return rom.contains("QiKU") || rom.contains("360");
    }

    /**
     * 判断 OPPO rom 的方法
     */
    public boolean isOppoR9() {
        final String oppoR9 = "OPPO R9";
        String rom = Build.MODEL;
        // && binds tighter than ||, so this is true for the exact name or for any model containing
        // both "OPPO" and "R9". An "OPPO R9 Plusm A" model therefore matches here as well.
        return rom.contains(oppoR9) || rom.contains("OPPO") && rom.contains("R9");

    }

    public boolean isOppoA59m() {
        final String oppoA59m = "OPPO A59m";
        String rom = Build.MODEL;
        return rom.contains(oppoA59m) || rom.contains("OPPO") && rom.contains("A59m");
    }

    public boolean isVivoX7L() {
        final String vivoX7l = "vivo X7L";
        String rom = Build.MODEL;
        return rom.contains(vivoX7l) || rom.contains("vivo") && rom.contains("X7L");
    }

    /**
     * 判断 OPPO R9 Plus rom 的方法
     */
    public boolean isOppoR9Plus() {
        final String OppoR9Plus = "OPPO R9 Plusm A";
        String rom = Build.MODEL;
        // Same pattern as isOppoR9: any model containing "OPPO", "R9" and "Plus" matches.
        return rom.contains(OppoR9Plus) || rom.contains("OPPO") && rom.contains("R9") && rom.contains("Plus");
    }

    public String getSystemProperty(String propName) {
        String line;
        BufferedReader input = null;
        try {
            // Runs the getprop shell command and keeps only the first line of its output. An
            // IOException while starting or reading yields null.
            java.lang.Process p = Runtime.getRuntime().exec("getprop " + propName);
            input = new BufferedReader(new InputStreamReader(p.getInputStream()), 1024);
            line = input.readLine();
            input.close();
        } catch (IOException ex) {
            Logger.log2("RomUtils" + "Unable to read sysprop " + propName + ex.getMessage());
            return null;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                    Logger.log2("RomUtils" + "Exception while closing InputStream" + e.getMessage());
                }
            }
        }
        return line;
    }

    /**
     * 判断悬浮窗口权限
     */
    public boolean isFloatWindowAllowed(Context context) {
        // 24: AppOps 中悬浮窗 (SYSTEM_ALERT_WINDOW) 的操作码
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT || checkOpByReflection(context, 24);
    }

    /**
     * Calls checkOp(op, uid, package) by reflection and returns true only for MODE_ALLOWED. A
     * failed lookup or invocation, or an API level below 19, gives false. Binder.getCallingUid
     * returns this process's own uid when no binder call is being handled.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private static boolean checkOpByReflection(Context context, int op) {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                Class clazz = AppOpsManager.class;
                Method method = clazz.getDeclaredMethod("checkOp", int.class, int.class, String.class);
                int property = (Integer) method.invoke(manager, op, Binder.getCallingUid(), context.getPackageName());

                result = property == AppOpsManager.MODE_ALLOWED;
            } catch (Exception ex) {
                Logger.log2("RomUtils" + ex.getMessage());
            }

        } else {
            Logger.log2("Below API 19 cannot invoke!");
        }

        return result;
    }

    /**
     * Looser variant of checkOpByReflection. OPPO R9 models still need MODE_ALLOWED, but other
     * devices also accept MODE_IGNORED, so only other modes such as MODE_ERRORED or MODE_DEFAULT,
     * or an exception, give false.
     */
    public static boolean checkOpAllowed(Context context, int op) {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            AppOpsManager manager = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
            try {
                Class clazz = AppOpsManager.class;
                Method method = clazz.getDeclaredMethod("checkOp", int.class, int.class, String.class);
                int property = (Integer) method.invoke(manager, op, Binder.getCallingUid(), context.getPackageName());
                if (RomUtils.getInstance().isOppoR9()) {
                    return property == AppOpsManager.MODE_ALLOWED;
                }
                if (property != AppOpsManager.MODE_ALLOWED && property != AppOpsManager.MODE_IGNORED) {
                    result = false;
                }
                else {
                    result = true;
                }
            } catch (Exception ex) {
                Logger.log2("RomUtils" + ex.getMessage());
            }

        } else {
            Logger.log2("Below API 19 cannot invoke!");
        }

        return result;
    }

}
