/*
 * Takes an overlay view off the fragment's content view, posting the removal to the main thread
 * through MainThreadHandler. The removed flag only turns true once that posted task has run, so
 * calls made before then still post the task.
 */
package com.mh.webappStart.preview;

import android.view.View;

import com.jalvivo.mh.webapps.WebViewFragment;
import com.mh.webappStart.utils.MainThreadHandler;

public class OverlayRemover {

    private WebViewFragment fragment;
    private View overlay;
    private boolean removed = false;

    public OverlayRemover(WebViewFragment fragment, View overlay) {
        this.fragment = fragment;
        this.overlay = overlay;
        this.removed = false;
    }

    public void remove() {
        if (!removed) {
            MainThreadHandler.getInstance().post(new Runnable() {
                @Override
                public void run() {
                    fragment.getContentView().removeView(overlay);
                    removed = true;
                }
            });
        }
    }

}
