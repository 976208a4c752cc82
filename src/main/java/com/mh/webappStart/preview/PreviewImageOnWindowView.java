/*
 * Same window-hosted pager flow as the class comment describes. show() saves its arguments,
 * inflates the layout into this view and posts the adapter setup to the main thread, and the
 * indicator then tracks page selection. Single taps and the back key both call the controller's
 * remove().
 */
package com.mh.webappStart.preview;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalvivo.mh.webapp_extensions.R;
import com.jalvivo.mh.webapps.WebViewFragment;
import com.mh.webappStart.utils.MainThreadHandler;
import com.mh.webappStart.android_plugin_impl.adapter.PreviewPagerAdapter;
import com.mh.webappStart.android_plugin_impl.beans.PreviewImageParamsBean;
import com.mh.webappStart.android_plugin_impl.plugins.plugin_impl.PreviewImageOnWindowImpl;

import java.util.List;

/**
 * Preview shown in a window; same flow as the fragment variant, but double tap always calls resetZoom() on
 * the current image.
 */
public class PreviewImageOnWindowView extends FrameLayout implements TouchGestureListener.TouchCallback {

    private WebViewFragment webViewFragment;
    private PreviewImageOnWindowImpl.WindowViewController controller;

    private PreviewImageParamsBean params = null;
    private ViewPager viewPager;
    private TextView indicator;

    private PreviewPagerAdapter adapter;

    private int pageCount = 0;
    private int currentIndex = 0;

    public PreviewImageOnWindowView(Context context) {
        this(context, null);
    }

    public PreviewImageOnWindowView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PreviewImageOnWindowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Returns the index of the first URL equal to current, or -1 when none matches; a null current
     * throws, since equals() is called on it.
     */
    private int indexOf(List<String> cadidates, String current) {
        for (int i = 0; i < cadidates.size(); i++) {
            if (current.equals(cadidates.get(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Only pageCount is set synchronously; the adapter, the starting page and the indicator wait
     * for the posted runnable, so touch callbacks that use adapter need that runnable to have run.
     */
    private void setupPager() {
        pageCount = params.getUrls().size();

        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                adapter = new PreviewPagerAdapter(getContext(), params.getUrls(), webViewFragment);
                adapter.setTouchCallback(PreviewImageOnWindowView.this);
                viewPager.setAdapter(adapter);

                currentIndex = indexOf(params.getUrls(), params.getCurrent());
                viewPager.setCurrentItem(currentIndex);

                // With two URLs and current matching the first, the text reads "1/2" and stays
                // visible; one URL hides it because pageCount <= 1.
                indicator.setText((currentIndex + 1) + "/" + pageCount);
                if (pageCount <= 1) {
                    indicator.setVisibility(GONE);
                } else {
                    indicator.setVisibility(VISIBLE);
                }
            }
        });
    }

    private void initViews() {
        // Inflating with attachToRoot true places the layout inside this view, and viewPager and
        // indicator are found there before setupPager uses them.
        View contentView = LayoutInflater.from(getContext()).inflate(
                R.layout.web_sdk_wx_native_preview_image, this, true);
        viewPager = (ViewPager) contentView.findViewById(R.id.viewpager);
        indicator = (TextView) contentView.findViewById(R.id.tv_indicator);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i2) {
            }

            @Override
            public void onPageSelected(int i) {
                // Converts the zero-based page to one-based text, so page 2 of 5 shows "3/5".
                indicator.setText((i + 1) + "/" + pageCount);
                currentIndex = i;
            }

            @Override
            public void onPageScrollStateChanged(int i) {
            }
        });
    }

    @Override
    public void onSingleTap() {
        controller.remove();
    }

    public void show(PreviewImageOnWindowImpl.WindowViewController controller,
                     WebViewFragment webViewFragment, final PreviewImageParamsBean params) {
        this.controller = controller;
        this.webViewFragment = webViewFragment;
        this.params = params;

        initViews();
        setupPager();
    }

    @Override
    public void onDoubleTap() {
        // adapter is assigned inside setupPager's posted runnable, so this call needs that
        // runnable to have run.
        adapter.getCurrentImageView().resetZoom();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            case KeyEvent.KEYCODE_BACK:
                // Every back event, whether key down or key up, calls controller.remove(); the
                // event is not consumed here and still reaches super.
                controller.remove();
                break;
        }
        return super.dispatchKeyEvent(event);
    }

}
