package com.dorlavo.im.widget.draghelper;

/** An adapter whose rows can be dragged to another place. */
public interface DragListener {
    /** Moves the item at fromPosition to toPosition; true when it moved. */
    boolean onItemMove(int fromPosition, int toPosition);
}
