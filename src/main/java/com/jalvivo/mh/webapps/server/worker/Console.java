/*
 * Logs each object's string form at error, info or warn level under a bracketed tag, then releases
 * it if it is a V8 Releasable, so these methods take over ownership of any native handle passed
 * in.
 */
package com.jalvivo.mh.webapps.server.worker;

import android.util.Log;

import com.eclipsesource.v8.Releasable;

/**
 * 可以自定义输出
 * 这里对其进行了打日志
 */
public class Console {

    public void error(Object object) {
        Log.e("[ERROR] ",object.toString());
        if(object instanceof Releasable){
            ((Releasable) object).release();
        }
    }

    public void log(Object object) {
        Log.i("[INFO] ",object.toString());
        if(object instanceof Releasable){
            ((Releasable) object).release();
        }
    }

    public void warn(Object object) {
        Log.w("[WARN] ",object.toString());
        if(object instanceof Releasable){
            ((Releasable) object).release();
        }
    }

}
