/*
 * Renders one plain-text form item as a title and a content line. bindData fills both only when
 * the form's content is the text kind. A null form or another content type leaves the previous
 * text in place, which matters when the view is reused.
 */
package com.dorlavo.im.widget.view.mediaorder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alsara.corefeatures.model.chat.mediaorder.MediaOrderFormContent;
import com.alsara.corefeatures.model.chat.mediaorder.MediaOrderForm;
import com.alsara.corefeatures.model.chat.mediaorder.TextMediaOrderFormContent;
import com.dorlavo.im.R;

public class MediaOrderItemTextView extends RelativeLayout {

    @BindView(R.id.tv_title)
    TextView mTvTitle;
    @BindView(R.id.tv_content)
    TextView mTvContent;


    public MediaOrderItemTextView(Context context) {
        this(context, null);
    }

    public MediaOrderItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.layout_media_order_item_text_view, this, true);
        ButterKnife.bind(this, rootView);
    }

    public void bindData(MediaOrderForm mediaOrderForm) {
        if (mediaOrderForm != null) {
            MediaOrderFormContent mediaOrderFormContent = mediaOrderForm.getContent();
            // instanceof is false for null content too, so a form without content is skipped.
            if (mediaOrderFormContent instanceof TextMediaOrderFormContent) {
                mTvTitle.setText(mediaOrderForm.getTitle());
                // The cast relies on the instanceof check just above.
                mTvContent.setText(((TextMediaOrderFormContent) mediaOrderFormContent).getText());
            }

        }
    }
}
