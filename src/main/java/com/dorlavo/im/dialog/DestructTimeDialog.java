/*
 * Shows a dialog where the user switches self-destruct on or off and picks a duration in seconds,
 * either from six preset options or from a custom slider. The chosen duration lives in
 * destructTime. Preset clicks set it directly, and the slider sets it through progressToTime, but
 * only while the custom panel is visible. timeToProgress, progressToTime and progressToLabel share
 * one piecewise scale split by the limit fields. Nothing is reported until the positive button
 * passes the enabled flag, the duration and the custom flag to the listener.
 */
package com.dorlavo.im.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import com.dorlavo.im.R;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.ViewMediaUtils;

import java.util.concurrent.TimeUnit;

public class DestructTimeDialog extends AlertDialog implements View.OnClickListener {

    // 进度条分段：1~59 秒，60~119 分钟，120~143 小时，144~150 天
    private final int secondsLimit = 59;
    /**
     * Last progress of the minutes segment. Minutes are counted as progress minus 59, so progress
     * 60 means 1 minute and 119 means 60 minutes.
     */
    private final int minutesLimit = 59 + 60;
    private final int hoursLimit = 59 + 60 + 24;
    /**
     * Slider maximum of 150. Progress 144 is 1 day and 150 is 7 days.
     */
    private final int sliderMax = 59 + 60 + 24 + 7;

    private OnTimeSelectedListener listener;
    /**
     * True only while the custom option is highlighted. It is set in selectTimeOption and passed
     * to the listener on confirm.
     */
    private boolean customSelected = false;
    private Switch destructSwitch;
    private View timeChooseLayout;
    private TextView tvTenSeconds;
    private TextView tvThirtySeconds;
    private TextView tvOneMinute;
    private TextView tvOneHour;
    private TextView tvOneDay;
    private TextView tvOneWeek;
    private TextView tvCustom;
    private View customLayout;
    private TextView selectedTimeText;
    private SeekBar timeSeekBar;
    private TextView cancelButton;
    private TextView positiveButton;
    /**
     * Selected duration in seconds, the same unit as DestructTime. It starts at 10 seconds until
     * setDestructTime or a choice changes it.
     */
    private long destructTime = DestructTime.TIME_10_SECONDS.getDuration();
    /**
     * Mirrors the switch. The switch listener updates it, and show() pushes it back into the
     * switch and the options panel.
     */
    private boolean destructEnabled = false;

    /**
     * destructEnabled fixes the switch state that each show() applies.
     */
    public DestructTimeDialog(Context context, boolean destructEnabled) {
        super(context);
        this.destructEnabled = destructEnabled;

    }

    /**
     * Call before the first show(). onCreate reads this value once to place the slider, while
     * show() reads it every time to highlight an option.
     */
    public void setDestructTime(long destructTime) {
        this.destructTime = destructTime;
    }

    public void setTimeListener(OnTimeSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Runs during the first show() and sizes the window to 270dp wide. bindViews must run first,
     * because the label and listener setup use the view fields it fills.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_destuct_choocie);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        int widthDp = 270;
        layoutParams.width = ViewMediaUtils.dpToPx(widthDp);
        getWindow().setAttributes(layoutParams);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        bindViews();
        bindTimeLabels();
        bindListeners();

    }

    /**
     * Labels the presets and positions the slider for the current destructTime. A zero time maps
     * to progress 0, which is raised to 1 so the label never reads 0 seconds. For example, a
     * 90-second time gives progress 60 and the label 1 minute.
     */
    private void bindTimeLabels() {
        tvTenSeconds.setText(getFormattedString(R.string.x_seconds, 10));
        tvThirtySeconds.setText(getFormattedString(R.string.x_seconds, 30));
        tvOneMinute.setText(getFormattedString(R.string.x_munite, 1));
        tvOneHour.setText(getFormattedString(R.string.x_hour, 1));
        tvOneDay.setText(getFormattedString(R.string.x_day, 1));
        tvOneWeek.setText(getFormattedString(R.string.x_week, 1));
        tvCustom.setText(getString(R.string.custom));

        timeSeekBar.setMax(sliderMax);
        int timeProgress = timeToProgress(destructTime);
        int defaultProgress = timeProgress == 0 ? 1 : timeProgress;
        timeSeekBar.setProgress(defaultProgress);
        selectedTimeText.setText(progressToLabel(defaultProgress));
    }

    @Override
    public void show() {
        // super.show() triggers onCreate on first use, so the views exist before the switch and
        // options are refreshed. The refresh runs on every show, reflecting the latest
        // destructEnabled and destructTime.
        super.show();
        ViewMediaUtils.setViewsVisible(destructEnabled, timeChooseLayout);
        destructSwitch.setChecked(destructEnabled);
        // 选中与当前时间对应的选项
        TextView textView = findOptionView(destructTime);
        // A time that matches no preset, such as 90 seconds, selects the custom option and opens
        // the slider.
        selectTimeOption(textView);
    }

    /**
     * The switch only toggles the flag and the options panel; it never changes destructTime.
     */
    private void bindListeners() {
        cancelButton.setOnClickListener(this);
        positiveButton.setOnClickListener(this);
        tvTenSeconds.setOnClickListener(this);
        tvThirtySeconds.setOnClickListener(this);
        tvOneMinute.setOnClickListener(this);
        tvOneHour.setOnClickListener(this);
        tvOneDay.setOnClickListener(this);
        tvOneWeek.setOnClickListener(this);
        tvCustom.setOnClickListener(this);
        destructSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            destructEnabled = isChecked;
            ViewMediaUtils.setViewsVisible(isChecked, timeChooseLayout);
        });
        timeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The bar can reach 0, but that is treated as 1 second, so the slider never
                // produces a zero duration.
                if (progress == 0) {
                    progress = 1;
                }
                // Slider changes only count while the custom panel is shown, so setting progress
                // in bindTimeLabels with the panel hidden leaves a preset destructTime untouched.
                // When selectTimeOption opens the panel and changes the progress, the value passes
                // through here and rounds the time to the slider scale; for example, 90 seconds
                // becomes 60.
                if (customLayout != null && customLayout.getVisibility() == View.VISIBLE) {
                    selectedTimeText.setText(progressToLabel(progress));
                    destructTime = progressToTime(progress);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


    }

    private void bindViews() {
        destructSwitch = findViewById(R.id.sbSwitch);
        timeChooseLayout = findViewById(R.id.llTimeChoose);
        tvTenSeconds = findViewById(R.id.tv10Seconds);
        tvThirtySeconds = findViewById(R.id.tv30Seconds);
        tvOneMinute = findViewById(R.id.tvOneMinute);
        tvOneHour = findViewById(R.id.tvOneHour);
        tvOneDay = findViewById(R.id.tvOneDay);
        tvOneWeek = findViewById(R.id.tvOneWeek);
        tvCustom = findViewById(R.id.tvCustom);
        customLayout = findViewById(R.id.llCustom);
        selectedTimeText = findViewById(R.id.tvSelectedTime);
        timeSeekBar = findViewById(R.id.sbTime);
        cancelButton = findViewById(R.id.btnCancel);
        positiveButton = findViewById(R.id.btnPositive);
    }

    /**
     * Each preset stores its exact duration before highlighting. The custom option keeps the
     * current duration and lets the slider take over. Clicks on other views fall through
     * unhandled.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnCancel:
                dismiss();
                break;
            case R.id.btnPositive:
                confirmDestruct();
                break;
            case R.id.tv10Seconds:
                destructTime = DestructTime.TIME_10_SECONDS.getDuration();
                selectTimeOption(tvTenSeconds);
                break;
            case R.id.tv30Seconds:
                destructTime = DestructTime.TIME_30_SECONDS.getDuration();
                selectTimeOption(tvThirtySeconds);
                break;
            case R.id.tvOneMinute:
                destructTime = DestructTime.TIME_1_MINUTE.getDuration();
                selectTimeOption(tvOneMinute);
                break;
            case R.id.tvOneHour:
                destructTime = DestructTime.TIME_1_HOUR.getDuration();
                selectTimeOption(tvOneHour);
                break;
            case R.id.tvOneDay:
                destructTime = DestructTime.TIME_1_DAY.getDuration();
                selectTimeOption(tvOneDay);
                break;
            case R.id.tvOneWeek:
                destructTime = DestructTime.TIME_1_WEEK.getDuration();
                selectTimeOption(tvOneWeek);
                break;
            case R.id.tvCustom:
                selectTimeOption(tvCustom);
                break;
        }
    }

    /**
     * If self-destruct is enabled with no positive duration, a toast is shown and the dialog stays
     * open. Otherwise the listener, if any, gets the current values and the dialog closes; when
     * disabled, the last duration is still passed along.
     */
    private void confirmDestruct() {
        if (destructEnabled && destructTime <= 0) {
            ToastUtil.showToastResource(getContext(), R.string.please_set_destuct_time);
            return;
        }

        if (listener != null) {
            listener.onTimeSelected(destructEnabled, destructTime, customSelected);
        }
        dismiss();
    }

    /**
     * Converts seconds to a slider position, truncating to the segment unit. 45 gives 45; 90 gives
     * 90/60 + 59 = 60; 3600 gives 1 + 119 = 120; one week (604800) gives 7 + 143 = 150. Times over
     * seven days give values above sliderMax, and 0 gives 0.
     */
    private int timeToProgress(long time) {
        if (time < DestructTime.TIME_1_MINUTE.getDuration()) {
            return (int) time;
        } else if (time < DestructTime.TIME_1_HOUR.getDuration()) {
            return (int) (time / DestructTime.TIME_1_MINUTE.getDuration() + secondsLimit);
        } else if (time < DestructTime.TIME_1_DAY.getDuration()) {
            return (int) (time / DestructTime.TIME_1_HOUR.getDuration() + minutesLimit);
        } else {
            return (int) (time / DestructTime.TIME_1_DAY.getDuration() + hoursLimit);
        }
    }

    /**
     * Inverse of timeToProgress on the slider scale: 60 gives 60 seconds, 120 gives 3600, and 150
     * gives 604800.
     */
    private long progressToTime(int progress) {
        if (progress <= secondsLimit) {
            return progress;
        } else if (progress <= minutesLimit) {
            return (progress - secondsLimit) * DestructTime.TIME_1_MINUTE.getDuration();
        } else if (progress <= hoursLimit) {
            return (progress - minutesLimit) * DestructTime.TIME_1_HOUR.getDuration();
        } else {
            return (progress - hoursLimit) * DestructTime.TIME_1_DAY.getDuration();
        }
    }

    /**
     * Uses the same segment bounds as progressToTime, so the label names the unit the stored time
     * was built from; for example, 125 reads as 6 hours.
     */
    private String progressToLabel(int progress) {
        if (progress <= secondsLimit) {
            return getFormattedString(R.string.x_seconds, progress);
        } else if (progress <= minutesLimit) {
            return getFormattedString(R.string.x_munite, progress - secondsLimit);
        } else if (progress <= hoursLimit) {
            return getFormattedString(R.string.x_hour, progress - minutesLimit);
        } else {
            return getFormattedString(R.string.x_day, progress - hoursLimit);
        }
    }

    /**
     * Reverse lookup of a preset view. Any duration that is not a preset, including 0, falls to
     * the custom option.
     */
    private TextView findOptionView(long time) {
        switch (DestructTime.fromDuration(time)) {
            case TIME_10_SECONDS:
                return tvTenSeconds;
            case TIME_30_SECONDS:
                return tvThirtySeconds;
            case TIME_1_MINUTE:
                return tvOneMinute;
            case TIME_1_HOUR:
                return tvOneHour;
            case TIME_1_DAY:
                return tvOneDay;
            case TIME_1_WEEK:
                return tvOneWeek;
            default:
                return tvCustom;
        }
    }

    /**
     * Clears the highlight and sets grey text on all seven options, then highlights the given one
     * in white. Choosing custom shows the slider panel and moves the slider to the current time,
     * with 0 raised to 1. Choosing a preset hides the panel, so later slider events stop changing
     * destructTime.
     */
    private void selectTimeOption(TextView timeOptionView) {


        tvTenSeconds.setSelected(false);
        tvTenSeconds.setTextColor(ViewMediaUtils.getColorValue(R.color.color_999999));
        tvThirtySeconds.setSelected(false);
        tvThirtySeconds.setTextColor(ViewMediaUtils.getColorValue(R.color.color_999999));
        tvOneMinute.setSelected(false);
        tvOneMinute.setTextColor(ViewMediaUtils.getColorValue(R.color.color_999999));
        tvOneHour.setSelected(false);
        tvOneHour.setTextColor(ViewMediaUtils.getColorValue(R.color.color_999999));
        tvOneDay.setSelected(false);
        tvOneDay.setTextColor(ViewMediaUtils.getColorValue(R.color.color_999999));
        tvOneWeek.setSelected(false);
        tvOneWeek.setTextColor(ViewMediaUtils.getColorValue(R.color.color_999999));
        tvCustom.setSelected(false);
        tvCustom.setTextColor(ViewMediaUtils.getColorValue(R.color.color_999999));
        timeOptionView.setSelected(true);
        timeOptionView.setTextColor(ViewMediaUtils.getColorValue(R.color.white));
        customSelected = timeOptionView == tvCustom;
        customLayout.setVisibility(customSelected ? View.VISIBLE : View.GONE);
        if (customSelected) {
            int timeProgress = timeToProgress(destructTime);
            int defaultProgress = timeProgress == 0 ? 1 : timeProgress;
            timeSeekBar.setProgress(defaultProgress);
        }
    }

    private String getFormattedString(int resId, Object... args) {
        return getContext().getString(resId, args);
    }

    private String getString(int resId) {
        return getContext().getString(resId);
    }

    public interface OnTimeSelectedListener {

        /**
         * 选择时间。
         * @param enabled whether self-destruct is switched on
         * @param duration number of seconds
         * @param custom whether the custom option is selected
         */
        void onTimeSelected(boolean enabled, long duration, boolean custom);
    }

    /**
     * Preset durations in seconds. The 0 in TIME_CUSTOM is a marker, not a real duration.
     */
    public enum DestructTime {
        TIME_10_SECONDS(10),
        TIME_30_SECONDS(30),
        TIME_1_MINUTE(TimeUnit.MINUTES.toSeconds(1)),
        TIME_1_HOUR(TimeUnit.HOURS.toSeconds(1)),
        TIME_1_DAY(TimeUnit.DAYS.toSeconds(1)),
        TIME_1_WEEK(TimeUnit.DAYS.toSeconds(7)),
        TIME_CUSTOM(0);

        private final long durationSeconds;

        DestructTime(long durationSeconds) {
            this.durationSeconds = durationSeconds;
        }

        /**
         * Returns the first constant whose duration equals the argument, scanning in declaration
         * order, or TIME_CUSTOM when none match.
         */
        public static DestructTime fromDuration(long duration) {
            for (DestructTime time: DestructTime.values()) {
                if (time.getDuration() == duration) {
                    return time;
                }
            }

            return TIME_CUSTOM;
        }

        public long getDuration() {
            return durationSeconds;
        }
    }
}
