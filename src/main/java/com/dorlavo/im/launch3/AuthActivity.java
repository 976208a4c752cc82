/*
 * Shows an authorization screen for a calling app and, when the user agrees, asks the server for
 * the signed-in user's credentials and hands the outcome back through the AppLauncher singleton.
 * onCreate binds the views and fills them from the app profile that AppLauncher already holds, so
 * that profile must be stored before this screen opens. Pressing agree shows a loading dialog and
 * sends an AuthorizeRequest, and the reply hides that dialog and opens a result dialog. Success,
 * failure and backing out each end in a LaunchResult passed to AppLauncher.sendResult with 0 as
 * its first argument.
 */
package com.dorlavo.im.launch3;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.lanvevo.facade.SendFacade;
import com.lanvevo.f.o.a.b.b.b.accountbill.AuthorizeRequest;
import com.lanvevo.model.profile.AccountCredentials;
import com.lanvevo.model.profile.ProfileInfo;
import com.lanvevo.app.ChatHistoryStore;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.util.NetUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.utils.Glide.GlideImageLoader;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.widget.RoundedImageView;
import com.dorlavo.im.widget.dialog.AuthResultDialog;

public class AuthActivity extends ShanLiaoActivityWithBack {

    Button agreeButton;
    RoundedImageView appIcon;
    RoundedImageView userIcon;
    TextView userName;
    TextView appName;
    TextView authContent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_auth);

        agreeButton = (Button) findViewById(R.id.bt_agree_auth);
        appIcon = (RoundedImageView) findViewById(R.id.launch_app_icon);
        userIcon = (RoundedImageView) findViewById(R.id.user_icon);
        userName = (TextView) findViewById(R.id.user_name);
        appName = (TextView) findViewById(R.id.launch_app_name);
        authContent = (TextView) findViewById(R.id.auth_content);

        // The loading dialog shown here is hidden only by the reply listener in
        // sendAuthorizeRequest.
        agreeButton.setOnClickListener(view -> {
            LoadingDialog.showLoading(this);
            sendAuthorizeRequest();
        });

        unregisterReceivers();
        // The dimension is returned in pixels as a float and truncated to int, and only the app
        // icon gets this corner radius.
        int radius = (int) getResources().getDimension(R.dimen.chat_message_bg_corner_radius);
        appIcon.setCornerRadius(radius);
        // Reads the profile that LoadingLaunchActivity stored after its launch-info request;
        // showAuthInfo dereferences it, so it must not be null here.
        showAuthInfo(AppLauncher.getInstance().getAppInfo());
    }

    private void unregisterReceivers() {
    }


    @Override
    protected String getNavigationTitle() {
        return getString(R.string.back);
    }

    /**
     * Sends the authorization request and reports the result to the calling app.
     */
    private boolean sendAuthorizeRequest() {
        // Builds the request from the calling app's id held by AppLauncher and the fixed string
        // userinfo, with an empty third argument.
        AuthorizeRequest authorizeRequest = new AuthorizeRequest(AppLauncher.getInstance().getAppId(), "userinfo", "");

        SendFacade.getInstance().send(authorizeRequest, new MessageListener() {
            @Override
            public void onMessage(final BaseMessage message) {
                LoadingDialog.hideLoading();
                AuthResultDialog authResultDialog = new AuthResultDialog(AuthActivity.this);

                // Result 0 is the success case: the dialog shows success, and the credentials are
                // reported only when the user dismisses it, after which this activity closes.
                if (message.getResult() == 0) {
                    authResultDialog.setState(AuthResultDialog.AuthState.suc);
                    authResultDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            // The success reply is cast to AccountCredentials, and its account
                            // name and password become the LaunchResult's message and payload,
                            // with code 0 taken from the reply.
                            AccountCredentials accountCredentials = (AccountCredentials) message;
                            LaunchResult launchResult = new LaunchResult(message.getResult(), accountCredentials.getAccountName(), accountCredentials.getPassword());
                            AppLauncher.getInstance().sendResult(0, launchResult);
                            AuthActivity.this.finish();
                        }
                    });
                } else {
                    // On failure the server's result code is reported at once with empty message
                    // and payload while the fail dialog is shown; this branch does not call
                    // finish.
                    authResultDialog.setState(AuthResultDialog.AuthState.fail);
                    LaunchResult launchResult = new LaunchResult(message.getResult(), "", "");
                    AppLauncher.getInstance().sendResult(0,launchResult);
                }
                authResultDialog.show();
            }
        });

        // Returns false whatever the reply; the outcome is delivered only through the listener
        // above.
        return false;
    }

    private void showAuthInfo(ProfileInfo m) {
        // The app icon URL is resolved from the profile's getPhone value and the app name comes
        // from its nickname, while the user's portrait and name come from ChatHistoryStore; each
        // image gets a bundled drawable as its fallback.
        String httpUrl = NetUtils.resolveUrl(m.getPhone());
        GlideImageLoader.create(this).loadWithFallback(httpUrl, appIcon, ViewMediaUtils.loadDrawable(R.drawable.ml_launch_default_app_icon));
        GlideImageLoader.create(this).loadWithFallback(ChatHistoryStore.getInstance().getPortraitUrl(), userIcon, ViewMediaUtils.loadDrawable(R.drawable.launch_default_user_icon));
        userName.setText(ChatHistoryStore.getInstance().getUserName());
        appName.setText(m.getNickname());
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Backing out reports code 40017 with empty strings, the same default that
        // LoadingLaunchActivity.finishLaunch sends when no other result is pending.
        LaunchResult launchResult = new LaunchResult(40017, "", "");
        AppLauncher.getInstance().sendResult(0, launchResult);
    }

    @Override
    public boolean supportSlideBack() {
        return false;
    }
}
