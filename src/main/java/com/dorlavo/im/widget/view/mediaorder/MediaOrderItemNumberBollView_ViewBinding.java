/*
 * Binds the title and row container of a MediaOrderItemNumberBollView by id when ButterKnife.bind
 * runs, and nulls them on unbind. Only the container is bound here, and the rows inside it are
 * built in code.
 */
package com.dorlavo.im.widget.view.mediaorder;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.dorlavo.im.R;

public class MediaOrderItemNumberBollView_ViewBinding implements Unbinder {
    private MediaOrderItemNumberBollView target;

    public MediaOrderItemNumberBollView_ViewBinding(MediaOrderItemNumberBollView target, View source) {
        this.target = target;

        target.mTvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'mTvTitle'", TextView.class);
        // Throws with the field named in the message if the id is missing or the view is not a
        // LinearLayout.
        target.mLLNumberBollZone = Utils.findRequiredViewAsType(source, R.id.ll_number_boll_zone, "field 'mLLNumberBollZone'", LinearLayout.class);
    }

    @Override
    public void unbind() {
        MediaOrderItemNumberBollView target = this.target;
        // Throws on a second unbind because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mTvTitle = null;
        target.mLLNumberBollZone = null;
    }
}
