/*
 * A plain view whose background is set, while it is constructed, to the divider colour of the
 * current skin theme.
 */
package com.dorlavo.im.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.dorlavo.im.skin.SkinManager;
import com.dorlavo.im.skin.SkinTheme;

public class ViewDivider extends View {

    /**
     * There is no context-only constructor, so code that creates it must pass an AttributeSet,
     * which may be null.
     */
    public ViewDivider(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ViewDivider(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        applyThemeColor();
    }

    private void applyThemeColor() {
        SkinTheme theme = SkinManager.getInstance().getTheme();
        setBackgroundColor(theme.getDividerColor());
    }

}
