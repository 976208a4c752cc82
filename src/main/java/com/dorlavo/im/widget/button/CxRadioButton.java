/*
 * Compound widget that inflates a text view and a radio button into this RelativeLayout. It sets
 * the text from the styled attribute and forwards checked state to the radio button.
 */
package com.dorlavo.im.widget.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavo.im.AppAttrs;
import com.dorlavo.im.R;

/**
 * A radio button that supports custom text
 */
public final class CxRadioButton extends RelativeLayout {

    private final TextView textView;
    private final RadioButton radioButton;

    public CxRadioButton( Context context,  AttributeSet attrs) {
        super(context, attrs);

        // Inflation has to come first, since the two lookups below search the inflated children.
        inflateLayout(context);
        textView = (TextView) findViewById(R.id.tv_text);
        radioButton = (RadioButton) findViewById(R.id.rb_button);

        initAttributes(context, attrs);

    }

    private void inflateLayout(final Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the layout's views as children of this widget.
        inflater.inflate(R.layout.widget_cx_radio_button, this);
    }

    private void initAttributes(final Context context, final AttributeSet attrs) {

        final TypedArray attributes = context.obtainStyledAttributes(attrs,
                AppAttrs.SearchBarStyleable.CxRadioButton);

        // 设置文字
        textView.setText(attributes.getText(0));
        // Recycle only after the text is read, since the TypedArray can't be used afterwards.
        attributes.recycle();
    }

    /**
     * Sets the radio button's checked state.
     * 
     * @param checked true if the radio button should be checked, false otherwise
     */
    public void setChecked(final boolean checked) {
        radioButton.setChecked(checked);
    }
}
