/*
 * A row with left and right icons, a title and a description, each settable from XML attributes or
 * from code. The constructor first reads the DoubleItemRow styled attributes into fields. It then
 * inflates the layout into this view, finds the four children and copies the fields into them.
 * Each setter afterwards updates both the field and its child view, so a getter returns the last
 * value set. Text sizes are held in sp.
 */
package com.dorlavo.im.widget.itemrow;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlavo.im.AppAttrs;
import com.dorlavo.im.R;
import com.dorlavo.im.utils.ViewMediaUtils;

public class DoubleItemRow extends RelativeLayout {
    private ImageView leftIcon;
    private ImageView rightIcon;
    private TextView titleView;
    private TextView descriptionView;
    /**
     * Drawable resource ids; 0, the value used when the attribute is missing, leaves the icon with
     * no image.
     */
    private int leftIconRes;
    private int rightIconRes;
    private String title;
    private String description;
    /**
     * Sizes in sp, the unit TextView.setTextSize takes by default.
     */
    private float titleSize;
    private int titleColor;
    private float descriptionSize;
    private int descriptionColor;
    /**
     * True unless the attribute says otherwise; false hides the description view.
     */
    private boolean showDescription;

    public DoubleItemRow(Context context) {
        this(context, null);
    }

    public DoubleItemRow(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DoubleItemRow(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Attributes must be read before initViews, because applyAttributes copies these fields
        // into the views.
        readAttributes(context, attrs);
        initViews(context);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Indices of the DoubleItemRow array: 0 left icon, 1 title, 2 title size, 3 title color, 4
        // description, 5 description size, 6 description color, 7 right icon, 8 show description.
        TypedArray array = context.obtainStyledAttributes(attrs, AppAttrs.SearchBarStyleable.DoubleItemRow);
        leftIconRes = array.getResourceId(0, 0);
        rightIconRes = array.getResourceId(7, 0);
        title = array.getString(1);
        // getDimension returns pixels, but setTextSize takes sp, so the result is divided by the
        // scaled density; the defaults are 15 and 13 sp.
        float scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
        // For example, a 30px title size at scaled density 2.0 becomes 15 sp.
        titleSize = array.getDimension(2, 15 * scaledDensity) / scaledDensity;
        titleColor = array.getColor(3, Color.BLACK);
        description = array.getString(4);
        descriptionSize = array.getDimension(5, 13 * scaledDensity) / scaledDensity;
        // The default description color comes from R.color.description_color.
        descriptionColor = array.getColor(6, context.getResources().getColor(R.color.description_color));
        showDescription = array.getBoolean(8, true);
        array.recycle();
    }

    private void initViews(Context context) {
        // Inflates the layout into this RelativeLayout, so the findViewById calls below search the
        // inflated children.
        inflate(context, getLayoutView(), this);
        leftIcon = (ImageView) findViewById(R.id.ivLeftIcon);
        rightIcon = (ImageView) findViewById(R.id.ivRightIcon);
        titleView = (TextView) findViewById(R.id.tvTitle);
        descriptionView = (TextView) findViewById(R.id.tvDescription);
        applyAttributes();
    }

    private int getLayoutView() {
        return R.layout.double_item_row;
    }

    private void applyAttributes() {
        leftIcon.setImageResource(leftIconRes);
        rightIcon.setImageResource(rightIconRes);
        titleView.setText(title);
        titleView.setTextSize(titleSize);
        titleView.setTextColor(titleColor);
        descriptionView.setText(description);
        descriptionView.setTextSize(descriptionSize);
        descriptionView.setTextColor(descriptionColor);
        // Applied only here; no setter changes the description's visibility later.
        ViewMediaUtils.setViewsVisible(showDescription, descriptionView);
    }

    public int getLeftIcon() {
        return leftIconRes;
    }

    /**
     * Stores the id and shows the image at once; each setter below follows the same pattern for
     * its own view.
     */
    public void setLeftIcon(int leftIconRes) {
        this.leftIconRes = leftIconRes;
        leftIcon.setImageResource(leftIconRes);
    }

    public int getRightIcon() {
        return rightIconRes;
    }

    public void setRightIcon(int rightIconRes) {
        this.rightIconRes = rightIconRes;
        rightIcon.setImageResource(rightIconRes);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        titleView.setText(title);
    }

    public float getTitleSize() {
        return titleSize;
    }

    /**
     * Takes sp, the same unit readAttributes derives, not pixels.
     */
    public void setTitleSize(float titleSize) {
        this.titleSize = titleSize;
        titleView.setTextSize(titleSize);
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
        titleView.setTextColor(titleColor);
    }

    public String getDescription() {
        return description;
    }

    /**
     * Changes only the text, so a description hidden by the showDescription attribute stays
     * hidden.
     */
    public void setDescription(String description) {
        this.description = description;
        descriptionView.setText(description);
    }

    public float getDescriptionSize() {
        return descriptionSize;
    }

    public void setDescriptionSize(float descriptionSize) {
        this.descriptionSize = descriptionSize;
        descriptionView.setTextSize(descriptionSize);
    }

    public int getDescriptionColor() {
        return descriptionColor;
    }

    public void setDescriptionColor(int descriptionColor) {
        this.descriptionColor = descriptionColor;
        descriptionView.setTextColor(descriptionColor);
    }
}
