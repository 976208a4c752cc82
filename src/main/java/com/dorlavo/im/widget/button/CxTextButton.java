/*
 * Compound widget that inflates a layout into this RelativeLayout and shows the text given by its
 * styled attribute.
 */
package com.dorlavo.im.widget.button;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavo.im.AppAttrs;
import com.dorlavo.im.R;

/**
 * A button that supports custom text
 */
public final class CxTextButton extends RelativeLayout {

    private final TextView textView;

    public CxTextButton( Context context,  AttributeSet attrs) {
        super(context, attrs);

        // Must run before findViewById, which searches the inflated children.
        inflateLayout(context);
        textView = (TextView) findViewById(R.id.tv_text);

        initAttributes(context, attrs);

    }

    private void inflateLayout(final Context context) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root attaches the inflated views directly to this widget.
        inflater.inflate(R.layout.widget_cx_text_button, this);
    }

    private void initAttributes(final Context context,  final AttributeSet attrs) {

        final TypedArray attributes = context.obtainStyledAttributes(attrs,
                AppAttrs.SearchBarStyleable.CxTextButton);

        // Index 0 of the CxTextButton styleable supplies the text. When it is absent, getText
        // returns null and the view shows no text.
        textView.setText(attributes.getText(0));
        attributes.recycle();
    }
}
