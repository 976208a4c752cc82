/*
 * Fills and clears ExploreActivity's @BindView fields for ButterKnife: the constructor looks each
 * field's view up by id under source and assigns it, and unbind nulls them again.
 */
package com.dorlavo.im.setting.myself;

import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlavo.im.R;
import com.dorlavo.im.widget.explore.ExploreBannerView;
import com.dorlavo.im.widget.explore.ExploreHeaderView;
import com.dorlavo.im.widget.view.HttpLoadingView;

public class ExploreActivity_ViewBinding implements Unbinder {
  private ExploreActivity target;

  /**
   * findRequiredViewAsType throws when an id is missing or the view has another type, naming the
   * field in its message.
   */
  public ExploreActivity_ViewBinding(ExploreActivity target, View source) {
    this.target = target;

    target.mRootContainer = Utils.findRequiredViewAsType(source, R.id.root_container, "field 'mRootContainer'", FrameLayout.class);
    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_refresh_layout, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    target.mExploreBannerView = Utils.findRequiredViewAsType(source, R.id.explore_banner_view, "field 'mExploreBannerView'", ExploreBannerView.class);
    target.mExploreHeaderView = Utils.findRequiredViewAsType(source, R.id.explore_header_view, "field 'mExploreHeaderView'", ExploreHeaderView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mRecyclerView'", RecyclerView.class);
    target.mHttpLoadingView = Utils.findRequiredViewAsType(source, R.id.http_loading_view, "field 'mHttpLoadingView'", HttpLoadingView.class);
  }

  /**
   * Unbinding is allowed once. target is nulled before the fields are cleared, so a second call
   * throws IllegalStateException.
   */
  @Override
  public void unbind() {
    ExploreActivity target = this.target;
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.mRootContainer = null;
    target.mSwipeRefreshLayout = null;
    target.mExploreBannerView = null;
    target.mExploreHeaderView = null;
    target.mRecyclerView = null;
    target.mHttpLoadingView = null;
  }
}
