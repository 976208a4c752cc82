/*
 * Renders one number-ball form item as a title plus rows of balls. Each row is a horizontal
 * LinearLayout, and each ball is a NumberBollTextView. bindData rebuilds the row container from
 * scratch on every call, so the view can be bound again when reused. A form with some other
 * content type leaves only an empty container, and a null form changes nothing.
 */
package com.dorlavo.im.widget.view.mediaorder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alsara.corefeatures.model.chat.mediaorder.MediaOrderFormContent;
import com.alsara.corefeatures.model.chat.mediaorder.MediaOrderForm;
import com.alsara.corefeatures.model.chat.mediaorder.NumberBollMediaOrderFormContent;
import com.dorlavo.im.R;
import com.dorlavo.im.utils.ListUtils;
import com.dorlavo.im.utils.AppUtils;

import java.util.List;

public class MediaOrderItemNumberBollView extends RelativeLayout {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.ll_number_boll_zone)
    LinearLayout mLLNumberBollZone;


    public MediaOrderItemNumberBollView(Context context) {
        this(context, null);
    }

    public MediaOrderItemNumberBollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_media_order_item_number_boll_view, this, true);
        ButterKnife.bind(this, rootView);
    }

    public void bindData(MediaOrderForm mediaOrderForm) {
        if (mediaOrderForm != null) {
            MediaOrderFormContent mediaOrderFormContent = mediaOrderForm.getContent();
            // Clearing happens before the type check, so a form of another content type still
            // wipes rows left by an earlier bind. The title, however, is only updated for
            // number-ball content.
            mLLNumberBollZone.removeAllViews();
            if (mediaOrderFormContent instanceof NumberBollMediaOrderFormContent) {
                mTvTitle.setText(mediaOrderForm.getTitle());
                List<NumberBollMediaOrderFormContent.OneLineBollsItem> oneLineBollsItems = ((NumberBollMediaOrderFormContent) mediaOrderFormContent).getRows();
                // An empty row list leaves the container empty after the clear above.
                if (!ListUtils.isEmpty(oneLineBollsItems)) {
                    for (NumberBollMediaOrderFormContent.OneLineBollsItem oneLineBollsItem : oneLineBollsItems) {
                        LinearLayout linearLayout = new LinearLayout(getContext());
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // A 14 dp top margin, converted to pixels for the current display, goes on
                        // every row, including the first.
                        layoutParams.setMargins(0, AppUtils.dpToPx(getContext(), 14), 0, 0);
                        linearLayout.setLayoutParams(layoutParams);
                        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                        List<NumberBollMediaOrderFormContent.NumberBollItem> numberBollItems = oneLineBollsItem.getNumberBollItemList();
                        // A row with no balls is still added as an empty horizontal layout, so its
                        // margin still takes space.
                        if (!ListUtils.isEmpty(numberBollItems)) {
                            for (NumberBollMediaOrderFormContent.NumberBollItem numberBollItem : numberBollItems) {
                                // Each ball is created in code, inflates its own layout, and is
                                // appended left to right in list order. For example, rows
                                // [[1,2],[3]] give two row layouts holding two balls and one ball.
                                NumberBollTextView numberBollTextView = new NumberBollTextView(getContext());
                                numberBollTextView.bindData(numberBollItem);
                                linearLayout.addView(numberBollTextView);
                            }
                        }

                        mLLNumberBollZone.addView(linearLayout);
                    }
                }


            }

        }
    }
}
