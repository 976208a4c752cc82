/*
 * Shows short messages in one shared custom Toast, inflated once from toast_layout and placed
 * centered with a 200 px downward offset. Every show call reuses the same Toast and TextView,
 * changing only the text and duration.
 */
package com.dorlavo.im.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanliaoApplication;

public class ToastHelper {

    Toast toast;//toast吐司工具
    ImageView icon;//图片pic
    TextView content;//文本text

    private static ToastHelper instance=null;

    /**
     * Creates the instance on the first call, using the context from ShanliaoApplication. Later
     * calls return that same object.
     */
    public static ToastHelper getInstance(){
        if(instance==null){
            instance =new ToastHelper();
        }
        return instance;
    }

    private boolean isShowing = false;//是否显示

    private ToastHelper() {
        Context context = ShanliaoApplication.getSharedContext();
        View v = LayoutInflater.from(context).inflate(R.layout.toast_layout, null);
        icon=(ImageView) v.findViewById(R.id.ivToastIcon);
        content=(TextView) v.findViewById(R.id.tvToastContent);
        toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 200);
        toast.setView(v);
    }

    /**
     * 以默认时长显示字符串资源
     */
    public void showResource(int textRid) {
        // A duration of 0 equals Toast.LENGTH_SHORT.
        showResourceWithDuration(textRid, 0);
    }

    public void showMessage(String message, int duration) {
        // Works on the static instance's fields, which belong to this same object when it came
        // from getInstance. show() is called before the text and duration are updated.
        instance.toast.show();
        instance.content.setText(message);
        instance.toast.setDuration(duration);
    }

    public void showResourceWithDuration(int textRid, int duration) {
        showMessage(ShanliaoApplication.getSharedContext().getString(textRid), duration);
    }
}
