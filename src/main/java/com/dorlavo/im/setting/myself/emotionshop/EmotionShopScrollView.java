/*
 * A ScrollView that never intercepts touch events from its children, so they receive every gesture
 * first.
 */
package com.dorlavo.im.setting.myself.emotionshop;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class EmotionShopScrollView extends ScrollView {
    public EmotionShopScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return false;
    }

}
