/*
 * Shows a picture preview in a separate application window added through the activity's
 * WindowManager. The view gets a controller whose remove call is posted to the main thread and
 * takes the window away at most once. This holds even when remove is called repeatedly or from
 * another thread.
 */
package com.mh.webappStart.android_plugin_impl.plugins.plugin_impl;

import android.content.Context;
import android.view.WindowManager;

import com.jalvivo.mh.webapps.WebViewFragment;
import com.mh.webappStart.android_plugin_impl.beans.PreviewImageParamsBean;
import com.mh.webappStart.preview.PreviewImageOnWindowView;
import com.mh.webappStart.utils.MainThreadHandler;

/**
 * Previews a page's pictures in a window of their own over the activity.
 */
public final class PreviewImageOnWindowImpl {

    /** Takes the preview away. */
    public interface WindowViewController {

        void remove();
    }

    private PreviewImageOnWindowImpl() {
    }

    public static void show(WebViewFragment fragment, PreviewImageParamsBean params) {
        // Needs an attached fragment, because getActivity supplies both the window service and the
        // view's context.
        final WindowManager windowManager = (WindowManager) fragment.getActivity().getSystemService(Context.WINDOW_SERVICE);
        final PreviewImageOnWindowView view = new PreviewImageOnWindowView(fragment.getActivity());
        // A TYPE_APPLICATION window with no extra flags, full size and translucent, placed over
        // the activity's own window.
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION, 0, android.graphics.PixelFormat.TRANSLUCENT);
        windowManager.addView(view, layoutParams);
        view.show(new WindowViewController() {
            // Read and written only inside the main-thread runnable, so two remove calls still
            // remove the window once. A second removeView on a detached view would throw.
            private boolean removed;

            @Override
            public void remove() {
                // Posting lets the preview call remove from any thread.
                MainThreadHandler.getInstance().post(new Runnable() {
                    @Override
                    public void run() {
                        if (!removed) {
                            removed = true;
                            windowManager.removeView(view);
                        }
                    }
                });
            }
        }, fragment, params);
    }
}
