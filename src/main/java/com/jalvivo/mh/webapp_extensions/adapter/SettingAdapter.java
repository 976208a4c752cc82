/*
 * Keeps its own copy of a SettingItem list and shows each name in a full-width, vertically centred
 * TextView. A tap passes the item's id, not its position, to the SettingDialog.SettingListener. No
 * selection is kept here; what a tap changes is up to the listener.
 */
package com.jalvivo.mh.webapp_extensions.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvivo.mh.webapp_extensions.views.player.SettingDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the settings of SettingDialog by name; a tap tells the listener the setting's id.
 */
public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.Holder> {

    public static class SettingItem {

        /**
         * The listener receives this id; the name is display text only.
         */
        public final int id;
        public final String name;

        public SettingItem(int id, String name) {
            this.id = id;
            this.name = name;
        }
    }

    private final List<SettingItem> items = new ArrayList<>();
    private SettingDialog.SettingListener listener;

    public void setListener(SettingDialog.SettingListener listener) {
        this.listener = listener;
    }

    public void setData(List<SettingItem> list) {
        items.clear();
        // The whole list is replaced and every row rebound, so the caller's later changes to its
        // own list show only after the next setData.
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView label = new TextView(parent.getContext());
        label.setGravity(Gravity.CENTER_VERTICAL);
        label.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(label);
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The item is captured at bind time, and a rebind replaces the click listener, so a tap
        // reports the item the row currently shows.
        final SettingItem item = items.get(position);
        holder.label.setText(item.name);
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, taps do nothing.
                if (listener != null) {
                    listener.onSettingChanged(item.id);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * The holder keeps the TextView so that binding can set text and clicks without looking the
     * view up.
     */
    static final class Holder extends RecyclerView.ViewHolder {

        final TextView label;

        Holder(TextView label) {
            super(label);
            this.label = label;
        }
    }
}
