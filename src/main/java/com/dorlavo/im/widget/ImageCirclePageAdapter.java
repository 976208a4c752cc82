package com.dorlavo.im.widget;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pager adapter of the photo viewer: the host gives the page count and builds each page's view,
 * and the adapter keeps the page currently shown.
 */
public class ImageCirclePageAdapter extends PagerAdapter {

    public interface PageAdapterCallback {
        int getImageCirclePageCount();

        View initPageView(int position);
    }

    private final PageAdapterCallback callback;
    private View currentView;

    public ImageCirclePageAdapter(PageAdapterCallback callback) {
        this.callback = callback;
    }

    public View getCurrentView() {
        return currentView;
    }

    @Override
    public int getCount() {
        return callback.getImageCirclePageCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = callback.initPageView(position);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        currentView = (View) object;
    }

    /** Pages are rebuilt on every data change, so each page picks up its current url. */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
