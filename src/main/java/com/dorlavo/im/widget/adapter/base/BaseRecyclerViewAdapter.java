/*
 * RecyclerView counterpart of the list adapter base. Subclasses create and bind holders of type H,
 * while this class stores the items, supplies the count and position lookup, and refreshes fully
 * in setItems.
 */
package com.dorlavo.im.widget.adapter.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerViewAdapter<T, H extends BaseViewHolder> extends RecyclerView.Adapter<H> {

    protected final LayoutInflater inflater;
    protected final Context context;
    private final List<T> items;

    public BaseRecyclerViewAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = new ArrayList<>();
    }

    @Override
    public int getItemCount() {
        return this.items == null ? 0 : this.items.size();
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside 0 to getItemCount() - 1.
     */
    public T getItem(int position) {
        return this.items.get(position);
    }

    public void setItems(List<T> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        this.notifyDataSetChanged();
    }
}
