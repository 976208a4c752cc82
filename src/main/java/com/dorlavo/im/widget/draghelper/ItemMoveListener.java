package com.dorlavo.im.widget.draghelper;

/** Told each time a dragged item changes places with its neighbour. */
public interface ItemMoveListener {
    void onItemMove(int fromPosition, int toPosition);
}
