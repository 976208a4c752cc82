/*
 * Wraps the empty-result layout of the country search. It looks up the child views once, sets the
 * no-result icon and hint, and wires the given listener to the check text. Callers can then show
 * or hide the whole layout or its check row, and change the check text.
 */
package com.dorlavo.im.login;

import android.view.View;
import android.widget.TextView;

import com.dorlavo.im.R;
import com.dorlavo.im.widget.EmptyView;

/**
 * 国家搜索空状态视图持有者
 */
public class CountryEmptyHolder {

    private View rootView;
    private TextView emptyCheckText;
    private View emptyCheckLayout;
    private EmptyView emptyView;
    private View.OnClickListener clickListener;

    /**
     * A null layout leaves every view field null, and each setter then does nothing.
     */
    public CountryEmptyHolder(View emptyLayout, View.OnClickListener listener) {
        this.rootView = emptyLayout;
        this.clickListener = listener;
        initViews(emptyLayout);
    }

    private void initViews(View emptyLayout) {
        if (emptyLayout != null) {
            emptyCheckText = emptyLayout.findViewById(R.id.tvCountryEmptyCheck);
            emptyCheckLayout = emptyLayout.findViewById(R.id.rlCountryEmptyCheck);
            emptyView = emptyLayout.findViewById(R.id.evView);

            // emptyView is used without a null check, so the layout must contain the evView child.
            emptyView.setEmptyIcon(R.drawable.search_no_result);
            emptyView.setEmptyHintText(R.string.search_no_result);

            // The listener goes only on the check text, not on the whole layout.
            if (clickListener != null && emptyCheckText != null) {
                emptyCheckText.setOnClickListener(clickListener);
            }
        }
    }

    /**
     * 设置整个空状态视图的显示/隐藏
     */
    public void setVisible(boolean visible) {
        if (rootView != null) {
            rootView.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 设置提示文本
     */
    public void setHintText(String text) {
        if (emptyCheckText != null) {
            emptyCheckText.setText(text);
        }
    }

    /**
     * 设置检查布局的可见性
     */
    public void setLayoutVisibility(int visibility) {
        // Takes a View constant such as View.GONE or View.INVISIBLE, whereas setVisible only
        // switches between VISIBLE and GONE.
        if (emptyCheckLayout != null) {
            emptyCheckLayout.setVisibility(visibility);
        }
    }

}
