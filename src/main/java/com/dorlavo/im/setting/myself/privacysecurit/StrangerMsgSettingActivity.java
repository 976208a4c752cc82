/*
 * Lets the user choose how messages from strangers are handled: accepted with a notification,
 * accepted silently, or rejected. Each choice is a row layout paired with a radio button. The
 * radios are loaded from NotifySettings in ChatHistoryStore on every resume. Tapping a row sends
 * the matching ToggleState through buildToggleRequest. On success the reply sets the radios to
 * that choice and finishes the screen. On failure it shows the error text and reloads the radios
 * from the stored settings.
 */
package com.dorlavo.im.setting.myself.privacysecurit;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioButton;
import android.widget.RelativeLayout;

import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.app.ToggleState;
import com.lanvevo.chat.notify.NotifySettings;
import com.lanvevo.facade.RequestDispatcher;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.dorlavo.im.R;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;

public class StrangerMsgSettingActivity extends Activity implements View.OnClickListener {
    private RadioButton acceptAndNotifyRadio;
    private RadioButton acceptNoNotifyRadio;
    private RadioButton rejectRadio;

    private RelativeLayout acceptAndNotifyLayout;
    private RelativeLayout acceptNoNotifyLayout;
    private RelativeLayout rejectLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The title feature has to be removed before setContentView; the window is then made
        // fullscreen.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        Window win = getWindow();
        win.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_stranger_msg_setting);

        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The window is stretched to the full display width, kept fully opaque and centred.
        params.width = display.getWidth();
        params.alpha = 1.0f;
        getWindow().setAttributes(params);
        getWindow().setGravity(Gravity.CENTER);

        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The radios are reloaded on every resume, so they show the stored setting rather than any
        // earlier tap.
        if (acceptAndNotifyRadio != null) {
            refreshSelection();
        }
    }

    private void initViews() {
        acceptAndNotifyRadio = findViewById(R.id.rbAcceptAndNotification);
        acceptNoNotifyRadio = findViewById(R.id.rbAcceptButNotNotification);
        rejectRadio = findViewById(R.id.rbNotAccept);

        // Clicks are taken on the row layouts rather than on the radio buttons, and the layout ids
        // drive the switch in onClick.
        acceptAndNotifyLayout = findViewById(R.id.rlAcceptAndNotification);
        acceptNoNotifyLayout = findViewById(R.id.rlAcceptButNotNotification);
        rejectLayout = findViewById(R.id.rlNotAccept);

        setClickListeners();
    }

    private void setClickListeners() {
        acceptAndNotifyLayout.setOnClickListener(this);
        acceptNoNotifyLayout.setOnClickListener(this);
        rejectLayout.setOnClickListener(this);
    }

    private void refreshSelection() {
        // The store's result is cast to NotifySettings, and its status checks exactly one radio; a
        // status outside these three cases leaves the radios as they were.
        NotifySettings notifySettings = (NotifySettings) ChatHistoryStore.getInstance().getNotifySettings();
        switch (notifySettings.getStatus()) {
            case ENABLE:
                acceptAndNotifyRadio.setChecked(true);
                acceptNoNotifyRadio.setChecked(false);
                rejectRadio.setChecked(false);
                break;
            case DISABLE_NOTIFICATION:
                acceptAndNotifyRadio.setChecked(false);
                acceptNoNotifyRadio.setChecked(true);
                rejectRadio.setChecked(false);
                break;
            case DISABLE:
                acceptAndNotifyRadio.setChecked(false);
                acceptNoNotifyRadio.setChecked(false);
                rejectRadio.setChecked(true);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Each row sends its own ToggleState, and no radio is changed locally until the server
        // replies.
        switch (v.getId()) {
            case R.id.rlAcceptAndNotification:
                ToggleState enable = ToggleState.ENABLE;
                RequestDispatcher.getInstance().buildToggleRequest(new MessageListener() {
                    @Override
                    public void onMessage(BaseMessage message) {
                        // On success the radios are set to the chosen state before finish,
                        // matching what refreshSelection would show for ENABLE.
                        if (message.isSuccess()) {
                            ToastUtil.showToast(StrangerMsgSettingActivity.this, getString(R.string.setting_suc));
                            acceptAndNotifyRadio.setChecked(true);
                            acceptNoNotifyRadio.setChecked(false);
                            rejectRadio.setChecked(false);
                            finish();
                        } else {
                            // On failure the server's error text is shown as a toast, and
                            // refreshSelection puts the radios back to the setting that is still
                            // stored.
                            ToastUtil.showToast(StrangerMsgSettingActivity.this, ResponseErrors.getErrorMessage(StrangerMsgSettingActivity.this, message));
                            refreshSelection();
                        }
                    }
                }, enable);
                break;
            case R.id.rlAcceptButNotNotification:
                // This row follows the same request-and-reply pattern as the first row, but with
                // DISABLE_NOTIFICATION.
                ToggleState notify = ToggleState.DISABLE_NOTIFICATION;
                RequestDispatcher.getInstance().buildToggleRequest(new MessageListener() {
                    @Override
                    public void onMessage(BaseMessage message) {
                        if (message.isSuccess()) {
                            ToastUtil.showToast(StrangerMsgSettingActivity.this, getString(R.string.setting_suc));
                            acceptAndNotifyRadio.setChecked(false);
                            acceptNoNotifyRadio.setChecked(true);
                            rejectRadio.setChecked(false);
                            finish();
                        } else {
                            ToastUtil.showToast(StrangerMsgSettingActivity.this, ResponseErrors.getErrorMessage(StrangerMsgSettingActivity.this, message));
                            refreshSelection();
                        }
                    }
                }, notify);
                break;

            case R.id.rlNotAccept:
                // The reject row uses DISABLE. Its setChecked calls come in a different order, but
                // the end state is the same as refreshSelection's DISABLE case.
                ToggleState disable = ToggleState.DISABLE;
                RequestDispatcher.getInstance().buildToggleRequest(new MessageListener() {
                    @Override
                    public void onMessage(BaseMessage message) {
                        if (message.isSuccess()) {
                            ToastUtil.showToast(StrangerMsgSettingActivity.this, getString(R.string.setting_suc));
                            rejectRadio.setChecked(true);
                            acceptAndNotifyRadio.setChecked(false);
                            acceptNoNotifyRadio.setChecked(false);
                            finish();
                        } else {
                            ToastUtil.showToast(StrangerMsgSettingActivity.this, ResponseErrors.getErrorMessage(StrangerMsgSettingActivity.this, message));
                            refreshSelection();
                        }
                    }
                }, disable);
                break;
        }
    }
}
