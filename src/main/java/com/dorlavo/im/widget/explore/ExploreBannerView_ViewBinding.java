/*
 * Binds the two child views of ExploreBannerView by ID when constructed, and clears them again in
 * unbind. ButterKnife's required lookup fails if either view is missing or has the wrong type.
 * unbind may be called only once; a second call throws because target has already been cleared.
 */
package com.dorlavo.im.widget.explore;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlavo.im.R;
import com.dorlavo.im.widget.banner.ImageCycleView;

public class ExploreBannerView_ViewBinding implements Unbinder {
  private ExploreBannerView target;

  public ExploreBannerView_ViewBinding(ExploreBannerView target, View source) {
    this.target = target;

    target.mImageCycleView = Utils.findRequiredViewAsType(source, R.id.image_cycle_view, "field 'mImageCycleView'", ImageCycleView.class);
    target.mIvEmpty = Utils.findRequiredViewAsType(source, R.id.iv_empty, "field 'mIvEmpty'", ImageView.class);
  }

  @Override
  public void unbind() {
    ExploreBannerView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImageCycleView = null;
    target.mIvEmpty = null;
  }
}
