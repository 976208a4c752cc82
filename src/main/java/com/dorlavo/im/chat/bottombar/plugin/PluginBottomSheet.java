/*
 * Drives a bottom sheet that hosts a plugin web page. The constructor wires the views, installs a
 * ViewPagerBottomSheetBehavior on the root view and starts it collapsed. Its state and slide
 * listeners then resize the header, the padding spacer and the web view between collapsed and
 * expanded sizes. setPeekHeight supplies the collapsed size, while the expanded size is derived
 * lazily from the measured background. Construction also copies the bundled "app" asset tree into
 * private storage, and release drops the web view, context and behavior so that later calls that
 * check them do nothing.
 */
package com.dorlavo.im.chat.bottombar.plugin;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.NetUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.bottombar.widget.ViewPagerBottomSheetBehavior;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.widget.game.listener.WebPageLoadListener;
import com.dorlavo.im.widget.image.CustomRoundImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class PluginBottomSheet implements ViewPagerBottomSheetBehavior.BottomSheetCallback {
    private static final String TAG = PluginBottomSheet.class.getSimpleName();

    private PluginWebView webView;
    ViewPagerBottomSheetBehavior sheetBehavior;
    private View headerView;
    private CustomRoundImage iconView;
    private TextView nameView;
    private Context context;

    private LinearLayout.LayoutParams webLayoutParams;
    private LinearLayout.LayoutParams paddingLayoutParams;

    /**
     * Reset to 0 on every slide, so it only serves as a floor that keeps the header height from
     * going negative.
     */
    private int dragOffset = 0;
    private int headerHeight = 0;
    /**
     * Web view height when expanded; stays 0 until the first slide after the background view has a
     * measured height, and is then computed once.
     */
    private int expandedHeight = 0;
    /**
     * Web view height when collapsed: the peek height minus 20dp, set only through setPeekHeight.
     */
    private int collapsedHeight = 0;

    private View backgroundView;
    private String pageUrl;


    public PluginBottomSheet(Context context, View rootView, int peekHeight) {
        this.context = context;
        // Bottom spacer height at full expansion; both listeners below capture it.
        final int padding = AppUtils.dpToPx(context, 30.0F);
        iconView = (CustomRoundImage) rootView.findViewById(R.id.iv_plugin_icon);
        headerView = rootView.findViewById(R.id.ll_header);
        View paddingView = rootView.findViewById(R.id.padding_view);
        View closeView = rootView.findViewById(R.id.iv_close);
        backgroundView = rootView.findViewById(R.id.background);
        closeView.setOnClickListener(v -> collapse());

        nameView = (TextView) rootView.findViewById(R.id.tv_plugin_name);
        webView = (PluginWebView) rootView.findViewById(R.id.webview);

        // The header starts invisible because the sheet starts collapsed.
        headerView.setAlpha(0);
        webLayoutParams = (LinearLayout.LayoutParams) webView.getLayoutParams();
        paddingLayoutParams = (LinearLayout.LayoutParams) paddingView.getLayoutParams();

        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) rootView.getLayoutParams();
        // The behavior must be set on the layout params before from() can find it on rootView.
        layoutParams.setBehavior(new ViewPagerBottomSheetBehavior());
        sheetBehavior = ViewPagerBottomSheetBehavior.from(rootView);
        sheetBehavior.setPeekHeight(peekHeight);
        sheetBehavior.setHideable(false);
        // 4: collapsed
        sheetBehavior.setState(4);
        // A subclass can override getBottomSheetCallback to return null and so skip registering a
        // callback.
        if (getBottomSheetCallback() != null) {
            sheetBehavior.setBottomSheetCallback(getBottomSheetCallback());
        }
        sheetBehavior.setBottomSheetStateListener(new ViewPagerBottomSheetBehavior.BottomSheetStateListener() {
            @Override
            public void onSheetStateChanged(View bottomSheet, int newState) {
                // When the sheet settles, the header alpha and the two heights snap to their end
                // values; a zero collapsedHeight or expandedHeight leaves the web view height
                // unchanged.
                switch (newState) {
                    // collapsed
                    case 4:
                        headerView.setAlpha(0);
                        if (collapsedHeight > 0 && webLayoutParams != null) {
                            webLayoutParams.height = collapsedHeight;
                        }
                        if (paddingLayoutParams != null) {
                            paddingLayoutParams.height = 0;
                        }
                        break;
                    // expanded
                    case 3:
                        headerView.setAlpha(1);
                        if (webLayoutParams != null && expandedHeight > 0) {
                            webLayoutParams.height = expandedHeight;
                        }
                        if (paddingLayoutParams != null) {
                            paddingLayoutParams.height = padding;
                        }
                        break;
                }
            }

            @Override
            public void onSheetSlid(View bottomSheet, float offset) {
                if (context != null) {
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerView.getLayoutParams();
                    // The header fades in only over the last 40% of the slide: offset 0.8 gives
                    // (0.8 - 0.6) * 2.5 = 0.5, and offset 1.0 gives 1.0.
                    if (offset > 0.6f) {
                        headerView.setAlpha((offset - 0.6f) * 2.5f);
                    } else {
                        headerView.setAlpha(0);
                    }

                    dragOffset = 0;
                    // The header's target height is a fixed 53dp, computed on the first slide.
                    if (headerHeight <= 0) {
                        headerHeight = AppUtils.dpToPx(context, 53.0F);
                    }
                    if (expandedHeight <= 0) {
                        final int i = backgroundView.getHeight();
                        if (i > 0) {
                            // The expanded web height is what remains of the background after the
                            // header, a 20dp margin and the bottom padding; for example, a 1600px
                            // background at density 2 gives 1600 - 106 - 40 - 60 = 1394.
                            expandedHeight = i - headerHeight - AppUtils.dpToPx(context, 20.0F) - padding;
                        }
                    }
                    if (webLayoutParams != null) {
                        // Linear interpolation between the two sizes: collapsed 300, expanded 900
                        // and offset 0.5 give 300 + 600 * 0.5 = 600.
                        webLayoutParams.height = (int) (collapsedHeight + (expandedHeight - collapsedHeight) * offset);
                    }
                    if (paddingLayoutParams != null) {
                        paddingLayoutParams.height = (int) (padding * offset);
                    }
                    // The header grows with the offset and is clamped from below at dragOffset,
                    // which is 0.
                    int height = (int) (headerHeight * offset);
                    if (height < dragOffset) {
                        layoutParams.height = dragOffset;
                    } else {
                        layoutParams.height = height;
                    }
                    headerView.setLayoutParams(layoutParams);
                }
            }
        });

        // Runs on every construction; files that already exist under the target directory are
        // overwritten.
        copyAssets();
    }

    public void setOnPageLoadListener(WebPageLoadListener listener){
        if(webView == null){
            Logger.log2(TAG + " ");
        }
        webView.setOnPageLoadListener(listener);
    }

    public void showLoading(){
        if(webView != null){
            webView.showLoading();
        }
    }

    public void hideLoading(){
        if(webView != null){
            webView.hideLoading();
        }
    }

    /**
     * Does nothing once release has cleared the web view; the icon URL is resolved before loading
     * and the page URL is kept in pageUrl.
     */
    public void setPluginInfo(String name, String iconUrl, String pageUrl) {
        if(webView != null) {
            nameView.setText(name);
            iconView.loadUrl(NetUtils.resolveUrl(iconUrl));
            this.pageUrl = pageUrl;

            webView.loadPage(pageUrl);
        }
    }

    public void setPeekHeight(int newCollapsedHeight) {
        // Stored before the null check so that a later slide uses it even without a behavior; for
        // example, a 400px peek at density 2 gives 400 - 40 = 360.
        collapsedHeight = newCollapsedHeight - AppUtils.dpToPx(context, 20.0F);
        if (sheetBehavior == null) {
            return;
        }
        sheetBehavior.setPeekHeight(newCollapsedHeight);
        if (webView != null) {
            // only resize while collapsed
            if (sheetBehavior.getState() != 4) {
                return;
            }
            // In other states the web height comes from the sheet listeners instead.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) webView.getLayoutParams();
            layoutParams.height = collapsedHeight;
            webView.setLayoutParams(layoutParams);
        }
    }

    /**
     * Root directory for the copied assets, inside the app's private files directory.
     */
    String getAppDir() {
        return context.getFilesDir().toString() + "/app";
    }

    void copyAssets() {
        if (context != null) {
            copyAssetsDir("app", getAppDir());
        }
    }

    /**
     * Recursively mirrors an asset path into toDir. AssetManager.list returns an empty array for a
     * plain file, which is then copied directly. A directory is created if absent, and each child
     * is copied with both paths extended by the same name. If listing throws, the path is tried as
     * a single file.
     */
    void copyAssetsDir(String srcPath, String toDir) {
        if (context != null) {
            try {
                File dir = new File(toDir);
                String[] fileList = context.getAssets().list(srcPath);
                if (fileList.length == 0) {
                    copyAssetFile(srcPath, toDir);
                } else {
                    if (!dir.exists()) {
                        dir.mkdirs();
                    }
                    for (String temp : fileList) {
                        copyAssetsDir(srcPath + "/" + temp, toDir + "/" + temp);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                copyAssetFile(srcPath, toDir);
            }
        }
    }

    /**
     * Streams the asset into toFile in 4 KB chunks, truncating any existing file; on an IO error
     * the trace is printed and the copy stops.
     */
    void copyAssetFile(String srcPath, String toFile) {
        if (context != null) {
            try {
                File file = new File(toFile);
                InputStream is = context.getAssets().open(srcPath);
                FileOutputStream fos = new FileOutputStream(file);
                int len;
                byte[] buf = new byte[4096];
                while ((len = is.read(buf)) > 0) {
                    fos.write(buf, 0, len);
                }
                fos.close();
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * After this, collapse does nothing and the slide listener skips its work, because both check
     * these fields for null.
     */
    public void release(){
        if(webView != null){
            webView.scheduleDestroy();
        }

        webView = null;
        context = null;
        sheetBehavior = null;
    }

    /**
     * Counts a touch as inside the web view when its raw screen Y is at or below the web view's
     * top edge; X is not checked. Returns false once the web view is released.
     */
    @Override
    public boolean isTouchInWebView(MotionEvent ev) {
        boolean result = false;
        if (webView != null) {
            int[] locations = new int[2];
            webView.getLocationOnScreen(locations);
            int y = locations[1];
            if (ev.getRawY() >= y) {
                result = true;
            }
        }
        return result;
    }

    public PluginWebView getWebView() {
        return webView;
    }

    /**
     * State 4 is the collapsed state, the same value the constructor uses.
     */
    public void collapse() {
        setState(4);
    }

    private void setState(int newState) {
        if (sheetBehavior != null) {
            sheetBehavior.setState(newState);
        }
    }

    /**
     * Returns this sheet by default, so this object is registered as the behavior's callback.
     */
    protected ViewPagerBottomSheetBehavior.BottomSheetCallback getBottomSheetCallback() {
        return this;
    }
}
