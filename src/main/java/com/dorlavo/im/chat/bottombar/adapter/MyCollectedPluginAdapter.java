/*
 * Shows the user's collected plugins as rows with name, icon and a fixed collected status, and
 * lets them be reordered by dragging in edit mode. setEditMode rebinds every row to show or hide
 * its edit handle. Pressing that handle while editing asks the injected DragHelper to start a
 * drag. Each resulting onItemMove swaps two entries, rewrites their sort indexes and forwards the
 * move to an optional ItemMoveListener. Taps pass the plugin id to the StringCallback, long
 * presses outside edit mode go to the long-click listener, and replaceSorted loads a list ordered
 * by stored sort index.
 */
package com.dorlavo.im.chat.bottombar.adapter;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.view.MotionEvent;
import android.view.View;

import com.lanvevo.core.data.plugin.entity.PluginEntity;
import com.alsara.lib.behind.client.datamodel.enums.AppType;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.NetUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.chat.bottombar.model.PluginListHolder;
import com.dorlavo.im.chat.bottombar.plugin.StringCallback;
import com.dorlavo.im.utils.Glide.GlideImageLoader;
import com.dorlavo.im.widget.basequickadapter.BaseQuickAdapter;
import com.dorlavo.im.widget.draghelper.DragHelper;
import com.dorlavo.im.widget.draghelper.DragListener;
import com.dorlavo.im.widget.draghelper.ItemMoveListener;

import java.io.File;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class MyCollectedPluginAdapter extends BaseQuickAdapter<PluginEntity, PluginListHolder> implements DragListener {
    private static final String TAG = MyCollectedPluginAdapter.class.getSimpleName();
    private DragHelper dragHelper;
    /**
     * Read by the row listeners when an event arrives, not when the row is bound, so a change
     * affects long press and drag at once.
     */
    private boolean editMode = false;
    private StringCallback pluginClickListener;

    private ItemMoveListener itemMoveListener;

    public void setDragHelper(DragHelper dragHelper) {
        this.dragHelper = dragHelper;
    }

    public void setItemMoveListener(ItemMoveListener itemMoveListener) {
        this.itemMoveListener = itemMoveListener;
    }

    /**
     * The context is kept for the icon loader and the string lookups in convert.
     */
    public MyCollectedPluginAdapter(Context context, int layoutResId, List<PluginEntity> data) {
        super(layoutResId, data);
        mContext = context;
    }

    public void setLongClickListener(PluginLongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public void setPluginClickListener(StringCallback callback) {
        pluginClickListener = callback;
    }

    private PluginLongClickListener longClickListener;

    public interface PluginLongClickListener {
        void onPluginLongClick(int position, PluginEntity entity);
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
        // Rebinding every row is what shows or hides each edit handle.
        notifyDataSetChanged();
    }

    @Override
    protected void convert(PluginListHolder holder, PluginEntity entity) {
        holder.tvName.setText(entity.getPluginName());
        GlideImageLoader.create(mContext).loadWithPlaceholder(NetUtils.resolveUrl(entity.getIcon()), holder.ivIcon, R.drawable.game_icon_loading);
        if (editMode) {
            holder.ivEditPlugin.setVisibility(View.VISIBLE);
        } else {
            holder.ivEditPlugin.setVisibility(View.GONE);
        }

        // The shared row layout also carries collect, download and progress views; here they are
        // always hidden and the status always reads collected.
        holder.tvCollect.setVisibility(View.GONE);
        holder.llDownload.setVisibility(View.GONE);
        holder.progressBar.setVisibility(View.GONE);
        holder.tvStatus.setText(mContext.getString(R.string.plugin_collected));

        holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The press is consumed only outside edit mode with a listener set; the position
                // is read at press time, so it reflects drags done after binding.
                if (!editMode && longClickListener != null) {
                    longClickListener.onPluginLongClick(holder.getLayoutPosition(), entity);
                    return true;
                }
                return false;
            }
        });

        holder.itemView.setOnClickListener(v -> {
            // Outside plugins open directly; local plugins open only when their unzip folder
            // exists on disk, and otherwise the tap does nothing. Any other type is only logged.
            if (entity.getPluginType() == AppType.OUT_PLUGIN) {
                if (pluginClickListener != null) {
                    pluginClickListener.onResult(entity.getPluginId());
                }
            } else if (entity.getPluginType() == AppType.LOCAL_PLUGIN) {
                String path = entity.getUnzipFolder();
                File localDir = new File(path);
                if (localDir.exists()) {
                    if (pluginClickListener != null) {
                        pluginClickListener.onResult(entity.getPluginId());
                    }
                }
            } else {
                Logger.log2(TAG + " 插件类型错误！");
            }
        });

        // Pressing the edit handle starts dragging the item while in edit mode
        holder.ivEditPlugin.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the initial down event starts the drag, and false is returned so the touch
                // is not consumed here.
                if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                    if(editMode&&dragHelper!=null)
                        dragHelper.startDrag(holder);
                }
                return false;
            }
        });
    }

    /**
     * Duplicates are found by plugin id with a linear scan; adding an id already present returns
     * without changing or refreshing the list.
     */
    public void addPlugin(PluginEntity entity) {
        for (int i = 0; i < mData.size(); i++) {
            if (entity.getPluginId().equals(mData.get(i).getPluginId())) {
                return;
            }
        }
        mData.add(entity);
        notifyDataSetChanged();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Each call swaps exactly two entries, so a move from row 0 to row 2 ends in the right
        // order only when delivered as swaps 0↔1 then 1↔2.
        Collections.swap(mData, fromPosition, toPosition);
        updateSortOrder(fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        if (itemMoveListener != null) {
            itemMoveListener.onItemMove(fromPosition, toPosition);
        }
        return true;
    }

    private void updateSortOrder(int fromPosition, int toPosition) {
        // After the swap, each of the two entities takes its new position as sort index; e.g.
        // swapping 1 and 3 gives the entity now at 1 index 1 and the one at 3 index 3, while other
        // entries keep theirs.
        mData.get(fromPosition).setSortIndex(fromPosition);
        mData.get(toPosition).setSortIndex(toPosition);
    }


    public void replaceSorted(List<PluginEntity> data) {

        // The caller's list is sorted in place, ascending by sort index (indexes 2, 0, 1 come out
        // as 0, 1, 2); an empty list skips sorting but still replaces the data.
        if (data.size() > 0) {
            Collections.sort(data, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    PluginEntity a = (PluginEntity) o1;
                    PluginEntity b = (PluginEntity) o2;
                    return compareByOrder(a, b);
                }

                public int compareByOrder(PluginEntity a, PluginEntity b) {
                    return a.getSortIndex() - b.getSortIndex();
                }
            });
        }
        setData((Collection) data);
    }
}
