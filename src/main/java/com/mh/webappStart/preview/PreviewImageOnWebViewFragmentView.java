/*
 * Full-screen image pager shown over a WebViewFragment. show() stores the controller, fragment and
 * params, inflates the pager layout, and then posts the adapter setup to the main thread. The
 * PreviewPagerAdapter gets this view as its touch callback. A single tap and the back key both
 * hand closing to the controller, while a double tap toggles zoom on the current image. A page
 * listener keeps the one-based "n/total" indicator in step with the shown page.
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
import com.mh.webappStart.android_plugin_impl.plugins.plugin_impl.PreviewImageOnWebViewFragmentImpl;

import java.util.List;

public class PreviewImageOnWebViewFragmentView extends FrameLayout implements TouchGestureListener.TouchCallback {

    private WebViewFragment webViewFragment;
    private PreviewImageOnWebViewFragmentImpl.WebViewFragmentController controller;

    private PreviewImageParamsBean params = null;
    private ViewPager viewPager;
    private TextView indicator;

    private PreviewPagerAdapter adapter;

    private int pageCount = 0;
    private int currentIndex = 0;

    public PreviewImageOnWebViewFragmentView(Context context) {
        this(context, null);
    }

    public PreviewImageOnWebViewFragmentView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PreviewImageOnWebViewFragmentView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Linear search by equals() that returns the first matching index, or -1 when current is not
     * in the list; current must be non-null because equals() is called on it.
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
     * pageCount is set at once, but the adapter, the starting page and the indicator are set only
     * when the posted runnable runs, so adapter stays null until then and onDoubleTap depends on
     * it.
     */
    private void setupPager() {
        pageCount = params.getUrls().size();

        MainThreadHandler.getInstance().post(new Runnable() {
            @Override
            public void run() {
                adapter = new PreviewPagerAdapter(getContext(), params.getUrls(), webViewFragment);
                adapter.setTouchCallback(PreviewImageOnWebViewFragmentView.this);
                viewPager.setAdapter(adapter);

                currentIndex = indexOf(params.getUrls(), params.getCurrent());
                viewPager.setCurrentItem(currentIndex);

                // Example: three URLs with current equal to the second gives currentIndex 1 and
                // the text "2/3"; with a single URL pageCount is 1, so the indicator is hidden.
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
        // attachToRoot is true, so the layout is added under this view and contentView is this
        // view itself; this must run before setupPager, whose runnable reads viewPager and
        // indicator.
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
                // The pager index is zero-based and the text is one-based, so selecting page 0 of
                // 4 shows "1/4"; currentIndex follows the selection.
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

    public void show(PreviewImageOnWebViewFragmentImpl.WebViewFragmentController controller,
                     WebViewFragment webViewFragment, final PreviewImageParamsBean params) {
        // The fields are assigned before initViews and setupPager because the posted setup reads
        // params and webViewFragment when it runs.
        this.controller = controller;
        this.webViewFragment = webViewFragment;
        this.params = params;

        initViews();
        setupPager();
    }

    @Override
    public void onDoubleTap() {
        // Zoomed: reset; otherwise zoom in
        if (adapter.getCurrentImageView().getScale() != 1.0F) {
            adapter.getCurrentImageView().resetZoom();
        } else {
            adapter.getCurrentImageView().zoomTo(2.0F, 300.0F);
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        switch (event.getKeyCode()) {
            // Back closes the preview on key up; both key down and key up are consumed here, so
            // other handlers do not see them.
            case KeyEvent.KEYCODE_BACK:
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    controller.remove();
                }
                return true;
        }
        return super.dispatchKeyEvent(event);
    }

}
