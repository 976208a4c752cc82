/*
 * Launch screen that restores the language, starts background services, and reads any share, view
 * or push payload from the launching intent before handing control to the share launcher. onCreate
 * shows a loading dialog while BaseUrlLoader resolves the server address. Its callback picks a
 * route: a MiPush launch message goes straight to proceedWhenReady, a push carrying "data" opens
 * MainTabActivity, and anything else goes through the version check and a one-second delay.
 * proceedWhenReady is the shared gate. It is re-run every two seconds through checkRunnable, and
 * also from the permission result, the init-complete broadcast and the install dialog, until the
 * app is in the foreground, storage permission is granted and the update check is settled.
 * launchScheduled makes sure the share launcher is posted at most once.
 */
package com.dorlavo.im.splash;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import com.lanvevo.android.broadcast.LocalBroadcaster;
import com.lanvevo.android.cache.AppPreferences;
import com.lanvevo.android.cache.CacheUtils;
import com.lanvevo.android.cache.ContextUtils;
import com.lanvevo.android.model.VersionModel;
import com.lanvevo.android.util.DatabaseUpgradeManager;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.f.config.ServerConfig;
import com.alsara.lib.behind.client.api.message.data.response.ReportMessage;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.dorlavo.im.R;
import com.dorlavo.im.channel.ChannelRefresher;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.crash.CrashHandler;
import com.dorlavo.im.dialog.RoundOkCancelDialog;
import com.dorlavo.im.event.AppEventBus;
import com.dorlavo.im.http.MemoryCache;
import com.dorlavo.im.login.ShareLauncher;
import com.dorlavo.im.mainview.MainTabActivity;
import com.dorlavo.im.messagepush.PushMessage;
import com.dorlavo.im.messagepush.PushMessageHandler;
import com.dorlavo.im.redpacketui.utils.UiUtils;
import com.dorlavo.im.setting.myself.languagepackage.LanguagePrefs;
import com.dorlavo.im.utils.AppForegroundMonitor;
import com.dorlavo.im.utils.AppUtils;
import com.dorlavo.im.utils.ChatState;
import com.dorlavo.im.utils.FileUtils;
import com.dorlavo.im.utils.HelpUrls;
import com.dorlavo.im.utils.LoadingDialogHelper;
import com.dorlavo.im.utils.PermissionHelper;
import com.dorlavo.im.utils.SystemUtils;
import com.dorlavo.im.utils.ToastUtil;
import com.dorlavo.im.utils.VersionUpdateListener;
import com.dorlavo.im.utils.VersionUpdateManager;
import com.dorlavo.im.utils.ViewMediaUtils;
import com.dorlavo.im.utils.sealing.BaseUrlLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The splash activity
 */
public final class SplashActivity extends FragmentActivity implements DatabaseUpgradeManager.UpgradeListener,VersionUpdateListener {
    private static final Object TAG = SplashActivity.class.getSimpleName();

    /**
     * Listens on the local broadcaster for APP_INIT_CONFIGURATION_COMPLETE; it is registered in
     * initServices and unregistered in onDestroy.
     */
    private final BroadcastReceiver initCompleteReceiver = new AppInitConfigurationCompleteBroadcastReceiver();
    /**
     * Set by parsePushMessage and cleared again when the parsed push has referId -1.
     */
    private PushMessage pushMessage;
    /**
     * Collects the shared content in handleShareIntent and is posted to the UI thread as a
     * Runnable once launching is allowed.
     */
    private ShareLauncher shareIntentHandler;
    /**
     * Download-service connection handed over by onStartDownload; serviceBound tracks whether it
     * still needs unbinding.
     */
    private ServiceConnection downloadConnection;
    /**
     * Becomes true once the one-second delay in goNextDelayed has passed; the init-complete
     * receiver proceeds only after that.
     */
    private boolean delayElapsed = false;
    /**
     * Once true, proceedWhenReady skips the whole update phase.
     */
    private boolean updateChecked = false;
    private boolean serviceBound = false;
    /**
     * Makes sure checkUpdateWithFlags is called at most once; the pass after that call treats the
     * check as done.
     */
    private boolean updateDialogShown = false;
    /**
     * Volatile guard so startShareHandling posts the launcher once; nothing resets it.
     */
    private volatile boolean launchScheduled = false;

    /**
     * Re-entry point for the two-second retries of proceedWhenReady.
     */
    private Runnable checkRunnable = new Runnable() {
        @Override
        public void run() {
            proceedWhenReady();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The window feature is requested before any content is set, and the theme is applied
        // before super.onCreate so the first frame already uses the splash theme.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setTheme(R.style.SplashActivityTheme);
        super.onCreate(savedInstanceState);

        Logger.log2("SplashActivity onCreate");

        // Registered before the early-finish check, so the removal in finish and the unregister in
        // onDestroy also cover that path.
        AppEventBus.getEventBus().register(this);
        VersionUpdateManager.getInstance().addListener(this);

        // 非任务根且由桌面启动时直接关闭
        if (isLauncherRoot()) {
            // Closes a splash started from the home screen on top of an existing task; nothing
            // else in onCreate runs.
            finish();
            return;
        }

        // Restore language settings
        LanguagePrefs.setLanguage(
                this,
                (String) LanguagePrefs.getPreference(this, "language", ""));

        // Initialize services
        initServices();

        // Each call creates and starts a new StartupTask; goNextDelayed starts another one while
        // the delay has not yet elapsed.
        runStartupTasks();

        /**检测数据库升级**/
        if (DatabaseUpgradeManager.getInstance().needsUpgrade() || DatabaseUpgradeManager.getInstance().isUpgrading()) {
            // Registers for the finish callback only when an upgrade is pending or running;
            // startShareHandling also holds back while isUpgrading is true.
            DatabaseUpgradeManager.getInstance().addListener(this);
        }
        /**获取定制服务器地址**/
        LoadingDialogHelper.showDialog(SplashActivity.this,getString(R.string.load_base_url), false);
        // The callback's work is posted to the UI thread because the dialog, toasts and activity
        // start below touch the UI.
        BaseUrlLoader.getInstance().load((buildResult, retObject) -> ThreadUtils.runOnUiThread(() -> {
            LoadingDialogHelper.dismissDialog();
            // A failed load only shows a toast; the flow continues with the server settings
            // already applied.
            if(buildResult== BaseUrlLoader.LoadResult.FAILD){
                ToastUtil.showToastResource(SplashActivity.this,R.string.network_is_failed_please_retry);
            }
            if(buildResult== BaseUrlLoader.LoadResult.USE_CHECKED){
                String address = retObject.getServer().getAddress();
                ServerConfig.getInstance().apply(retObject, address);
                // The application's start asked app/init of the built-in server; the version check
                // below reads the answer of the server now applied.
                ChannelRefresher.getInstance().refreshChannels();
            }

            // With agreement, a MiPush launch message skips the version check and delay, and a
            // push with "data" bypasses the share launcher by opening MainTabActivity with it
            // under "fcm_message". Without agreement, the version path runs, but
            // startShareHandling will not post the launcher.
            if(isPrivacyAgreed()){
                if(getLaunchMessage()!=null){
                    proceedWhenReady();
                }else if (parsePushMessage() != null){
                    Intent intent = new Intent(this, MainTabActivity.class);
                    intent.putExtra("fcm_message",pushMessage);
                    startActivity(intent);
                    finish();
                }else{
                    checkVersionAndProceed();
                }
            }else{
                checkVersionAndProceed();
            }
        }));

        UiUtils.getScreenHeight(this);
        UiUtils.getScreenWith(this);
    }

    /**
     * 解析消息
     */
    protected PushMessage parsePushMessage() {
        // Only a launch carrying "data" holds a push; other extras (a share's text) are not one.
        if(getIntent().getExtras()!=null && getIntent().hasExtra("data")){
            // Extras are copied into a map and the "data" value is read from it as the JSON string
            // handed to PushMessageHandler.
            Map<String, Object> datas = new HashMap<>();
            Set<String> keys = getIntent().getExtras().keySet();
            for (String key : keys) {
                datas.put(key, getIntent().getExtras().get(key));
            }
            String jsonMessages = (String) datas.get("data");
            PushMessageHandler messageHandler = new PushMessageHandler(this);
            pushMessage = messageHandler.parseMessage(jsonMessages);
            // A referId of -1 counts as no push: the field is cleared so the caller falls through
            // to the version check.
            if(pushMessage.getReferId()==-1){
                pushMessage = null;
            }
        }
        // Without a "data" extra this returns the field's current value, which starts as null.
        return pushMessage;
    }

    /**
     * This method should perform the normal work
     */
    private void initServices() {
        // 初始化分享处理类
        initShareHandler();

        // 处理分享其他应用的意图
        handleShareIntent();

        // Registered here and unregistered in onDestroy; the receiver acts only after the splash
        // delay has elapsed.
        IntentFilter filter = new IntentFilter("APP_INIT_CONFIGURATION_COMPLETE");
        LocalBroadcaster.getInstance().register(initCompleteReceiver, filter);

        // 计算密度和手机的大小
        ViewMediaUtils.setDensity(getResources().getDisplayMetrics().density);

        // this is needed to fetch uncaught exception message
        Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

        // 初始化默认图片
        MemoryCache.getInstance().reloadDefaultDrawable();

        // The file copy and the MIUI lookup are handed to ChatCacheManager via postImmediately;
        // initMiuiVersion then queues its own task with postAtFront.
        ChatCacheManager.getInstance().postImmediately(() -> {
            CacheUtils.fileCopier.copy(HelpUrls.baseUrl);
            initMiuiVersion();
        });
    }


    @Override
    public void onUpgradeDatabaseFinish() {
        // Only removes the listener; the launch is not triggered from here.
        DatabaseUpgradeManager.getInstance().removeListener(this);
    }

    /**
     * 判断用户隐私协议是否同意
     */
    private boolean isPrivacyAgreed() {
        return PrivacyAgreement.isAgreed;
    }

    private MiPushMessage getLaunchMessage() {
        try {
            // Any failure reading or casting the "key_message" extra is treated as no launch
            // message.
            return (MiPushMessage) getIntent().getSerializableExtra("key_message");
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 跳转下一个页面
     */
    private void startShareHandling() {
        // All four must hold: privacy agreed, no database upgrade running, no update download
        // running and no earlier launch. If any fails, nothing is rescheduled from here.
        if (PrivacyAgreement.isAgreed &&
            !DatabaseUpgradeManager.getInstance().isUpgrading() &&
            !VersionUpdateManager.getInstance().isDownloading() &&
            !launchScheduled) {
            // Set before posting, so later passes through proceedWhenReady reach this point
            // without posting again.
            launchScheduled = true;
            ThreadUtils.runOnUiThread(shareIntentHandler);
        }
    }

    /**
     * 初始化分享意向处理
     */
    private void initShareHandler() {
        if (shareIntentHandler == null) {
            shareIntentHandler = new ShareLauncher(this);
        }
    }

    /**
     * 延迟跳转
     */
    private void goNextDelayed() {
        // Once delayElapsed is set, later calls skip the wait and proceed at once.
        if (delayElapsed) {
            // If delay has already elapsed, directly proceed
            proceedWhenReady();
        } else {
            runStartupTasks();
            // After one second delayElapsed is set, which from then on also lets the init-complete
            // receiver proceed.
            ThreadUtils.runDelayed(() -> {
                delayElapsed = true;
                proceedWhenReady();
            }, 1000L);
        }
    }

    private void runStartupTasks() {
        new StartupTask(this).start();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * 检测是否新版本, 并延迟跳转
     */
    private void checkVersionAndProceed() {
        // Saves the current version name under key "v" of the VERSIONNAME preferences whenever it
        // differs, ignoring case, from the stored one.
        String currentVersionName = CacheUtils.ActivityTracker.getVersionName(ContextUtils.getSharedContext());
        final SharedPreferences pref = getSharedPreferences("VERSIONNAME", MODE_PRIVATE);
        String oldVersionName = pref.getString("v", "");
        // goNextDelayed only schedules or runs the gate, so the preference update below happens
        // whatever it does.
        goNextDelayed();
        //检测是否新版本
        if (!StringUtils.equalsIgnoreCaseNullSafe(oldVersionName, currentVersionName)) {
            SharedPreferences.Editor editor = pref.edit();
            editor.putString("v", currentVersionName);
            editor.apply();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // An empty result array, as for an interrupted request, is ignored.
        if(grantResults.length > 0) {
            switch (requestCode) {
                // Request code 2 is the only one acted on: a grant re-runs proceedWhenReady, and a
                // denial removes every app task and exits.
                case 2:
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        proceedWhenReady();
                    }else {
                        exitApp();
                        ToastUtil.showToastResource(this,R.string.store_permission_hint);
                    }
                    break;
                default:
                    break;
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 退出下app
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void exitApp(){
        // Finishes and removes each task of this app, then ends the VM with status 0.
        ActivityManager manager = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
        List<ActivityManager.AppTask> appTaskList = manager.getAppTasks();
        for (ActivityManager.AppTask task: appTaskList) {
            task.finishAndRemoveTask();
        }
        System.exit(0);
    }

    /**
     * Launch gate: a background app or a pending update check posts checkRunnable again after two
     * seconds, while a missing storage permission returns and waits for
     * onRequestPermissionsResult, so this can run many times before startShareHandling is reached.
     */
    private void proceedWhenReady() {
        // 如果应用不在前台，稍后重试;
        if (!AppForegroundMonitor.getInstance().isForeground()) {
            ThreadUtils.runDelayed(checkRunnable, 2000L);
            return;
        }

        // 检测存储权限
        if (!PermissionHelper.getInstance().requestStoragePermission(this)) {
            // 权限回调到 onRequestPermissionsResult()
            return;
        }

        // 检测是否有新版本
        if (!updateChecked) {
            // The update check is evaluated only while VersionUpdateManager reports its dialog
            // idle. If shouldShowUpdate(false, false) returns true, the check is done. Otherwise,
            // pass one calls checkUpdateWithFlags and retries, busy passes keep retrying, and the
            // next idle pass sets updateChecked.
            if (VersionUpdateManager.getInstance().isDialogIdle()) {
                updateChecked = VersionUpdateManager.getInstance().shouldShowUpdate(false, false);
                if (!updateChecked) {
                    if (!updateDialogShown) {
                        // updateDialogShown is still false when passed here, since it is set only
                        // after the call.
                        VersionUpdateManager.getInstance().checkUpdateWithFlags(
                                this,
                                updateDialogShown,
                                true,
                                false,
                                false);
                        updateDialogShown = true;
                    } else {
                        updateChecked = true;
                    }
                }
            }

            // Retries while the dialog is busy or the check has just been started.
            if (!updateChecked) {
                ThreadUtils.runDelayed(checkRunnable, 2000L);
                return;
            }
        }

        // 如果应用不在前台，稍后重试;
        if (!AppForegroundMonitor.getInstance().isForeground() ||
            VersionUpdateManager.getInstance().isDownloading() ||
            (VersionUpdateManager.getInstance().getCancelled() &&
             AppUtils.isDownloadSuccessful(this) &&
             !VersionUpdateManager.getInstance().isOptionalUpdatePending())) {
            // Also waits while an update is downloading, or while a finished download whose
            // install was cancelled has no pending optional update. onResume offers installation
            // in that state, and its dialog clears the cancelled flag when dismissed.
            ThreadUtils.runDelayed(checkRunnable, 2000L);
            return;
        }

        startShareHandling();
    }

    /**
     * 第三方分享时接收意图, 生成ShareBundle
     */
    private void handleShareIntent() {
        // Only reads the launching intent and fills the share launcher; nothing is launched here.
        // ACTION_SEND sets one image, video, file or text, ACTION_SEND_MULTIPLE sets lists, and
        // ACTION_VIEW passes its data URI as the open-app link.
        Intent intent = getIntent();
        String action = intent.getAction();
        String type = intent.getType();

        if (Intent.ACTION_SEND.equals(action) && type != null) {
            // 标记接收到了消息
            ChatState.hasNewMessage = true;

            // The stream extra is read once for the generic file branches; the typed branches read
            // it again.
            Uri uri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
            if (type.startsWith("image/")) {
                Uri imageUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (imageUri != null) {
                    // Content URIs are resolved to a local path and shared as a file URI only when
                    // FileUtils.isFileAvailableInCache accepts that path; other schemes are passed
                    // on as given.
                    if (StringUtils.equalsIgnoreCaseNullSafe(uri.getScheme(), "content")) {
                        String path = AppUtils.getPathFromUri(this, imageUri);
                        if (!StringUtils.isEmpty(path) && FileUtils.isFileAvailableInCache(path)) {
                            File file = new File(path);
                            shareIntentHandler.setImageUri(Uri.fromFile(file));
                        }
                    } else {
                        shareIntentHandler.setImageUri(imageUri);
                    }
                }
            } else if (type.startsWith("video/")) {
                Uri videoUri = intent.getParcelableExtra(Intent.EXTRA_STREAM);
                if (videoUri != null) {
                    shareIntentHandler.setVideoUri(videoUri);
                }
            } else {
                // The file-scheme check comes before the text branch, so a text/plain share
                // carrying a file stream is sent as a file.
                if (uri != null && StringUtils.equalsIgnoreCaseNullSafe(uri.getScheme(), "file")) {
                    String path = uri.getPath();
                    if (!StringUtils.isEmpty(path) && FileUtils.isFileAvailableInCache(path)) {
                        shareIntentHandler.setFileUri(uri);
                    }
                } else if (type.startsWith("text/") && !type.startsWith("text/x-vcard")) {
                    String sharedText = intent.getStringExtra(Intent.EXTRA_TEXT);
                    if (sharedText != null) {
                        shareIntentHandler.setText(sharedText);
                    }
                } else if (type.startsWith("text/x-vcard") || (uri != null && StringUtils.equalsIgnoreCaseNullSafe(uri.getScheme(), "content"))) {
                    // vCards and any other content-scheme stream are turned into a file URI after
                    // the same cache check.
                    String path = AppUtils.getPathFromUri(this, uri);
                    if (!StringUtils.isEmpty(path) && FileUtils.isFileAvailableInCache(path)) {
                        File file = new File(path);
                        shareIntentHandler.setFileUri(Uri.fromFile(file));
                    }
                }
            }
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(action) && type != null) {
            // 标记接收到了消息
            ChatState.hasNewMessage=true;

            ArrayList<Uri> list = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            if (type.startsWith("image/")) {
                ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                if (imageUris != null) {
                    shareIntentHandler.setImageUris(imageUris);
                }
            } else if (type.startsWith("video/")) {
                if (list != null) {
                    shareIntentHandler.setVideoUris(list);
                }
            } else {
                // Each item is checked, and content URIs are converted to file URIs; items failing
                // the check are dropped, and an empty result sets nothing.
                if (list != null && !list.isEmpty()) {
                    List<Uri> uriList = new ArrayList<>();
                    for (Uri uri : list) {
                        String path =
                         StringUtils.equalsIgnoreCaseNullSafe(uri.getScheme(), "content") ?
                         AppUtils.getFilePathFromUri(this, uri) :
                         uri.getPath();
                        if (!StringUtils.isEmpty(path) && FileUtils.isFileAvailableInCache(path)) {
                            if (StringUtils.equalsIgnoreCaseNullSafe(uri.getScheme(), "content")) {
                                File file = new File(path);
                                uriList.add(Uri.fromFile(file));
                            } else {
                                uriList.add(uri);
                            }
                        }
                    }

                    if (!uriList.isEmpty()) {
                        shareIntentHandler.setFileUris(uriList);
                    }
                }
            }
        } else if (Intent.ACTION_VIEW.equals(action)) {
            // 标记用户通过外部链接打开了应用
            ChatState.hasNewMessage = true;

            // Both branches set the intent's data URI when it is present, so the category check
            // does not change the result.
            Set<String> categories = getIntent().getCategories();
            if (categories != null && categories.size() > 0) {
                Uri uri = intent.getData();
                if (uri != null) {
                    shareIntentHandler.setOpenAppUri(uri);
                }
            } else if (getIntent().getData() != null) {
                Uri uri = intent.getData();
                if (uri != null) {
                    shareIntentHandler.setOpenAppUri(uri);
                }
            }
        }
    }

    /**
     * 初始化MIUI版本
     */
    private void initMiuiVersion() {
        ChatCacheManager.getInstance().postAtFront(() -> {
            // Stores the MIUI version only when none is saved yet, so later launches reuse the
            // stored value.
            if (StringUtils.isEmpty(AppPreferences.getCustomString("MIUI_VERSION"))) {
                AppPreferences.setCustomString("MIUI_VERSION", SystemUtils.getMiuiVersion());
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        //下载成功但未确定是否升级
        if(VersionUpdateManager.getInstance().getCancelled()&& AppUtils.isDownloadSuccessful(this)){
            RoundOkCancelDialog updateDialog = new RoundOkCancelDialog(SplashActivity.this);
            updateDialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            updateDialog.setMessageText(getString(R.string.need_install_new_version));
            updateDialog.setPositiveButton(getString(R.string.confirm_choose), new RoundOkCancelDialog.OnPositiveClickListener() {
                @Override
                public void onPositive(RoundOkCancelDialog dialog) {
                    String apkName = AppPreferences.getCheckNewVersion().getNewVersionName();
                    AppUtils.installApk(SplashActivity.this,apkName);
                    updateDialog.dismiss();
                }
            });
            updateDialog.setCancelButton(getString(R.string.cancel), new RoundOkCancelDialog.OnCancelClickListener() {
                        @Override
                        public void onCancel(RoundOkCancelDialog dialog) {
                            proceedWhenReady();
                        }
                    });
            updateDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Any dismissal clears the cancelled flag, so the prompt is not shown on the
                    // next resume unless the flag is set again.
                    VersionUpdateManager.getInstance().setCancelled(false);
                }
            });
            updateDialog.show();
        }

    }

    /**
     * Checks if this activity was launched from the launcher while not being the task root
     */
    private boolean isLauncherRoot() {
        // Returns true only for a launcher MAIN intent reaching an activity that is not the task
        // root; a task root always gets false.
        if (!isTaskRoot()) {
            final Intent intent = getIntent();
            final String action = intent.getAction();
            return intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action.equals(Intent.ACTION_MAIN);
        }

        return false;
    }

    @Override
    public void finish() {
        // Removing the listener here covers every path that finishes this activity, including the
        // early exit in onCreate.
        VersionUpdateManager.getInstance().removeListener(this);
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Unbind from service
        if (serviceBound && downloadConnection != null) {
            try {
                unbindService(downloadConnection);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // 取消注册广播
        LocalBroadcaster.getInstance().unregister(initCompleteReceiver);
        AppEventBus.getEventBus().unregister(this);
    }

    /**
     * 检查更新接口
     */
    @Override
    public void onFinish() {}

    @Override
    public void onNoNewVersion(VersionModel versionModel) { }

    @Override
    public void onNewVersionReady(VersionModel versionModel) { }

    @Override
    public void onMustNewVersion(VersionModel versionModel) { }

    @Override
    public void onResponseError(ReportMessage buildResult) {
    }

    @Override
    public void onStartDownload(ServiceConnection connection) {
        // Kept so onCancelBindService or onDestroy can unbind it later.
        downloadConnection = connection;
        serviceBound = true;
    }

    @Override
    public void onCancelBindService() {
        // The finally block clears the connection state even when unbinding throws, so the
        // connection is not unbound twice.
        if (serviceBound) {
            try {
                if (downloadConnection != null) {
                    unbindService(downloadConnection);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                downloadConnection = null;
                serviceBound = false;
            }
        }
    }

    /**
     * Broadcast receiver for initialization complete event
     */
    public class AppInitConfigurationCompleteBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive before the one-second delay are ignored, and the delay's own
            // callback proceeds instead.
            if (delayElapsed) {
                proceedWhenReady();
            }
        }
    }

    //引导页
    private static final int[] pageImageIds = new int[]{
            R.drawable.ml_splash_safe,
            R.drawable.ml_splash_cloud,
            R.drawable.ml_splash_group,
            R.drawable.ml_splash_robot};



}
