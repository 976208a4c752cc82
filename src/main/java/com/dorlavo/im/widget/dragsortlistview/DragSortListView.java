package com.dorlavo.im.widget.dragsortlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseBooleanArray;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

/**
 * ListView whose rows can be reordered: with dragging enabled, a long press picks a row up and
 * lifting the finger over another row drops it there, reported to the drop listener.
 */
public class DragSortListView extends ListView {

    /** Drop listener: drop(from, to) is called when a row picked at from is dropped at to. */
    public interface DropListener {
        void drop(int from, int to);
    }

    private boolean dragEnabled = true;
    private DropListener dropListener;
    private int dragFrom = INVALID_POSITION;

    public DragSortListView(Context context) {
        this(context, null);
    }

    public DragSortListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                if (!dragEnabled || dropListener == null) {
                    return false;
                }
                dragFrom = position;
                view.setPressed(true);
                return true;
            }
        });
    }

    public void setDragEnabled(boolean enabled) {
        dragEnabled = enabled;
        if (!enabled) {
            dragFrom = INVALID_POSITION;
        }
    }

    public boolean isDragEnabled() {
        return dragEnabled;
    }

    public void setDropListener(DropListener listener) {
        dropListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragFrom != INVALID_POSITION) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                int to = pointToPosition((int) ev.getX(), (int) ev.getY());
                int from = dragFrom;
                dragFrom = INVALID_POSITION;
                if (action == MotionEvent.ACTION_UP && to != INVALID_POSITION && dropListener != null) {
                    dropListener.drop(from - getHeaderViewsCount(), to - getHeaderViewsCount());
                }
            }
            return true;
        }
        return super.onTouchEvent(ev);
    }

    /** Moves the checked states of the rows from..to along with a row moved from one to the other. */
    public void moveCheckState(int from, int to) {
        SparseBooleanArray checked = getCheckedItemPositions();
        if (checked == null || from == to) {
            return;
        }
        from += getHeaderViewsCount();
        to += getHeaderViewsCount();
        boolean moved = checked.get(from);
        int step = from < to ? 1 : -1;
        for (int i = from; i != to; i += step) {
            setItemChecked(i, checked.get(i + step));
        }
        setItemChecked(to, moved);
    }

    /** After the row at position is removed, moves the checked states of the rows below it up. */
    public void removeCheckState(int position) {
        SparseBooleanArray checked = getCheckedItemPositions();
        if (checked == null) {
            return;
        }
        position += getHeaderViewsCount();
        SparseBooleanArray before = checked.clone();
        for (int k = 0; k < before.size(); k++) {
            if (before.keyAt(k) >= position) {
                setItemChecked(before.keyAt(k), false);
            }
        }
        for (int k = 0; k < before.size(); k++) {
            if (before.keyAt(k) > position && before.valueAt(k)) {
                setItemChecked(before.keyAt(k) - 1, true);
            }
        }
    }

    /** Cancels a drag in progress; nothing is dropped. */
    public void cancelDrag() {
        dragFrom = INVALID_POSITION;
    }
}
