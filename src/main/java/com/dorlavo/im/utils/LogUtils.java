package com.dorlavo.im.utils;

import android.util.Log;

/**
 * warn logs through Log.w, tagged with the calling file's name and prefixed with the calling
 * method's name, both read from a fresh stack trace.
 */
public class LogUtils {

    static String callerFileName;
    static String callerMethodName;

    public static boolean isDebugEnabled() {
        return false;
    }

    private static String buildMessage(String pMsg){
        return "[" + callerMethodName + "] " + pMsg;
    }

    /**
     * Index 1 is warn's caller, because the Throwable was created inside warn, which is element 0;
     * buildMessage reads the method name stored here, so it must run after this.
     */
    private static void recordCaller(StackTraceElement[] elements) {
        callerFileName = elements[1].getFileName();
        callerMethodName = elements[1].getMethodName();
    }

    public static void warn(String msg) {
        if (!isDebugEnabled()) {
            return;
        }
        recordCaller((new Throwable()).getStackTrace());
        Log.w(callerFileName, buildMessage(msg));
        return;
    }
}
