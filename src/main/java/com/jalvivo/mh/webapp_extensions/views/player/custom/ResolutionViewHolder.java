/*
 * Holds the label and tag image of one resolution row. Both are looked up once in the constructor,
 * so ResolutionAdapter.bindItem can reuse them without searching the row view each time.
 */
package com.jalvivo.mh.webapp_extensions.views.player.custom;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvivo.mh.webapp_extensions.R;

public class ResolutionViewHolder extends RecyclerView.ViewHolder {
  TextView label;
  ImageView tagImage;

  public ResolutionViewHolder(View itemView) {
    super(itemView);
    label = (TextView) itemView.findViewById(R.id.tv_player_resolution);
    tagImage = (ImageView) itemView.findViewById(R.id.img_tag);
  }

}
