/*
 * Looks up the single number TextView of a NumberBollTextView for ButterKnife.bind and clears the
 * field on unbind.
 */
package com.dorlavo.im.widget.view.mediaorder;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlavo.im.R;

public class NumberBollTextView_ViewBinding implements Unbinder {
    private NumberBollTextView target;

    public NumberBollTextView_ViewBinding(NumberBollTextView target, View source) {
        this.target = target;

        target.mTvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'mTvNumber'", TextView.class);
    }

    @Override
    public void unbind() {
        NumberBollTextView target = this.target;
        // Rejects a second unbind, since target is null after the first.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvNumber = null;
    }
}
