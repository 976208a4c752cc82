package com.dorlavo.im.widget.gridviewpager;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Supplies data and per-page adapters to GridViewPager; the pager reads items, rows and columns
 * directly from these fields.
 */
public abstract class GridViewPagerDataAdapter<T> {

    public List items; // the data source for whole GridViewPager;
    public int rows;
    public int columns;

    public GridViewPagerDataAdapter(List<T> items, int rows, int columns) {
        this.items = items;
        this.rows = rows;
        this.columns = columns;
    }

    /**
     * @param index the index of the pager. The index starts from 0.
     */
    public abstract BaseAdapter createPageAdapter(List<T> items, int index);

    /**
     * position is relative to the page's sublist; with 9 items per page, position 2 on currentPage
     * 1 is overall item 11.
     */
    public abstract void onPageItemClick(AdapterView<?> parent, View view, int position, long id, int currentPage);
}
