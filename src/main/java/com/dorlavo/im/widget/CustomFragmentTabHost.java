/*
 * A FragmentTabHost that logs each attach to a window and catches an IllegalStateException thrown
 * by the superclass's attach, logging its message and stack trace instead of letting it propagate.
 */
package com.dorlavo.im.widget;

import android.content.Context;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;
import android.util.Log;

import com.alsara.lib.behind.client.util.Logger;

public class CustomFragmentTabHost extends FragmentTabHost {
    public CustomFragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        Logger.log("MainActivity","FragmentTabHost onAttachedToWindow()");
        try {
            super.onAttachedToWindow();
        } catch (IllegalStateException e) {
            Log.e("CustomFragmentTabHost", String.valueOf(e.getLocalizedMessage()));
            Log.e("CustomFragmentTabHost", Log.getStackTraceString(e));
        }
    }
}
