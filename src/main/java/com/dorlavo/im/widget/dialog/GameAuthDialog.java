/*
 * Confirmation dialog built on OkCancelDialog that shows a game's icon and name. It is 270dp wide,
 * cancelable and uses the round-background style. The constructor hides the share-image area,
 * colours both buttons with the main style colour and starts loading the icon. getLayoutId and
 * getStyle are read during the super constructor, so they return constants only.
 */
package com.dorlavo.im.widget.dialog;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsara.lib.behind.client.util.NetUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.utils.Glide.GlideImageLoader;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.RoundedImageView;

public class GameAuthDialog extends OkCancelDialog {

    private RoundedImageView icon;
    private TextView nameView;
    private ImageView shareImage;
    private LinearLayout shareImageLayout;

    public GameAuthDialog(Context context, String url, String name) {
        super(context);
        this.setCancelable(true);
        // Like the other widths in this package, this is only stored here and takes effect in
        // BaseDialog.show().
        this.setWidth(ViewMediaUtils.dpToPx(270.0F));
        icon = (RoundedImageView)contentView.findViewById(R.id.icon);
        nameView = (TextView)contentView.findViewById(R.id.name);
        shareImage = (ImageView)contentView.findViewById(R.id.shareImage);
        shareImageLayout = (LinearLayout)contentView.findViewById(R.id.share_image_layout);
        shareImageLayout.setVisibility(View.GONE);


        nameView.setText(name);
        this.getNegativeButton().setTextColor(context.getResources().getColor(R.color.main_style_color));
        this.getPositiveButton().setTextColor(context.getResources().getColor(R.color.main_style_color));
        loadIcon(url);
    }

    private void loadIcon(String uri){
        // The URL is first passed through NetUtils.resolveUrl, and the game_figure drawable is
        // shown as the placeholder while the image loads.
        GlideImageLoader.create(context)
                .loadWithPlaceholder(NetUtils.resolveUrl(uri),
                        icon, R.drawable.game_figure);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.alertdialog_game_auth;
    }

    @Override
    protected int getStyle() {
        return R.style.MDStyleDialogRoundBg;
    }
}
