/*
 * Lists plugins the user can collect and, for collected local plugins, shows their progress
 * through download and install. refreshData rebuilds the shown rows from pendingList followed by
 * dataList, dropping each plugin already in collectedPlugins unless it is a local plugin not yet
 * downloaded. That map, keyed by app id, is read by refreshData, convert and the click handlers,
 * and every method here that changes it or a source list ends by refreshing. For a collected local
 * plugin not yet downloaded, convert checks the disk: an existing folder is registered as
 * collected, an existing archive is verified by md5 in the background, and otherwise a download
 * starts. boundData lets background results skip holders rebound to another item.
 */
package com.dorlavo.im.chat.bottombar.adapter;

import android.view.View;

import com.lanvevo.android.cache.CacheManager;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.core.data.plugin.entity.PluginEntity;
import com.lanvevo.facade.AppletFacade;
import com.lanvevo.facade.LabelManager;
import com.lanvevo.gameinfo.response.PluginData;
import com.lanvevo.f.sign.codec.FileMd5;
import com.alsara.lib.behind.client.datamodel.enums.AppType;
import com.alsara.lib.behind.client.datamodel.enums.DevicePlatform;
import com.alsara.lib.behind.client.datamodel.enums.ShortcutType;
import com.alsara.lib.behind.client.api.message.NoOpListener;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.bottombar.model.PluginListHolder;
import com.dorlavo.im.chat.bottombar.plugin.StringCallback;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.http.DownloadManager;
import com.dorlavo.im.utils.Glide.GlideImageLoader;
import com.dorlavo.im.widget.basequickadapter.BaseQuickAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class PluginListAdapter extends BaseQuickAdapter<PluginData, PluginListHolder> {
    private static final String TAG = PluginListAdapter.class.getSimpleName();
    private PluginCollectListener listener;
    /**
     * Keyed by app id; setCollectedPlugins keeps the caller's map rather than a copy, so later
     * removals and puts here change that map too.
     */
    private Map<String, PluginEntity> collectedPlugins = new HashMap<String, PluginEntity>();
    /**
     * Source lists kept apart from mData, which refreshData rebuilds from them.
     */
    private List<PluginData> dataList = new ArrayList<>();
    private List<PluginData> pendingList = new ArrayList<>();
    private StringCallback pluginClickListener;
    /**
     * Weak keys let discarded holders be collected; the value tells a background check whether its
     * holder still shows the same item.
     */
    private final Map<PluginListHolder, PluginData> boundData = new WeakHashMap<>();

    public PluginListAdapter(int layoutResId, List<PluginData> data) {
        super(layoutResId, data);
    }

    public void setCollectedPlugins(Map<String, PluginEntity> collectedPlugins) {
        this.collectedPlugins = collectedPlugins;
        refreshData();
    }

    public void removeCollectedPlugin(PluginEntity entity) {
        collectedPlugins.remove(entity.getPluginId());
        refreshData();
    }

    public void setListener(PluginCollectListener listener) {
        this.listener = listener;
    }

    public void setPluginClickListener(StringCallback pluginClickListener) {
        this.pluginClickListener = pluginClickListener;
    }

    @Override
    protected void convert(PluginListHolder holder, PluginData data) {
        // Recorded before any background check starts below, so that check compares against this
        // binding.
        boundData.put(holder, data);
        holder.tvName.setText(data.getPluginName());
        holder.ivEditPlugin.setVisibility(View.GONE);
        holder.tvTestFlag.setVisibility(data.getEnabled() ? View.VISIBLE : View.GONE);
        GlideImageLoader.create(mContext).loadWithPlaceholder(NetUtils.resolveUrl(data.getIcon()), holder.ivIcon, R.drawable.game_icon_loading);

        // Collected rows show the status area instead of the collect button; rows not collected
        // show only the collect button.
        if (collectedPlugins.containsKey(data.getAppId())) {
            // Outside plugins need no download, so being collected is enough to show them as
            // collected.
            if (data.getGameType() == AppType.OUT_PLUGIN) {
                holder.tvCollect.setVisibility(View.GONE);
                holder.llDownload.setVisibility(View.VISIBLE);
                holder.progressBar.setVisibility(View.GONE);
                holder.tvStatus.setText(mContext.getString(R.string.plugin_collected));
                holder.tvStatus.setVisibility(View.VISIBLE);

            } else if (data.getGameType() == AppType.LOCAL_PLUGIN) {
                PluginEntity packet = collectedPlugins.get(data.getAppId());
                // A downloaded local plugin with an unzip folder is ready; downloaded with an
                // empty folder path it is shown as installing with a spinner.
                if (packet.isDownload()) {
                    if (!StringUtils.isEmpty(packet.getUnzipFolder())) {
                        holder.tvCollect.setVisibility(View.GONE);
                        holder.llDownload.setVisibility(View.VISIBLE);
                        holder.progressBar.setVisibility(View.GONE);
                        holder.tvStatus.setText(mContext.getString(R.string.plugin_collected));
                        holder.tvStatus.setVisibility(View.VISIBLE);
                    } else {
                        holder.tvCollect.setVisibility(View.GONE);
                        holder.llDownload.setVisibility(View.VISIBLE);
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.tvStatus.setText(mContext.getString(R.string.plugin_installing));
                        holder.tvStatus.setVisibility(View.VISIBLE);
                    }
                } else {
                    holder.tvCollect.setVisibility(View.GONE);
                    holder.llDownload.setVisibility(View.VISIBLE);
                    holder.progressBar.setVisibility(View.VISIBLE);
                    holder.tvStatus.setText(mContext.getString(R.string.downloading));
                    holder.tvStatus.setVisibility(View.VISIBLE);
                    // Disk state is checked only when this url is not already loading; otherwise
                    // the else branch hands this holder's views to startDownload.
                    if (!DownloadManager.getInstance().isLoading(NetUtils.resolveUrl(data.getAppUrl()))) {
                        // Prefers the collected entity's unzip folder, falling back to pluginDir
                        // followed by appId/version/; e.g. app id a1 and version 3 give pluginDir
                        // followed by a1/3/.
                        String localPath = "";
                        if (collectedPlugins.containsKey(data.getAppId())) {
                            localPath = collectedPlugins.get(data.getAppId()).getUnzipFolder();
                        }
                        if(StringUtils.isEmpty(localPath)){
                            localPath = CacheManager.getInstance().getPluginDir() + data.getAppId() + File.separator + data.getVersion() + File.separator;
                        }

                        File localDir = new File(localPath);
                        String downloadFile = DownloadManager.getInstance().getFilePath(NetUtils.resolveUrl(data.getAppUrl()));
                        File downloadDir = new File(downloadFile);
                        // An unpacked folder on disk means the plugin is usable: it is registered
                        // as a downloaded label item with that path and added as a shortcut.
                        if (localDir.exists()) {
                            holder.tvCollect.setVisibility(View.GONE);
                            holder.llDownload.setVisibility(View.VISIBLE);
                            holder.progressBar.setVisibility(View.GONE);
                            holder.tvStatus.setText(mContext.getString(R.string.plugin_collected));
                            holder.tvStatus.setVisibility(View.VISIBLE);
                            LabelManager.getInstance().addItem(data.toPacket(localPath,true));
                            AppletFacade.getInstance().addShortcut(NoOpListener.getInstance(), DevicePlatform.ANDROID, ShortcutType.COLLECT_TYPE, data.getAppId());
                        } else if (downloadDir.exists()) {
                            // Verify the downloaded file off the main thread; download again if it is missing or corrupt
                            ChatCacheManager.getInstance().postImmediately(() -> {
                                // Hashing runs first and the file's existence is checked again
                                // afterwards; a mismatch or a missing file leads to a fresh
                                // download on the main thread.
                                boolean result = data.getMd5().equals(FileMd5.md5Hex(downloadDir));
                                if (!downloadDir.exists() || !result) {
                                    ThreadUtils.runOnMainThread(() -> {
                                        // Compared by identity: if the holder was rebound to
                                        // another item during hashing, this stale result must not
                                        // change its views.
                                        if (boundData.get(holder) != data) {
                                            return;
                                        }
                                        holder.tvCollect.setVisibility(View.GONE);
                                        holder.llDownload.setVisibility(View.VISIBLE);
                                        holder.progressBar.setVisibility(View.VISIBLE);
                                        holder.tvStatus.setText(mContext.getString(R.string.plugin_installing));
                                        holder.tvStatus.setVisibility(View.VISIBLE);
                                        startDownload(holder, data);
                                    });
                                }
                            });
                        } else {
                            // Neither folder nor archive exists, so a download starts from
                            // scratch.
                            startDownload(holder, data);
                        }
                    } else {
                        startDownload(holder, data);
                    }
                }
            } else {
                Logger.log2(TAG + " 插件类型错误！");
            }
        } else {
            holder.tvCollect.setVisibility(View.VISIBLE);
            holder.llDownload.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
            holder.tvStatus.setVisibility(View.GONE);
        }
        holder.itemView.setOnClickListener(v -> {
            // The map is read at click time, so a plugin collected after binding opens without a
            // rebind. Outside plugins open once collected; local ones only when their unzip folder
            // exists.
            if (data.getGameType() == AppType.OUT_PLUGIN) {
                PluginEntity entity = collectedPlugins.get(data.getAppId());
                if (entity != null) {
                    if (pluginClickListener != null) {
                        pluginClickListener.onResult(data.getAppId());
                    }

                }
            } else if (data.getGameType() == AppType.LOCAL_PLUGIN) {
                PluginEntity entity = collectedPlugins.get(data.getAppId());
                if (entity != null) {
                    String path = entity.getUnzipFolder();
                    // getUnzipFolder must not be null here, or creating the File throws.
                    File localDir = new File(path);
                    if (localDir.exists()) {
                        if (pluginClickListener != null) {
                            pluginClickListener.onResult(data.getAppId());
                        }
                    }
                }
            } else {
                Logger.log2(TAG + " 插件类型错误！");
            }
        });
        holder.tvCollect.setOnClickListener(v -> {
            // An outside plugin is collected at once: the label item, shortcut and map entry are
            // added, the refresh drops its row, and the listener is told.
            if (data.getGameType() == AppType.OUT_PLUGIN) {
                PluginEntity packet = data.toPacket("", false);
                LabelManager.getInstance().addItem(packet);
                AppletFacade.getInstance().addShortcut(NoOpListener.getInstance(), DevicePlatform.ANDROID, ShortcutType.COLLECT_TYPE, data.getAppId());
                putCollectedPlugin(data.getAppId(), packet);
                if (this.listener != null)
                    listener.onPluginCollected(packet);
            } else if (data.getGameType() == AppType.LOCAL_PLUGIN) {
                // A local plugin needs a download url, and its packet carries the archive md5 from
                // data. It is not put into collectedPlugins here, so its row stays and shows
                // download progress.
                if (StringUtils.isEmpty(data.getAppUrl())) {
                    Logger.log2(TAG + " downloadPlugin 下载url缺失，无法下载");
                } else {
                    PluginEntity packet = data.toPacket("", false);
                    packet.setMd5(data.getMd5());
                    LabelManager.getInstance().addItem(packet);
                    AppletFacade.getInstance().addShortcut(NoOpListener.getInstance(), DevicePlatform.ANDROID, ShortcutType.COLLECT_TYPE, data.getAppId());
                    startDownload(holder, data);
                }

            } else {
                Logger.log2(TAG + " 插件类型错误！");
            }
        });

    }

    /**
     * Resets the row to downloading at zero progress, clears the progress view, ties the views to
     * this url, then starts the file load.
     */
    private void startDownload(PluginListHolder holder, PluginData data) {
        holder.tvCollect.setVisibility(View.GONE);
        holder.llDownload.setVisibility(View.VISIBLE);
        holder.progressBar.setVisibility(View.VISIBLE);
        holder.progressBar.setProgress(0);
        holder.tvStatus.setText(R.string.downloading);
        holder.tvStatus.setVisibility(View.VISIBLE);

        DownloadManager.getInstance().resetView(holder.progressBar);
        DownloadManager.getInstance().bindProgressView(holder.llDownload, holder.progressBar, NetUtils.resolveUrl(data.getAppUrl()));
        DownloadManager.getInstance().loadGameFileNoView(NetUtils.resolveUrl(data.getAppUrl()), holder.llDownload, holder.progressBar, data.getPluginName(), true, data.getPluginSize(), null);
    }

    public void removeCollectedPluginById(String id) {
        collectedPlugins.remove(id);
        refreshData();
    }

    public void putCollectedPlugin(String id, PluginEntity packet) {
        collectedPlugins.put(id, packet);
        refreshData();
    }

    @Override
    public void setData(Collection<? extends PluginData> data) {
        // Skipping the copy when given dataList itself matters: clearing first would empty the
        // source before addAll.
        if (data != dataList) {
            dataList.clear();
            dataList.addAll(data);
        }
        refreshData();
    }

    @Override
    public void addData(Collection<? extends PluginData> data) {
        // Appends only items that are not already present.
        for (PluginData item : data) {
            // Presence is decided by PluginData.equals, not by app id.
            if (!dataList.contains(item)) {
                dataList.add(item);
            }
        }
        refreshData();
    }

    /**
     * Replaces the pending items, which refreshData shows ahead of dataList.
     */
    public void setPendingList(Collection<? extends PluginData> data) {
        pendingList.clear();
        pendingList.addAll(data);
        refreshData();
    }

    // Shows plugins that are not collected yet, plus collected local plugins that are not downloaded
    private void refreshData() {

        // Both lists go through the same filter in order, pending first, with no deduplication
        // between them; e.g. a collected outside plugin is dropped, while a collected local plugin
        // not yet downloaded stays.
        List<PluginData> showList = new ArrayList<>();
        for (int i = 0; i < pendingList.size(); i++) {
            PluginData plugin = pendingList.get(i);
            if (collectedPlugins.containsKey(plugin.getAppId())) {
                PluginEntity p = collectedPlugins.get(plugin.getAppId());
                if (p.getPluginType() == AppType.LOCAL_PLUGIN && !p.isDownload()) {
                    showList.add(plugin);
                }
            } else {
                showList.add(plugin);
            }
        }

        for (int i = 0; i < dataList.size(); i++) {
            PluginData plugin = dataList.get(i);
            if (collectedPlugins.containsKey(plugin.getAppId())) {
                PluginEntity p = collectedPlugins.get(plugin.getAppId());
                if (p.getPluginType() == AppType.LOCAL_PLUGIN && !p.isDownload()) {
                    showList.add(plugin);
                }
            } else {
                showList.add(plugin);
            }
        }

        // mData is refilled in place rather than replaced, so the adapter keeps its own list
        // instance; notifyDataSetChanged then rebinds every row.
        if (showList != mData) {
            mData.clear();
            mData.addAll(showList);
        }
        notifyDataSetChanged();
    }

    /**
     * Fired only when an outside plugin is collected through the collect button.
     */
    public interface PluginCollectListener {
        void onPluginCollected(PluginEntity plugin);
    }
}
