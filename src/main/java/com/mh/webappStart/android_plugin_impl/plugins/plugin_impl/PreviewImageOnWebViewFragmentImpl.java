/*
 * Shows a picture preview as a full-size view on top of the fragment's content view. The
 * controller passed to the view forwards its remove call to an OverlayRemover built for that
 * fragment and view. This lets the preview take itself away without holding the fragment's layout.
 */
package com.mh.webappStart.android_plugin_impl.plugins.plugin_impl;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.jalvivo.mh.webapps.WebViewFragment;
import com.mh.webappStart.android_plugin_impl.beans.PreviewImageParamsBean;
import com.mh.webappStart.preview.OverlayRemover;
import com.mh.webappStart.preview.PreviewImageOnWebViewFragmentView;

/**
 * Previews a page's pictures over the web app's own view.
 */
public final class PreviewImageOnWebViewFragmentImpl {

    /** Takes the preview away. */
    public interface WebViewFragmentController {

        void remove();
    }

    private PreviewImageOnWebViewFragmentImpl() {
    }

    public static void show(WebViewFragment fragment, PreviewImageParamsBean params) {
        PreviewImageOnWebViewFragmentView view = new PreviewImageOnWebViewFragmentView(fragment.getContext());
        final OverlayRemover remover = new OverlayRemover(fragment, view);
        // Must run on the main thread; DMImagePlugin posts this call there. MATCH_PARENT makes the
        // preview cover the whole page.
        fragment.getContentView().addView(view, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The view is added before show runs, so show works with a view that is already attached.
        view.show(new WebViewFragmentController() {
            @Override
            public void remove() {
                remover.remove();
            }
        }, fragment, params);
    }
}
