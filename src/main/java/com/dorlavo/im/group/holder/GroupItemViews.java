/*
 * Plain holder of public references to one group row's views: its root, avatar, title, subtitle,
 * arrow and status text.
 */
package com.dorlavo.im.group.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorlavo.im.widget.image.CustomRoundImage;

public class GroupItemViews {
    public View itemView;
    public CustomRoundImage avatarImage;
    public TextView titleText;
    public TextView subtitleText;
    public ImageView arrowImage;
    public TextView statusText;
}
