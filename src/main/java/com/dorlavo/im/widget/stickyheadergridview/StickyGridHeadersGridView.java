/*
 * Wraps a StickyHeaderAdapter in the inner SectionAdapter, which turns its sections into a flat
 * run of grid slots: a header row, then the items padded to whole rows. slotAt maps any grid
 * position back to its section, wrapped position and kind; the click listeners, the adapter
 * methods and dispatchDraw all rely on it. Header slots use HeaderCell so a header spans its row,
 * and after the children are drawn, dispatchDraw paints the top section's header over them. Any
 * other adapter reaches GridView unwrapped, and positions then pass through unchanged.
 */
package com.dorlavo.im.widget.stickyheadergridview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

/**
 * GridView that shows a StickyHeaderAdapter's sections: each section starts a new row with its
 * header across the whole width, and the header of the section at the top stays pinned there
 * until the next header pushes it up. Item listeners get positions of the wrapped adapter.
 */
public class StickyGridHeadersGridView extends GridView {
    private SectionAdapter sectionAdapter;
    /** Set through setNumColumns, which GridView's constructor may already call; read through columns(). */
    private int numColumns;
    private View stickyHeader;

    public StickyGridHeadersGridView(Context context) {
        super(context);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyGridHeadersGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setNumColumns(int numColumns) {
        // Section sizes depend on the column count, so the wrapper is told to rebuild its slots.
        super.setNumColumns(numColumns);
        this.numColumns = numColumns;
        if (sectionAdapter != null) {
            sectionAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // A plain ListAdapter leaves sectionAdapter null, which turns off both the position
        // mapping and the pinned header.
        sectionAdapter = adapter instanceof StickyHeaderAdapter ? new SectionAdapter((StickyHeaderAdapter) adapter) : null;
        super.setAdapter(sectionAdapter != null ? sectionAdapter : adapter);
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(listener == null ? null : (parent, view, position, id) -> {
            // Header and empty cells map to -1 and are swallowed; other cells reach the listener
            // with the wrapped adapter's position.
            int inner = toItemPosition(position);
            if (inner >= 0) {
                listener.onItemClick(parent, view, inner, id);
            }
        });
    }

    @Override
    public void setOnItemLongClickListener(final OnItemLongClickListener listener) {
        super.setOnItemLongClickListener(listener == null ? null : (parent, view, position, id) -> {
            int inner = toItemPosition(position);
            // Long clicks on header or empty cells report unhandled.
            return inner >= 0 && listener.onItemLongClick(parent, view, inner, id);
        });
    }

    private int columns() {
        // Values below 1, such as an unset 0, count as one column, which keeps the divisions in
        // rows() defined.
        return Math.max(1, numColumns);
    }

    private int toItemPosition(int position) {
        return sectionAdapter == null ? position : sectionAdapter.slotAt(position)[1];
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (sectionAdapter == null || getChildCount() == 0 || sectionAdapter.getCount() == 0) {
            return;
        }
        int first = getFirstVisiblePosition();
        // The section of the first visible slot; its header is the one to pin.
        int section = sectionAdapter.slotAt(first)[0];
        View firstChild = getChildAt(0);
        // The section's own header row is fully in view: nothing to pin.
        if (sectionAdapter.isHeader(first) && firstChild.getTop() >= getPaddingTop()) {
            return;
        }
        // The previous pinned view goes back as convertView, so the wrapped adapter can rebind it
        // rather than build a new one.
        stickyHeader = sectionAdapter.inner.getHeaderView(section, stickyHeader, this);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        // Measured to the content width with free height and laid out at the origin by hand, since
        // it is drawn directly and never added as a child.
        stickyHeader.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        stickyHeader.layout(0, 0, width, stickyHeader.getMeasuredHeight());
        int offset = 0;
        // The next section's header pushes the pinned one up as it reaches it.
        for (int i = 0; i < getChildCount(); i++) {
            // first + i != first skips the first child; the first later header found sets the
            // offset.
            if (sectionAdapter.isHeader(first + i) && first + i != first) {
                // Example: pinned header 40 high, no top padding, next header's top at 25: the
                // offset is 25 - 40 = -15, so the pinned header is drawn 15 px higher; at 100 the
                // result 60 is capped to 0.
                offset = Math.min(0, getChildAt(i).getTop() - getPaddingTop() - stickyHeader.getMeasuredHeight());
                break;
            }
        }
        canvas.save();
        // Drawn after the children, so it covers the rows beneath it.
        canvas.translate(getPaddingLeft(), getPaddingTop() + offset);
        stickyHeader.draw(canvas);
        canvas.restore();
    }

    /** A header cell: measured across the whole grid, so it covers the empty cells after it. */
    private final class HeaderCell extends FrameLayout {
        HeaderCell(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Takes the grid's full content width whatever cell width GridView offers; the
            // invisible empty cells after the header leave that space free.
            int width = StickyGridHeadersGridView.this.getWidth() - StickyGridHeadersGridView.this.getPaddingLeft()
                    - StickyGridHeadersGridView.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /**
     * Lays each section out as a header row (header plus empty cells) followed by its items,
     * padded with empty cells to a whole row.
     */
    private final class SectionAdapter extends BaseAdapter {
        private static final int TYPE_HEADER = 0;
        private static final int TYPE_EMPTY = 1;
        private final StickyHeaderAdapter inner;

        SectionAdapter(StickyHeaderAdapter inner) {
            this.inner = inner;
            // Changes in the wrapped adapter are passed on, so the grid recounts its slots.
            inner.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onInvalidated() {
                    notifyDataSetInvalidated();
                }
            });
        }

        private int rows(int count) {
            // Rounds an item count up to whole rows, counted in cells: 7 items on 3 columns take 9
            // cells, and 0 items take none.
            return (count + columns() - 1) / columns() * columns();
        }

        /**
         * {section, item position in the wrapped adapter or -1, kind}: kind 0 header, 1 empty
         * cell, 2 item.
         */
        int[] slotAt(int position) {
            // Walks the sections in order, subtracting each one's size, so the cost grows with the
            // number of sections.
            int itemStart = 0;
            for (int s = 0; s < inner.getSectionCount(); s++) {
                int count = inner.getSectionItemCount(s);
                int size = columns() + rows(count);
                if (position < size) {
                    // Slot 0 of a section is its header; the rest of the header row gives a
                    // negative index below and becomes empty cells.
                    if (position == 0) {
                        return new int[]{s, -1, 0};
                    }
                    int index = position - columns();
                    // Example with 3 columns, section 0 holding 4 items (9 slots) and section 1
                    // holding 2: position 13 becomes 4 in section 1, index 1, so wrapped item 4 +
                    // 1 = 5; position 10 becomes 1, index -2, an empty cell.
                    return index >= 0 && index < count ? new int[]{s, itemStart + index, 2} : new int[]{s, -1, 1};
                }
                position -= size;
                itemStart += count;
            }
            // Positions past the end read as empty cells of the last section, or of section 0 when
            // there are no sections.
            return new int[]{Math.max(0, inner.getSectionCount() - 1), -1, 1};
        }

        boolean isHeader(int position) {
            // Positions at or past the end count as not headers.
            return position < getCount() && slotAt(position)[2] == 0;
        }

        @Override
        public int getCount() {
            int total = 0;
            for (int s = 0; s < inner.getSectionCount(); s++) {
                total += columns() + rows(inner.getSectionItemCount(s));
            }
            return total;
        }

        @Override
        public Object getItem(int position) {
            int item = slotAt(position)[1];
            return item >= 0 ? inner.getItem(item) : null;
        }

        @Override
        public long getItemId(int position) {
            int item = slotAt(position)[1];
            return item >= 0 ? inner.getItemId(item) : -1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            // Header and empty cells are disabled, so the grid neither selects nor presses them.
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            int item = slotAt(position)[1];
            return item >= 0 && inner.isEnabled(item);
        }

        @Override
        public int getViewTypeCount() {
            // Two extra types, header and empty, come before the wrapped adapter's types, which
            // getItemViewType shifts up by 2 so recycled views match their kind.
            return inner.getViewTypeCount() + 2;
        }

        @Override
        public int getItemViewType(int position) {
            int[] slot = slotAt(position);
            if (slot[2] == 0) {
                return TYPE_HEADER;
            }
            return slot[2] == 1 ? TYPE_EMPTY : inner.getItemViewType(slot[1]) + 2;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            int[] slot = slotAt(position);
            if (slot[2] == 0) {
                // The cell's current child goes back to the wrapped adapter as convertView, and
                // the cell's content is swapped only when a different view comes back.
                HeaderCell cell = convertView instanceof HeaderCell ? (HeaderCell) convertView : new HeaderCell(parent.getContext());
                View old = cell.getChildCount() > 0 ? cell.getChildAt(0) : null;
                View header = inner.getHeaderView(slot[0], old, cell);
                if (header != old) {
                    cell.removeAllViews();
                    cell.addView(header);
                }
                return cell;
            }
            if (slot[2] == 1) {
                View empty = convertView != null ? convertView : new View(parent.getContext());
                // INVISIBLE keeps the cell's place in the grid while drawing nothing.
                empty.setVisibility(View.INVISIBLE);
                return empty;
            }
            return inner.getView(slot[1], convertView, parent);
        }
    }
}
