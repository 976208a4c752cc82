/*
 * Implements the app's PushChannel for Xiaomi push by holding the current token and a registration
 * status. registerPush calls MiPushClient only when a system property read through getprop is
 * non-empty, no token is held, and PushManager is not already SENDING. Otherwise it just saves and
 * re-sends the held token. Tokens go to the server on ChatCacheManager's queue as a SearchCriteria
 * tagged XIAO_MI, and only for a logged-in user. unRegisterPush unregisters, clears the token and
 * registers again one second later.
 */
package com.dorlavo.im.messagepush.mipush;

import android.app.ActivityManager;
import android.content.Context;
import android.util.Log;

import com.google.common.base.Optional;
import com.lanvevo.android.util.ThreadUtils;
import com.lanvevo.facade.AccountFacade;
import com.lanvevo.app.ChatHistoryStore;
import com.alsara.lib.behind.client.datamodel.enums.PushChannel;
import com.alsara.lib.behind.client.data.holder.SearchCriteria;
import com.alsara.lib.behind.client.util.Logger;
import com.alsara.lib.behind.client.util.StringUtils;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.dorlavo.im.chatcache.ChatCacheManager;
import com.dorlavo.im.mainview.ShanliaoApplication;
import com.dorlavo.im.messagepush.PushManager;
import com.dorlavo.im.messagepush.RegisterStatus;
import com.dorlavo.im.setting.myself.languagepackage.LanguagePrefs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.List;

public class MiPushRegistrar implements com.dorlavo.im.messagepush.PushChannel {
    public final String appId = "";
    public final String appKey = "";
    public final String appSecret = "";
    /**
     * Static and shared by all instances. It stays null until getprop yields a line, so a failed
     * read is retried on the next call.
     */
    private static String cachedSysProp = null;
    /**
     * registerPush contacts MiPushClient only while this is empty.
     */
    private String token = "";
    /**
     * registerPush does not read this field; it checks PushManager's status instead.
     */
    private RegisterStatus registerStatus= RegisterStatus.GENERAL;

    @Override
    public void setRegisterStatus(RegisterStatus status){
        this.registerStatus = status;
    }

    @Override
    public RegisterStatus getRegisterStatus(){
        return this.registerStatus;
    }

    @Override
    public void setToken(String token){
        this.token = token;
    }

    @Override
    public void sendTokenToServer() {
        // With no positive user id, nothing is sent and nothing is queued for later.
        if (ChatHistoryStore.getInstance().getUserId() > 0) {
            ChatCacheManager.getInstance().postImmediately(new Runnable() {
                @Override
                public void run() {
                    // The token field is read when the task runs, not when it is posted, so a
                    // clearToken in between sends the cleared value.
                    SearchCriteria sc = new SearchCriteria(token, Optional.of(PushChannel.XIAO_MI), Optional.absent());
                    AccountFacade.getService().request(sc);
                }
            });
        }
    }

    @Override
    public void unRegisterPush() {
        // Clearing the token before the delayed registerPush lets that call reach MiPushClient,
        // unless PushManager still reports SENDING.
        MiPushClient.unregisterPush(ShanliaoApplication.getSharedContext());  //unregister the push function
        clearToken();
        ThreadUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                registerPush();
            }
        },1000);

    }

    @Override
    public void clearToken(){
        LanguagePrefs.setMiToken("");
        token = "";
    }

    @Override
    public void registerPush() {
        // If any of the three conditions holds, no registration is made; the held token is saved
        // and re-sent. For example, a second call after a token has arrived takes this path.
        if (!hasSysProp() || !StringUtils.isEmpty(this.token)  || PushManager.getInstance().getRegisterStatus() ==  RegisterStatus.SENDING) {
            LanguagePrefs.setMiToken(this.token);
            sendTokenToServer();
            return;
        }

        // register push function
        if (isMainProcess()) {
            MiPushClient.registerPush(ShanliaoApplication.getSharedContext(), appId ,appKey);
            PushManager.getInstance().setRegisterStatus(RegisterStatus.SENDING);
        }

        // Forwards the Xiaomi SDK's log lines to Log.d and to standard output.
        com.xiaomi.channel.commonutils.logger.LoggerInterface mLoggerInterface = new com.xiaomi.channel.commonutils.logger.LoggerInterface() {
            @Override
            public void log(String content, Throwable t) {
                Log.d("", content, t);
                System.out.println("mi push log: " + content + "" + t.getMessage());
            }

            @Override
            public void log(String content) {
                Log.d("", content);
                System.out.println("mi push log: " + content);
            }
        };

        com.xiaomi.mipush.sdk.Logger.setLogger(ShanliaoApplication.getSharedContext(), mLoggerInterface);
    }

    /**
     * Returns true only if some running process has both this pid and the package name as its
     * process name. Secondary processes named differently return false.
     */
    private boolean isMainProcess(){
        ActivityManager am = ((ActivityManager) ShanliaoApplication.getSharedContext().getSystemService(Context.ACTIVITY_SERVICE));
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        String mainProcessName = ShanliaoApplication.getSharedContext().getPackageName();
        int myPid = android.os.Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processInfos) {
            if (info.pid == myPid && mainProcessName.equals(info.processName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasSysProp() {
        // getprop is run only until a non-null line is cached; after that the cached value answers
        // every call.
        if (cachedSysProp == null) {
            cachedSysProp = readSysProp("");
        }
        return !(StringUtils.isEmpty(cachedSysProp));
    }

    @Override
    public void clearNotification() {
        MiPushClient.clearNotification(ShanliaoApplication.getSharedContext());
    }

    private static String readSysProp(String prop) {
        BufferedReader bufferedReader = null;
        try {
            // Runs the getprop command and reads just the first line of its output.
            Process process = Runtime.getRuntime().exec("getprop " + prop);
            bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream()), 1024);
            // Also writes the static cache directly, alongside the value that hasSysProp assigns.
            cachedSysProp = bufferedReader.readLine();
            bufferedReader.close();
        } catch (IOException e) {
            Logger.log2("Unable to read sysprop " + prop);
            return null;
        } finally {
            if (bufferedReader != null) {
                try {
                    bufferedReader.close();
                } catch (IOException e) {
                    Logger.log2("Exception while closing InputStream");
                }
            }
        }

        return cachedSysProp;
    }

}
