/*
 * Holds a copy of the list passed to setData and shows each map's "title" in a centred, full-width
 * TextView. The selection lives in the static ResolutionDialog.selectedIndex, so the marked row
 * follows that shared field. A tap writes the row's index there, rebinds every row to move the
 * mark, then passes the index and map to the listener.
 */
package com.jalvivo.mh.webapp_extensions.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvivo.mh.webapp_extensions.views.player.ResolutionDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lists the resolutions of ResolutionDialog by their "title"; a tap makes the row the selected
 * one (ResolutionDialog.selectedIndex) and tells the listener.
 */
public class ResolutionAdapter extends RecyclerView.Adapter<ResolutionAdapter.Holder> {

    public interface ResolutionListener {

        void onResolutionSelected(int index, Map resolution);
    }

    private final List<Map> items = new ArrayList<>();
    private ResolutionListener listener;

    public void setListener(ResolutionListener listener) {
        this.listener = listener;
    }

    public void setData(List<Map> list) {
        items.clear();
        // The list is copied, so later changes to the caller's list show only after the next
        // setData.
        items.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView label = new TextView(parent.getContext());
        label.setGravity(Gravity.CENTER);
        label.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new Holder(label);
    }

    @Override
    public void onBindViewHolder(Holder holder, final int position) {
        final Map item = items.get(position);
        // String.valueOf turns a missing title into the text "null" rather than throwing.
        holder.label.setText(String.valueOf(item.get("title")));
        // The selected state lets a state-list colour or background mark the one row whose index
        // equals selectedIndex.
        holder.label.setSelected(position == ResolutionDialog.selectedIndex);
        holder.label.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ResolutionDialog.selectedIndex = position;
                // A full rebind is needed so that the previously selected row also loses its mark.
                notifyDataSetChanged();
                // Without a listener the selection still changes; only the callback is skipped.
                if (listener != null) {
                    listener.onResolutionSelected(position, item);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static final class Holder extends RecyclerView.ViewHolder {

        final TextView label;

        Holder(TextView label) {
            super(label);
            this.label = label;
        }
    }
}
