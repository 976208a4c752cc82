/*
 * Implements the push channel on Huawei devices through HMS. registerPush first checks that the
 * device qualifies: an EMUI version is present, the EMUI API level is above 9, and the HMS package
 * is newer than a minimum version. While MainTabActivity is in front, it then connects one static
 * HuaweiApiClient. onConnected requests a token asynchronously; the callback stores it and
 * sendTokenToServer posts it to the account service. A failed connection marks registration FAILED
 * in PushManager, and user-resolvable errors are retried every 2 seconds, up to a capped number of
 * attempts, while the main tab is not shown.
 */
package com.dorlavo.im.messagepush.hwpush;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.google.common.base.Optional;
import com.huawei.hms.api.ConnectionResult;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.huawei.hms.api.HuaweiApiClient;
import com.huawei.hms.support.api.client.PendingResult;
import com.huawei.hms.support.api.client.ResultCallback;
import com.huawei.hms.support.api.push.HuaweiPush;
import com.huawei.hms.support.api.push.TokenResult;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.app.ChatHistoryStore;
import com.lanvevo.facade.AccountFacade;
import com.alsara.lib.behind.client.data.holder.SearchCriteria;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.mainview.MainTabActivity;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.messagepush.PushChannel;
import com.dorlavo.im.messagepush.PushManager;
import com.dorlavo.im.messagepush.RegisterStatus;
import com.dorlavo.im.setting.myself.languagepackage.LanguagePrefs;

import java.lang.reflect.Method;
import java.util.Timer;

public class HwPush implements HuaweiApiClient.ConnectionCallbacks, HuaweiApiClient.OnConnectionFailedListener, PushChannel {

    private static final int REQUEST_RESOLVE_ERROR = 1000;
    /**
     * Static, so every instance shares one client; unRegisterPush disconnects it and sets it to
     * null, and the next registerPush builds a new one.
     */
    private static HuaweiApiClient huaweiApiClient;
    /**
     * Stays empty until the system property is read as non-empty, so on devices without the
     * property the reflection lookup runs again on each call.
     */
    private static String cachedEmuiVersion = "";
    /**
     * Set when a user-resolvable error is handled; while true, onConnectionFailed does nothing.
     */
    private boolean mResolvingError = false;
    private String token = "";
    private RegisterStatus registerStatus = RegisterStatus.GENERAL;
    private Timer timer;
    /**
     * Counts calls to onResolveError on this instance and is not reset here; delayed retries stop
     * once it reaches 4.
     */
    private int resolveErrorTimes = 0;
    private int resolveErrorCode = -100;
    private boolean isDisplayUpdateCancelAlert = false;
    private long time = 0;

    @Override
    public void setRegisterStatus(RegisterStatus registerStatus) {
        this.registerStatus = registerStatus;
    }

    @Override
    public RegisterStatus getRegisterStatus() {
        return registerStatus;
    }

    @Override
    public void setToken(String token){
        this.token = token;
    }

    //向service端发送token
    @Override
    public void sendTokenToServer() {
        // Nothing is sent unless a user is logged in, meaning the stored user id is positive.
        if (ChatHistoryStore.getInstance().getUserId() > 0) {
            // Only the persisted copy of the token is skipped when the token is empty; the request
            // below is still built and posted.
            if (!StringUtils.isEmpty(token)) {
                LanguagePrefs.setHmsToken(token);
            }

            // The request pairs the current token with the Huawei notify channel and leaves the
            // second option absent.
            final SearchCriteria criteria = new SearchCriteria(token, Optional.of(com.alsara.lib.behind.client.datamodel.enums.PushChannel.HUA_WEI_NOTIFY), Optional.absent());
            // The network request runs on the chat cache manager's queue rather than on the
            // caller's thread.
            ChatCacheManager.getInstance().postImmediately(new Runnable() {
                @Override
                public void run() {
                    AccountFacade.getService().request(criteria);
                }
            });

        }
    }

//    清空推送
    @Override
    public void unRegisterPush() {
        // Only logs when the client is not connected, then still disconnects any client, drops the
        // shared client and clears the token.
        if (!isConnected()) {
            logPushStatus("huawei push isConnected false");
        }
        if (huaweiApiClient != null) {
            huaweiApiClient.disconnect();
        }
        huaweiApiClient = null;
        token = "";
        logPushStatus("huawei push isConnected true");
    }


    /**
     * 华为 获取token
     */
    @Override
    public void registerPush() {
        Logger.log2("toRegisterHwToken");
        // Devices that fail the Huawei, EMUI and HMS checks get no registration at all.
        if (isHuaWei()) {

            // 进入主页面才注册信息
            ShanliaoApplication app = (ShanliaoApplication)ShanliaoApplication.getSharedContext();
            // Connecting is deferred until the main tab is in front; until then this only re-sends
            // whatever token is already held.
            if(!(app.getActivityLifecycleHelper().getCurrentActivity() instanceof MainTabActivity)){
                sendTokenToServer();
                return;
            }

            Activity activity = app.getActivityLifecycleHelper().getCurrentActivity();
            Logger.log2("activityName" + activity.getLocalClassName());
            // Connects only when no token is held yet and PushManager's shared status is not
            // SENDING. That status is the singleton's, not this instance's field, which prevents
            // overlapping connects.
            if (StringUtils.isEmpty(token) && PushManager.getInstance().getRegisterStatus() != RegisterStatus.SENDING) {
                // The client is built once with this object as both connection and failure
                // listener, then reused on later calls.
                if (huaweiApiClient == null) {
                    huaweiApiClient = new
                            HuaweiApiClient.Builder(ShanliaoApplication.getSharedContext())
                            .addApi(HuaweiPush.PUSH_API)
                            .addConnectionCallbacks(this)
                            .addOnConnectionFailedListener(this)
                            .build();
                }
                // The outcome arrives asynchronously through onConnected or onConnectionFailed.
                huaweiApiClient.connect(activity);
                // Passes false to enableReceiveNormalMsg on the shared client, so pass-through
                // messages are switched off right after the connect request.
                setPassByMsg(false);
                //设置正在注册中
                PushManager.getInstance().setRegisterStatus(RegisterStatus.SENDING);
            }

        }

    }

    //异步接口获取push token
    private void getTokenAsync() {
        // Returns without requesting a token when the shared client is missing or not connected.
        if (!isConnected()) {
            logPushStatus("huawei push isConnected false");
            return;
        } else {
            logPushStatus("异步接口获取push token");
        }

        // getToken returns a pending result; the token is delivered later to the callback below.
        PendingResult<TokenResult> tokenResult = HuaweiPush.HuaweiPushApi.getToken(huaweiApiClient);
        tokenResult.setResultCallback(new ResultCallback<TokenResult>() {
            @Override
            public void onResult(TokenResult result) {
                handleTokenResult(result);
            }

            public void handleTokenResult(TokenResult result) {
                Logger.log2("TokenResult" + result.getTokenRes().getToken());
                Logger.log2("TokenResult" + LanguagePrefs.getHmsToken());
                // The token is written to this instance's field before sending, so
                // sendTokenToServer reads the new value.
                token = result.getTokenRes().getToken();
                sendTokenToServer();
            }
        });
    }

    /**
     * Static and based on the shared client, so it reflects any instance's connection.
     */
    public static boolean isConnected() {
        return huaweiApiClient != null && huaweiApiClient.isConnected();
    }

    @Override
    public void clearNotification() {
        NotificationManager notificationManager = (NotificationManager)ShanliaoApplication.getSharedContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // cancelAll removes every notification this app has posted, not only push notifications.
        notificationManager.cancelAll();
    }

    //开启接收透传消息
    private void setPassByMsg(boolean isEnable) {
        // Uses the shared client, which registerPush has just ensured is non-null.
        HuaweiPush.HuaweiPushApi.enableReceiveNormalMsg(huaweiApiClient, isEnable);
    }

    @Override
    public void clearToken() {
        // Sets the token to null, whereas unRegisterPush resets it to the empty string.
        token = null;
    }

    /**
     * 判断是否为HUAWEI手机
     *
     * @return 是否为华为手机
     */
    public static boolean isHuaWei() {
//        1非华为emui版本
//        2华为emui版本但不支持hms
//        3 华为emui版本支持hms
        boolean isHuaWei = false;
        // Example: a non-empty version without "4.0", an API level of 10 or more and an HMS
        // version code above 20401300 give true. An empty version gives false without checking the
        // other two.
        String emuiVersion = getEmuiVersion();
        Logger.log2("isHuawei" + emuiVersion);
        if (StringUtils.isEmpty(emuiVersion) == false && !emuiVersion.contains("4.0")) {
            if (isEmuiApiLevelCanUse()) {
                if (isHwIdCanUse()) {
                    isHuaWei = true;
                }
            }
        }
        return isHuaWei;
    }

    /**
     * 获取emui版本信息
     *
     * @return emui版本信息
     */
    public static String getEmuiVersion() {
        // A cached non-empty version is returned directly; otherwise the property is read through
        // reflection.
        if (!StringUtils.isEmpty(cachedEmuiVersion)) {
            return cachedEmuiVersion;
        }

        Class[] p = {String.class};
        String getMethod = "get";
        String key = "ro.build.version.emui";
        Object[] o = {key};
        try {
            // android.os.SystemProperties is a hidden class, so its static get(String) is reached
            // by reflection. The receiver passed to invoke is ignored for a static method.
            Class<?> SystemProperties = Class.forName("android.os.SystemProperties");
            Method get = SystemProperties.getDeclaredMethod(getMethod, p);
            String verison = (String) get.invoke(SystemProperties, o);
            // An empty result is not cached, so the method keeps returning "" and retries on later
            // calls.
            if (!TextUtils.isEmpty(verison)) {
                cachedEmuiVersion = verison;
            }
        } catch (ClassNotFoundException e1) {
            System.out.println("getEmuiVersion wrong, ClassNotFoundException");
        } catch (LinkageError e2) {
            System.out.println("getEmuiVersion wrong, LinkageError");
        } catch (NoSuchMethodException e3) {
            System.out.println("getEmuiVersion wrong, NoSuchMethodException");
        } catch (NullPointerException e4) {
            System.out.println("getEmuiVersion wrong, NullPointerException");
        } catch (Exception e) {
            System.out.println("getEmuiVersion wrong");
        }
        return cachedEmuiVersion;
    }

    @Override
    public void onConnected() {
        /*
         * 异步接口获取push token
         */
        getTokenAsync();
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Logger.log2("onConnectionFailed");
        if (!mResolvingError) {
            // FAILED is no longer SENDING, so a later registerPush may try to connect again.
            PushManager.getInstance().setRegisterStatus(RegisterStatus.FAILED);
            int errCode = result.getErrorCode();
            onResolveError(errCode);
        }
    }

    private void onResolveError(final int errorCode) {
        Logger.log2("onConnectionFailedresolveError");
        // Incremented on the first call and on every delayed retry, so at most four calls happen
        // in total: the first plus three retries.
        resolveErrorTimes++;
        // Errors the user cannot resolve stop here and leave the status FAILED with no retry.
        if (HuaweiApiAvailability.getInstance().isUserResolvableError(errorCode)) {
            resolveErrorCode = errorCode;
            mResolvingError = true;
            ShanliaoApplication app = (ShanliaoApplication) ShanliaoApplication.getSharedContext();
            Activity activity = app.getActivityLifecycleHelper().getCurrentActivity();
            // With the main tab in front, the posted task only logs and no retry is scheduled.
            if (activity != null && (activity instanceof MainTabActivity)) {
                ThreadUtils.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.log2("onConnectionFailedresolveErrorRUN");
                    }
                });
            } else {
                ThreadUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Trace: the first call sets the count to 1, and retries after 2000 ms
                        // raise it to 2, 3 and 4. At 4 the check fails and retrying stops.
                        if (resolveErrorTimes < 4) {
                            onResolveError(errorCode);
                        }
                    }
                },2000);
            }
        }

    }

    public void logPushStatus(String push) {
        // Every status line is prefixed with the EMUI version, which may trigger the reflection
        // lookup.
        Logger.log("[socket] huawei: push -> " + HwPush.getEmuiVersion() + " | " + push);
    }

    /**
     * 判断isEmuiApiLevelCanUse
     *
     * @return isEmuiApiLevelCanUse
     */
    private static boolean isEmuiApiLevelCanUse() {
        int emuiApiLevel = 0;
        try {
            Class<?> clz = Class.forName("android.os.SystemProperties");
            Method method = clz.getDeclaredMethod("get", String.class);
            String result = (String) method.invoke(clz, "ro.build.hw_emui_api_level");
            // A missing or non-numeric property makes parseInt throw; the catch below then leaves
            // the level at 0, so the check returns false.
            emuiApiLevel = Integer.parseInt(result);

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Requires an EMUI API level of 10 or more.
        return emuiApiLevel > 9;
    }

    /**
     * 判断HwId
     *
     * @return HwId
     */
    private static boolean isHwIdCanUse() {
        PackageManager pkManager = ShanliaoApplication.getSharedContext().getPackageManager();
        int minHmsApkVersion = 20401300;
        int currentVersion = 0;
        try {
            // Reads the version code of the com.huawei.hwid package; if that package is not
            // installed, the code stays 0 and the check fails.
            PackageInfo pkgInfo = pkManager.getPackageInfo("com.huawei.hwid", 0);

            if (pkgInfo != null) {
                currentVersion = pkgInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Strictly greater, so exactly 20401300 is rejected.
        return currentVersion > minHmsApkVersion;
    }

}
