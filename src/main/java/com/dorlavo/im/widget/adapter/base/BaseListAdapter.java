/*
 * Base for ListView adapters that keep their own list of T and supply count, item and id, leaving
 * getView to subclasses. setItems replaces the whole list and tells attached views to redraw.
 */
package com.dorlavo.im.widget.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {
    protected final LayoutInflater inflater;
    protected final Context context;
    private final List<T> items;

    public BaseListAdapter(Context context) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.items = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public T getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Copies the elements instead of keeping the caller's list, and a null argument leaves the
     * adapter empty.
     */
    public void setItems(List<T> items) {
        this.items.clear();
        if (items != null) {
            this.items.addAll(items);
        }
        this.notifyDataSetChanged();
    }
}
