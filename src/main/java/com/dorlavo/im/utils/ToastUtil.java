/*
 * Shows short toasts through one shared Toast, so a new message replaces the text of the toast on
 * screen instead of stacking. The Toast is made with the first non-null Context passed in and kept
 * for every later call. A null Context shows nothing.
 */
package com.dorlavo.im.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {
    public static Toast toast = null;

    /**
     * Toast封装
     */
    public static void showToast(Context context, String message){
        if(context != null){
            if(toast == null){
                toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
            }else{
                toast.setText(message);
            }
            toast.show();
        }
    }

    /**
     * Toast封装
     */
    public static void showToastResource(Context context, int resid){
        if(context != null){
            if(toast == null){
                toast = Toast.makeText(context, resid, Toast.LENGTH_SHORT);
            }else{
                toast.setText(resid);
            }
            toast.show();
        }
    }

}
