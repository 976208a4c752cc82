/*
 * Maps each list item to a view type through the subclass's getItemType, and looks up a layout id
 * for each view type in a sparse table.
 */
package com.dorlavo.im.widget.basequickadapter.multitype;

import android.util.SparseIntArray;

import java.util.List;

public abstract class MultiItemTypeSupport<T> {

    private SparseIntArray viewTypes = new SparseIntArray();

    protected abstract int getItemType(T item);

    public final int getItemViewType(List<T> mData, int position) {
        T item = mData.get(position);
        if (item != null) {
            return getItemType(item);
        }
        // A null item skips getItemType and yields this fixed negative type.
        return -0xff;
    }

    public final int getLayoutId(int itemViewType) {
        // A type with no entry in viewTypes yields -404.
        return viewTypes.get(itemViewType, -404);
    }
}
