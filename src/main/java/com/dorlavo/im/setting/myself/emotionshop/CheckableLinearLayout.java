/*
 * A LinearLayout that satisfies Checkable by forwarding isChecked, setChecked and toggle to its
 * third child, captured once inflation finishes. Calling any of the three before onFinishInflate,
 * or with a layout whose third child is absent, leaves checkableChild null and throws a
 * NullPointerException.
 */
package com.dorlavo.im.setting.myself.emotionshop;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.LinearLayout;

public class CheckableLinearLayout extends LinearLayout implements Checkable {
    private Checkable checkableChild;

    public CheckableLinearLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    @Override // android.view.View
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Index 2 is the third child; if it does not implement Checkable the cast throws
        // ClassCastException here, during inflation.
        this.checkableChild = (Checkable) getChildAt(2);
    }

    @Override // android.widget.Checkable
    public boolean isChecked() {
        return this.checkableChild.isChecked();
    }

    @Override // android.widget.Checkable
    public void setChecked(boolean checked) {
        this.checkableChild.setChecked(checked);
    }

    @Override // android.widget.Checkable
    public void toggle() {
        this.checkableChild.toggle();
    }
}
