/*
 * Shows a ListAdapter's items as a single horizontal row inside an inflated HorizontalScrollView.
 * setAdapter moves the data-set observer to the new adapter and fills the row. Each later
 * onChanged notification rebuilds the row from scratch. setSelection marks one child, by position,
 * as selected and clears the rest.
 */
package com.dorlavo.im.chat.emoji;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.dorlavo.im.R;

public class ChatBottomHorizontalScrollView extends RelativeLayout {

    private HorizontalScrollView scrollView;

    private LinearLayout rootLayout;

    protected ListAdapter adapter;

    /**
     * Only onChanged rebuilds the row; onInvalidated leaves the current children as they are.
     */
    private DataSetObserver observer = new DataSetObserver() {
        @Override
        public void onChanged() {
            populateItems();
        }

        @Override
        public void onInvalidated() {
        }
    };

    public ChatBottomHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The scroll view is inflated without a parent and then added. findViewById searches this
        // view's subtree, so it finds llRoot inside the inflated layout.
        scrollView = (HorizontalScrollView) LayoutInflater.from(context).inflate(R.layout.view_chatbottomhorizonalscrollview, null);
        addView(scrollView);
        rootLayout = (LinearLayout) findViewById(R.id.llRoot);
    }

    /**
     * The old adapter is unregistered first so its changes no longer rebuild this row. A null
     * adapter throws at the register call.
     */
    public void setAdapter(ListAdapter adapter) {
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(observer);
        }
        this.adapter = adapter;
        this.adapter.registerDataSetObserver(observer);
        populateItems();
    }

    /**
     * Every rebuild drops all children and requests fresh views with a null convertView, so no
     * views are recycled. Selection state is lost until setSelection is called again.
     */
    private void populateItems() {
        rootLayout.removeAllViewsInLayout();
        View v;
        for (int i = 0; i < adapter.getCount(); i++) {
            v = adapter.getView(i, null, this);
            rootLayout.addView(v);
        }
    }

    /**
     * selectedId is a child position, not an adapter item id. A value outside 0..childCount-1
     * leaves every child unselected.
     */
    public void setSelection(int selectedId) {
        View v;
        for (int i = 0; i < rootLayout.getChildCount(); i++) {
            v = rootLayout.getChildAt(i);
            if (i == selectedId) {
                v.setSelected(true);
            } else {
                v.setSelected(false);
            }
        }
    }
}
