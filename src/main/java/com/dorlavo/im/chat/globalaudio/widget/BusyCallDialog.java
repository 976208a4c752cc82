/*
 * Variant of the call dialog for the busy outcome, with no answer button, no vibration and no
 * volume-key handling. showBusyView swaps in the busy layout, stops the ripple and schedules a
 * hang-up two seconds later. Pressing recall runs the caller's listener and returns to the call
 * view with ringing restarted.
 */
package com.dorlavo.im.chat.globalaudio.widget;

import android.content.Context;
import android.view.View;

import com.lanvevo.android.util.ThreadUtils;
import com.dorlavo.im.chat.sound.ShakeManager;

public class BusyCallDialog extends CallDialog {

    /**
     * Generation counter that cancels the delayed hang-up. Example: showBusyView raises it to 1
     * and posts; recall raises it to 2, so the task that captured 1 finds 1 != 2 and does nothing.
     */
    private int busyHangUpToken;

    public BusyCallDialog(Context context) {
        super(context);
    }

    @Override
    protected boolean showAnswerButton() {
        return false;
    }

    @Override
    protected boolean isVibrateNeeded() {
        return false;
    }

    @Override
    protected boolean canHandleVolumeKeys() {
        return false;
    }

    public void showBusyView() {
        callViewLayout.setVisibility(View.GONE);
        busyLayout.setVisibility(View.VISIBLE);
        stopRippleAnimation();

        // The busy screen closes itself by hanging up after 2 seconds. This is skipped if recall
        // was pressed in the meantime.
        final int token = ++busyHangUpToken;
        ThreadUtils.postDelayed(() -> {
            if (token == busyHangUpToken) {
                hangUp();
            }
        }, 2000L);
    }

    private void showCallView() {

        busyHangUpToken++;
        callViewLayout.setVisibility(View.VISIBLE);
        busyLayout.setVisibility(View.GONE);
        // showAnswerButton is false here, so the answer layout ends up hidden.
        answerLayout.setVisibility(showAnswerButton() ? View.VISIBLE : View.GONE);
        startRipple();
    }

    public void setRecallListener(View.OnClickListener listener) {
        if (recallButton != null) {
            // Does nothing when the layout has no recall button. The caller's listener runs before
            // the view switches back.
            recallButton.setOnClickListener(view -> {
                listener.onClick(view);
                showCallView();
            });
        }
    }

    private void stopRippleAnimation() {
        if (rippleView != null) {
            rippleView.release();
            rippleView.cancelTimeout();
        }
    }




    private void startRipple() {
        if (rippleView != null) {
            ShakeManager.getInstance().setLooping(true);
            rippleView.start();
            rippleView.startTimeout();
        }
    }


}
