/*
 * Splits a flat item list into pages of rows × columns cells, each page a GridView inside a
 * ViewPager. The caller's GridViewPagerDataAdapter supplies a BaseAdapter for each page and
 * receives clicks tagged with the page index. The pager's own height is fixed to the tallest page.
 */
package com.dorlavo.im.widget.gridviewpager;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dorlavo.im.utils.ViewMediaUtils;

import java.util.ArrayList;
import java.util.List;

public class GridViewPager extends ViewPager {

    private GridViewPagerDataAdapter dataAdapter;
    private List items;
    private int rows;
    private int columns;
    private GridViewPagerAdapter pagerAdapter;
    private List<GridView> gridViews = new ArrayList<>();

    public GridViewPager(Context context) {
        super(context);
    }

    public GridViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridViewPagerDataAdapter getGridViewPagerDataAdapter() {
        return dataAdapter;
    }

    /**
     * The adapter is stored even when its list is null or empty, but then the method returns
     * early: items, rows and columns keep their old values and the pages are not rebuilt.
     */
    public void setGridViewPagerDataAdapter(GridViewPagerDataAdapter dataAdapter) {
        this.dataAdapter = dataAdapter;

        if(dataAdapter.items==null||dataAdapter.items.size()==0){
            return;
        }

        items = dataAdapter.items;
        rows = dataAdapter.rows;
        columns = dataAdapter.columns;

        updatePages();
    }

    /**
     * Needs items set and rows × columns greater than zero, or the division throws. The page count
     * rounds up. For example, 10 items with 2 rows and 4 columns give pageSize 8, so 10/8 = 1 plus
     * 1 for the remainder makes 2 pages. Page 1 then gets subList(8, 10).
     */
    public void updatePages() {
        int pageSize = rows * columns;
        int pages = (items.size() / pageSize) + ((items.size() % pageSize == 0) ? 0 : 1);
        // Drops surplus GridViews from the end when the item count shrinks, so existing pages are
        // reused and only missing ones are created.
        if (gridViews.size() > pages) {
            for (int i = gridViews.size() - 1; i >= pages; i--) {
                gridViews.remove(i);
            }
        }

        for (int i = 0; i < pages; i++) {
            GridView gridView;
            if (i < gridViews.size()) {
                gridView = gridViews.get(i);
            } else {
                gridView = new WrapContentGridView(getContext());
                gridView.setGravity(Gravity.CENTER);
                gridView.setVerticalSpacing(ViewMediaUtils.dpToPx(23));
                gridView.setClickable(true);
                gridView.setFocusable(true);
                gridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
                gridViews.add(gridView);
            }

            gridView.setNumColumns(columns);

            int end = Math.min((i + 1) * pageSize, items.size());
            gridView.setAdapter(dataAdapter.createPageAdapter(items.subList(i * pageSize, end), i));
            // The loop index is copied to a final local so each click listener reports its own
            // page.
            final int page = i;
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    dataAdapter.onPageItemClick(parent, view, position, id, page);
                }
            });
        }

        // A new pager adapter is built each time, so the ViewPager picks up the changed page
        // count.
        pagerAdapter = new GridViewPagerAdapter(getContext(), gridViews);
        setAdapter(pagerAdapter);
    }

    /**
     * Measures every page with unspecified height and forces the pager to exactly the tallest page
     * plus vertical padding. Swiping to a shorter page therefore does not change the pager's
     * height.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxHeight = 0;
        for (int i = 0; gridViews != null && i < gridViews.size(); i++) {
            View view = gridViews.get(i);
            view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int height = view.getMeasuredHeight();
            if (height > maxHeight) {
                maxHeight = height;
            }
        }

        heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight + getPaddingBottom() + getPaddingTop(), MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
