/*
 * Shows a row of plugin icons with at most one highlighted through the EmotionBackView at
 * v_select. The selection is kept both as the chosen entity and as the holder currently drawn
 * checked. Because holders are recycled, convert moves the highlight to whichever holder binds the
 * selected id. Clicks always report onPluginClick and report onPluginSelect only when the
 * selection changes.
 */
package com.dorlavo.im.chat.bottombar.adapter;

import android.widget.ImageView;

import com.lanvevo.core.data.plugin.entity.PluginEntity;
import com.alsara.lib.behind.client.util.NetUtils;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.emoji.EmotionBackView;
import com.dorlavo.im.utils.Glide.GlideImageLoader;
import com.dorlavo.im.widget.basequickadapter.BaseQuickAdapter;
import com.dorlavo.im.widget.basequickadapter.BaseViewHolder;

import java.util.Collection;
import java.util.List;

public class PluginAdapter extends BaseQuickAdapter<PluginEntity, BaseViewHolder> {
    private PluginActionListener listener;
    private PluginEntity selectedPlugin;
    /**
     * May be null while a selection exists, after selectPluginById, until the selected item is
     * bound again.
     */
    private BaseViewHolder selectedHolder;

    public void setListener(PluginActionListener listener) {
        this.listener = listener;
    }

    public PluginAdapter(int layoutResId, List<PluginEntity> data) {
        super(layoutResId, data);
    }

    @Override
    public void setData(Collection<? extends PluginEntity> data) {
        super.setData(data);
    }

    @Override
    protected void convert(BaseViewHolder holder, PluginEntity data) {
        if (!StringUtils.isEmpty(data.getIcon())) {
            GlideImageLoader.create(mContext).loadWithPlaceholder(NetUtils.resolveUrl(data.getIcon()), (ImageView) holder.getView(R.id.riv_plugin_icon), R.drawable.game_icon_loading);
        }
        // With a selection, the holder bound to its id becomes the only checked one and every
        // other bound holder is unchecked, clearing state left from its previous item.
        if (selectedPlugin != null) {
            if (selectedPlugin.getPluginId().equals(data.getPluginId())) {
                setItemChecked(selectedHolder, false);
                setItemChecked(holder, true);
                selectedHolder = holder;
            } else {
                setItemChecked(holder, false);
            }
        }

        holder.itemView.setOnClickListener(v -> {

            if (listener != null) {
                listener.onPluginClick(data);
            }
            // Tapping the already selected plugin again only reports the click.
            if (selectedPlugin != null) {
                if (!data.getPluginId().equals(selectedPlugin.getPluginId())) {
                    applySelection(holder, data);
                    if (listener != null) {
                        listener.onPluginSelect(data);
                    }
                }
            } else {
                applySelection(holder, data);
                if (listener != null) {
                    listener.onPluginSelect(data);
                }
            }

        });
    }

    private void applySelection(BaseViewHolder holder, PluginEntity data) {
        // Unchecking the old holder before checking the new one keeps a single highlight; either
        // holder may be null.
        if (selectedHolder != null) {
            setItemChecked(selectedHolder, false);
        }
        if (holder != null) {
            setItemChecked(holder, true);
        }
        selectedHolder = holder;
        selectedPlugin = data;
    }

    public void setSelectedLoading(boolean loading) {
        // Affects only the currently highlighted holder; without one it does nothing.
        if (selectedHolder != null) {
            ((EmotionBackView) selectedHolder.getView(R.id.v_select)).setLoading(loading);
        }

    }

    private void setItemChecked(BaseViewHolder holder, boolean flag) {
        if (holder != null) {
            ((EmotionBackView) holder.getView(R.id.v_select)).setChecked(flag);
            // Unchecking also clears loading, so a deselected item never keeps its loading
            // indicator.
            if (!flag) {
                ((EmotionBackView) holder.getView(R.id.v_select)).setLoading(false);
            }
        }
    }

    public int selectPluginById(String pluginId) {
        // Records the first entity with the id and drops the current highlight; the matching row
        // is checked when convert next binds it. Returns its index, or -1 with the selection
        // untouched when no id matches.
        for (int i = 0; i < mData.size(); i++) {
            if (mData.get(i).getPluginId().equals(pluginId)) {
                setItemChecked(selectedHolder, false);
                selectedHolder = null;
                selectedPlugin = mData.get(i);
                return i;
            }
        }
        return -1;
    }

    public interface PluginActionListener {
        void onPluginSelect(PluginEntity PluginEntity);
        void onPluginClick(PluginEntity PluginEntity);
    }
}
