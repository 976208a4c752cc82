/*
 * Settings screen for switching the server environment between release, development and local
 * test, and for clearing local data. Views are looked up on the first onResume, the radio for
 * ServerConfig's current network is checked, and this activity handles every click. Both actions
 * ask for confirmation and then call AccountFacade's startFetchOnline. On success they clear
 * network items and user data, restart MainTabActivity with IS_KILL_APP and CLEAR_TOP, and finish.
 * On failure a toast appears and no setting changes.
 */
package com.dorlavo.im.setting.myself.aboutme;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.f.config.ServerConfig;
import com.lanvevo.chat.store.ChatDataManager;
import com.lanvevo.facade.AccountFacade;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.action.registry.NetworkItemHolder;
import com.alsara.lib.behind.client.datamodel.network.ServerEnvironment;
import com.dorlavo.im.R;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.mainview.MainTabActivity;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.LogoutHelper;
import com.dorlavo.im.widget.dialog.ConfirmDialog;
import com.dorlavo.im.widget.button.CxRadioButton;
import com.dorlavo.im.widget.button.CxTextButton;

import java.util.ArrayList;

public final class ChangeNetWorkEnvActivity extends ShanLiaoActivityWithBack implements OnClickListener {
    private CxRadioButton internetRadio;
    private CxRadioButton devRadio;
    private CxRadioButton testRadio;
    private CxTextButton clearDbButton;

    @Override
    protected String getNavigationTitle() {
        return getString(R.string.change_network_env);
    }

    @Override
    public void onClick(View view) {
        // A radio tap doesn't switch at once. It opens a confirmation, and canceling it restores
        // the previous selection.
        switch (view.getId()) {
            case R.id.rbInternet:
                switchNetworkEnv(ServerEnvironment.RELEASE);
                break;
            case R.id.rbDev:
                switchNetworkEnv(ServerEnvironment.DEVELOPMENT);
                break;
            case R.id.rbTest:
                switchNetworkEnv(ServerEnvironment.LOCAL_TEST);
                break;
            case R.id.btClearDatabase:
                showClearDatabaseDialog();
                break;
            default:
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_network);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // internetRadio stays null until initViews runs, so the view lookup and listener setup
        // happen only on the first resume of each instance.
        if (internetRadio == null) {
            initViews();
        }
    }

    private void setClickListeners() {
        internetRadio.setOnClickListener(this);
        devRadio.setOnClickListener(this);
        testRadio.setOnClickListener(this);
        clearDbButton.setOnClickListener(this);
    }

    private void checkCurrentNetwork() {
        // Only RELEASE, TEST and DEVELOPMENT check a radio; any other value leaves the radios as
        // they are.
        switch (ServerConfig.getInstance().getNetwork()) {
            case RELEASE:
                internetRadio.setChecked(true);
                break;
            case TEST:
                testRadio.setChecked(true);
                break;
            case DEVELOPMENT:
                devRadio.setChecked(true);
                break;
            default:
        }
    }

    private void initViews() {
        internetRadio = (CxRadioButton) findViewById(R.id.rbInternet);
        devRadio = (CxRadioButton) findViewById(R.id.rbDev);
        testRadio = (CxRadioButton) findViewById(R.id.rbTest);
        clearDbButton = (CxTextButton) findViewById(R.id.btClearDatabase);
        checkCurrentNetwork();
        setClickListeners();
    }


    private void switchNetworkEnv(final ServerEnvironment environment) {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle(getString(R.string.logout_dialog_title));
        dialog.setMessage(getString(R.string.chang_network_tips));
        dialog.getConfirmButton().setText(R.string.logout_dialog_ok);
        dialog.setConfirmListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null environment returns before any request is sent, leaving the dialog open.
                if (environment == null) {
                    return;
                }
                LoadingDialog.show(ChangeNetWorkEnvActivity.this);
                // The confirm dialog is dismissed as soon as the request is sent, so the loading
                // dialog is all that shows until onMessage.
                AccountFacade.getService().startFetchOnline(new MessageListener() {
                    @Override
                    public void onMessage(BaseMessage message) {
                        LoadingDialog.dismiss();
                        // The token is blanked and the environment stored in both AppPreferences
                        // and ServerConfig before user data is cleared and the main screen
                        // restarts.
                        if (message.isSuccess()) {
                            NetworkItemHolder.setItems(new ArrayList<>());
                            ChatDataManager.getInstance().setAccountToken("");
                            AppPreferences.setNetworkType(environment);
                            ServerConfig.getInstance().setNetwork(environment);
                            LogoutHelper.clearUserData();
                            Intent intent = new Intent(ChangeNetWorkEnvActivity.this, MainTabActivity.class);
                            intent.putExtra("IS_KILL_APP", true);
                            // CLEAR_TOP removes activities above an existing MainTabActivity, and
                            // finish() then closes this screen as well.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                        } else {
                            ToastUtil.showToast(ChangeNetWorkEnvActivity.this, getString(R.string.alert_facade_failure));
                        }
                    }
                });
                dialog.dismiss();
            }
        });
        dialog.setCancelListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-checks the radio for the environment still in effect, undoing the tap that
                // opened the dialog.
                checkCurrentNetwork();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private void showClearDatabaseDialog() {
        final ConfirmDialog dialog = new ConfirmDialog(this);
        dialog.setTitle(getString(R.string.clear_data_dialog_title));
        dialog.getConfirmButton().setText(R.string.clear_data_dialog_right_btn);
        dialog.getCancelButton().setText(R.string.cancel);
        dialog.setMessage(getString(R.string.clear_database_confirm));
        // Follows the same success flow as an environment switch, but changes neither the
        // environment nor the token.
        dialog.setConfirmListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LoadingDialog.show(ChangeNetWorkEnvActivity.this);
                AccountFacade.getService().startFetchOnline(new MessageListener() {
                    @Override
                    public void onMessage(BaseMessage message) {
                        LoadingDialog.dismiss();
                        if (message.isSuccess()) {
                            NetworkItemHolder.setItems(new ArrayList<>());
                            LogoutHelper.clearUserData();
                            Intent intent = new Intent(ChangeNetWorkEnvActivity.this, MainTabActivity.class);
                            intent.putExtra("IS_KILL_APP", true);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            finish();
                            // clearAppData runs after startActivity and finish have been called.
                            SystemUtils.clearAppData(ChangeNetWorkEnvActivity.this);
                            // The dialog is dismissed only on success. On failure it stays open
                            // behind the toast, so the user can try again.
                            dialog.dismiss();
                        } else {
                            ToastUtil.showToast(ChangeNetWorkEnvActivity.this, getString(R.string.alert_facade_failure));
                        }
                    }
                });
            }
        });
        dialog.setCancelListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
