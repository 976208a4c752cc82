/*
 * Resizes a view inside a RelativeLayout to one of two fixed player sizes: 200x112dp when wide or
 * 147x83dp otherwise, with a 13dp right margin in both cases. The target must already have
 * RelativeLayout params, or the cast fails.
 */
package com.jalvivo.mh.webapp_extensions.views.player.custom;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.jalvivo.mh.webapp_extensions.utils.DensityUtils;

public class LayoutSizeHelper {
  public static void applyPlayerSize(boolean wide, Context context, View target) {
    int w, h;
    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) target.getLayoutParams();
    if (wide) {
      w = (int) DensityUtils.dp2px(context, 200);
      h = (int) DensityUtils.dp2px(context, 112);
      lp.setMargins(0, 0, (int) DensityUtils.dp2px(context, 13), 0);
    } else {
      w = (int) DensityUtils.dp2px(context, 147);
      h = (int) DensityUtils.dp2px(context, 83);
      lp.setMargins(0, 0, (int) DensityUtils.dp2px(context, 13), 0);
    }
    lp.height = h;
    lp.width = w;
    target.setLayoutParams(lp);
  }
}
