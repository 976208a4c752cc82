/*
 * Draws one numbered ball: a TextView whose text, text colour, fill colour and corner radius come
 * from a NumberBollItem. Colour strings that fail to parse fall back to white text and a red fill,
 * so bad data still shows a ball. A null item changes nothing.
 */
package com.dorlavo.im.widget.view.mediaorder;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alsara.corefeatures.model.chat.mediaorder.NumberBollMediaOrderFormContent;
import com.dorlavo.im.R;
import com.dorlavo.im.utils.AppUtils;

public class NumberBollTextView extends RelativeLayout {
    @BindView(R.id.tv_number)
    TextView mTvNumber;


    public NumberBollTextView(Context context) {
        this(context, null);
    }

    public NumberBollTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_number_boll_text_view, this, true);
        ButterKnife.bind(this, rootView);
    }

    public void bindData(NumberBollMediaOrderFormContent.NumberBollItem numberBollItem) {
        if (numberBollItem != null) {
            mTvNumber.setText(numberBollItem.getText());
            try {
                // Color.parseColor accepts forms such as #RRGGBB or #AARRGGBB and a few colour
                // names. Anything else throws, and the catch below falls back to white.
                mTvNumber.setTextColor(Color.parseColor(numberBollItem.getTextColor()));
            } catch (Exception e) {
                e.printStackTrace();
                mTvNumber.setTextColor(Color.WHITE);
            }

            GradientDrawable gradientDrawable = new GradientDrawable();
            // The item's size is used as a radius in dp and converted to pixels. For example, a
            // size of 10 gives a 10 dp corner radius.
            gradientDrawable.setCornerRadius(AppUtils.dpToPx(getContext(), numberBollItem.getSize()));
            try {
                gradientDrawable.setColor(Color.parseColor(numberBollItem.getBgColor()));
            } catch (Exception e) {
                e.printStackTrace();
                gradientDrawable.setColor(Color.RED);
            }
            // A new drawable is built on each bind, so colours from one item do not carry over to
            // the next.
            mTvNumber.setBackgroundDrawable(gradientDrawable);
        }
    }
}
