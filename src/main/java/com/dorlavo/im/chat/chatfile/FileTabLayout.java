/*
 * Turns a TabLayout bound to a ViewPager into tabs whose titles are ColorTrackView instances
 * filled by a progress value from 0 to 1. setupWithViewPager lets the base class build one tab per
 * page, swaps in a custom view for each tab through TabHolder, and seeds the selected title at 1
 * and the rest at 0. The attached page listener feeds drag and settle offsets into
 * updateTabProgress. On each page selection it notifies the TabChangeListener and, 200 ms later,
 * resets every title to match the selected page. tabHolders is the shared list, indexed by page
 * position, that both paths read.
 */
package com.dorlavo.im.chat.chatfile;

import android.content.Context;
import android.support.design.widget.TabLayout;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import com.lanvevo.android.util.ThreadUtils;
import com.dorlavo.im.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class FileTabLayout extends TabLayout {
    private TabChangeListener tabChangeListener;
    private ArrayList<TabHolder> tabHolders;
    private boolean disabled = false;

    public FileTabLayout(Context context) {
        this(context, null);
    }

    public FileTabLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FileTabLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
    }

    public void setTabListener(TabChangeListener tabChangeListener) {
        this.tabChangeListener = tabChangeListener;
    }

    @Override
    public void setupWithViewPager(ViewPager viewPager) {
        // The pager must already have its adapter, because getCount and getPageTitle are called on
        // it with no null check. Every page title must also be non-null for the toString call
        // below.
        PagerAdapter adapter = viewPager.getAdapter();

        super.setupWithViewPager(viewPager);

        // Read after super so it reflects the tab the base class selected for the pager's current
        // item; with three pages and index 1 the titles start at 0, 1, 0.
        int index = this.getSelectedTabPosition();
        int len = adapter.getCount();
        if (this.tabHolders == null) {
            this.tabHolders = new ArrayList<>(len);
        } else {
            this.tabHolders.clear();
        }

        for (int i = 0; i < len; ++i) {
            Tab tab = super.getTabAt(i);

            TabHolder tabHolder = this.createTabHolder(tab);
            tabHolder.titleView.setText(adapter.getPageTitle(i).toString());
            this.addTabHolder(tabHolder);
            ColorTrackView trackTv = tabHolder.titleView;
            if (i != index) {
                trackTv.setProgress(0.0F);
            } else {
                trackTv.setProgress(1.0F);
            }
        }

        viewPager.addOnPageChangeListener(new LivingTabsOnPageChangeListener(this));
    }

    private void addTabHolder(TabHolder tabHolder) {
        this.tabHolders.add(tabHolder);
    }

    private TabHolder createTabHolder(Tab tab) {
        return new TabHolder(tab);
    }

    /**
     * Splits the fill between the page being left and the one to its right. Position is the left
     * page and positionOffset is how far it has scrolled: at position 2 with offset 0.3, title 2
     * gets 0.7 and title 3 gets 0.3. It reads position + 1, so it relies on the caller skipping
     * zero offsets, where no right-hand page is in view.
     */
    private void updateTabProgress(int position, float positionOffset, int lastPosition, int pendingPosition) {
        if (!this.disabled) {
            ColorTrackView currentTv = this.tabHolders.get(position).titleView;
            ColorTrackView nextTv = this.tabHolders.get(position + 1).titleView;
            currentTv.setDirection(1);
            nextTv.setDirection(0);
            currentTv.setProgress(1.0F - positionOffset);
            nextTv.setProgress(positionOffset);
            currentTv.setDirection(1);
        }

    }

    public interface TabChangeListener {
        void onTabChanged(int position);
    }

    public class LivingTabsOnPageChangeListener implements ViewPager.OnPageChangeListener {
        private final WeakReference<FileTabLayout> layoutRef;
        private int lastPosition = -1;
        /**
         * Mirrors the last value from onPageScrollStateChanged; ViewPager reports 0 for idle, 1
         * for dragging and 2 for settling.
         */
        private int scrollState = 0;
        private int pendingPosition = -1;

        public LivingTabsOnPageChangeListener(FileTabLayout tabLayout) {
            this.layoutRef = new WeakReference<>(tabLayout);
            this.lastPosition = tabLayout.getSelectedTabPosition();
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            FileTabLayout layout = this.layoutRef.get();
            // A zero offset or zero pixel shift means the pager rests exactly on a page, so there
            // is nothing to split and no right-hand neighbour is read.
            if (layout != null && positionOffset != 0.0F && positionOffsetPixels != 0) {
                if (scrollState == 1 || scrollState == 2) {
                    layout.updateTabProgress(position, positionOffset, lastPosition, pendingPosition);
                }

                // A selection recorded in onPageSelected moves into lastPosition on the next real
                // scroll event, then pendingPosition goes back to -1.
                if (this.pendingPosition != -1) {
                    this.lastPosition = this.pendingPosition;
                    this.pendingPosition = -1;
                }

            }
        }

        @Override
        public void onPageSelected(int position) {
            if (FileTabLayout.this.tabChangeListener != null) {
                FileTabLayout.this.tabChangeListener.onTabChanged(position);
                this.pendingPosition = position;
            }

            // After 200 ms, every title is set to 0 and the selected one to 1, which clears any
            // partial fill left by the scroll updates.
            ThreadUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    for (int i = 0; i < FileTabLayout.this.tabHolders.size(); ++i) {
                        TabHolder t = FileTabLayout.this.tabHolders.get(i);
                        ColorTrackView tv = t.titleView;
                        tv.setProgress(0.0F);

                        if (position != i) {
                            tv.setProgress(0.0F);
                        } else {
                            tv.setProgress(1.0F);
                        }
                    }

                }
            }, 200L);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            this.scrollState = state;
        }
    }

    private static final class TabHolder {
        private ColorTrackView titleView;

        TabHolder(Tab tab) {
            tab.setCustomView(R.layout.layout_tab);
            this.titleView = (ColorTrackView) tab.getCustomView().findViewById(R.id.tvTabTitle);
        }
    }
}
