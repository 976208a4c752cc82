package com.dorlavo.im.widget.stickyheadergridview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * A grid adapter whose items are grouped in sections, each under a header spanning the grid.
 * Items are given in section order.
 */
public interface StickyHeaderAdapter extends ListAdapter {
    /** The number of items under the section. */
    int getSectionItemCount(int section);

    int getSectionCount();

    View getHeaderView(int section, View convertView, ViewGroup parent);
}
