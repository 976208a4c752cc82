/*
 * Binds FeedbackActivity's four views to its fields and sends clicks on iv_add and tv_submit to
 * onViewClicked through Butter Knife's DebouncingOnClickListener. The source view must already
 * contain every id, because the findRequired calls throw when one is missing. unbind undoes this
 * once and throws if called a second time.
 */
package com.dorlavo.im.setting.myself.feedback;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorlavo.im.R;

public class FeedbackActivity_ViewBinding implements Unbinder {
    private FeedbackActivity target;

    /**
     * Kept only so unbind can remove the listeners set on these views.
     */
    private View addView;
    private View submitView;

    public FeedbackActivity_ViewBinding(FeedbackActivity target, View source) {
        this.target = target;
        target.llFeedback = Utils.findRequiredViewAsType(source, R.id.ll_feedback_pt, "field 'llFeedback'", LinearLayout.class);

        View view;
        view = Utils.findRequiredView(source, R.id.iv_add, "field 'ivAdd' and method 'onViewClicked'");
        target.ivAdd = Utils.castView(view, R.id.iv_add, "field 'ivAdd'", ImageView.class);
        addView = view;
        // The debouncing listener drops repeat clicks that arrive before it re-enables itself, so
        // a quick double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        target.llPhotoItem = Utils.findRequiredViewAsType(source, R.id.ll_feedback_pt_item, "field 'llPhotoItem'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onViewClicked'");
        target.tvSubmit = Utils.castView(view, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
        submitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        FeedbackActivity target = this.target;
        // Single-use guard: the field is nulled right after this check, so a second call throws
        // here.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // Nulling the activity's fields drops its references to the views.
        target.llFeedback = null;
        target.ivAdd = null;
        target.llPhotoItem = null;
        target.tvSubmit = null;

        // The listeners capture the activity passed to the constructor, so removing them stops the
        // views from holding it.
        addView.setOnClickListener(null);
        addView = null;
        submitView.setOnClickListener(null);
        submitView = null;
    }
}
