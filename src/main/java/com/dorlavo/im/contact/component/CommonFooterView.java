/*
 * Inflates a layout holding one text view into this RelativeLayout and writes a caller-supplied
 * count string into it. All three constructors run the same inflation, so setCount can be called
 * as soon as construction finishes, and the text is shown exactly as passed.
 */
package com.dorlavo.im.contact.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavo.im.R;

/**
 * 显示列表数量的底部视图
 */
public class CommonFooterView extends RelativeLayout {

    private TextView countView;

    public CommonFooterView(Context context) {
        super(context);
        initView(context);
    }

    public CommonFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CommonFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    private void initView(Context context) {
        // Passing this as the root attaches the inflated children to this view, which is why
        // tv_list_count can be looked up on it directly.
        LayoutInflater.from(context).inflate(R.layout.layout_list_count_view, this);
        countView = (TextView) findViewById(R.id.tv_list_count);
    }


    public void setCount(String count) {
        countView.setText(count);
    }
}
