/*
 * Entry screen for a launch request from another app: it copies the request from the starting
 * intent into the AppLauncher singleton, waits for app initialization if needed, then either sends
 * the user to login or asks the server for the app's profile. Depending on the reply, the
 * installed version code and the launch type, it opens the authorization screen, fetches
 * credentials directly, opens the share screen, or shows an error state. The pendingResult field
 * is what finishLaunch reports, and setPendingError sets it before each error state is shown. It
 * also listens for version updates so the update button can run a version check and track the
 * download service binding.
 */
package com.dorlavo.im.launch3;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvevo.android.broadcast.LocalBroadcaster;
import com.lanvevo.android.model.VersionModel;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.SendFacade;
import com.lanvevo.f.o.a.b.b.b.accountbill.AccountBillItem;
import com.lanvevo.f.o.a.b.b.b.accountbill.AuthorizeRequest;
import com.lanvevo.model.profile.AccountCredentials;
import com.lanvevo.model.profile.ProfileInfo;
import com.lanvevo.enums.account.AccountEnums;
import com.lanvevo.app.ChatHistoryStore;
import com.alsara.lib.behind.client.api.message.data.response.BaseMessage;
import com.alsara.lib.behind.client.api.message.data.response.ReportMessage;
import com.alsara.lib.behind.client.api.message.MessageListener;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.R;
import com.dorlavo.im.widget.dialog.LoadingDialog;
import com.dorlavo.im.dialog.RoundCancelDialog;
import com.dorlavo.im.launch2.StartupGate;
import com.dorlavo.im.mainview.ShanLiaoActivityWithBack;
import com.dorlavo.im.share.ToShareLaunchActivity;
import com.dorlavo.im.splash.AppInitializer;
import com.dorlavo.im.utils.ResponseErrors;
import com.dorlavo.im.utils.VersionUpdateListener;
import com.dorlavo.im.utils.VersionUpdateManager;
import com.dorlavo.im.virtual.LoginActivity;

public class LoadingLaunchActivity extends ShanLiaoActivityWithBack implements VersionUpdateListener {

    private RelativeLayout loadingLayout;
    private RelativeLayout infoLayout;
    private ProfileInfo authInfo;

    private TextView loadingText;
    private TextView infoText;
    private Button upButton;
    private Button downButton;

    /**
     * Registered only when initialization had not finished by onCreate; its callback then resumes
     * at checkLoginState.
     */
    private final BroadcastReceiver initReceiver = new AppInitConfigurationCompleteBroadcastReceiver();
    private final boolean initSkipped = false;

    private ServiceConnection serviceConnection;
    /**
     * Result that finishLaunch reports instead of the default code 40017; it stays null until an
     * error state is reached.
     */
    private LaunchResult pendingResult;
    /**
     * Set when the user taps the update button; the version-check callbacks below act only when it
     * is true, so callbacks arriving before that tap do nothing.
     */
    private boolean updateRequested = false;
    /**
     * True while the no-new-version dialog is on screen, so repeated callbacks do not open a
     * second one.
     */
    private boolean dialogShowing = false;

    /**
     * Tracks whether the connection handed over by onStartDownload still has to be unbound.
     */
    private boolean serviceBound = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unless the intent carries UNLOCK_VIEW_DISMISS as true, StartupGate may take over the
        // start; when it returns true this method returns before setContentView, so none of the
        // views or receivers below are set up.
        if (!getIntent().getBooleanExtra("UNLOCK_VIEW_DISMISS", false) && StartupGate.getInstance().handleSdkStart(this, getIntent())) {
            return;
        }
        Logger.log2("LoadingLaunchActivity onCreate");

        setContentView(R.layout.activity_loading_launch);
        loadingLayout = (RelativeLayout) findViewById(R.id.loadingLayout);
        loadingLayout.setVisibility(View.VISIBLE);

        bindViews();
        setupButtons();

        // The intent is parsed before any server call because requestLaunchInfo and getLaunchMode
        // read the app id and launch type it stores in AppLauncher.
        handleLaunchIntent();
        // If initialization has already finished the login check runs now; otherwise it waits for
        // the local APP_INIT_CONFIGURATION_COMPLETE broadcast.
        if (AppInitializer.initCompleted) {
            checkLoginState();
        } else {
            IntentFilter initFilter = new IntentFilter("APP_INIT_CONFIGURATION_COMPLETE");
            LocalBroadcaster.getInstance().registerReceiver(initReceiver, initFilter);
        }
    }

    @Override
    protected String getNavigationTitle() {
        return getString(R.string.cancel);
    }

    private void bindViews() {
        loadingText = (TextView) findViewById(R.id.lunch_loading_textShow);
        upButton = (Button) findViewById(R.id.lunch_loading_upButton);
        downButton = (Button) findViewById(R.id.lunch_loading_downButton);

        infoLayout = (RelativeLayout) findViewById(R.id.infoLayout);
        infoText = (TextView) findViewById(R.id.info_text);
    }

    /**
     * 重要方法 初始化
     */
    private void setupButtons() {
        upButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Buttons dispatch by the text they currently show, which showState sets: text
                // starting with the back string closes with the pending result, and text starting
                // with the update_cx string starts an update check. Whether a label such as
                // back_to_app or launch_back_app closes the screen depends on whether its text
                // starts with the back string.
                if (upButton.getText().toString().startsWith(getString(R.string.back))) {
                    finishLaunch();
                } else if (upButton.getText().toString().startsWith(getString(R.string.update_cx))) {
                    // Marks the check as user-requested before it starts, so the listener
                    // callbacks further down respond to it.
                    updateRequested = true;
                    setupSwipeBack();
                }
            }
        });
        downButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The lower button only closes; it has no update branch.
                if (downButton.getText().toString().startsWith(getString(R.string.back))) {
                    finishLaunch();
                }
            }
        });
    }

    private void finishLaunch() {
        // Reports the stored error result if one exists, otherwise code 40017 with empty strings,
        // and then closes the screen.
        if (pendingResult != null) {
            AppLauncher.getInstance().sendResult(0, pendingResult);
        } else {
            LaunchResult launchResult = new LaunchResult(40017, "", "");
            AppLauncher.getInstance().sendResult(0, launchResult);
        }
        finish();
    }

    @Override
    public void onDestroy() {
        // Unbinds the download service if it is still bound; an exception from unbindService is
        // printed and ignored so destruction continues.
        if (serviceBound && serviceConnection != null) {
            try {
                unbindService(serviceConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        super.onDestroy();

    }

    @Override
    public void finish() {
        // goToLogin, goToAuth, goToShare and finishLaunch all call finish, so the listener that
        // checkUpdate added is removed here on each of those paths.
        VersionUpdateManager.getInstance().removeListener(this);
        super.finish();
    }



    private void checkLoginState() {
        // Signed-in users go on to the launch-info request; others are sent to the login screen
        // and this activity closes.
        if (ChatHistoryStore.getInstance().isLoggedIn()) {
            requestLaunchInfo();
        } else {
            goToLogin();
        }
    }

    /**
     * Receives the initialization-complete broadcast registered in onCreate and resumes the flow
     * at the login check.
     */
    public class AppInitConfigurationCompleteBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            checkLoginState();
        }
    }



    @Override
    public void onBackPressed() {
        // After the base back handling, finishLaunch reports the pending or default result.
        super.onBackPressed();
        finishLaunch();
    }

    /**
     * 重要方法 获取app验证信息
     */
    private void requestLaunchInfo() {
        // Shows the loading state, then sends an AccountBillItem built from the app id, the
        // Android device type and the login type derived from the launch type.
        showState(LaunchState.loading);
        AccountEnums.LoginEnums.LoginType loginType = getLaunchMode();
        AccountBillItem accountBill = new AccountBillItem(AppLauncher.getInstance().getAppId(), AccountEnums.LoginEnums.DeviceType.ANDROID, loginType);

        SendFacade.getInstance().send(accountBill, new MessageListener() {
            @Override
            public void onMessage(final BaseMessage message) {
                // Result 0 means the reply is a ProfileInfo; it is stored in AppLauncher for
                // AuthActivity and for the error texts that print the app's nickname.
                if (message.getResult() == 0) {
                    authInfo = (ProfileInfo) message;
                    AppLauncher.getInstance().setAppInfo(authInfo);

                    // An installed version code below 36 stops here: for example 35 sets the
                    // pending result to 40098 and shows the needUpdateCx state with its update and
                    // back buttons.
                    if (getVersionCode(LoadingLaunchActivity.this) < 36) {
                        setPendingError(40098);
                        showState(LaunchState.needUpdateCx);
                    } else {
                        // Launch type 0 is the login path and 1 the share path, matching
                        // getLaunchMode; any other value matches no case and leaves the loading
                        // state showing.
                        switch (AppLauncher.getInstance().getLaunchType()) {
                            case 0:
                                // If AppLauncher reports the app as available, VIP profiles get
                                // their credentials fetched directly without the auth screen and
                                // others go to AuthActivity; both paths then call finish, so this
                                // activity closes while the credentials request may still be
                                // pending, and its listener reports the result when the reply
                                // arrives.
                                if (AppLauncher.getInstance().isAvailable()) {
                                    if (authInfo.isVip()) {
                                        fetchUserInfoAndFinish();
                                    } else {
                                        goToAuth();
                                    }
                                    finish();
                                } else {
                                    // Not available: the pending result becomes 40018 and the
                                    // notAllowLogin message is shown.
                                    setPendingError(40018);
                                    showState(LaunchState.notAllowLogin);
                                }
                                break;
                            case 1:
                                // Sharing needs isEnabled to be true; then the share screen opens
                                // and this activity closes.
                                if (AppLauncher.getInstance().isEnabled()) {
                                    goToShare();
                                    finish();
                                } else {
                                    setPendingError(40018);
                                    showState(LaunchState.notAllowShare);
                                }
                                break;
                        }
                    }
                } else {
                    // Any nonzero result becomes the pending result, so closing reports the
                    // server's own code; the switch below only picks the message shown.
                    setPendingError(message.getResult());

                    switch (message.getResult()) {
                        case 40018:
                            showState(LaunchState.forbindden);
                            break;
                        case 40005:
                            showState(LaunchState.appIdError);
                            break;
                        case 40020:
                            showState(LaunchState.client_Id_not_exit);
                            break;
                        case 5:
                            showState(LaunchState.Illegal_argument);
                            break;
                        default:
                            showState(LaunchState.otherError);
                            break;
                    }
                    loadingLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Replaces any earlier pending result; message and payload are empty strings for every error.
     */
    private void setPendingError(int code) {
        pendingResult = new LaunchResult(code, "", "");
    }


    /**
     * True only when the intent data has a non-empty scheme, host and path that each equal the
     * literals below exactly, with path /launch; a missing part or any other value, including a
     * difference in letter case, gives false.
     */
    private boolean isValidLaunchUri() {
        boolean satisfyProtocol = false;
        Uri uri = getIntent().getData();
        if (uri != null) {
            String scheme = uri.getScheme();
            String host = uri.getHost();
            String path = uri.getPath();

            if (!StringUtils.isEmpty(scheme) && !StringUtils.isEmpty(host) && !StringUtils.isEmpty(path)) {
                if (scheme.equals("metoo")
                        && host.equals("metoo.sdk")
                        && path.equals("/launch")) {
                    satisfyProtocol = true;
                }
            }
        }
        return satisfyProtocol;
    }

    /**
     * 重要方法,得到第三方传过来的参数
     */
    private void handleLaunchIntent() {
        Intent startIntent = getIntent();

        // The URI check decides whether the extras are read at all, and its outcome is also stored
        // in the static AppLauncher.debugMode.
        AppLauncher.debugMode = isValidLaunchUri();

        if (AppLauncher.debugMode) {
            // LAUNCH_TYPE defaults to -1 when absent, which getLaunchMode maps to LOGIN but which
            // matches no case in requestLaunchInfo.
            int mode = startIntent.getIntExtra("LAUNCH_TYPE", -1);
            AppLauncher.getInstance().setLaunchType(mode);
            String packageName = startIntent.getStringExtra("PACKAGE_NAME");
            String appId = startIntent.getStringExtra("APP_ID");
            String sig = startIntent.getStringExtra("SIGNATURE");
            AppLauncher.getInstance().setSignature(sig);
            AppLauncher.getInstance().setPackageName(packageName);
            AppLauncher.getInstance().setAppId(appId);

            switch (mode) {
                // Launch type 1 also copies the share extras into AppLauncher, where goToShare
                // reads them back; note that the text extra is stored as description and the
                // description extra as summary, and goToShare maps them back to the same keys.
                case 1:// fall throw
                    Uri imageUri = startIntent.getParcelableExtra("INTENT_OUT_INTENT_IMAGE");
                    String text = startIntent.getStringExtra("INTENT_OUT_INTENT_TEXT");
                    String title = startIntent.getStringExtra("INTENT_OUT_INTENT_TITLE");
                    String description = startIntent.getStringExtra("INTENT_OUT_INTENT_DESC");
                    String url = startIntent.getStringExtra("INTENT_OUT_INTENT_LINK_URL");
                    String thumb = startIntent.getStringExtra("INTENT_OUT_INTENT_THUMBNAIL_URL");
                    AppLauncher.getInstance().setImageUri(imageUri);
                    AppLauncher.getInstance().setDescription(text);
                    AppLauncher.getInstance().setTitle(title);
                    AppLauncher.getInstance().setSummary(description);
                    AppLauncher.getInstance().setWebUrl(url);
                    AppLauncher.getInstance().setThumbUrl(thumb);

                default:
                    break;
            }
        }
    }

    private void goToLogin() {
        // overridePendingTransition(0, 0) turns off the transition animation, and finish lets the
        // login screen replace this one.
        startActivity(LoginActivity.newIntent(this));
        overridePendingTransition(0, 0);
        finish();
    }

    private void goToAuth() {
        // Starts AuthActivity with no extras, because it reads the app id and profile from
        // AppLauncher.
        Intent intent = new Intent();
        intent.setClass(LoadingLaunchActivity.this, AuthActivity.class);
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    private void goToShare() {
        Intent intent = new Intent();
        // Passes the share content saved by handleLaunchIntent back out under the same extra keys,
        // plus APP_ICON and IS_FROM_LAUNAPP set to true.
        intent.putExtra("APP_ICON", AppLauncher.getInstance().getAppIcon());
        intent.setClass(LoadingLaunchActivity.this, ToShareLaunchActivity.class);

        intent.putExtra("IS_FROM_LAUNAPP", true);
        intent.putExtra("INTENT_OUT_INTENT_IMAGE", AppLauncher.getInstance().getImageUri());
        intent.putExtra("INTENT_OUT_INTENT_TEXT", AppLauncher.getInstance().getDescription());
        intent.putExtra("INTENT_OUT_INTENT_TITLE", AppLauncher.getInstance().getTitle());
        intent.putExtra("INTENT_OUT_INTENT_DESC", AppLauncher.getInstance().getSummary());
        intent.putExtra("INTENT_OUT_INTENT_LINK_URL", AppLauncher.getInstance().getWebUrl());
        intent.putExtra("INTENT_OUT_INTENT_THUMBNAIL_URL", AppLauncher.getInstance().getThumbUrl());
        startActivity(intent);
        overridePendingTransition(0, 0);
        finish();
    }

    private void showState(LaunchState state) {
        // Sets which layout and buttons are visible for a state and labels the buttons, and those
        // labels matter because setupButtons dispatches by button text. States that print the app
        // nickname read AppLauncher's app info, so they rely on a stored profile.
        switch (state) {
            case loading:
                infoLayout.setVisibility(View.GONE);
                loadingLayout.setVisibility(View.VISIBLE);
                loadingText.setText(getString(R.string.try_loading));
                upButton.setVisibility(View.INVISIBLE);
                downButton.setVisibility(View.INVISIBLE);
                break;
            case retry:
                loadingLayout.setVisibility(View.GONE);
                infoLayout.setVisibility(View.GONE);
                upButton.setVisibility(View.VISIBLE);
                upButton.setText(getString(R.string.retry));
                downButton.setVisibility(View.INVISIBLE);
                break;
            // The only state that shows both buttons: update_cx on top starts the version check
            // and the lower button returns to the calling app.
            case needUpdateCx: {
                loadingLayout.setVisibility(View.GONE);
                infoLayout.setVisibility(View.VISIBLE);
                infoText.setText(getString(R.string.launch_error_needUpdate));
                upButton.setText(getString(R.string.update_cx));
                downButton.setText(getString(R.string.back_to_app, AppLauncher.getInstance().getAppInfo().getNickname()));
                downButton.setVisibility(View.VISIBLE);
                upButton.setVisibility(View.VISIBLE);
                break;
            }
            case shareError:
                loadingLayout.setVisibility(View.GONE);
                infoLayout.setVisibility(View.VISIBLE);
                infoText.setText(getString(R.string.launch_error_app, AppLauncher.getInstance().getAppInfo().getNickname()));
                upButton.setText(getString(R.string.back_to_app, AppLauncher.getInstance().getAppInfo().getNickname()));
                upButton.setVisibility(View.VISIBLE);
                downButton.setVisibility(View.INVISIBLE);
                break;
            case signature:
                loadingLayout.setVisibility(View.GONE);
                infoLayout.setVisibility(View.VISIBLE);
                infoText.setText(getString(R.string.launch_error_signature));
                upButton.setText(getString(R.string.back_to_app, AppLauncher.getInstance().getAppInfo().getNickname()));
                upButton.setVisibility(View.VISIBLE);
                downButton.setVisibility(View.INVISIBLE);
                break;
            case notAllowLogin:
                loadingLayout.setVisibility(View.GONE);
                infoLayout.setVisibility(View.VISIBLE);
                infoText.setText(getString(R.string.launch_error_not_allowLogin));
                upButton.setText(getString(R.string.back_to_app, AppLauncher.getInstance().getAppInfo().getNickname()));
                upButton.setVisibility(View.VISIBLE);
                downButton.setVisibility(View.INVISIBLE);
                break;
            case notAllowShare:
                loadingLayout.setVisibility(View.GONE);
                infoLayout.setVisibility(View.VISIBLE);
                infoText.setText(getString(R.string.launch_error_not_allowShare));
                upButton.setText(getString(R.string.back_to_app, AppLauncher.getInstance().getAppInfo().getNickname()));
                upButton.setVisibility(View.VISIBLE);
                downButton.setVisibility(View.INVISIBLE);
                break;
            case appIdError:
                loadingLayout.setVisibility(View.GONE);
                infoLayout.setVisibility(View.VISIBLE);
                infoText.setText(getString(R.string.app_id_error));
                upButton.setText(getString(R.string.launch_back_app));
                upButton.setVisibility(View.VISIBLE);
                downButton.setVisibility(View.INVISIBLE);
                break;
            case forbindden:
                loadingLayout.setVisibility(View.GONE);
                infoLayout.setVisibility(View.VISIBLE);
                infoText.setText(getString(R.string.launch_forbindden_app));
                upButton.setText(getString(R.string.launch_back_app));
                upButton.setVisibility(View.VISIBLE);
                downButton.setVisibility(View.INVISIBLE);
                break;
            case Illegal_argument:
                loadingLayout.setVisibility(View.GONE);
                infoLayout.setVisibility(View.VISIBLE);
                infoText.setText(getString(R.string.launch_Illegal_argument));
                upButton.setText(getString(R.string.launch_back_app));
                upButton.setVisibility(View.VISIBLE);
                downButton.setVisibility(View.INVISIBLE);
                break;
            case client_Id_not_exit:
                loadingLayout.setVisibility(View.GONE);
                infoLayout.setVisibility(View.VISIBLE);
                infoText.setText(getString(R.string.client_id_error));
                upButton.setText(getString(R.string.launch_back_app));
                upButton.setVisibility(View.VISIBLE);
                downButton.setVisibility(View.INVISIBLE);
                break;
            // otherError has no case of its own, so it and any other unlisted state use the
            // generic launch_error text.
            default:
                loadingLayout.setVisibility(View.GONE);
                infoLayout.setVisibility(View.VISIBLE);
                infoText.setText(getString(R.string.launch_error));
                upButton.setText(getString(R.string.launch_back_app));
                upButton.setVisibility(View.VISIBLE);
                downButton.setVisibility(View.INVISIBLE);
                break;
        }
    }

    protected void setupSwipeBack() {
        // Called from the update button: shows the loading dialog and starts a version check with
        // a progress dialog, and onFinish hides the loading dialog again.
        LoadingDialog.showLoading(this);
        checkUpdate(true);
    }

    protected void checkUpdate(boolean needProgressDialog) {
        // The listener is registered before the check starts so its callbacks reach this activity;
        // finish removes it.
        VersionUpdateManager.getInstance().addListener(this);
        VersionUpdateManager.getInstance().checkVersion(needProgressDialog);
    }

    @Override
    public void onFinish() {
        LoadingDialog.hideLoading();

    }

    @Override
    public void onResponseError(ReportMessage message) {
        message.getResult();
        // Error handling for the version check is passed to ResponseErrors with this activity as
        // the context.
        ResponseErrors.handleResponseError(this, message);
    }

    @Override
    public void onStartDownload(ServiceConnection connection) {
        // Keeps the connection the update download bound, so that onDestroy or onCancelBindService
        // can unbind it later.
        this.serviceConnection = connection;
        serviceBound = true;
    }


    @Override
    public void onCancelBindService() {
        // The finally block clears the state even if unbinding throws, so onDestroy does not try
        // to unbind the same connection again.
        if (serviceBound) {
            try {
                if (serviceConnection != null) {
                    unbindService(serviceConnection);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                serviceConnection = null;
                serviceBound = false;
            }
        }
    }

    @Override
    public void onNoNewVersion(VersionModel model) {
        // Shows the no-new-version notice only after the user asked for an update, and only one at
        // a time; the show and dismiss listeners toggle dialogShowing.
        if (updateRequested && !dialogShowing) {
            RoundCancelDialog progressDialog = new RoundCancelDialog(this);
            progressDialog.setTitle(getString(R.string.update_version_dialog_title));
            progressDialog.setMessage(getString(R.string.alert_version_nonewversion, model.getNewVersionName()));
            progressDialog.setCancelButton(getString(R.string.ok), dialogInterface -> dialogInterface.dismiss());
            progressDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    dialogShowing = true;
                }
            });
            progressDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialogInterface) {
                    dialogShowing = false;
                }
            });
            progressDialog.show();
        }
    }

    @Override
    public void onNewVersionReady(VersionModel model) {
        // Both new-version callbacks hand off to startMainAfterUpdate, but only for a
        // user-requested check.
        if (updateRequested) {
            startMainAfterUpdate();
        }
    }

    @Override
    public void onMustNewVersion(VersionModel model) {
        if (updateRequested) {
            startMainAfterUpdate();
        }
    }

    private void startMainAfterUpdate() {
        // Posts the update step through ThreadUtils and checks isFinishingOrDestroyed when it
        // runs, so a screen that has closed in the meantime does not start it.
        ThreadUtils.post(new Runnable() {
            @Override
            public void run() {
                if (!isFinishingOrDestroyed()) {
                    VersionUpdateManager.getInstance().checkUpdate(LoadingLaunchActivity.this);
                }
            }
        });
    }

    private enum LaunchState {
        loading, retry, needUpdateCx, shareError, signature, notAllowLogin, notAllowShare, otherError, appIdError, forbindden, Illegal_argument, client_Id_not_exit


    }

    /**
     * Used for VIP profiles in place of AuthActivity: it requests userinfo for the app id and
     * reports the credentials or the error code without asking the user, then calls finish from
     * the listener. The method returns false whatever the reply.
     */
    private boolean fetchUserInfoAndFinish() {
        AuthorizeRequest authorizeRequest = new AuthorizeRequest(AppLauncher.getInstance().getAppId(), "userinfo", "");

        SendFacade.getInstance().send(authorizeRequest, new MessageListener() {
            @Override
            public void onMessage(final BaseMessage message) {
                LoadingDialog.hideLoading();
                if (message.getResult() == 0) {
                    // Success casts the reply to AccountCredentials and sends account name and
                    // password as message and payload with code 0.
                    AccountCredentials accountCredentials = (AccountCredentials) message;
                    LaunchResult launchResult = new LaunchResult(message.getResult(), accountCredentials.getAccountName(), accountCredentials.getPassword());
                    AppLauncher.getInstance().sendResult(0, launchResult);
                } else {
                    LaunchResult launchResult = new LaunchResult(message.getResult(), "", "");
                    AppLauncher.getInstance().sendResult(0, launchResult);
                }
                LoadingLaunchActivity.this.finish();
            }
        });
        return false;
    }


    /**
     * Maps launch type 0 to LOGIN and 1 to SHARING; any other value, including the -1 default from
     * handleLaunchIntent, keeps LOGIN.
     */
    private AccountEnums.LoginEnums.LoginType getLaunchMode() {
        AccountEnums.LoginEnums.LoginType mode = AccountEnums.LoginEnums.LoginType.LOGIN;
        switch (AppLauncher.getInstance().getLaunchType()) {
            case 0:
                mode = AccountEnums.LoginEnums.LoginType.LOGIN;
                break;
            case 1:
                mode = AccountEnums.LoginEnums.LoginType.SHARING;
                break;
            default:
                break;
        }
        return mode;
    }

    @Override
    public boolean supportSlideBack() {
        return false;
    }

    public static int getVersionCode(Context context) {
        // Reads this package's own versionCode, which requestLaunchInfo compares against 36.
        return getPackageInfo(context).versionCode;
    }

    private static PackageInfo getPackageInfo(Context context) {
        // An exception from the package lookup is printed, and null is returned in that case.
        PackageInfo pi = null;
        try {
            PackageManager pm = context.getPackageManager();
            pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return pi;
    }

}
