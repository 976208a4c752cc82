package com.dorlavo.im.widget.draghelper;

import android.support.v7.widget.RecyclerView;

/** Starts dragging a row, e.g. from its drag handle. */
public interface DragHelper {
    void startDrag(RecyclerView.ViewHolder viewHolder);
}
