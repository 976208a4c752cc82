/*
 * Holds the views of one contact row so that recycled rows in a list adapter can be rebound
 * without repeating findViewById.
 */
package com.dorlavo.im.setting.myself.privacysecurit.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlavo.im.widget.image.CustomRoundImage;

public class ChooseMemberHolder {
    public TextView catalogView;
    public TextView nameView;
    public TextView statusView;
    public CustomRoundImage portraitView;
    public ImageView chooseView;
    public View dividerView;
    public ImageView certificationView;
}
