/*
 * Hosts the virtual-number login form, using a LoginFormController built on the fragment's view,
 * and forwards the form's actions to the LoginView given through setLoginListener. While alive, it
 * listens on the app event bus for "EVENT_LOADED" and then asks the controller to restore the last
 * country. A country picked in another screen returns through onActivityResult as JSON and goes to
 * the controller.
 */
package com.dorlavo.im.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.google.common.eventbus.Subscribe;
import com.lanvevo.android.util.ThreadUtils;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.dorlavo.im.R;
import com.dorlavo.im.base.BaseFragment;
import com.dorlavo.im.event.AppEventBus;
import com.dorlavo.im.login.contract.LoginFormListener;
import com.dorlavo.im.login.contract.LoginView;
import com.dorlavo.im.login.contract.LoginResultCallback;
import com.dorlavo.im.login.phone.LoginFormController;
import com.dorlavo.im.virtual.VirtualRegisterActivity;

public class VirtualLoginFragment extends BaseFragment implements LoginFormListener {

    private LoginView loginListener;

    public void setLoginListener(LoginView loginListener) {
        this.loginListener = loginListener;
    }

    private LoginFormController loginPresenter;

    @Override
    protected View getContentView() {

        return null;
    }

    @Override
    protected void initViews(View view, Bundle savedInstanceState) {
        // Registered here and unregistered in onDestroy, so the form exists before any event
        // reaches handle.
        AppEventBus.getEventBus().register(this);
        loginPresenter = new LoginFormController(view, getActivity(), this);
    }


    @Subscribe
    public void handle(String eventType) {
        if ("EVENT_LOADED".equals(eventType)) {
            ThreadUtils.runOnUiThread(() -> {
                // The null check covers an event that arrives before initViews has built the
                // controller.
                if (loginPresenter != null) {
                    loginPresenter.restoreLastCountry();
                }
            });
        }
    }

    @Override
    public void onDestroy() {
        // Releases the controller and drops the listener before unregistering from the bus.
        loginPresenter.release();
        loginListener = null;
        AppEventBus.getEventBus().unregister(this);
        super.onDestroy();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Only request code 272 is handled. Its data is the JSON that the picker
                // activities put under "INTENT_KEY_STRING".
                case 272:
                    CountryCode country = CountryCode.fromJson(data.getStringExtra("INTENT_KEY_STRING"));
                    loginPresenter.onCountrySelected(country);
                    break;
            }
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_virtual_login;
    }

    @Override
    public void onSelectCountryClick(boolean inMainLandNetwork, boolean forInternatoinNet, String zoneCountryCode) {
        // Unlike the other forwards, this call has no null check, so the listener must be set
        // before the form can trigger it.
        loginListener.onSelectCountryClick(inMainLandNetwork, forInternatoinNet, zoneCountryCode);
    }

    @Override
    public void onRegisterClick() {
        // Opens registration and closes the host activity, so Back does not return to this login
        // screen.
        startActivity(VirtualRegisterActivity.newIntent(getContext()));
        finishActivity();
    }

    @Override
    public void onRequestServerPublicKey(LoginResultCallback rc) {
        // Without a listener, the request is dropped and rc is never called.
        if (loginListener != null) {
            loginListener.onRequestServerPublicKey(rc);
        }
    }

    @Override
    public void checkSmsCode(String area, String phoneNumber, String smsCode, boolean networkUsed) {

        if (loginListener != null) {
            loginListener.checkSmsCode(area, phoneNumber, smsCode, networkUsed);
        }
    }

    @Override
    public void sendSmsCode(long cli, int newUserType, boolean networkUsed, LoginResultCallback<BaseMessage> rc) {
        if (loginListener != null) {
            loginListener.sendSmsCode(cli, newUserType, networkUsed, rc);
        }

    }
}
