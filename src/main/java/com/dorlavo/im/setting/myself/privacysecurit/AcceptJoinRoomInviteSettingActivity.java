/*
 * Dialog-like screen for choosing who may send room join invites: everyone, contacts only, or
 * nobody. The three radio buttons mirror the setting stored in ChatHistoryStore's NotifySettings
 * and are refreshed in onResume. Tapping a row sends a permission request through
 * RequestDispatcher. The radios change only when the reply arrives, so a failed request shows the
 * error and restores the radios from the stored setting.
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

import com.lanvevo.facade.RequestDispatcher;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.chat.notify.NotifySettings;
import com.alsara.corefeatures.model.settings.AddFriendPermission;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.dorlavo.im.R;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.ToastUtil;

public class AcceptJoinRoomInviteSettingActivity extends Activity implements View.OnClickListener{

    private RadioButton allRadio,contactRadio,disableRadio;
    private RelativeLayout disableLayout,contactLayout,allLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_accept_join_room_invite_setting);

        // Stretches the window to the full display width, makes it fully opaque and centres it.
        Display display = getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.width = display.getWidth();
        lp.alpha = 1.0f;
        getWindow().setAttributes(lp);
        getWindow().setGravity(Gravity.CENTER);
        bindViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // bindViews in onCreate runs before this, so allRadio is set unless the layout lacks that
        // view.
        if(allRadio!=null){
            updateRadioState();
        }
    }

    private void bindViews() {
        allRadio = (RadioButton) findViewById(R.id.rbAcceptToAll);
        contactRadio = (RadioButton) findViewById(R.id.rbAcceptToContact);
        disableRadio = (RadioButton) findViewById(R.id.rbNotAccept);

        allLayout = (RelativeLayout) findViewById(R.id.rlAcceptToAll);
        contactLayout = (RelativeLayout) findViewById(R.id.rlAcceptToContact);
        disableLayout = (RelativeLayout) findViewById(R.id.rlNotAccept);
        setClickListeners();
    }

    private void setClickListeners() {
        allLayout.setOnClickListener(this);
        contactLayout.setOnClickListener(this);
        disableLayout.setOnClickListener(this);
    }

    /**
     * Checks exactly the one radio that matches the stored value; any other value leaves the
     * radios as they are.
     */
    private void updateRadioState() {
        switch (((NotifySettings)ChatHistoryStore.getInstance().getUserSettings()).getAcceptJoinRoomInviteSetting()) {
            case ENABLE_TO_ALL:
                allRadio.setChecked(true);
                contactRadio.setChecked(false);
                disableRadio.setChecked(false);
                break;
            case ENABLE_TO_CONTACT:
                allRadio.setChecked(false);
                contactRadio.setChecked(true);
                disableRadio.setChecked(false);
                break;
            case DISABLE:
                allRadio.setChecked(false);
                contactRadio.setChecked(false);
                disableRadio.setChecked(true);
                break;
            default:
                break;
        }
    }


    @Override
    public void onClick(View view) {
        // Each case assigns permission before sending it; a click from any other view sends no
        // request.
        AddFriendPermission permission = null;
        switch (view.getId()) {
            case R.id.rlAcceptToAll:
                permission = AddFriendPermission.ENABLE_TO_ALL;
                // On success the matching radio is checked and the screen closes; on failure a
                // toast shows the server error and updateRadioState returns the radios to the
                // stored choice.
                RequestDispatcher.getInstance().buildPermissionRequest(new MessageListener() {
                    @Override
                    public void onMessage(BaseMessage paramBaseMessage) {
                        if (paramBaseMessage.isSuccess()) {
                            allRadio.setChecked(true);
                            contactRadio.setChecked(false);
                            disableRadio.setChecked(false);
                            finish();
                        } else {
                            ToastUtil.showToast(AcceptJoinRoomInviteSettingActivity.this, ResponseErrors.getErrorMessage(AcceptJoinRoomInviteSettingActivity.this, paramBaseMessage));
                            updateRadioState();
                        }
                    }
                },permission);
                break;
            case R.id.rlAcceptToContact:
                permission = AddFriendPermission.ENABLE_TO_CONTACT;
                RequestDispatcher.getInstance().buildPermissionRequest(new MessageListener() {
                    @Override
                    public void onMessage(BaseMessage paramBaseMessage) {
                        if (paramBaseMessage.isSuccess()) {
                            allRadio.setChecked(false);
                            contactRadio.setChecked(true);
                            disableRadio.setChecked(false);
                            finish();
                        } else {
                            ToastUtil.showToast(AcceptJoinRoomInviteSettingActivity.this, ResponseErrors.getErrorMessage(AcceptJoinRoomInviteSettingActivity.this, paramBaseMessage));
                            updateRadioState();
                        }
                    }
                },permission);
                break;
            // Reply handling matches the other two rows; only the permission sent and the radio
            // checked on success differ.
            case R.id.rlNotAccept:
                permission = AddFriendPermission.DISABLE;
                RequestDispatcher.getInstance().buildPermissionRequest(new MessageListener() {
                    @Override
                    public void onMessage(BaseMessage paramBaseMessage) {
                        if (paramBaseMessage.isSuccess()) {
                            disableRadio.setChecked(true);
                            allRadio.setChecked(false);
                            contactRadio.setChecked(false);
                            finish();
                        } else {
                            ToastUtil.showToast(AcceptJoinRoomInviteSettingActivity.this, ResponseErrors.getErrorMessage(AcceptJoinRoomInviteSettingActivity.this, paramBaseMessage));
                            updateRadioState();
                        }
                    }
                },permission);
                break;


        }


    }
}
