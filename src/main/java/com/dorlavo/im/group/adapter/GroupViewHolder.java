/*
 * Holds the views of GroupListAdapter's create-group row. They are filled through setters when the
 * row is inflated and read through getters on each bind. The divider has a setter but no getter,
 * so it is only stored.
 */
package com.dorlavo.im.group.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavo.im.widget.image.CustomRoundImage;

public final class GroupViewHolder {
    private CustomRoundImage portrait;
    private TextView nameText;
    private RelativeLayout contentLayout;

    public void setDivider(View divider) {
        this.divider = divider;
    }

    private View divider;
    private ImageView certificationIcon;

    public CustomRoundImage getPortrait() {
        return portrait;
    }

    public void setPortrait(CustomRoundImage portrait) {
        this.portrait = portrait;
    }

    public RelativeLayout getContentLayout() {
        return contentLayout;
    }

    public void setContentLayout(RelativeLayout contentLayout) {
        this.contentLayout = contentLayout;
    }

    public TextView getNameText() {
        return nameText;
    }

    public void setNameText(TextView nameText) {
        this.nameText = nameText;
    }

    public ImageView getCertificationIcon() {
        return certificationIcon;
    }

    public void setCertificationIcon(ImageView certificationIcon) {
        this.certificationIcon = certificationIcon;
    }
}
