/*
 * Verification-code button that counts down after start(). A CountDownTimer, built once from the
 * styled total and interval, shows the remaining seconds and the counting colors on each tick.
 * When it finishes, it notifies the listener and restores the normal label and colors. finished is
 * true until the first tick and becomes true again only through onFinish.
 */
package com.dorlavo.im.widget.button;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;

import com.dorlavo.im.AppAttrs;
import com.dorlavo.im.R;

@SuppressLint("AppCompatCustomView")
public class CountDownButton extends Button {

    public interface OnFinishListener {
        void onFinish();
    }

    private long totalMillis;
    private long intervalMillis;
    private int normalBackground;
    private int countingBackground;
    private int normalTextColor;
    private int countingTextColor;

    private CountDownTimer timer;
    private OnFinishListener listener;
    private boolean finished;

    public CountDownButton( Context context) {
        this(context, null);
    }

    public CountDownButton( Context context,  AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CountDownButton( Context context,  AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, AppAttrs.SearchBarStyleable.CountDownButton, defStyleAttr, 0);
        // The defaults are 60 seconds in total with a tick every second. The timer below reads
        // these values once, at construction.
        totalMillis = a.getInt(0, 60000);
        intervalMillis = a.getInt(1, 1000);
        normalBackground = a.getResourceId(2, R.drawable.shape_bind_btn_normal);
        countingBackground = a.getResourceId(3, R.drawable.shape_bind_btn_enabled);
        normalTextColor = a.getColor(4, getContext().getResources().getColor(R.color.common_black_80));
        countingTextColor = a.getColor(5, getContext().getResources().getColor(R.color.common_black_80));
        a.recycle();

        // Starts as finished, so isFinished reports true before any countdown has run.
        finished = true;
        setGravity(Gravity.CENTER);
        resetState();

        timer = new CountDownTimer(totalMillis, intervalMillis) {

            @Override
            public void onTick(long millisUntilFinished) {
                finished = false;
                // Rounds to whole seconds, then subtracts one: 59,990 ms remaining rounds to 60
                // and shows 59.
                long seconds = Math.round((double) millisUntilFinished / 1000) - 1;

                // 前t秒重新发送
                setText(String.format(getResources().getString(R.string.resend_time), String.valueOf(seconds)));
                setBackgroundResource(countingBackground);
                setTextColor(countingTextColor);
            }

            @Override
            public void onFinish() {
                // The listener runs before finished is set back to true, so isFinished still
                // returns false inside it.
                if (listener != null) {
                    listener.onFinish();
                }
                finished = true;
                resetState();
            }
        };
    }

    private void resetState() {
        setText(R.string.phone_info_btn_send_verify_code);
        setBackgroundResource(normalBackground);
        setTextColor(normalTextColor);
    }

    public boolean isFinished() {
        return finished;
    }

    public void cancelCountDown() {
        // Cancelling does not run onFinish, so the listener is not called and the label and
        // finished flag keep their last tick state.
        timer.cancel();
    }

    public void start() {
        timer.start();
    }

    public void setListener(OnFinishListener listener) {
        this.listener = listener;
    }
}
