/*
 * Share confirmation dialog built on OkCancelDialog that shows the target's avatar and name. It is
 * 265dp wide, cancelable, and both buttons use the main style colour. The share-image area starts
 * hidden and appears only when loadShareImage is called with an image to preview.
 */
package com.dorlavo.im.widget.dialog;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanvevo.android.util.AvatarUrls;
import com.dorlavo.im.R;
import com.dorlavo.im.utils.Glide.GlideImageLoader;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.image.CustomRoundImage;

public class ShareDialog extends OkCancelDialog{

    private CustomRoundImage icon;
    private TextView nameView;
    private ImageView shareImage;
    private LinearLayout shareImageLayout;

    public ShareDialog(Context context, String avatarUrl, String name) {
        super(context);
        this.setCancelable(true);
        // The width is only stored here; BaseDialog applies it through its fixed-width branch when
        // show() runs.
        this.setWidth(ViewMediaUtils.dpToPx(265.0F));
        icon = (CustomRoundImage)contentView.findViewById(R.id.icon);
        nameView = (TextView)contentView.findViewById(R.id.name);
        shareImage = (ImageView)contentView.findViewById(R.id.shareImage);
        shareImageLayout = (LinearLayout)contentView.findViewById(R.id.share_image_layout);
        shareImageLayout.setVisibility(View.GONE);
        nameView.setText(name);
        // The avatar comes from avatarUrl, and name is also passed for the avatar.
        icon.loadUrlWithName(AvatarUrls.getAvatarUrl(avatarUrl),name);
        getNegativeButton().setTextColor(context.getResources().getColor(R.color.main_style_color));
        getPositiveButton().setTextColor(context.getResources().getColor(R.color.main_style_color));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.alertdialog_launch_share;
    }

    public void setTitle(String title) {
        ((TextView)this.contentView.findViewById(R.id.tvTitle)).setText(title);
    }

    @Override
    protected int getStyle() {
        return R.style.MDStyleDialogRoundBg;
    }

    public void loadShareImage(Uri uri) {
        // The preview area is made visible before loading starts. The ml_launch_default_app_icon
        // drawable is passed to the loader as the fallback image.
        shareImageLayout.setVisibility(View.VISIBLE);
        GlideImageLoader.create(context).loadWithFallback(uri, shareImage, ViewMediaUtils.loadDrawable(R.drawable.ml_launch_default_app_icon));
    }
}
