/*
 * Wires the eight category rows of FeedbackTypeActivity to its onViewClicked, each through its own
 * DebouncingOnClickListener, and keeps each row so unbind can detach it. It assigns no fields on
 * the activity, which has no bound views. For each id the constructor repeats one pattern: find
 * the required view, store it, and attach a listener that forwards the clicked view, so
 * onViewClicked can switch on its id. unbind can be called only once and throws on a second call.
 */
package com.dorlavo.im.setting.myself.feedback;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dorlavo.im.R;

public class FeedbackTypeActivity_ViewBinding implements Unbinder {
    /**
     * Non-null while the bindings are live; unbind clears it.
     */
    private FeedbackTypeActivity target;

    /**
     * One field per row, held only so unbind can remove the listener set on it.
     */
    private View logInRegisterItem;
    private View chatSessionItem;
    private View createGroupItem;
    private View rechargeWithdrawalItem;
    private View gameCenterItem;
    private View botCenterItem;
    private View useExperienceItem;
    private View otherQuestionItem;

    public FeedbackTypeActivity_ViewBinding(FeedbackTypeActivity target, View source) {
        this.target = target;

        View view;
        // The description string is part of the exception that findRequiredView throws when the id
        // is missing from source.
        view = Utils.findRequiredView(source, R.id.item_log_in_register, "method 'onViewClicked'");
        logInRegisterItem = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                // Forwards the row view itself; onViewClicked reads its id to choose the type
                // string.
                target.onViewClicked(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.item_chat_session, "method 'onViewClicked'");
        chatSessionItem = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.item_create_group, "method 'onViewClicked'");
        createGroupItem = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        // The remaining rows follow the same pattern; each id must exist in the layout, or the
        // constructor throws at that row.
        view = Utils.findRequiredView(source, R.id.item_recharge_withdrawal, "method 'onViewClicked'");
        rechargeWithdrawalItem = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.item_game_center, "method 'onViewClicked'");
        gameCenterItem = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.item_bot_center, "method 'onViewClicked'");
        botCenterItem = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.item_use_experience, "method 'onViewClicked'");
        useExperienceItem = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });

        view = Utils.findRequiredView(source, R.id.item_other_question, "method 'onViewClicked'");
        otherQuestionItem = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        // Single-use: target is nulled right after this check, so a second call throws.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        target = null;

        // Each listener captures the activity passed to the constructor; removing it before
        // dropping the reference stops the row from keeping the activity alive.
        logInRegisterItem.setOnClickListener(null);
        logInRegisterItem = null;
        chatSessionItem.setOnClickListener(null);
        chatSessionItem = null;
        createGroupItem.setOnClickListener(null);
        createGroupItem = null;
        rechargeWithdrawalItem.setOnClickListener(null);
        rechargeWithdrawalItem = null;
        gameCenterItem.setOnClickListener(null);
        gameCenterItem = null;
        botCenterItem.setOnClickListener(null);
        botCenterItem = null;
        useExperienceItem.setOnClickListener(null);
        useExperienceItem = null;
        otherQuestionItem.setOnClickListener(null);
        // After this every stored row is null, so a further unbind would fail on a null row if the
        // guard above did not throw first.
        otherQuestionItem = null;
    }
}
