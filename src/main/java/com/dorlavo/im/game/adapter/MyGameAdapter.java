/*
 * Lists the user's locally cached games, with a launch or update control, a download date, and
 * section headers separating rows with a sticky time above zero from other downloaded ones.
 * setData sorts incoming lists before showing them, and an edit mode swaps the launch control for
 * a selection icon, collecting picks in selectedItems until deleteSelected removes them or edit
 * mode is switched off. Row taps in edit mode and launch taps report to the listener;
 * startPendingDownloads starts fetches for games the facade knows but has not downloaded.
 */
package com.dorlavo.im.game.adapter;

import android.view.View;
import android.widget.ImageView;

import com.lanvevo.facade.AppletFacade;
import com.lanvevo.core.data.game.cache.CachedGame;
import com.lanvevo.gameinfo.response.LocalCacheGameData;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.game.holder.AppItemViewHolder;
import com.dorlavo.im.game.listener.GameActionListener;
import com.dorlavo.im.http.DownloadManager;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.DateUtils;
import com.dorlavo.im.utils.FileUtils;
import com.dorlavo.im.utils.Glide.GlideImageLoader;
import com.dorlavo.im.widget.basequickadapter.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import lombok.Setter;

public class MyGameAdapter extends BaseQuickAdapter<LocalCacheGameData, AppItemViewHolder> {

    @Setter
    private GameActionListener<AppItemViewHolder, LocalCacheGameData> listener;

    private boolean editMode = false;
    /**
     * Matched by equals, both when drawing the icon and when deleting; the list itself is handed
     * out by getSelectedItems.
     */
    private List<LocalCacheGameData> selectedItems = new ArrayList();

    public MyGameAdapter(int layoutResId, List<LocalCacheGameData> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(AppItemViewHolder holder, LocalCacheGameData appInfo) {
        // 小游戏名字
        holder.setText(R.id.tv_game, appInfo.getGameData().getGameName())
                // 小游戏类型
                .setText(R.id.tv_type, mContext.getString(R.string.format_game_type, appInfo.getGameData().getClassName()))
                // 小游戏下载时间
                .setText(R.id.tv_download_time, mContext.getString(R.string.format_game_download_time, DateUtils.formatMillis(appInfo.getDownloadTime(), "yyyy-MM-dd")));
        // 查看是否有更新版本，决定显示内容
        holder.setText(R.id.tv_fast_game, AppUtils.isVersionNewer(appInfo.getRemoteVersion(), appInfo.getLocalVersion(), "\\.") ? R.string.update_game : R.string.fast_game);
        // The update label appears when the remote version is newer than the local one, with
        // versions split on dots; the checked state is reset on each bind because rows are reused.
        holder.mTvFastGame.setChecked(false);
        // 设置文件大小
        holder.setText(R.id.tv_file_size, FileUtils.formatFileSize(appInfo.getGameData().getAppSize()));

        ImageView chooseView = holder.getView(R.id.cbChoose);

        // 显示游戏测试标签
        if (appInfo.getGameData().isTestGame()) {
            holder.getView(R.id.iv_search_logo).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.iv_search_logo).setVisibility(View.GONE);
        }

        // Edit mode hides the launch control so a tap on the row only toggles selection; the icon
        // reflects whether this entry is already picked.
        if (editMode) {
            chooseView.setVisibility(View.VISIBLE);
            holder.mTvFastGame.setVisibility(View.GONE);
            if (selectedItems.contains(appInfo)) {
                chooseView.setImageResource(R.drawable.icon_choose_yes);
            } else {
                chooseView.setImageResource(R.drawable.icon_choose_no);
            }
        } else {
            chooseView.setVisibility(View.GONE);
            holder.mTvFastGame.setVisibility(View.VISIBLE);
        }

        if (!appInfo.getLoading()) {
            holder.mProgressZone.setVisibility(View.GONE);
            holder.mTypeZone.setVisibility(View.VISIBLE);
        } else {
            holder.mProgressZone.setVisibility(View.VISIBLE);
            holder.mTypeZone.setVisibility(View.GONE);
        }
        // Toggles only in edit mode; the icon is changed directly instead of redrawing, and the
        // listener receives the new selection count, e.g. picking a second game reports 2.
        holder.itemView.setOnClickListener(view -> {
            if (editMode) {
                if (selectedItems.contains(appInfo)) {
                    selectedItems.remove(appInfo);
                    chooseView.setImageResource(R.drawable.icon_choose_no);
                } else {
                    selectedItems.add(appInfo);
                    chooseView.setImageResource(R.drawable.icon_choose_yes);
                }

                if (listener != null) {
                    listener.onSelectedSizeChanged(selectedItems.size());
                }
            }
        });
        ///////////////////////////////////////////////////////////////////////////
        // begin 分段显示
        ///////////////////////////////////////////////////////////////////////////
        int pos = holder.getAdapterPosition();
        // A header is shown when this row's sticky state differs from the row above. Rows [sticky,
        // sticky, plain] show a sticky header at 0, none at 1, and a downloaded header at 2, so
        // grouping depends on the sort keeping same-state rows together. A position of -1 falls to
        // the else branch and shows a header.
        if (pos > 0) {
            String before = mContext.getString(R.string.my_game_had_download);
            if (appInfo.getStickyTime() > 0) {
                before = mContext.getString(R.string.my_game_sticky_on_top);
            }

            String after = mContext.getString(R.string.my_game_had_download);
            LocalCacheGameData prevGroup = mData.get(pos - 1);

            if (prevGroup.getStickyTime() > 0)
                after = mContext.getString(R.string.my_game_sticky_on_top);

            if (before.equals(after)) {
                holder.getView(R.id.catalog).setVisibility(View.GONE);
            } else {
                holder.setText(R.id.catalog, before);
                holder.getView(R.id.catalog).setVisibility(View.VISIBLE);
            }

        } else {
            String content = mContext.getString(R.string.my_game_had_download);

            if (appInfo.getStickyTime() > 0)
                content = mContext.getString(R.string.my_game_sticky_on_top);

            holder.setText(R.id.catalog, content);
            holder.getView(R.id.catalog).setVisibility(View.VISIBLE);
        }
        ///////////////////////////////////////////////////////////////////////////
        // end 分段显示
        ///////////////////////////////////////////////////////////////////////////

        // 添加快点监听
        holder.mTvFastGame.setOnClickListener(view -> {
            // Taps closer together than the 500 ms interval checked by AppUtils are ignored; a row
            // without an app id asks the listener to dismiss instead of launching.
            if (!AppUtils.isThrottleIntervalPassed(500L)) {
                return;
            }
            if (StringUtils.isEmpty(appInfo.getGameData().getAppId())) {
                if (null != listener) listener.onGameInfoDismiss();
            } else {
                if (null != listener) listener.onLaunchGame(appInfo);
            }

        });
        // 设置加载图片
        GlideImageLoader.create(mContext).loadWithPlaceholder(NetUtils.resolveUrl(appInfo.getGameData().getIcon()), (ImageView) holder.getView(R.id.iv_icon), R.drawable.game_figure);
    }

    /**
     * 重新下载游戏
     */
    public void startPendingDownloads() {
        LocalCacheGameData group;
        int count = mData.size();
        for (int i = 0; i < count; i++) {
            group = mData.get(i);
            CachedGame cachedGame = AppletFacade.getInstance().findApplet(group.getGameData().getAppId());
            // Only games the facade has a record of and that are not marked downloaded are fetched
            // again; rows the facade does not know are skipped.
            if (null != cachedGame && !cachedGame.isDownload()) {
                DownloadManager.getInstance().loadGameFile(NetUtils.resolveUrl(group.getGameData().getAppUrl()), null, null, null,
                        group.getGameData().getAppSize(), group.getGameData().getGameName(), true, group.getGameData().getAppSize(), null);
            }
        }
        notifyDataSetChanged();
    }

    private boolean sortIfNeeded() {
        boolean hasDone = false;

        // Lists of zero or one item are already ordered, so sorting and the extra redraw are
        // skipped; the return value tells whether a sort ran.
        if (mData.size() > 1) {
            sortItems();
            hasDone = true;
        }

        return hasDone;
    }


    public void setData(List<LocalCacheGameData> list) {
        // Passing mData itself would be emptied by clear() before addAll, wiping the list, so that
        // case is a no-op.
        if (list == this.mData) {
            return;
        }
        this.mData.clear();

        // The caller's list is sorted in place, so its order changes too.
        sortList(list);

        this.mData.addAll(list);
        notifyDataSetChanged();
    }

    public void refreshData(List<LocalCacheGameData> list) {
        if (null != list) {
            setData(list);
            sortIfNeeded();
        }
    }

    public void sortItems() {
        Collections.sort(mData);
        notifyDataSetChanged();
    }

    public void sortList(List<LocalCacheGameData> itemList) {
        Collections.sort(itemList);
    }

    public int indexOfGame(String gameId) {
        // Returns the index of the first row with this app id, or -1 for an empty list, an empty
        // id or no match.
        if (mData.size() == 0 || StringUtils.isEmpty(gameId))
            return -1;
        int count = mData.size();
        for (int i = 0; i < count; i++) {
            if (gameId.equals(mData.get(i).getGameData().getAppId())) {
                return i;
            }
        }
        return -1;
    }


    public List<LocalCacheGameData> getSelectedItems() {
        return selectedItems;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Leaving edit mode drops the selection so stale picks are not drawn or deleted next time.
        if (!editMode) {
            selectedItems.clear();
        }
        this.notifyDataSetChanged();
    }

    public void deleteSelected() {
        // Runs only in edit mode with a non-empty selection no larger than the list; each item is
        // removed by equals, first match only, then edit mode ends.
        if (editMode && selectedItems.size() > 0 && selectedItems.size() <= mData.size()) {
            for (LocalCacheGameData item : selectedItems) {
                mData.remove(item);
            }
            selectedItems.clear();
            editMode = false;
            this.notifyDataSetChanged();
        }
    }

    /**
     * Sets the local version of every row whose app id matches; it does not refresh the view.
     */
    public void updateLocalVersion(String gameId, String latestVersion) {
        if (mData.size() == 0 || StringUtils.isEmpty(gameId))
            return;
        int count = mData.size();
        for (int i = 0; i < count; i++) {
            LocalCacheGameData group = mData.get(i);
            if (gameId.equals(group.getGameData().getAppId())) {
                group.setLocalVersion(latestVersion);
                // The same object was already changed in place; set writes it back to the same
                // slot.
                mData.set(i, group);
            }
        }
    }

}
