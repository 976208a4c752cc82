/*
 * Keeps the views of one plugin row, found once by id, so that binding code can set the icon,
 * name, collect toggle, download status, progress, edit icon and test flag without searching the
 * layout again. It also takes the two item-touch callbacks: the row turns light gray while it is
 * selected and goes back to no color when it is cleared.
 */
package com.dorlavo.im.chat.bottombar.model;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dorlavo.im.R;
import com.dorlavo.im.widget.CustomCheckableTextView;
import com.dorlavo.im.widget.basequickadapter.BaseViewHolder;
import com.dorlavo.im.widget.draghelper.ItemTouchViewHolder;
import com.dorlavo.im.widget.image.SimpleRoundImageView;

public class PluginListHolder extends BaseViewHolder implements ItemTouchViewHolder {

    public SimpleRoundImageView ivIcon;
    public TextView tvName;
    public CustomCheckableTextView tvCollect;
    public LinearLayout llDownload;
    public TextView tvStatus;
    public ProgressBar progressBar;
    public ImageView ivEditPlugin;
    public TextView tvTestFlag;

    public PluginListHolder(View itemView) {
        super(itemView);
        ivIcon = (SimpleRoundImageView) itemView.findViewById(R.id.riv_plugin_icon);
        tvName = (TextView) itemView.findViewById(R.id.tv_plugin_name);
        tvCollect = (CustomCheckableTextView) itemView.findViewById(R.id.tv_collection);
        llDownload = (LinearLayout) itemView.findViewById(R.id.ll_download);
        tvStatus = (TextView) itemView.findViewById(R.id.tv_status);
        progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
        ivEditPlugin = (ImageView) itemView.findViewById(R.id.iv_edit);
        tvTestFlag = (TextView) itemView.findViewById(R.id.tv_test_flag);
    }

    /**
     * Called when the row becomes the touched item; the gray stays until onItemClear runs.
     */
    @Override
    public void onItemSelected() {
        itemView.setBackgroundColor(Color.LTGRAY);
    }

    @Override
    public void onItemClear() {
        // 0 is fully transparent ARGB, so the row shows what lies behind it, not a fixed color.
        itemView.setBackgroundColor(0);
    }
}
