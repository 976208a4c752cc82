/*
 * Manages a two-tab bar: it finds both tab views in a root view and marks exactly one as selected.
 * A click first notifies an optional listener with the tab index and then updates the selection,
 * and callers can also switch tabs or set titles directly.
 */
package com.dorlavo.im.setting.myself.privacysecurit.holder;

import android.view.View;
import android.widget.TextView;

import com.dorlavo.im.R;

public class TabBarHolder {
    private View rootView;
    private TextView tab1View;
    private TextView tab2View;
    private OnTabClickListener tabClickListener;

    /**
     * The constructor leaves the first tab selected, so a freshly built bar always shows a current
     * tab.
     */
    public TabBarHolder(View rootView) {
        this.rootView = rootView;
        findTabViews();
        bindClickListeners();
        tab1View.setSelected(true);
    }

    private void findTabViews() {
        tab1View = (TextView) rootView.findViewById(R.id.tv_tab1);
        tab2View = (TextView) rootView.findViewById(R.id.tv_tab2);
    }

    private void bindClickListeners() {
        // Both tabs share this listener, and the view id tells which was tapped. The callback runs
        // before selectTab, so it still sees the old selection, and the selection updates even
        // when no callback is set.
        View.OnClickListener listener=v -> {
            View view = v;
            switch (view.getId()) {
                case R.id.tv_tab1:
                    if (tabClickListener != null) {
                        tabClickListener.onTabClick(view, 0);
                    }
                    selectTab(0);
                    break;
                case R.id.tv_tab2:
                    if (tabClickListener != null) {
                        tabClickListener.onTabClick(view, 1);
                    }
                    selectTab(1);
                    break;
            }
        };
        tab1View.setOnClickListener(listener);
        tab2View.setOnClickListener(listener);
    }

    public void setTabTitles(CharSequence tab1, CharSequence tab2) {
        if (tab1View != null) {
            tab1View.setText(tab1);
        }
        if (tab2View != null) {
            tab2View.setText(tab2);
        }
    }

    /**
     * Clears both tabs, then selects one. Any position other than 1 falls to the first tab, so
     * selectTab(5) selects tab 1.
     */
    public void selectTab(int position) {
        tab1View.setSelected(false);
        tab2View.setSelected(false);
        switch (position) {
            case 0:
            default:
                tab1View.setSelected(true);
                break;
            case 1:
                tab2View.setSelected(true);
                break;

        }
    }

    /**
     * Null is allowed and only stops click reports, since the click handler checks for it.
     */
    public void setOnTabClickListener(OnTabClickListener tabClickListener) {
        this.tabClickListener = tabClickListener;
    }

    public interface OnTabClickListener {
        void onTabClick(View view, int position);
    }
}
