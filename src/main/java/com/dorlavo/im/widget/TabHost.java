package com.dorlavo.im.widget;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Tab container: the content of the current tab above a row of tab indicators. A tab's content
 * is the activity of its intent, started through the hosting ActivityGroup. Tabs are registered
 * (registerTab, setOnDoubleTapListener), then built with initTabs and layoutTabs.
 */
public class TabHost extends LinearLayout {

    private static final long DOUBLE_TAP_TIMEOUT_MS = 300;

    private final FrameLayout tabContent;
    private final LinearLayout tabWidget;
    private final List<TabItem> tabs = new ArrayList<>();
    private int currentTab = -1;

    public TabHost(Context context) {
        this(context, null);
    }

    public TabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabContent = new FrameLayout(context);
        tabWidget = new LinearLayout(context);
        tabWidget.setOrientation(HORIZONTAL);
        addView(tabContent, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
        addView(tabWidget, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Whether a tap on an indicator switches to its tab by itself; when false, the owner switches
     * tabs from its own click listeners.
     */
    protected boolean isTabSwitchAllowed() {
        return true;
    }

    public TabItem newTabItem(String tag) {
        return new TabItem(tag);
    }

    public void registerTab(TabItem item) {
        if (!tabs.contains(item)) {
            tabs.add(item);
        }
    }

    /** Registers the tab, and calls the listener when its indicator is tapped twice quickly. */
    public void setOnDoubleTapListener(TabItem item, final OnDoubleTapListener listener) {
        registerTab(item);
        item.doubleTapListener = listener;
    }

    /** Puts the registered tabs' indicators in the tab row, in registration order. */
    public void initTabs() {
        tabWidget.removeAllViews();
        for (int i = 0; i < tabs.size(); i++) {
            final int index = i;
            final TabItem item = tabs.get(i);
            if (item.indicator == null) {
                continue;
            }
            if (item.indicator.getParent() instanceof ViewGroup) {
                ((ViewGroup) item.indicator.getParent()).removeView(item.indicator);
            }
            tabWidget.addView(item.indicator);
            if (isTabSwitchAllowed()) {
                item.indicator.setOnClickListener(v -> setCurrentTab(index));
            }
            if (item.doubleTapListener != null) {
                item.indicator.setOnTouchListener(new OnTouchListener() {
                    private long lastTapTime;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP) {
                            long now = SystemClock.uptimeMillis();
                            if (now - lastTapTime < DOUBLE_TAP_TIMEOUT_MS) {
                                lastTapTime = 0;
                                item.doubleTapListener.onDoubleTap();
                            } else {
                                lastTapTime = now;
                            }
                        }
                        return false;
                    }
                });
            }
        }
    }

    /** Gives every indicator an equal share of the tab row. */
    public void layoutTabs() {
        for (int i = 0; i < tabWidget.getChildCount(); i++) {
            View indicator = tabWidget.getChildAt(i);
            indicator.setLayoutParams(new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    public int getCurrentTab() {
        return currentTab;
    }

    /**
     * Shows the tab: starts (or brings back) its activity and marks its indicator active.
     */
    public void setCurrentTab(int index) {
        if (index < 0 || index >= tabs.size() || index == currentTab) {
            return;
        }
        TabItem item = tabs.get(index);
        if (item.intent != null && getContext() instanceof ActivityGroup) {
            Window window = ((ActivityGroup) getContext()).getLocalActivityManager()
                    .startActivity(item.tag, item.intent);
            View content = window == null ? null : window.getDecorView();
            tabContent.removeAllViews();
            if (content != null) {
                if (content.getParent() instanceof ViewGroup) {
                    ((ViewGroup) content.getParent()).removeView(content);
                }
                tabContent.addView(content, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        currentTab = index;
        for (int i = 0; i < tabs.size(); i++) {
            tabs.get(i).applyStyle(i == index);
        }
    }

    public ViewGroup getTabWidget() {
        return tabWidget;
    }

    public FrameLayout getTabContentView() {
        return tabContent;
    }

    /** Drops the tab contents and the indicators' listeners; safe to call more than once. */
    public void release() {
        tabContent.removeAllViews();
        for (TabItem item : tabs) {
            if (item.indicator != null) {
                item.indicator.setOnClickListener(null);
                item.indicator.setOnTouchListener(null);
            }
            item.doubleTapListener = null;
        }
    }

    /** One tab: its tag, indicator view and title, and the intent of its activity. */
    public final class TabItem {
        private final String tag;
        private View indicator;
        private TextView title;
        private OnTabStyleListener styleListener;
        private Intent intent;
        private OnDoubleTapListener doubleTapListener;

        private TabItem(String tag) {
            this.tag = tag;
        }

        public TabItem setView(View indicator, TextView title, OnTabStyleListener styleListener) {
            this.indicator = indicator;
            this.title = title;
            this.styleListener = styleListener;
            return this;
        }

        public TabItem setIntent(Intent intent) {
            this.intent = intent;
            return this;
        }

        public String getTag() {
            return tag;
        }

        private void applyStyle(boolean active) {
            if (indicator != null) {
                indicator.setSelected(active);
            }
            if (styleListener != null && title != null) {
                styleListener.applyTextStyle(title, active);
                styleListener.applyTopMargin(title, active);
            }
        }
    }

    /** Styles a tab's title as active or inactive. */
    public interface OnTabStyleListener {
        void applyTextStyle(View v, boolean active);

        void applyTopMargin(View v, boolean active);
    }

    public interface OnDoubleTapListener {
        void onDoubleTap();
    }
}
