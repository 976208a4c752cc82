/*
 * Pages a fixed list of prebuilt GridViews: the page count is the list size, and each page object
 * is the GridView itself, so isViewFromObject compares by identity. The grids are reused rather
 * than created, so instantiateItem detaches a grid from any earlier parent before adding it.
 */
package com.dorlavo.im.widget.gridviewpager;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import java.util.List;

/**
 * One page per grid view of a GridViewPager.
 */
public class GridViewPagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<GridView> gridViews;

    public GridViewPagerAdapter(Context context, List<GridView> gridViews) {
        this.context = context;
        this.gridViews = gridViews;
    }

    @Override
    public int getCount() {
        return gridViews.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridView gridView = gridViews.get(position);
        // A view can have only one parent, and adding a grid still attached elsewhere would throw
        // IllegalStateException.
        if (gridView.getParent() != null) {
            ((ViewGroup) gridView.getParent()).removeView(gridView);
        }
        container.addView(gridView);
        return gridView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The grid is only detached; it stays in the list for the next instantiateItem.
        container.removeView((View) object);
    }
}
