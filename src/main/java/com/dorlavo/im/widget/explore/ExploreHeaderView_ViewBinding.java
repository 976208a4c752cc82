/*
 * Binds the row container of ExploreHeaderView by ID, and fails through ButterKnife's required
 * lookup if the view is missing or has the wrong type. unbind clears the field and throws if it is
 * called a second time.
 */
package com.dorlavo.im.widget.explore;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlavo.im.R;

public class ExploreHeaderView_ViewBinding implements Unbinder {
  private ExploreHeaderView target;

  public ExploreHeaderView_ViewBinding(ExploreHeaderView target, View source) {
    this.target = target;

    target.mThirdAppZone = Utils.findRequiredViewAsType(source, R.id.ll_third_app_zone, "field 'mThirdAppZone'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    ExploreHeaderView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mThirdAppZone = null;
  }
}
