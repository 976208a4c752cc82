/*
 * Builds a dialog whose window is stretched to match its parent in both directions, holding a page
 * area where a web view sits over a hidden, centred spinner, above a row of Refresh and Retry
 * buttons. loadUrl puts the page back in view, hides Retry and opens the dialog if needed. A load
 * error of the main document reveals Retry and calls onInvalid. showConfirming and the private
 * showPage switch which of the two views shows, and every callback is skipped while no listener is
 * set.
 */
package com.dorlavo.im.widget.pay;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.dorlavo.im.R;

/**
 * Shows a payment page in a web view inside a dialog. Refresh reloads the page and tells the
 * listener; a page that fails to load is reported invalid and offers Retry, which asks the
 * listener for a new page; showConfirming swaps the page for a spinner while the payment is
 * being confirmed.
 */
public class PayWebDialog extends Dialog {

    public interface Listener {
        /**
         * Called after the Refresh button has put the page back in view and reloaded it.
         */
        void onRefresh();

        /**
         * Called by Retry; the button itself loads nothing, so the page changes only when
         * something then calls loadUrl.
         */
        void onRetry();

        void onInvalid();
    }

    private final WebView webView;
    private final ProgressBar confirmingView;
    private final Button retryButton;
    private Listener listener;

    public PayWebDialog(Context context) {
        super(context, R.style.ActivityDialog);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFFFFFFFF);

        FrameLayout content = new FrameLayout(context);
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // Only a failing main document counts as invalid; failing images, scripts or
                // sub-frames leave the dialog as it is.
                if (request.isForMainFrame()) {
                    // Retry stays visible until the next loadUrl hides it.
                    retryButton.setVisibility(View.VISIBLE);
                    if (listener != null) {
                        listener.onInvalid();
                    }
                }
            }
        });
        content.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Shares the frame with the web view and stays hidden until showConfirming.
        confirmingView = new ProgressBar(context);
        confirmingView.setVisibility(View.GONE);
        content.addView(confirmingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // Height 0 with weight 1 gives the page area all the height the button row leaves.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        Button refreshButton = new Button(context);
        refreshButton.setText(R.string.refresh);
        refreshButton.setOnClickListener(v -> {
            showPage();
            webView.reload();
            if (listener != null) {
                listener.onRefresh();
            }
        });
        retryButton = new Button(context);
        retryButton.setText(R.string.retry);
        retryButton.setVisibility(View.GONE);
        retryButton.setOnClickListener(v -> {
            if (listener != null) {
                listener.onRetry();
            }
        });
        buttons.addView(refreshButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        buttons.addView(retryButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(buttons);

        setContentView(root);
        if (getWindow() != null) {
            getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /** Loads the pay page, opening the dialog when it is not showing yet. */
    public void loadUrl(String url) {
        // Clears a confirming spinner left from an earlier page, so the new page is not loaded
        // behind it.
        showPage();
        retryButton.setVisibility(View.GONE);
        webView.loadUrl(url);
        // On an already open dialog only the page is swapped.
        if (!isShowing()) {
            show();
        }
    }

    public void showConfirming() {
        // INVISIBLE keeps the page loaded; showPage, used by Refresh and loadUrl, brings it back.
        webView.setVisibility(View.INVISIBLE);
        confirmingView.setVisibility(View.VISIBLE);
    }

    private void showPage() {
        confirmingView.setVisibility(View.GONE);
        webView.setVisibility(View.VISIBLE);
    }

    @Override
    public void dismiss() {
        // Stops any load still in progress before closing; the web view is kept, so a later
        // loadUrl reuses it.
        webView.stopLoading();
        super.dismiss();
    }
}
