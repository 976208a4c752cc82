/*
 * Feeds a list view with blacklisted TagItem rows, optionally followed by extraCount footer rows
 * that show how many items there are. getView picks a row kind from getItemViewType and binds
 * either an item row (name and avatar) or the count footer. Each row kind keeps its own holder
 * type in the view tag. Taps and long presses on item rows go to the BlacklistListener set through
 * setListener. setItems replaces the contents; on null or empty input it also drops the footer and
 * calls setEmpty on the owning GroupBlacklistActivity.
 */
package com.dorlavo.im.group.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.alsara.corefeatures.server.data.common.model.TagItem;
import com.alsara.lib.behind.client.util.NetUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.group.GroupBlacklistActivity;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.widget.image.CustomRoundImage;

import java.util.ArrayList;
import java.util.List;

public class BlacklistAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    /**
     * Number of footer rows appended after the items; getCount adds it to the item count.
     */
    private int extraCount = 0;
    private BlacklistListener listener;
    private Context context;
    private final List<TagItem> items;

    @Override
    public Object getItem(int position) {
        return itemAt(position);
    }

    public BlacklistAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
        this.context = context;
    }

    public interface BlacklistListener {
        void onItemClick(TagItem item, int position);

        void onPopupItemDeleteClick(TagItem item, int position);
    }


    public int itemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        int count = itemCount();
        // Positions below the item count are item rows (1), and positions past it are footer rows
        // (2) only when extraCount is set. Example: 3 items and extraCount 1 give getCount 4, and
        // position 3 maps to type 2.
        if (extraCount == 0 || position < count) {
            return 1;
        } else {
            return 2;
        }

    }

    public void setExtraCount(int extraCount) {
        this.extraCount = extraCount;
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size() + extraCount;
    }

    /**
     * Only positions below itemCount() have an item, and getItem delegates here, so footer
     * positions have no backing entry.
     */
    public TagItem itemAt(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View resultView = null;
        switch (getItemViewType(position)) {
            case 1:
                resultView = itemView(convertView, position);
                break;
            case 2:
                resultView = countView(convertView, position);
                break;
            default:
                resultView = new View(context);
                break;
        }
        return resultView;
    }

    private View itemView(View convertView, final int position) {
        ItemViewHolder holder;
        // A recycled view is reused only if its tag holds an ItemViewHolder; a footer view, tagged
        // with a CountViewHolder, is replaced with a freshly inflated item row.
        if (convertView == null || convertView.getTag() instanceof CountViewHolder) {
            holder = new ItemViewHolder();
            convertView = inflater.inflate(R.layout.layout_group_blacklist_item, null);
            holder.avatar = (CustomRoundImage) convertView.findViewById(R.id.cri_avatar);
            holder.name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.online = (TextView) convertView.findViewById(R.id.tv_online);
            convertView.setTag(holder);
        } else {
            holder = (ItemViewHolder) convertView.getTag();
        }
        final TagItem item = itemAt(position);

        holder.name.setText(item.getName());
        holder.avatar.loadUrlWithName(NetUtils.resolveUrl(item.getAvatar()), item.getName());
        // Listeners are reset on each bind so the captured item and position always match the row
        // currently shown.
        convertView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onItemClick(item, position);
            }
        });

        convertView.setOnLongClickListener(v -> {
            if (listener != null) {
                listener.onPopupItemDeleteClick(item, position);
            }
            // Returning true consumes the long press, so no click follows on release.
            return true;
        });
        return convertView;
    }

    private View countView(View convertView, int position) {
        CountViewHolder holder;
        if (convertView == null || convertView.getTag() instanceof ItemViewHolder) {
            holder = new CountViewHolder();
            convertView = inflater.inflate(R.layout.layout_list_count_view, null);
            holder.countText = (TextView) convertView.findViewById(R.id.tv_list_count);
            convertView.setTag(holder);
        } else {
            holder = (CountViewHolder) convertView.getTag();
        }
        // The text is the item count followed directly by the string resource, so 3 items give "3"
        // followed by that text.
        holder.countText.setText(items.size() + AppUtils.getStringRes(R.string.blacklist_count));
        return convertView;
    }

    public void setListener(BlacklistListener listener) {
        this.listener = listener;
    }

    class ItemViewHolder {
        CustomRoundImage avatar;
        TextView name;
        TextView online;
    }

    class CountViewHolder {
        TextView countText;
    }

    public void setItems(List<TagItem> itemList) {
        items.clear();
        if (itemList != null && itemList.size() > 0) {
            items.addAll(itemList);
        }else {
            // Empty input removes the footer and needs the context to be a GroupBlacklistActivity,
            // since the context is cast to call setEmpty.
            setExtraCount(0);
            ((GroupBlacklistActivity)context).setEmpty();
        }
        notifyDataSetChanged();
    }
}
