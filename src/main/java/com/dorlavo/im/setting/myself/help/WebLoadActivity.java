package com.dorlavo.im.setting.myself.help;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;

import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.corefeatures.model.chat.message2.ChatMessage.MessageStatus;
import com.alsara.corefeatures.model.chat.content.MessageContent;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.ChatMessage;
import com.dorlavo.im.chat.forward.ForwardByWebViewActivity;
import com.dorlavo.im.mainview.ShanLiaoActivityWithCreate;
import com.dorlavo.im.utils.ClipboardUtils;
import com.dorlavo.im.utils.TimedCache;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.LoadingWebView;
import com.dorlavo.im.widget.popup.AlertListDialog;
import com.dorlavo.im.widget.popup.ListItem;
import com.dorlavo.im.widget.popup.OnItemClickListener;
import com.dorlavo.im.widget.popup.SettingItemType;

public class WebLoadActivity extends ShanLiaoActivityWithCreate implements OnItemClickListener {
    private boolean dynamicTitle;
    /**
     * Static and kept across launches: storeTitleAndUrl overwrites them only with non-empty
     * values, so an empty title keeps the previous one.
     */
    private static String launchUrl;
    private static String launchTitle;
    private LoadingWebView webView;
    private boolean isNeedOutLoad;
    private AlertListDialog actionMenu;
    private String url = "";
    private boolean isHttpPrefixed;

    public static void launch(Activity context, String title, String url) {
        Logger.log2("launch1" + url);
        storeTitleAndUrl(title, url);
        launch(context, title, url, false);
    }

    public static void launch(Activity activity, String title, String url, boolean dynamicTitle) {
        Logger.log2("launch2" + url);
        storeTitleAndUrl(title, url);
        launch(activity, title, url, dynamicTitle, false);
    }

    public static void launch(Activity activity, String title, String url, boolean dynamicTitle, boolean isNeedOutLoad) {
        Logger.log2("launch3" + url);
        storeTitleAndUrl(title, url);
        Intent intent = new Intent(activity, WebLoadActivity.class);
        intent.putExtra("INTENT_KEY_WEBLOAD_TITLE", title);
        intent.putExtra("EXTRA_LOAD_URL", url);
        intent.putExtra("IS_NEED_OUT_LOAD", isNeedOutLoad);
        intent.putExtra("INTENT_KEY_WEBLOAD_DYNAMIC_TITLE", dynamicTitle);
        activity.startActivity(intent);
    }


    /**
     * 保存标题和内容
     *
     * @param title .
     * @param url   .
     */
    private static void storeTitleAndUrl(String title, String url) {
        // Null or empty values are skipped, so launching with an empty title leaves launchTitle
        // from an earlier launch.
        if (null != title && !"".equals(title)) {
            launchTitle = title;
        }
        if (null != url && !"".equals(url)) {
            launchUrl = url;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        String title = getIntent().getStringExtra("INTENT_KEY_WEBLOAD_TITLE");
        dynamicTitle = getIntent().getBooleanExtra("INTENT_KEY_WEBLOAD_DYNAMIC_TITLE", false);
        isNeedOutLoad = getIntent().getBooleanExtra("IS_NEED_OUT_LOAD", false);
        if (!dynamicTitle && title != null) {
            setShanliaoTitle(title);
        }
        url = getIntent().getStringExtra("EXTRA_LOAD_URL");
        // With no URL, webView stays null, so onResume, onPause and finish check it before use.
        if (url != null) {
            webView = new LoadingWebView(this);
            setContentView(webView);
            webView.setOnPageLoadListener(new LoadingWebView.PageLoadListener() {

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    if (dynamicTitle) setShanliaoTitle(R.string.webload_title_loading);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    if (dynamicTitle) {
                        String realTitle = view.getTitle();
                        // A null page title is shown as an empty string rather than passed on.
                        setShanliaoTitle(realTitle == null ? "" : realTitle);
                    }
                }

                @Override
                public void onReceivedError(WebView view) {
                    if (dynamicTitle) setShanliaoTitle(R.string.webload_load_ssl_error);
                }

                @Override
                public void onRetry() {
                    if (isHttpPrefixed) {
                        webView.loadUrl(toHttps(WebLoadActivity.this.url));
                    } else {
                        webView.loadUrl(url);
                    }

                }
            });

            // Runs after the listener is set and before the first load, so isHttpPrefixed is
            // correct for any retry.
            url = ensureHttpPrefix(url);

            webView.loadUrl(url);
        }
    }

    private String ensureHttpPrefix(String url) {
        final boolean aburl = NetUtils.isAbsoluteUrl(url);

        if (!aburl) {
            url = "http://" + url;
            this.isHttpPrefixed = true;
        } else {
            this.isHttpPrefixed = false;
        }

        return url;
    }

    private String toHttps(String url) {
        if (isHttpPrefixed) {
            if (url.startsWith("http://")) {
                isHttpPrefixed = false;
                url = url.replace("http://", "https://");
            }
        }

        return url;
    }

    @Override
    protected void onResume() {
        if (webView != null) webView.resumeWebView();
        super.onResume();
    }

    @Override
    protected void onPause() {
        if (webView != null) webView.pauseWebView();
        super.onPause();
    }

    @Override
    public void finish() {
        if (webView != null) webView.release();
        super.finish();
    }

    @Override
    public void onBackPressed() {
        // For one fixed launch URL, or a launch title of the top-up page in either language, back
        // leaves the activity at once instead of stepping back through web history.
        if ("https://www.sample-app.example".equals(launchUrl) || "www.sample-app.example".equals(launchUrl)) {
            super.onBackPressed();
        } else if ("充值".equals(launchTitle) || "Top-up".equals(launchTitle)) {
            super.onBackPressed();
        } else {
            if (webView != null && webView.canGoBack()) {
                webView.goBack();
            } else {
                super.onBackPressed();
            }
        }
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        this.getRightButton().setBackgroundResource(R.drawable.common_more);
        this.getRightButton().getButtonRoot().getLayoutParams().width = ViewMediaUtils.dpToPx(48.0F);
        String title = getIntent().getStringExtra("INTENT_KEY_WEBLOAD_TITLE");
        if (title != null) {
            setShanliaoTitle(title);
        }

        // The more button is visible only when the launch asked for the out-load menu.
        if (!this.isNeedOutLoad) {
            this.getRightButton().setVisibility(View.GONE);
        }
    }

    @Override
    protected String getNavigationTitle() {
        return getResources().getString(R.string.about_help);
    }

    @Override
    protected void onRightButtonClick() {
        if (isNeedOutLoad) {
            // The menu is built once and reused. Dismissing it before show makes a second tap
            // re-show it rather than stack another one.
            if (actionMenu == null) {
                actionMenu = new AlertListDialog(this, getRightButton().getBgImageView());
                actionMenu.clear();
                actionMenu.setMaxWidth(ViewMediaUtils.dpToPx(186.0F));
                actionMenu.addItemWithValue(SettingItemType.NORMAL, getString(R.string.forward), 0);
                actionMenu.addItemWithValue(SettingItemType.NORMAL, getString(R.string.copy_url), 1);
                actionMenu.addItemWithValue(SettingItemType.NORMAL, getString(R.string.open_url_with_browser), 2);
                actionMenu.setOnItemClickListener(this);
            }

            if (actionMenu.isShowing()) {
                actionMenu.dismiss();
            }
            actionMenu.show();
        }
    }

    @Override
    protected void onBackClick(View view) {
        finish();
    }

    private ChatMessage buildForwardMessage(String url) {
        ChatMessage am;
        // The trimmed URL is both the text and the display text, and the message is marked
        // SENDING.
        am = new ChatMessage()
                .setContentType(MessageContent.ContentType.TEXT)
                .setText(url.trim())
                .setStatus(MessageStatus.SENDING);
        am.setDisplayText(url.trim());
        return am;
    }

    @Override
    public void onPopListItemClick(int whichPopList, ListItem listItem, int commId) {
        // Cases 0 to 2 match the values given to addItemWithValue for forward, copy and open in
        // browser.
        switch (whichPopList) {
            case 0: {
                ChatMessage message = buildForwardMessage(this.url);
                // The message is passed through TimedCache under FORWARD_MESSAGES rather than in
                // the intent.
                TimedCache.getInstance().put("FORWARD_MESSAGES", message);
                Intent intent = new Intent(WebLoadActivity.this, ForwardByWebViewActivity.class);
                startActivity(intent);
            }
            break;
            case 1:
                ClipboardUtils.copyText(this, this.url);
                break;
            case 2:
                Intent it = new Intent(Intent.ACTION_VIEW);
                if (this.url.contains("http://") || this.url.contains("ftp://") || this.url.contains("https://")) {
                    it.setData(Uri.parse(this.url));
                } else {
                    it.setData(Uri.parse("http://" + this.url));
                }
                startActivity(it);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // finish has already called release; here the web view's delayed destruction is started.
        if (this.webView != null) this.webView.destroyWebViewDelayed();
        super.onDestroy();
    }

    public boolean isDynamicTitle() {
        return dynamicTitle;
    }

}
