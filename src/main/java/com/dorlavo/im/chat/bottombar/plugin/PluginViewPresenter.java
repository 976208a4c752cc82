/*
 * Drives the plugin strip in the chat input bar and the bottom-sheet web view that shows the
 * chosen plugin. Plugin records are read on the ChatCacheManager worker and passed to replaceData
 * on the UI thread. replaceData keeps a local plugin only when its unzipped folder exists, and
 * otherwise verifies, extracts or downloads its zip again. A click goes through dispatchPlugin,
 * which checks for a newer version before switchToPlugin records currentPlugin and
 * showPluginContent builds a file or jump URL for PluginBottomSheet. The content view is inflated
 * lazily into the CoordinatorLayout, a local broadcast receiver registered at construction
 * completes installs when downloads finish, and destroy releases the sheet, the web controller and
 * the receiver.
 */
package com.dorlavo.im.chat.bottombar.plugin;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.core.data.plugin.entity.PluginEntity;
import com.lanvevo.facade.LabelManager;
import com.lanvevo.f.sign.codec.FileMd5;
import com.tencent.smtt.sdk.WebView;
import com.alsara.corefeatures.model.message.ChatType;
import com.alsara.lib.behind.client.datamodel.enums.AppType;
import com.alsara.lib.behind.client.util.Cancelable;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.bottombar.adapter.PluginAdapter;
import com.dorlavo.im.chat.file.ZipUtils;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.dialog.CommonDialog;
import com.dorlavo.im.game.listener.GameSelectionListener;
import com.dorlavo.im.http.DownloadManager;
import com.dorlavo.im.http.ImageDownloader;
import com.dorlavo.im.utils.AppCacheHelper;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.FileHelper;
import com.dorlavo.im.utils.click.ClickUtils;
import com.dorlavo.im.widget.PluginTouchRelativeLayout;
import com.dorlavo.im.widget.game.listener.WebAppCallbacks;
import com.dorlavo.im.widget.game.listener.WebAppHost;
import com.dorlavo.im.widget.game.listener.WebPageLoadListener;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Listens to MorePluginFragment and hosts the web controller. Several host callbacks are empty or
 * return a constant, while getActivity, startActivity and sendNotifyBroadcast pass through to the
 * context.
 */
public class PluginViewPresenter implements MorePluginFragment.MorePluginListener, PluginHost, WebAppHost {

    private ImageView moreButton;
    private RecyclerView pluginList;
    /**
     * Its height is set by setContentHeight to the content height minus 50 dp, and that value is
     * also used as the sheet's peek height.
     */
    private PluginTouchRelativeLayout touchLayout;
    private PluginAdapter pluginAdapter;
    /**
     * Null until createContentView runs with a non-null coordinatorLayout, and set back to null by
     * destroy.
     */
    private PluginBottomSheet contentPresenter;
    private View rootView;
    /**
     * Container for the plugin content sheet. When it is null, createContentView inflates nothing
     * and the show and hide steps skip it. setRootLayout replaces it and destroy clears it.
     */
    private CoordinatorLayout coordinatorLayout;

    private RelativeLayout emptyView;
    private ImageView emptyImage;
    private TextView emptyText;

    /**
     * Created on first use and then reused. The more button checks isAdded so the same fragment is
     * not shown twice.
     */
    private MorePluginFragment morePluginFragment;
    private CommonDialog updateDialog;
    private LinearLayout updateLayout;
    private ProgressBar progressBar;
    private TaskBroadcastReceiver taskReceiver;
    /**
     * The plugin shown in the sheet. replaceData swaps it for the fresh record with the same id,
     * onPluginChanged clears it when that plugin is removed, and setRootLayout shows it again in a
     * new container.
     */
    private PluginEntity currentPlugin;
    /**
     * Created once by initWebController as a WebPluginPresenter. The room id, chat type, share
     * text and app id setters only reach it after that call; until then they are dropped.
     */
    private WebAppCallbacks webController;
    /** The chat's users (self and target) and its target name, given by the input widget for the plugins. */
    private final java.util.List<Long> userIds = new java.util.ArrayList<>();
    private String targetName;

    private static final String TAG = PluginViewPresenter.class.getSimpleName();
    /**
     * Stays -1 until setContentHeight runs. The value is handed to PluginBottomSheet only
     * when the content view is created, so a later change reaches it through setPeekHeight.
     */
    private int contentHeight = -1;

    /**
     * Turns true only when a content view is actually inflated, so it stays false while
     * coordinatorLayout is null and showPluginContent keeps retrying the inflation.
     */
    private boolean contentInflated = false;


    private final Context context;


    /**
     * rootView must hold the plugin bar widgets that bindViews looks up. The content sheet is not
     * inflated here: that waits for setRootLayout or the first showPluginContent with a container
     * present.
     */
    public PluginViewPresenter(Context context, View rootView, CoordinatorLayout parent) {
        this.context = context;
        this.rootView = rootView;
        this.coordinatorLayout = parent;
        initialize();
    }

    /**
     * Reuses an existing controller and only reattaches it to the current sheet's WebView, so
     * after setRootLayout inflates new content the same controller drives the new WebView.
     * contentPresenter must already be set, which is why this runs after createContentView.
     */
    private void initWebController() {
        if (webController == null) {
            webController = new WebPluginPresenter(this);
        }
        webController.attachWebView(contentPresenter.getWebView());
    }

    /**
     * Moves plugin content into a new container. The steps run in a fixed order: a fresh content
     * view is inflated, the web controller is rebound to it, and then the plugin that was showing,
     * if any, is opened again.
     */
    public void setRootLayout(CoordinatorLayout parent) {
        this.coordinatorLayout = parent;
        createContentView();
        initWebController();
        if (currentPlugin != null) {
            showPluginContent(currentPlugin);
        }
    }

    private void initialize() {
        bindViews();
        registerReceiver();
    }


    /**
     * Inflates the content layout into coordinatorLayout and leaves the container GONE until
     * showContentRunnable reveals it. It also wires page-load events to the delayed loading
     * indicator. Each call adds another content view and replaces contentPresenter.
     */
    private void createContentView() {
        if (coordinatorLayout != null) {
            contentInflated = true;
            View contentView = LayoutInflater.from(context).inflate(R.layout.fragment_plugin_content, null);

            coordinatorLayout.addView(contentView);
            coordinatorLayout.setVisibility(View.GONE);
            // contentHeight is still -1 here if setContentHeight has not run yet. A later value
            // reaches the sheet through setPeekHeight.
            contentPresenter = new PluginBottomSheet(context, contentView, contentHeight);
            contentPresenter.setOnPageLoadListener(new WebPageLoadListener() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    // If the page is not finished within 1000 ms, showLoadingRunnable puts the
                    // adapter into its loading state. When the page finishes in time,
                    // resetLoadState cancels that runnable.
                    ThreadUtils.postDelayed(showLoadingRunnable, 1000);
                }

                @Override
                public void onPageFinished(WebView webView, String url) {
                    Logger.log2(TAG + "onPageFinished  url = " + url);
                    resetLoadState();
                }


                // Creating the page also clears the loading state, the same as when a page
                // finishes.
                @Override
                public void onPageCreated(WebView webView) {
                    Logger.log2(TAG + "onReceivedError ");
                    resetLoadState();
                }

                // On a reload, any pending indicator is cleared and the 1000 ms timer starts over,
                // so the indicator follows the new load and not the earlier one.
                @Override
                public void onPageReset() {
                    Logger.log2(TAG + "onReloadUrl ");
                    resetLoadState();
                    ThreadUtils.postDelayed(showLoadingRunnable, 1000);
                }
            });

            // Plugin ids are synced each time a content view is created.
            initPluginStore();
        }

    }

    /**
     * Prompts for a required update. Confirming calls handlePluginClick, which downloads the
     * package with the progress row for a local plugin or shows an outward-link plugin directly.
     * The dialog object is reused across calls and set up again each time.
     */
    private void showUpdateDialog(PluginEntity plugin) {
        if (updateDialog == null) {
            updateDialog = new CommonDialog(context);
        }

        updateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        updateDialog.setTitle(R.string.alertdialog_onlymessage_ok_withtitle_tishi);
        updateDialog.setMessage(context.getString(R.string.plugin_dialog_need_update));
        updateDialog.setup();
        updateDialog.setPositiveButton(context.getString(R.string.game_positive_update), new CommonDialog.ConfirmListener() {
            @Override
            public void onConfirm(CommonDialog dialog) {
                handlePluginClick(plugin);
            }
        });
        updateDialog.show();
    }

    private void showMorePluginDialog() {
        if (morePluginFragment == null) {
            morePluginFragment = new MorePluginFragment();
            morePluginFragment.setOnPluginChangeListener(this);
            morePluginFragment.setOnPluginClickListener(this);
        }
        // The context is cast to AppCompatActivity here, so opening the more dialog requires an
        // AppCompatActivity context.
        morePluginFragment.show(((AppCompatActivity) context).getSupportFragmentManager(), "morePluginFragment");
    }

    private void showPluginContent(PluginEntity plugin) {
        String pluginUrl = "";
        if (plugin.getPluginType() == AppType.LOCAL_PLUGIN) {
            String path = CacheManager.getInstance().getPluginDir()
                    + plugin.getPluginId()
                    + File.separator
                    + plugin.getVersion()
                    + File.separator;
            String pluginPath = path + "index.html";
            if (new File(pluginPath).exists()) {
                pluginUrl = "file://" + pluginPath;
            } else {
                Logger.log2(TAG + " showPluginContentFragment 版本" + plugin.getVersion() + "  对应解压文件夹不存在");
                String root = CacheManager.getInstance().getPluginDir()
                        + plugin.getPluginId()
                        + File.separator;
                // Only the id folder's existence is checked here, not that index.html is inside
                // it.
                if (new File(root).exists()) {
                    path = root;
                    pluginPath = path + "index.html";
                    pluginUrl = "file://" + pluginPath;
                } else {
                    Logger.log2(TAG + " showPluginContentFragment 解压文件夹不存在");
                }
            }
        } else if (plugin.getPluginType() == AppType.OUT_PLUGIN) {
            pluginUrl = plugin.getJumpUrl();
        } else {
            Logger.log2(TAG + " 插件类型错误！");
            return;
        }


        // Inflates the sheet on first display. When coordinatorLayout is null, nothing is inflated
        // and contentPresenter stays null, so the URL below is not set.
        if (!contentInflated) {
            createContentView();
        }
        if (coordinatorLayout != null) {
            // The container is revealed 200 ms later. hide removes this runnable, so a reveal
            // still pending at that point does not fire.
            ThreadUtils.postDelayed(showContentRunnable, 200);
        }
        if (contentPresenter != null) {
            contentPresenter.setPluginInfo(plugin.getPluginName(), plugin.getIcon(), pluginUrl);
        }
    }

    /**
     * Reads the plugin records on the ChatCacheManager worker and hands them to replaceData on the
     * UI thread, so the adapter and views are only changed there. The raw list is passed on as a
     * list of PluginEntity.
     */
    private void loadPluginList() {
        ChatCacheManager.getInstance().postImmediately(() -> {
            List items = LabelManager.getInstance().getItemList();
            ThreadUtils.runOnUiThread(() -> {
                replaceData(items);
            });
        });
    }

    /**
     * Reloads the strip. With refreshDb true, it also asks a more-plugin fragment that has been
     * created to reload its collected plugins. Worker tasks call this too; the reload itself is
     * posted to the worker and then to the UI thread.
     */
    public void refreshPlugins(boolean refreshDb) {
        loadPluginList();
        if (refreshDb) {
            if (morePluginFragment != null) {
                morePluginFragment.refreshCollectedPlugins();
            }
        }
    }

    /**
     * Looks up the bar widgets in rootView, wires the more button, and sets up a horizontal plugin
     * list. IllegalArgumentException is thrown when the plugin list is not found.
     */
    private void bindViews() {
        moreButton = rootView.findViewById(R.id.iv_more_plugin);
        moreButton.setOnClickListener((v) -> {
            // Fast repeated taps are ignored, and the dialog is opened only when it is not already
            // attached.
            if (ClickUtils.isFastClick(v)) {
                return;
            }
            if (morePluginFragment == null || !morePluginFragment.isAdded()) {
                showMorePluginDialog();
            }
        });

        emptyView = rootView.findViewById(R.id.rl_empty_view);
        emptyImage = rootView.findViewById(R.id.iv_empty);
        emptyText = rootView.findViewById(R.id.tv_empty);
        pluginList = rootView.findViewById(R.id.rv_plugins);
        touchLayout = rootView.findViewById(R.id.trl_touch);
        updateLayout = rootView.findViewById(R.id.ll_update);
        progressBar = rootView.findViewById(R.id.progress_bar);
        // The progress row stays hidden until downloadLocalPlugin shows it.
        updateLayout.setVisibility(View.GONE);
        if (moreButton == null || pluginList == null) {
            throw new IllegalArgumentException("PluginViewPresenter Can't not find target widget");
        }


        // The adapter starts empty; replaceData fills it.
        this.pluginAdapter = new PluginAdapter(R.layout.layout_item_chat_input_plugin, new ArrayList<>());
        this.pluginAdapter.setListener(new PluginAdapter.PluginActionListener() {
            @Override
            public void onPluginClick(PluginEntity plugin) {
                PluginViewPresenter.this.onPluginSelected(plugin);
            }

            // Only clicks dispatch a plugin; the select callback does nothing.
            @Override
            public void onPluginSelect(PluginEntity plugin) {

            }
        });
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        pluginList.setLayoutManager(layoutManager);
        pluginList.setAdapter(this.pluginAdapter);
    }

    /**
     * Every selection, from the list, from replaceData's default pick or from selectPluginByName,
     * goes through dispatchPlugin.
     */
    private void onPluginSelected(PluginEntity plugin) {
        dispatchPlugin(plugin);
    }

    private void initPluginStore() {
        AppCacheHelper.syncPluginIds();
    }

    /**
     * Runs when a page is still loading after the 1000 ms delay: it shows the content presenter's
     * loading view and switches the adapter into its loading state.
     */
    private Runnable showLoadingRunnable = new Runnable() {
        @Override
        public void run() {
            if (contentPresenter != null) {
                contentPresenter.showLoading();
            }

            if (pluginAdapter != null) {
                pluginAdapter.setSelectedLoading(true);
            }
        }
    };

    /**
     * Posted 200 ms after showPluginContent to make the container visible. hide cancels it so it
     * cannot reopen a container that was just hidden.
     */
    private Runnable showContentRunnable = new Runnable() {
        @Override
        public void run() {
            if (coordinatorLayout != null) {
                coordinatorLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    /**
     * Posts to the UI thread because dispatchPlugin can be reached from the ChatCacheManager
     * worker through selectPluginByName. It hides the empty view, records currentPlugin before
     * showing it, and passes the plugin id to the web controller when one exists.
     */
    private void switchToPlugin(PluginEntity plugin) {
        ThreadUtils.runOnUiThread(() -> {
            updateEmptyState(false, false);
            currentPlugin = plugin;
            showPluginContent(currentPlugin);
            if (webController != null) {
                webController.setAppId(plugin.getPluginId());
            }
        });
    }

    private void resetLoadState() {
        // The pending timer is cancelled before the state is reset. Otherwise a late
        // showLoadingRunnable would turn loading back on after the page has finished.
        ThreadUtils.removeCallbacks(showLoadingRunnable);
        if (contentPresenter != null) {
            contentPresenter.hideLoading();
        }
        if (pluginAdapter != null) {
            pluginAdapter.setSelectedLoading(false);
        }
    }

    /**
     * Reached from the update dialog. An outward-link plugin refreshes the list and is shown
     * directly. A local plugin starts the package download with the progress row. Other types are
     * only logged.
     */
    private void handlePluginClick(PluginEntity plugin) {
        if (plugin.getPluginType() == AppType.OUT_PLUGIN) {
            refreshPlugins(true);
            showPluginContent(plugin);
            Logger.log2(TAG + " 逻辑错误 ");
        } else if (plugin.getPluginType() == AppType.LOCAL_PLUGIN) {
            downloadLocalPlugin(plugin);
        } else {
            Logger.log2(TAG + " 插件类型错误！");
        }
    }

    /**
     * Shows the progress row, hides the content container and resets the bar to 0 before the
     * download starts. The listener's position is read as a percentage.
     */
    private void downloadLocalPlugin(PluginEntity plugin) {
        updateLayout.setVisibility(View.VISIBLE);
        if (coordinatorLayout != null) {
            coordinatorLayout.setVisibility(View.GONE);
        }
        progressBar.setProgress(0);
        DownloadManager.getInstance().loadGameFileNoView(NetUtils.resolveUrl(plugin.getAppUrl()), updateLayout, progressBar, plugin.getPluginName(), true, plugin.getPluginSize(), new GameSelectionListener() {
            @Override
            public void onSelectionChanged(int position) {
                // Only the value 100 triggers the install. The record is marked installed and
                // updated, the install bookkeeping and refresh run in a worker task, and the row
                // is hidden afterwards on the UI thread.
                if (position == 100) {
                    ChatCacheManager.getInstance().runTask((Cancelable) () -> {
                        plugin.setInstalled(true);
                        LabelManager.getInstance().updateItem(plugin);
                        AppCacheHelper.installDownloadedPlugin(plugin);
                        refreshPlugins(true);
                        ThreadUtils.runOnUiThread(() -> {
                            updateLayout.setVisibility(View.GONE);
                        });
                    });
                }
            }

            @Override
            public void onSelectionCleared() {

            }
        });
    }

    /**
     * Nothing happens when rootView is null; otherwise the bar is shown and the list reloaded.
     */
    public void show() {
        if (rootView != null) {
            rootView.setVisibility(View.VISIBLE);
            loadPluginList();
        }
    }

    /**
     * Rebuilds the strip from the records. Outward-link plugins are always kept. A local plugin is
     * kept only when its record says it was downloaded and its unzip folder exists. Otherwise it
     * is left out of this pass and repaired: a zip whose MD5 matches is extracted in the
     * background, and a mismatching or missing zip leads to a fresh download. Repairs end in
     * refreshPlugins, which calls this method again. A plugin of any other type makes the method
     * return before the adapter is updated.
     */
    public void replaceData(List<PluginEntity> plugins) {
        List<PluginEntity> finalList = new ArrayList<>();
        for (int i = 0; i < plugins.size(); i++) {
            PluginEntity plugin = plugins.get(i);
            // Replaces currentPlugin with the newer record of the same id, so a changed version or
            // folder is picked up when it is shown again below.
            if (currentPlugin != null && currentPlugin.getPluginId().equals(plugin.getPluginId())) {
                currentPlugin = plugin;
            }
            if (plugin.getPluginType() == AppType.LOCAL_PLUGIN) {
                if (plugin.isDownload()) {
                    String path = plugins.get(i).getUnzipFolder();
                    if (new File(path).exists()) {
                        Logger.log2(TAG + " replaceData  解压文件夹存在，显示插件！" + plugin.getPluginName());
                        finalList.add(plugins.get(i));
                    } else {
                        File zipPlugin = new File(DownloadManager.getInstance().getFilePath(NetUtils.resolveUrl(plugin.getAppUrl())));
                        String pluginUnzipFolder = CacheManager.getInstance().getPluginDir()
                                + plugin.getPluginId()
                                + File.separator
                                + plugin.getVersion()
                                + File.separator;
                        if (zipPlugin.exists()) {
                            String md5 = FileMd5.md5Hex(zipPlugin);
                            // Compares the MD5 stored in the record with the hex digest of the zip
                            // on disk.
                            boolean matchMd5 = plugin.getMd5().equals(md5);
                            Logger.log2(TAG + " replaceData  数据库记录下载成功；解压后文件不存在，zip文件存在，开始校验md5值！" + plugin.getPluginName());
                            if (matchMd5) {
                                // Extraction runs in the background. The zip is deleted, and the
                                // folder registered only when extraction succeeds, else removed. The
                                // refresh then re-enters replaceData, which checks the folder again.
                                ChatCacheManager.getInstance().runTask((Cancelable) () -> {
                                    try {
                                        Logger.log2(TAG + " replaceData md5值校验通过，开始解压zip包！" + plugin.getPluginName());
                                        new File(pluginUnzipFolder).mkdirs();
                                        ZipUtils.extractArchive(zipPlugin, pluginUnzipFolder);
                                        LabelManager.getInstance().addNamed(plugin.getPluginId(), pluginUnzipFolder);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        Logger.log2(TAG + " replaceData 解压zip包发生错误" + plugin.getPluginName());
                                        FileHelper.deleteRecursively(new File(pluginUnzipFolder));
                                    }
                                    FileHelper.deleteFile(zipPlugin);
                                    refreshPlugins(true);
                                    Logger.log2(TAG + " replaceData 解压完成，重新加载列表" + plugin.getPluginName());
                                });
                            } else {
                                // A zip that fails the check is deleted, its registration is
                                // dropped, and a new download starts.
                                Logger.log2(TAG + " replaceData md5值校验失败 删除旧的包，重新下载！" + plugin.getPluginName());
                                FileHelper.deleteFile(zipPlugin);
                                LabelManager.getInstance().removeName(plugin.getPluginId());
                                downloadOutPlugin(plugin);
                            }
                        } else {
                            // With neither the folder nor the zip present, the registration is
                            // dropped and the package is downloaded again.
                            Logger.log2(TAG + " replaceData 数据库记录下载成功，解压文件夹与zip文件都不存在！" + plugin.getPluginName());
                            LabelManager.getInstance().removeName(plugin.getPluginId());
                            downloadOutPlugin(plugin);
                        }
                    }
                } else {
                    // The record is not marked as downloaded. If a zip is on disk and its MD5
                    // matches, it is extracted and registered the same way as in the branch above.
                    File zipPlugin = new File(DownloadManager.getInstance().getFilePath(NetUtils.resolveUrl(plugin.getAppUrl())));
                    String pluginUnzipFolder = CacheManager.getInstance().getPluginDir()
                            + plugin.getPluginId()
                            + File.separator
                            + plugin.getVersion()
                            + File.separator;
                    Logger.log2(TAG + " replaceData 数据库记录下载失败，zip文件不存在！" + plugin.getPluginName());
                    if (zipPlugin.exists()) {
                        Logger.log2(TAG + " replaceData 数据库记录下载失败，zip文件存在，开始校验md5！" + plugin.getPluginName());
                        if (plugin.getMd5().equals(FileMd5.md5Hex(zipPlugin))) {
                            ChatCacheManager.getInstance().runTask((Cancelable) () -> {
                                try {
                                    new File(pluginUnzipFolder).mkdirs();
                                    ZipUtils.extractArchive(zipPlugin, pluginUnzipFolder);
                                    LabelManager.getInstance().addNamed(plugin.getPluginId(), pluginUnzipFolder);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    FileHelper.deleteRecursively(new File(pluginUnzipFolder));
                                }
                                FileHelper.deleteFile(zipPlugin);
                                refreshPlugins(true);
                            });
                        }
                    } else {
                        // With no zip and no version folder, a download starts unless
                        // DownloadManager already reports one running for this URL, so repeated
                        // refreshes do not start duplicates.
                        if (!new File(pluginUnzipFolder).exists()) {
                            Logger.log2(TAG + " replaceData  数据库记录下载未成功；未解压文件不存在，开始下载！" + plugin.getPluginName());
                            if (!DownloadManager.getInstance().isLoading(NetUtils.resolveUrl(plugin.getAppUrl()))) {
                                LabelManager.getInstance().removeName(plugin.getPluginId());
                                downloadOutPlugin(plugin);
                            }
                        }
                    }
                }
            } else if (plugin.getPluginType() == AppType.OUT_PLUGIN) {
                Logger.log2(TAG + " replaceData 外链类型，直接显示！" + plugin.getPluginName());
                finalList.add(plugins.get(i));
            } else {
                Logger.log2(TAG + " 插件类型错误！");
                return;
            }
        }
        if (pluginAdapter != null) {
            pluginAdapter.setData(finalList);
        }
        // An empty result shows the not-found empty state and hides the sheet.
        if (finalList.size() == 0) {
            updateEmptyState(true, true);
        } else {
            // If a plugin is current, it is shown again. Otherwise the first entry is dispatched
            // and highlighted. selectPluginById returns -1 when no item has that id, and then
            // nothing is scrolled or redrawn.
            if (currentPlugin != null) {
                switchToPlugin(currentPlugin);
                updateEmptyState(false, false);
            } else {
                onPluginSelected(finalList.get(0));
                int position = pluginAdapter.selectPluginById(finalList.get(0).getPluginId());


                if (position != -1) {
                    pluginList.scrollToPosition(position);
                    pluginAdapter.notifyItemChanged(position);
                }
            }

        }
    }

    /**
     * Downloads the package from the zip URL. Install bookkeeping in onFinish runs only when the
     * download succeeded and the finished URL equals the resolved package URL. The refresh is
     * posted to the UI thread.
     */
    private void downloadOutPlugin(PluginEntity plugin) {
        // The URL is resolved here and again in onFinish, and the two results must match for the
        // install to run.
        DownloadManager.getInstance().createTaskLoaderDefaults(NetUtils.resolveUrl(plugin.getAppUrl()), null, null
                , 0, new ImageDownloader.DownloadListener() {
                    @Override
                    public void onProgress(String url, Object cacheKey, Object imageView, int type, long percent
                            , long total) {

                    }

                    @Override
                    public Object postExecute(String url, boolean success, String filePath, int type, byte[] data
                            , Object cacheKey) {
                        return null;
                    }

                    @Override
                    public void onFinish(String url, boolean success, Object cacheKey, Object imageView, int mode
                            , String filePath, byte[] data, Object result, Exception e, boolean doPostExecute) {
                        ChatCacheManager.getInstance().runTask((Cancelable) () -> {
                            // The match is against the plugin's current URL, so a finish for a
                            // different URL leaves the record unchanged.
                            if (success && NetUtils.resolveUrl(plugin.getAppUrl()).equals(url)) {
                                plugin.setInstalled(true);
                                LabelManager.getInstance().updateItem(plugin);
                                AppCacheHelper.installDownloadedPlugin(plugin);
                                ThreadUtils.runOnUiThread(() -> {
                                    refreshPlugins(true);
                                });
                            }
                        });

                    }

                }, false, false);
    }

    /**
     * With nullPluginList true, shows the empty view, collapses the sheet and hides the container;
     * nullSearchResult then picks between the not-found text and the select-a-plugin text. With
     * false, collapses the sheet and makes the empty view INVISIBLE, so it keeps its space in the
     * layout.
     */
    private void updateEmptyState(boolean nullPluginList, boolean nullSearchResult) {
        if (nullPluginList) {
            if (nullSearchResult) {
                emptyView.setVisibility(View.VISIBLE);
                if (contentPresenter != null) {
                    contentPresenter.collapse();
                }
                if (coordinatorLayout != null) {
                    coordinatorLayout.setVisibility(View.GONE);
                }
                emptyImage.setImageResource(R.drawable.null_findchatcontent_mini);
                emptyText.setText(R.string.null_find_plugin);
            } else {
                emptyView.setVisibility(View.VISIBLE);
                if (contentPresenter != null) {
                    contentPresenter.collapse();
                }
                if (coordinatorLayout != null) {
                    coordinatorLayout.setVisibility(View.GONE);
                }
                emptyImage.setImageResource(R.drawable.null_mygamelist_mini);
                emptyText.setText(R.string.select_plugin_to_show);
            }
        } else {
            if (contentPresenter != null) {
                contentPresenter.collapse();
            }


            emptyView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Decides what to show when a plugin is picked. With no new version code, the plugin is shown
     * as is. If the new code is not newer than the version, compared with a dot separator, the
     * refreshed record is shown. Otherwise the plugin's zip kind decides whether an existing
     * download is installed, an update is forced, or a background download starts.
     */
    private void dispatchPlugin(PluginEntity plugin) {
        if (!StringUtils.isEmpty((CharSequence) plugin.getNewVersionCode())) {
            boolean isNewer = AppUtils.isVersionNewer(plugin.getNewVersionCode(), plugin.getVersion(), "\\.");
            if (isNewer) {
                // When the plugin is not a zip plugin, it is shown right away if its package is
                // already downloaded. Without a package, a forced update waits for the dialog, and
                // an optional update shows the current version while the download runs.
                if (!plugin.isZipPlugin()) {
                    File zipGame = new File(DownloadManager.getInstance().getFilePath(NetUtils.resolveUrl(plugin.getAppUrl())));
                    if (zipGame.exists()) {
                        switchToPlugin(plugin);
                        plugin.setInstalled(true);
                        AppCacheHelper.installDownloadedPlugin(plugin);
                    } else {
                        // A forced update shows nothing until the user confirms in the dialog.
                        if (plugin.isNewVersionForceUpdate()) {
                            ThreadUtils.runOnUiThread(() -> {
                                showUpdateDialog(plugin);
                            });
                        } else {
                            switchToPlugin(plugin);
                            downloadOutPlugin(plugin);
                        }
                    }
                } else {
                    File zipPlugin = new File(DownloadManager.getInstance().getFilePath(NetUtils.resolveUrl(plugin.getAppUrl())));
                    // This folder is named by the new version code, so if it exists the new
                    // version has already been extracted. If neither the folder nor the zip
                    // exists, nothing is shown.
                    String pluginUnzipFolder = CacheManager.getInstance().getPluginDir()
                            + plugin.getPluginId()
                            + File.separator
                            + plugin.getNewVersionCode()
                            + File.separator;
                    if (new File(pluginUnzipFolder).exists()) {
                        PluginEntity plugin1 = AppCacheHelper.refreshPluginRecord(plugin);
                        switchToPlugin(plugin1);
                    } else {
                        if (zipPlugin.exists()) {
                            switchToPlugin(plugin);
                            AppCacheHelper.installDownloadedPlugin(plugin);
                        }
                    }
                }
            } else {
                PluginEntity plugin1 = AppCacheHelper.refreshPluginRecord(plugin);
                switchToPlugin(plugin1);
            }
        } else {
            switchToPlugin(plugin);
        }
    }


    /**
     * Sets the touch layout height and the sheet's peek height to the given height minus 50 dp. A
     * value of zero or less falls back to AppUtils.getPanelHeight(). For example, 900 px on a
     * screen where 50 dp is 150 px gives 750 px. Layout params are applied again only when the
     * height changes, and nothing is stored while touchLayout is null.
     */
    public void setContentHeight(int contentHeight) {
        if (touchLayout != null) {
            int padding = AppUtils.dpToPx(context, 50);
            ViewGroup.LayoutParams params = touchLayout.getLayoutParams();
            contentHeight = contentHeight > 0 ? contentHeight : AppUtils.getPanelHeight();
            this.contentHeight = contentHeight - padding;
            if (contentPresenter != null) {
                contentPresenter.setPeekHeight(this.contentHeight);
            }
            if (params.height != this.contentHeight) {
                params.height = this.contentHeight;
                touchLayout.setLayoutParams(params);
            }
        }
    }

    /**
     * When the removed plugin is the one shown, clears currentPlugin, marks PluginState inactive
     * and loads a fixed address in the web controller in place of the plugin page. The strip
     * always reloads, and isInstalled decides whether the more-plugin fragment refreshes too.
     */
    @Override
    public void onPluginChanged(String pluginId, boolean isRemoved, boolean isInstalled) {
        if (isRemoved && (currentPlugin != null && currentPlugin.getPluginId().equals(pluginId))) {
            currentPlugin = null;
            PluginState.getInstance().setActive(false);
            if (webController != null) {
                webController.loadUrl("www.google.com");
            }
        }

        refreshPlugins(isInstalled);
    }

    /**
     * No app id is ever reported as authorized.
     */
    @Override
    public boolean isAppidAuth(String appId) {
        return false;
    }

    @Override
    public void cancelHideLoading() {

    }

    @Override
    public void notShowFloatingView(boolean isPlay) {

    }

    /**
     * Returns null when the context is not an Activity.
     */
    @Override
    public Activity getActivity() {
        if (context instanceof Activity) {
            return (Activity) context;
        }
        return null;
    }

    @Override
    public void endBySelf() {

    }

    @Override
    public void startActivity(Intent intent) {
        if (context != null) {
            context.startActivity(intent);
        }
    }

    @Override
    public void callWebApp(String post_back, Object msg) {

    }

    @Override
    public void checkOrientation(boolean isPortrait) {

    }

    @Override
    public void sendNotifyBroadcast(Intent intent) {
        if (context != null) {
            context.sendBroadcast(intent);
        }
    }

    @Override
    public void postHideLoadingLayout(long delay) {

    }

    @Override
    public void shareApp(String jsonStr) {

    }

    @Override
    public void storeShareInfo(String appId) {

    }

    @Override
    public void setResultDataAndFinish(boolean isPlay) {

    }

    /**
     * Marks PluginState inactive, releases the sheet, destroys the web controller and unregisters
     * the receiver. contentPresenter, coordinatorLayout and webController are nulled, so later
     * calls skip their guarded steps until setRootLayout builds a new sheet and controller.
     */
    public void destroy() {
        PluginState.getInstance().setActive(false);
        if (contentPresenter != null) {
            contentPresenter.release();
        }
        contentPresenter = null;
        coordinatorLayout = null;
        if (webController != null) {
            webController.destroyView();
        }
        webController = null;
        unregisterReceiver();
    }

    /**
     * Visibility is judged by rootView alone; the content container is not considered.
     */
    public boolean isShowing() {
        return rootView != null && rootView.getVisibility() == View.VISIBLE;
    }

    /**
     * The pending reveal is cancelled first, so a reveal posted by showPluginContent cannot reopen
     * the container after it has been hidden.
     */
    public void hide() {
        if (coordinatorLayout != null) {
            ThreadUtils.removeCallbacks(showContentRunnable);
            if (coordinatorLayout.getVisibility() == View.VISIBLE) {
                coordinatorLayout.setVisibility(View.GONE);
            }
        }
        if (rootView != null && rootView.getVisibility() == View.VISIBLE) {
            rootView.setVisibility(View.GONE);
        }
        if (contentPresenter != null) {
            contentPresenter.collapse();
        }
    }


    public void setVisible(boolean visible) {
        if (visible) {
            show();
        } else {
            hide();
        }
    }

    /**
     * Each id is stored once; a duplicate is ignored.
     */
    public void addUserId(long userId) {
        if (!userIds.contains(userId)) {
            userIds.add(userId);
        }
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    /**
     * Looks up the record on the ChatCacheManager worker and dispatches it there. Then, on the UI
     * thread, it highlights the item whose plugin id equals the same string and scrolls to it when
     * found. The given string therefore serves both as the lookup key and as the plugin id.
     */
    @Override
    public void selectPluginByName(String name) {
        ChatCacheManager.getInstance().postImmediately(() -> {
            onPluginSelected(LabelManager.getInstance().getItem(name));
            ThreadUtils.runOnUiThread(() -> {
                int position = pluginAdapter.selectPluginById(name);
                if (position != -1) {
                    pluginList.scrollToPosition(position);
                    pluginAdapter.notifyItemChanged(position);
                }
            });
        });
    }

    /**
     * Dropped when no web controller exists yet; the same holds for setChatType and forwardUrl.
     */
    public void setRoomId(long roomId) {
        if (webController != null) {
            webController.setRoomId(roomId);
        }
    }

    public void setChatType(ChatType chatType) {
        if (webController != null) {
            webController.setChatType(chatType);
        }
    }

    public void forwardUrl(String url) {
        if (webController != null) {
            webController.setShareText(url);
        }
    }

    /**
     * Finishes installs when a download broadcast reports success. On a worker, it scans the
     * records for each one whose resolved package URL matches the finished URL, ignoring case.
     * Only matches without a new version code are handled. An empty stored MD5 or a mismatching
     * digest drops the registration and refreshes. Otherwise the zip is extracted and registered
     * under <pluginDir><id>/<version>/, and the record is replaced.
     */
    private class TaskBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            if ("TASK_DOWNLOAD_TAG".equalsIgnoreCase(intent.getAction())) {
                String downloadUrl = intent.getStringExtra("TASK_DOWNLOAD_FINISH_URL");
                Logger.log2(TAG + " TaskBroadcastReceiver  onReceive  downloadUrl = " + downloadUrl);
                // A missing state extra counts as failure, so the broadcast is ignored.
                boolean success = intent.getBooleanExtra("TASK_DOWNLOAD_FINISH_STATE", false);
                if (success) {
                    ChatCacheManager.getInstance().runTask((Cancelable) () -> {
                        List<PluginEntity> plugins = LabelManager.getInstance().getNameList();
                        if (plugins != null && plugins.size() > 0) {
                            for (PluginEntity plugin : plugins) {
                                if (downloadUrl.equalsIgnoreCase(NetUtils.resolveUrl(plugin.getAppUrl()))) {
                                    Logger.log2(TAG + " TaskBroadcastReceiver  找到匹配的数据库记录 ！ \n插件名称 " + plugin.getPluginName());
                                    if (StringUtils.isEmpty((CharSequence) plugin.getNewVersionCode())) {
                                        String pluginUnzipFolder = CacheManager.getInstance().getPluginDir()
                                                + plugin.getPluginId()
                                                + File.separator
                                                + plugin.getVersion()
                                                + File.separator;
                                        String pluginZip = DownloadManager.getInstance()
                                                .getFilePath(NetUtils.resolveUrl(plugin.getAppUrl()));
                                        if (StringUtils.isEmpty((CharSequence) plugin.getMd5())) {
                                            Logger.log2(TAG + " TaskBroadcastReceiver  数据库记录md5值未空 ！ \n插件名称 " + plugin.getPluginName());
                                            LabelManager.getInstance().removeName(plugin.getPluginId());
                                            ThreadUtils.runOnUiThread(() -> {
                                                refreshPlugins(true);
                                            });
                                            // Returning here ends the whole worker task, so no
                                            // later records are checked; the same holds for the
                                            // MD5 mismatch below.
                                            return;
                                        }
                                        String md5 = FileMd5.md5Hex(new File(pluginZip));
                                        if (!plugin.getMd5().equals(md5)) {
                                            Logger.log2(TAG + " TaskBroadcastReceiver md5值不匹配，删除文件，重新加载 ！ \n插件名称 " + plugin.getPluginName());
                                            LabelManager.getInstance().removeName(plugin.getPluginId());
                                            ThreadUtils.runOnUiThread(() -> {
                                                refreshPlugins(true);
                                            });
                                            return;
                                        }
                                        Logger.log2(TAG + " TaskBroadcastReceiver  pluginZip = " + pluginZip);
                                        Logger.log2(TAG + " TaskBroadcastReceiver  pluginUnzipFolder = " + pluginUnzipFolder);
                                        ZipUtils.extractAndRegister(new File(pluginZip), pluginUnzipFolder, plugin.getPluginId());
                                        // Builds a new record from the matched one, adding the
                                        // unzip folder, the current time and true in the places
                                        // shown. The MD5 is copied separately because this
                                        // constructor does not take it.
                                        PluginEntity plugin1 = new PluginEntity(plugin.getPluginId(), plugin.getPluginName(), plugin.getPluginType()
                                                , plugin.getAppUrl(), plugin.getJumpUrl(), pluginUnzipFolder, plugin.getVersion()
                                                , System.currentTimeMillis(), true, -1L, plugin.getAuthStatus(), plugin.getPluginSize(), plugin.getSortIndex()
                                                , plugin.getIcon());
                                        plugin1.setMd5(plugin.getMd5());
                                        LabelManager.getInstance().updateItem(plugin1);
                                        ThreadUtils.runOnUiThread(() -> {
                                            refreshPlugins(true);
                                        });
                                    }
                                }
                            }
                        }
                    });
                }
            }

        }
    }

    /**
     * Listens only for in-process broadcasts through LocalBroadcastManager. It is registered once,
     * from the constructor, and removed in destroy.
     */
    private void registerReceiver() {
        IntentFilter filter = new IntentFilter("TASK_DOWNLOAD_TAG");
        taskReceiver = new TaskBroadcastReceiver();
        LocalBroadcastManager.getInstance(context).registerReceiver(taskReceiver, filter);
    }

    private void unregisterReceiver() {
        if (taskReceiver != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(taskReceiver);
        }
    }
}
