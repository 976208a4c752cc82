/*
 * Supplies a ViewPager with one ZoomImageView per url, loading each picture through the shared
 * SelectionSpec image engine when its page is built. setTouchCallback must run before pages are
 * created for those pages to get a touch listener. setPrimaryItem tracks which page is on screen,
 * so getCurrentImageView can return it to callers that zoom or reset it.
 */
package com.mh.webappStart.android_plugin_impl.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.jalvivo.mh.webapp_extensions.matisse.internal.entity.SelectionSpec;
import com.jalvivo.mh.webapps.WebViewFragment;
import com.mh.webappStart.android_plugin_impl.views.ZoomImageView;
import com.mh.webappStart.preview.TouchGestureListener;

import java.util.List;

/**
 * One zoomable page per picture url; taps on a page go to the touch callback.
 */
public class PreviewPagerAdapter extends PagerAdapter {

    private final Context context;
    private final List<String> urls;
    private final WebViewFragment webViewFragment;
    /**
     * Read only in instantiateItem, so a page built before this is set keeps no touch listener
     * even after the callback arrives.
     */
    private TouchGestureListener.TouchCallback touchCallback;
    /**
     * Null until the pager first calls setPrimaryItem, so callers must allow for null right after
     * the adapter is attached.
     */
    private ZoomImageView currentImageView;

    public PreviewPagerAdapter(Context context, List<String> urls, WebViewFragment webViewFragment) {
        this.context = context;
        this.urls = urls;
        this.webViewFragment = webViewFragment;
    }

    public void setTouchCallback(TouchGestureListener.TouchCallback touchCallback) {
        this.touchCallback = touchCallback;
    }

    /** The page on screen. */
    public ZoomImageView getCurrentImageView() {
        return currentImageView;
    }

    @Override
    public int getCount() {
        // The page count follows the list's current size. The pager needs notifyDataSetChanged
        // after the list changes.
        return urls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so a plain identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Each call builds a fresh view and starts a new load, so a page the pager destroyed and
        // rebuilds loads its picture again.
        ZoomImageView imageView = new ZoomImageView(context);
        if (touchCallback != null) {
            imageView.setOnTouchListener(new TouchGestureListener(context, touchCallback));
        }
        SelectionSpec.getInstance().imageEngine.load(context, imageView, Uri.parse(urls.get(position)));
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        // The cast holds because instantiateItem only ever returns ZoomImageView instances.
        currentImageView = (ZoomImageView) object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; the adapter keeps no reference to it, apart from
        // currentImageView when it is the page on screen.
        container.removeView((View) object);
    }
}
