/*
 * Edits the quiet period. The switch starts from the stored notification settings, and the
 * embedded picker fragment reports start and end times through the NoDisturbingTimeListener
 * callbacks into four int fields. The save button turns the switch and the fields into a request.
 * The reply decides whether the screen closes with a result or stays with an error toast.
 */
package com.dorlavo.im.setting.myself.msgsetting;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CompoundButton;

import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.notify.NotifySettings;
import com.lanvevo.facade.RequestDispatcher;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.datamodel.b.ImmutablePair;
import com.alsara.lib.behind.client.datamodel.b.NullPair;
import com.alsara.lib.behind.client.datamodel.b.ValuePair;
import com.alsara.lib.behind.client.datamodel.b.SimpleCoordinate;
import com.dorlavo.im.R;
import com.dorlavo.im.mainview.ShanLiaoActivityWithCreate;
import com.dorlavo.im.setting.myself.nodisturbing.NoDisturbingTimeListener;
import com.dorlavo.im.setting.myself.nodisturbing.NoDisturbingTimePickerFragment;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.widget.dialog.LoadingDialog;

import java.util.Locale;

/**
 * Sets the quiet (no-disturbing) period with NoDisturbingTimePickerFragment, or turns it off. On
 * success the screen returns RESULT_OK with the text to show as "time_str".
 */
public class SetQuietPeriodActivity extends ShanLiaoActivityWithCreate implements NoDisturbingTimeListener {

    private CompoundButton enabledSwitch;
    /**
     * Each defaults to 0, so if the picker never reports a time, saving an enabled period sends
     * 00:00 to 00:00.
     */
    private int startHour, startMinute, endHour, endMinute;

    @Override
    protected String getTitleText() {
        return getString(R.string.quiet_period_title);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_quiet_period);
        setRightBarText(R.string.save, true);
        enabledSwitch = (CompoundButton) findViewById(R.id.swQuietPeriod);
        enabledSwitch.setChecked(((NotifySettings) ChatHistoryStore.getInstance().getNotificationSettings()).isQuietPeriodEnabled());
        // After a configuration change the fragment manager restores the picker itself; adding it
        // again would put a second picker in the same container.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.flQuietPeriodPicker, new NoDisturbingTimePickerFragment()).commit();
        }
    }

    @Override
    public void onWidgetStartTimeSet(int hour, int minute) {
        startHour = hour;
        startMinute = minute;
    }

    @Override
    public void onWidgetEndTimeSet(int hour, int minute) {
        endHour = hour;
        endMinute = minute;
    }

    /** Sends the period (or NullPair when switched off) and returns its text once accepted. */
    @Override
    protected void onRightButtonClick() {
        // The switch state and times are read once here, so edits made while the request is
        // pending do not change what is sent or returned.
        final boolean enabled = enabledSwitch.isChecked();
        ValuePair period = enabled
                ? new ImmutablePair(new SimpleCoordinate(startHour, startMinute), new SimpleCoordinate(endHour, endMinute))
                : NullPair.getInstance();
        // Example: a start of 22:05 and an end of 7:30 give "22:05 -- 07:30", because %02d pads
        // single digits. When switched off, the text is the close string instead.
        final String timeText = enabled
                ? String.format(Locale.getDefault(), "%02d:%02d -- %02d:%02d", startHour, startMinute, endHour, endMinute)
                : getString(R.string.close);
        // Dismissed in both reply branches, success or failure.
        LoadingDialog.show(this);
        RequestDispatcher.getInstance().buildDataPairRequest(new MessageListener() {
            @Override
            public void onMessage(BaseMessage message) {
                LoadingDialog.dismiss();
                if (message.isSuccess()) {
                    Intent data = new Intent();
                    data.putExtra("time_str", timeText);
                    setResult(RESULT_OK, data);
                    finish();
                } else {
                    // On failure the screen stays open with the same values, so the user can save
                    // again.
                    showToast(ResponseErrors.getErrorMessage(SetQuietPeriodActivity.this, message));
                }
            }
        }, period);
    }
}
