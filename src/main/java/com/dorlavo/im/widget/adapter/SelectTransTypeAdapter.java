/*
 * Lists every BillFilter as a selectable row and marks the one equal to selectedType. A tap only
 * reports the filter to the listener; the mark moves when the caller passes the choice back
 * through setSelectedType, which rebinds all rows.
 */
package com.dorlavo.im.widget.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvevo.enums.bill.BillEnums.BillFilters.BillFilter;
import com.dorlavo.im.R;
import com.dorlavo.im.utils.AppUtils;

import java.util.Arrays;
import java.util.List;

/**
 * 选择交易类别
 */

public class SelectTransTypeAdapter extends RecyclerView.Adapter {
    private OnTransTypeSelectedListener listener;
    private LayoutInflater inflater;
    /**
     * Starts as ALL, so that row is marked before any choice is made.
     */
    private BillFilter selectedType = BillFilter.ALL;
    private List<BillFilter> types;

    public SelectTransTypeAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        // Rows follow the enum's declaration order, one per constant, and the list is never
        // replaced afterwards.
        types = Arrays.asList(BillFilter.values());
    }

    @Override
    public TransTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TransTypeViewHolder(inflater.inflate(R.layout.adapter_select_trans_type, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        TransTypeViewHolder viewHolder = (TransTypeViewHolder) holder;

        final BillFilter type = types.get(position);
        // The listener is read when the tap happens; with none set, taps do nothing.
        viewHolder.itemView.setOnClickListener((view) -> {
            if (listener != null) {
                listener.onTransTypeSelected(type);
            }
        });
        viewHolder.label.setText(AppUtils.getTypeNameResId(type));

        // Both branches set the state so that a recycled row marked for an earlier type is
        // cleared.
        if (type == selectedType) {
            viewHolder.label.setSelected(true);
        } else {
            viewHolder.label.setSelected(false);
        }
    }

    @Override
    public int getItemCount() {
        return types == null ? 0 : types.size();
    }

    public void setOnTypeSelectedListener(OnTransTypeSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedType(BillFilter type) {
        this.selectedType = type;
        // Rebinds every row so the previous selection loses its mark and the new one gains it.
        notifyDataSetChanged();
    }

    public interface OnTransTypeSelectedListener {
        void onTransTypeSelected(BillFilter type);
    }

    static class TransTypeViewHolder extends RecyclerView.ViewHolder {
        private final TextView label;

        TransTypeViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.tv_trans_type);
        }
    }
}
