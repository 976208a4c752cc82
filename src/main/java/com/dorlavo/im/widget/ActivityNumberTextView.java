/*
 * A TextView for count badges that rebuilds its own background as a rounded rectangle, optionally
 * with a border, every time its text, background color or border color changes. The constructor
 * reads the styled attributes, builds the shape once, and only then sets initialized, so the
 * overridden setters skip rebuilding while the superclass constructor is still running. The corner
 * radius comes from the text size, or from the declared layout height when a layout size is given.
 * If no background color was set, the color of an existing ColorDrawable background is used.
 */
package com.dorlavo.im.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.TextView;

import com.dorlavo.im.AppAttrs;
import com.dorlavo.im.utils.BadgeFormatter;
import com.dorlavo.im.utils.ViewMediaUtils;

import java.lang.reflect.Field;

public class ActivityNumberTextView extends TextView {

    /**
     * -1 marks a color that has not been set yet.
     */
    private int backgroundColor = -1;
    private int borderColor = -1;
    private int layoutWidth = -1;
    private int layoutHeight = -1;

    // When set to true, a border stroke is drawn around the badge
    private boolean strokeEnabled = false;
    /**
     * Once set, this stays set, so every later updateShape call throws the same exception.
     */
    private RuntimeException error;

    private boolean initialized = false;

    public ActivityNumberTextView(final Context context) {
        this(context, null);
    }

    public ActivityNumberTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActivityNumberTextView(final Context context, final AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        readAttributes(context, attrs);

        updateShape();

        initialized = true;
    }

    private void readAttributes(final Context context, final AttributeSet attrs) {
        // get the xml attributes for the stroke flag and the border color
        TypedArray a = context.obtainStyledAttributes(attrs, AppAttrs.SearchBarStyleable.ActivityNumberTextView);

        // Indexes 0 and 1 refer to the stroke flag and the border color in the styleable array.
        this.strokeEnabled = a.getBoolean(0, this.strokeEnabled);
        this.borderColor = a.getColor(1, borderColor);
        a.recycle();
        // try to get its layout width
        try {
            a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.layout_width}, 0, 0);

            if (a != null) {
                this.layoutWidth = (int) a.getDimension(0, -1);
                a.recycle();
            }

            a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.layout_height}, 0, 0);

            if (a != null) {
                this.layoutHeight = (int) a.getDimension(0, -1);
                a.recycle();
            }
        } catch (UnsupportedOperationException ex) {
            //keep the default value
        }
    }

    public void setTextNumber(long number) {
        setText(BadgeFormatter.formatTabBadgeCount(number));
    }

    public void setTextNumberInChatRoom(long number) {
        setText(BadgeFormatter.formatBadgeCount(number));
    }

    public void setBorderColor(int borderColor) {
        this.borderColor = borderColor;
        updateShape();
    }

    @Override
    public void setBackgroundColor(int color) {
        // The color is recorded only after construction; a color applied during construction is
        // picked up later from the ColorDrawable instead.
        super.setBackgroundColor(color);

        if (initialized) {
            backgroundColor = color;
            updateShape();
        }
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        super.setText(text, type);

        if (initialized) {
            updateShape();
        }
    }

    private void updateShape() {
        // get current text size
        int textSize = (int) getTextSize();

        if (textSize == 0) {
            error = new IllegalArgumentException(
                    "The content attribute is required and must refer to a " + "valid size-textSize.");
        }

        if (error != null) {
            throw error;
        }

        DisplayMetrics metrics = getResources().getDisplayMetrics();

        // with a layout width or height greater than 0 the radius follows
        // the layout height, else the padding is fitted to the text
        float radius = textSize - (2 * metrics.density);
        if (layoutWidth > 0 || layoutHeight > 0) {
            radius = layoutHeight - (4 * metrics.density);
        } else {
            int width = textSize / 2;

            int paddingTop = this.getPaddingTop();
            int paddingBottom = this.getPaddingBottom();

            String textNumberString = getText() != null ? getText().toString() : "";
            if (textNumberString.length() == 0) {
                // With empty text the method returns before building a drawable, so the previous
                // background stays in place.
                return;
            } else if (textNumberString.length() < 2) {
                Paint textPaint = new Paint();
                textPaint.setTextSize(textSize);

                float textWidth[] = new float[1];
                textPaint.getTextWidths(textNumberString, textWidth);
                int textPadding = (int) (textSize - textWidth[0]);

                setPadding(textPadding, paddingTop, textPadding, paddingBottom);
            } else {
                int padding = ViewMediaUtils.dpToPx(3.0F);
                setPadding(padding, paddingTop, padding, paddingBottom);
            }
        }

        float[] outerR = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        // Create a rounded rect with the computed radius
        RoundRectShape rr = new RoundRectShape(outerR, null, null);

        // create the plain rounded background shape
        ShapeDrawable drawable = new ShapeDrawable(rr);
        // The color taken from a ColorDrawable is stored, so later calls reuse it; any other
        // background leaves -1, which Paint treats as opaque white (0xFFFFFFFF).
        if (backgroundColor == -1) {
            Drawable backGroundDrawable = getBackground();
            if (backGroundDrawable != null && backGroundDrawable instanceof ColorDrawable) {
                ColorDrawable colorDrawable = (ColorDrawable) backGroundDrawable;

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    backgroundColor = getDrawableColor(colorDrawable);
                } else {
                    backgroundColor = getReflectedColor(colorDrawable);
                }
            }
        }

        drawable.getPaint().setColor(backgroundColor);

        if (strokeEnabled) {
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setBounds(ViewMediaUtils.dpToPx(2.0F), 0, ViewMediaUtils.dpToPx(2.0F), 0);
            gradientDrawable.setColor(backgroundColor);
            gradientDrawable.setCornerRadius(radius);
            // The stroke width is density pixels, which is 1dp.
            gradientDrawable.setStroke((int) metrics.density, borderColor);
            setBackgroundDrawable(gradientDrawable);
        } else {
            setBackgroundDrawable(drawable);
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private int getDrawableColor(ColorDrawable drawable) {
        if (drawable == null) {
            return 0;
        }
        return drawable.getColor();
    }

    /**
     * Reads the color stored in the drawable's internal state fields; if a field is missing or
     * access is refused, it returns 0.
     */
    private int getReflectedColor(ColorDrawable drawable) {
        int color = 0;
        try {
            Class<?> c = drawable.getClass();

            Field stateField = c.getDeclaredField("mState");
            stateField.setAccessible(true);

            Object state = stateField.get(drawable);
            stateField = state.getClass().getDeclaredField("mUseColor");
            stateField.setAccessible(true);

            color = stateField.getInt(state);
        } catch (NoSuchFieldException e) {

        } catch (IllegalArgumentException e) {

        } catch (IllegalAccessException e) {

        }
        return color;

    }

}
