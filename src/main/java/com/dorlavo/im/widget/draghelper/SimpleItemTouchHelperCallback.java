/*
 * Callback for an ItemTouchHelper: editMode turns long-press dragging on, movement is limited to
 * up and down, and each step of a drag goes to the adapter by adapter position. When a row is
 * picked up, its holder is told and the drag listener hears of the drag; when it is let go, the
 * holder is told again.
 */
package com.dorlavo.im.widget.draghelper;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * Lets the rows of a vertical list be dragged up and down (long press, in edit mode only) and hands
 * each move to the adapter; no swiping.
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    /** Told when a row is picked up for dragging. */
    public interface DragListener {
        void startDrag(RecyclerView.ViewHolder viewHolder);
    }

    /**
     * Written in full because the nested DragListener hides the package interface of the same
     * name.
     */
    private final com.dorlavo.im.widget.draghelper.DragListener adapter;
    private DragListener dragListener;
    /**
     * False until setEditMode(true), so rows cannot be picked up by default.
     */
    private boolean editMode;

    public SimpleItemTouchHelperCallback(com.dorlavo.im.widget.draghelper.DragListener adapter) {
        this.adapter = adapter;
    }

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return editMode;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // Swipe flags are 0, which matches isItemViewSwipeEnabled returning false.
        return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // The adapter's return value decides the move: true lets the helper treat it as done and
        // go on to onMoved, false leaves the row where it is.
        return adapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // Any non-idle state marks the row selected; with swiping off, that is a drag.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE && viewHolder instanceof ItemTouchViewHolder) {
            ((ItemTouchViewHolder) viewHolder).onItemSelected();
        }
        // The drag listener hears only of drags, after the row has been marked.
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && dragListener != null) {
            dragListener.startDrag(viewHolder);
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The default clearView resets the row's drawn state first, then the holder restores its
        // own look.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemTouchViewHolder) {
            ((ItemTouchViewHolder) viewHolder).onItemClear();
        }
    }
}
